// Stand-in for the host's Subversion integration: its repository browser, a dialog with the folders of a repository.
package com.mathworks.cmlink.implementations.svnkit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * The folders of the repository that holds a URL, as a tree from the repository root down, with
 * the URL's folder selected. A folder's subfolders are listed when the tree first needs them.
 */
final class SVNKitRepositoryBrowser
{
    private final SVNRepository fRepository;
    private final SVNURL fRoot;
    private final String fStart;
    /** The subfolders of each folder listed so far, by path below the root ("" is the root). */
    private final Map<String, List<String>> fFolders = new HashMap<>();

    /**
     * Opens the repository and lists its top folders, so that a URL of no repository fails here.
     */
    SVNKitRepositoryBrowser(final String url) throws SVNException
    {
        final SVNURL start = SVNURL.parseURIEncoded(url);
        fRepository = SVNRepositoryFactory.create(start);
        fRoot = fRepository.getRepositoryRoot(true);
        fStart = start.getPath().substring(fRoot.getPath().length()).replaceAll("^/+|/+$", "");
        fRepository.setLocation(fRoot, false);
        fFolders.put("", list(""));
    }

    /**
     * Shows the modal dialog, on the event thread: the path below the root of the folder the user
     * chose, or null when the user cancelled.
     */
    String choose(final Frame parent)
    {
        final JTree tree = new JTree(new Folders())
        {
            @Override
            public String convertValueToText(final Object value, final boolean selected, final boolean expanded,
                                             final boolean leaf, final int row, final boolean focus)
            {
                final String path = (String) value;
                return path.isEmpty() ? fRoot.toString() : path.substring(path.lastIndexOf('/') + 1);
            }
        };
        final DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
        renderer.setLeafIcon(renderer.getClosedIcon());
        TreePath selection = new TreePath("");
        for (final String name : fStart.split("/"))
        {
            final String above = (String) selection.getLastPathComponent();
            final String folder = above.isEmpty() ? name : above + "/" + name;
            if (!folders(above).contains(folder))
            {
                break;
            }
            selection = selection.pathByAddingChild(folder);
        }
        tree.setSelectionPath(selection);

        final JDialog dialog = new JDialog(parent, "Browse Repository", true);
        final String[] chosen = new String[1];
        final JButton ok = new JButton("OK");
        ok.addActionListener(event ->
        {
            chosen[0] = tree.isSelectionEmpty() ? null : (String) tree.getSelectionPath().getLastPathComponent();
            dialog.dispose();
        });
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(event -> dialog.dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(new JScrollPane(tree), BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setSize(440, 360);
        dialog.setLocationRelativeTo(parent);
        tree.scrollPathToVisible(selection);
        dialog.setVisible(true);
        return chosen[0];
    }

    /**
     * The URL of the folder at the path below the root.
     */
    String url(final String path) throws SVNException
    {
        return path.isEmpty() ? fRoot.toString() : fRoot.appendPath(path, false).toString();
    }

    /**
     * The subfolders of the folder, listed once; a folder that cannot be listed shows none.
     */
    private List<String> folders(final String path)
    {
        return fFolders.computeIfAbsent(path, key ->
        {
            try
            {
                return list(key);
            }
            catch (SVNException e)
            {
                return List.of();
            }
        });
    }

    private List<String> list(final String path) throws SVNException
    {
        final List<String> folders = new ArrayList<>();
        fRepository.getDir(path, -1, null, entry ->
        {
            if (entry.getKind() == SVNNodeKind.DIR)
            {
                folders.add(path.isEmpty() ? entry.getName() : path + "/" + entry.getName());
            }
        });
        folders.sort(null);
        return folders;
    }

    /**
     * The folders as tree nodes: each node is its path below the root.
     */
    private final class Folders implements TreeModel
    {
        @Override
        public Object getRoot()
        {
            return "";
        }

        @Override
        public Object getChild(final Object parent, final int index)
        {
            return folders((String) parent).get(index);
        }

        @Override
        public int getChildCount(final Object parent)
        {
            return folders((String) parent).size();
        }

        @Override
        public boolean isLeaf(final Object node)
        {
            return folders((String) node).isEmpty();
        }

        @Override
        public int getIndexOfChild(final Object parent, final Object child)
        {
            return folders((String) parent).indexOf(child);
        }

        @Override
        public void valueForPathChanged(final TreePath path, final Object value)
        {
        }

        @Override
        public void addTreeModelListener(final TreeModelListener listener)
        {
        }

        @Override
        public void removeTreeModelListener(final TreeModelListener listener)
        {
        }
    }
}
