// Stand-in for the host's list of a file's revisions, which its revision dialogs show: a table, and the user's pick.
package com.mathworks.cmlink.util.ui.dialog.revisions;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.interactor.MonitoringApplicationInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.toolbox.shared.computils.threads.ThreadUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * A dialog over the interactor's frame that lists a file's revisions, newest first: number,
 * author, date and message.
 */
final class RevisionListDialog
{
    private static final String[] sColumns = {"Revision", "Author", "Date", "Message"};
    private static final int[] sWidths = {60, 100, 150, 330};

    private RevisionListDialog()
    {
    }

    /**
     * Without an action the dialog only lists the revisions, with a Close button, and this returns
     * null at once. With one, the dialog is modal and this waits: it returns the selected revision
     * when the action's button is pressed, or null on Cancel.
     */
    static Revision show(final MonitoringApplicationInteractor interactor,
                         final File file,
                         final InternalCMAdapter adapter,
                         final String title,
                         final String action)
            throws ConfigurationManagementException
    {
        final List<Revision> revisions = adapter.getRevisions(file);
        final AtomicReference<Revision> chosen = new AtomicReference<>();
        if (action == null)
        {
            SwingUtilities.invokeLater(() -> build(interactor, file, revisions, title, action, chosen).setVisible(true));
            return null;
        }
        try
        {
            return ThreadUtils.callOnEDT(() ->
            {
                build(interactor, file, revisions, title, action, chosen).setVisible(true);
                return chosen.get();
            });
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return null;
        }
        catch (ExecutionException e)
        {
            throw new ConfigurationManagementException(e.getCause());
        }
    }

    private static JDialog build(final MonitoringApplicationInteractor interactor,
                                 final File file,
                                 final List<Revision> revisions,
                                 final String title,
                                 final String action,
                                 final AtomicReference<Revision> chosen)
    {
        final JDialog dialog = new JDialog(interactor.getParentFrame(), title + " - " + file.getName(), action != null);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        final DefaultTableModel model = new DefaultTableModel(sColumns, 0)
        {
            @Override
            public boolean isCellEditable(final int row, final int column)
            {
                return false;
            }
        };
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (final Revision revision : revisions)
        {
            model.addRow(new Object[] {revision.getStringRepresentation(), revision.getAuthor(),
                revision.getDate() == null ? "" : format.format(revision.getDate()), revision.getMessage()});
        }
        final JTable table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        for (int column = 0; column < sWidths.length; column++)
        {
            table.getColumnModel().getColumn(column).setPreferredWidth(sWidths[column]);
        }
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (action == null)
        {
            buttons.add(button("Close", dialog::dispose));
        }
        else
        {
            final JButton ok = button(action, () ->
            {
                chosen.set(revisions.get(table.getSelectedRow()));
                dialog.dispose();
            });
            ok.setEnabled(false);
            table.getSelectionModel().addListSelectionListener(e -> ok.setEnabled(table.getSelectedRow() >= 0));
            buttons.add(ok);
            buttons.add(button("Cancel", dialog::dispose));
        }
        dialog.add(new JScrollPane(table), BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.setSize(640, 320);
        dialog.setLocationRelativeTo(dialog.getOwner());
        return dialog;
    }

    private static JButton button(final String text, final Runnable action)
    {
        final JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }
}
