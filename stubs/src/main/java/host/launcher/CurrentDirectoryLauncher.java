// Stand-in for the host's start: opens its "Current Directory" file browser on a folder and loads the source control plug-in into it.
package host.launcher;

import com.mathworks.cfbutils.FileSystemNotificationUtils;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.matlab.api.explorer.ActionComponentProvider;
import com.mathworks.matlab.api.explorer.ActionConfiguration;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionProvider;
import com.mathworks.matlab.api.explorer.ActionRegistry;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.DynamicActionsProvider;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.SelectionMode;
import com.mathworks.matlabserver.connector.api.ConnectorLifecycle;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mlwidgets.explorer.util.ComponentInjector;
import com.mathworks.mlwidgets.explorer.util.SourceControlManagerPlugin;
import com.mathworks.mlwidgets.explorer.widgets.table.FileTable;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.util.Log;
import com.mathworks.widgets.ClosableToolTipData;
import com.mathworks.widgets.grouptable.Affordance;
import com.mathworks.widgets.grouptable.DisplayEffects;
import com.mathworks.widgets.grouptable.GroupingMode;
import com.mathworks.widgets.grouptable.GroupingTableColumn;
import com.mathworks.widgets.grouptable.GroupingTableConfiguration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Does the host's part and no more: a "Current Directory" window on a folder, with a file table whose columns come
 * from a GroupingTableConfiguration (the name, and the plug-in's status column) and sort it, rows that follow the
 * folder on disk and can be grouped by status, a field to change folder, a context menu built from the action
 * registry, Delete, Rename and Preferences. The plug-in's classes are loaded by name, as the host
 * loads a plug-in. Usage: {@code CurrentDirectoryLauncher [--web] FOLDER}; --web loads the web file browser's action
 * provider instead of the classic one and runs the connector start.
 */
public final class CurrentDirectoryLauncher
{
    /** The desktop client the plug-in's dialogs take as their parent. */
    private static final String CLIENT_NAME = "Current Directory";

    private static final String PACKAGE = "com.mathworks.sourcecontrol.";
    private static final String PLUGIN = PACKAGE + "SourceControlManagerPluginImpl";
    private static final String PROVIDER = PACKAGE + "SCAdapterActionProvider";
    private static final String WEB_PROVIDER = PACKAGE + "JsCfbSCAdapterActionProvider";
    private static final String CONNECTOR_CLIENT = PACKAGE + "jscommunication.JavaScriptCommunicator";
    private static final String PREFS_PANEL = PACKAGE + "prefs.PrefsPanel";

    /** The name column's order: folders first, then by name. */
    private static final Comparator<FileSystemEntry> NAME_ORDER = Comparator.comparing(
            (FileSystemEntry entry) -> !entry.isFolder()).thenComparing(FileSystemEntry::getName,
            String.CASE_INSENSITIVE_ORDER);

    private final GroupingTableConfiguration<FileSystemEntry> fConfiguration = new GroupingTableConfiguration<>();
    private final ActionRegistry.Store fRegistry = new ActionRegistry.Store();
    /** The rows: the folder's entries in the chosen order; when grouped, each group's name above its entries. */
    private final List<Object> fRows = new ArrayList<>();
    private final EntryModel fModel = new EntryModel();
    private final JFrame fFrame = new JFrame(CLIENT_NAME);
    private final JPanel fInjected = new JPanel();
    private final JTextField fFolderField = new JTextField();
    private final FileTable fTable = new FileTable()
    {
        @Override
        public String getToolTipText(final MouseEvent event)
        {
            return toolTipAt(event.getPoint());
        }
    };
    /** Keeps the list following the open folder's contents on disk. */
    private final Timer fWatch = new Timer(1000, event -> reloadIfChanged());
    private final SourceControlManagerPlugin fPlugin;
    private final ActionProvider fProvider;
    private final GroupingTableColumn<FileSystemEntry> fStatusColumn;
    private File fFolder;
    private Set<File> fShown = Set.of();
    private Comparator<FileSystemEntry> fOrder = NAME_ORDER;
    private boolean fExitOnClose;

    /**
     * Builds the window and plugs the plug-in in: status column, table and component slot, then the actions.
     */
    private CurrentDirectoryLauncher(final boolean web)
    {
        fPlugin = (SourceControlManagerPlugin) load(PLUGIN);
        fProvider = (ActionProvider) load(web ? WEB_PROVIDER : PROVIDER);
        fConfiguration.addColumn(new GroupingTableColumn<FileSystemEntry>("name", "Name", true, String.class, "",
                entry -> entry.isFolder() ? entry.getName() + File.separator : entry.getName(), null, NAME_ORDER));
        fStatusColumn = fPlugin.getStatusColumn();
        fConfiguration.addColumn(fStatusColumn);
        fConfiguration.addChangeListener(event -> onEdt(fModel::columnsChanged));
        fModel.columnsChanged();
        fTable.setModel(fModel);
        fTable.setFillsViewportHeight(true);
        fTable.setToolTipText("");
        fTable.addMouseListener(new TableMouse());
        fTable.addPropertyChangeListener("grouping", event -> regroup());
        fTable.getTableHeader().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent event)
            {
                sortBy(fTable.getTableHeader().columnAtPoint(event.getPoint()));
            }
        });
        fInjected.setLayout(new BoxLayout(fInjected, BoxLayout.Y_AXIS));

        final JPanel client = new JPanel(new BorderLayout());
        client.setName(CLIENT_NAME);
        client.add(toolBar(), BorderLayout.NORTH);
        client.add(new JScrollPane(fTable), BorderLayout.CENTER);
        client.add(fInjected, BorderLayout.SOUTH);
        fFrame.setContentPane(client);
        fFrame.setSize(800, 560);
        fFrame.setLocationRelativeTo(null);
        fFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        fFrame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(final WindowEvent event)
            {
                quit();
            }

            @Override
            public void windowClosed(final WindowEvent event)
            {
                fWatch.stop();
            }
        });
        MatlabDesktopServices.getDesktop().addClient(CLIENT_NAME, client);
        MatlabDesktopServices.getDesktop().setMainFrame(fFrame);

        fPlugin.setConfiguration(fConfiguration, fTable, new Injector());
        fProvider.configureActions(fRegistry);
        if (web)
        {
            startConnector(CONNECTOR_CLIENT);
        }
        MvmContext.get().getExecutor().setHook(request ->
        {
            if (!"cd".equals(request.getFunctionName()))
            {
                // Any request for a function other than cd throws here, unlike MATLAB, which runs
                // whatever function it is asked to run.
                throw new UnsupportedOperationException("The launcher runs only cd, not " + request.getFunctionName());
            }
            onEdt(() -> openFolder(new File((String) request.getArgs()[0])));
        });
        FileSystemNotificationUtils.addListener(new FileSystemNotificationUtils.Listener()
        {
            @Override
            public void deleted(final File file)
            {
                onEdt(CurrentDirectoryLauncher.this::reload);
            }

            @Override
            public void moved(final File from, final File to)
            {
                onEdt(CurrentDirectoryLauncher.this::reload);
            }
        });
    }

    /**
     * Starts the window on the folder given on the command line.
     */
    public static void main(final String[] args) throws Exception
    {
        final List<String> arguments = new ArrayList<>(Arrays.asList(args));
        arguments.removeIf(String::isBlank);
        final boolean web = arguments.remove("--web");
        if (arguments.size() != 1)
        {
            System.err.println("Usage: CurrentDirectoryLauncher [--web] FOLDER");
            System.exit(2);
        }
        SwingUtilities.invokeAndWait(() -> start(new File(arguments.get(0)), web).fExitOnClose = true);
    }

    /**
     * Opens a window on the folder, on the event thread; web: load the web file browser's provider and start the
     * connector.
     */
    public static CurrentDirectoryLauncher start(final File folder, final boolean web)
    {
        final CurrentDirectoryLauncher launcher = new CurrentDirectoryLauncher(web);
        launcher.openFolder(folder);
        launcher.fFrame.setVisible(true);
        launcher.fWatch.start();
        return launcher;
    }

    public JFrame getFrame()
    {
        return fFrame;
    }

    public FileTable getTable()
    {
        return fTable;
    }

    /**
     * Shows the folder and makes it the current folder; the plug-in is told to check it for source control.
     */
    public void openFolder(final File folder)
    {
        if (!folder.isDirectory())
        {
            JOptionPane.showMessageDialog(fFrame, "Not a folder: " + folder, CLIENT_NAME, JOptionPane.ERROR_MESSAGE);
            return;
        }
        fFolder = folder.getAbsoluteFile().toPath().normalize().toFile();
        fFolderField.setText(fFolder.getPath());
        fFrame.setTitle(CLIENT_NAME + " - " + fFolder.getPath());
        MatlabPath.setCurrentDirectory(fFolder);
        fPlugin.checkForSourceControl(fFolder);
        reload();
    }

    /**
     * The context menu for the table's selection (its entries, not its group names), or for white space when nothing
     * is selected: the registry's actions for that selection mode when the provider applies, then Delete and Rename.
     */
    public JPopupMenu createContextMenu()
    {
        final List<FileSystemEntry> selection = new ArrayList<>();
        for (final int row : fTable.getSelectedRows())
        {
            if (fRows.get(row) instanceof FileSystemEntry entry)
            {
                selection.add(entry);
            }
        }
        final ActionInput input = new Input(fTable, selection);
        final JPopupMenu menu = new JPopupMenu();
        if (selection.isEmpty() ? fProvider.isApplicable(null) : selection.stream().allMatch(fProvider::isApplicable))
        {
            final SelectionMode mode = selection.isEmpty() ? SelectionMode.NOT_SELECTION_SENSITIVE
                                                           : SelectionMode.EXPLICIT_MULTIPLE_SELECTION;
            for (final ActionConfiguration.Store action : fRegistry.getDefinedActions().values())
            {
                final ActionComponentProvider component = action.getMenuComponentProviders().get(mode);
                final DynamicActionsProvider dynamic = action.getDynamicActionsProviders().get(mode);
                if ((component == null && dynamic == null) || !action.isEnabled(input))
                {
                    continue;
                }
                if (component != null)
                {
                    menu.add(component.getComponent(input));
                }
                if (dynamic != null)
                {
                    menu.add(dynamicMenu(action.getDefinition().getSection().getLabel(), dynamic.getActions(input)));
                }
            }
        }
        if (menu.getComponentCount() > 0)
        {
            menu.addSeparator();
        }
        addItem(menu, "Delete", !selection.isEmpty(), () -> delete(input));
        addItem(menu, "Rename...", selection.size() == 1, () -> rename(selection.get(0)));
        return menu;
    }

    /**
     * The plug-in's preferences panel in an OK/Cancel dialog; OK commits it when it validates.
     */
    public void showPreferences()
    {
        try
        {
            final Class<?> prefs = Class.forName(PREFS_PANEL);
            final Object panel = prefs.getMethod("createPrefsPanel").invoke(null);
            final boolean ok = JOptionPane.showConfirmDialog(fFrame, panel, "Preferences", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
                    && (Boolean) prefs.getMethod("validatePrefsPanel").invoke(null);
            prefs.getMethod("commitPrefsChanges", boolean.class).invoke(null, ok);
        }
        catch (final ReflectiveOperationException e)
        {
            Log.logException(e);
        }
    }

    private JToolBar toolBar()
    {
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        fFolderField.addActionListener(event -> openFolder(new File(fFolderField.getText().trim())));
        final JCheckBox grouped = new JCheckBox("Group by status");
        grouped.addActionListener(event ->
        {
            fConfiguration.setGrouping(grouped.isSelected() ? fStatusColumn : null,
                    grouped.isSelected() ? fStatusColumn.getGroupingModes().get(0) : null);
            regroup();
        });
        final JButton preferences = new JButton("Preferences...");
        preferences.setName("Preferences");
        preferences.addActionListener(event -> showPreferences());
        toolBar.add(fFolderField);
        toolBar.add(grouped);
        toolBar.add(preferences);
        return toolBar;
    }

    /**
     * Runs the registry's delete code on the selection, then shows the folder as it is now.
     */
    private void delete(final ActionInput input)
    {
        fRegistry.getAction(CoreActionID.DELETE).getCode().get(SelectionMode.EXPLICIT_MULTIPLE_SELECTION).run(input);
        reload();
    }

    /**
     * The host's own rename, not the plug-in's: asks the new name, then the plug-in, which warns about a file under
     * source control; renames the file on disk only when the plug-in answers 0.
     */
    private void rename(final FileSystemEntry entry)
    {
        final String name = JOptionPane.showInputDialog(fFrame, "New name:", entry.getName());
        if (name != null && !name.isBlank() && fPlugin.warnIfUnderSourceControl(List.of(entry)) == 0)
        {
            final File file = entry.getLocation().toFile();
            file.renameTo(new File(file.getParentFile(), name.trim()));
            reload();
        }
    }

    private void reload()
    {
        fShown = listing();
        fRows.clear();
        fShown.forEach(file -> fRows.add(new Entry(file)));
        regroup();
    }

    private void reloadIfChanged()
    {
        if (!listing().equals(fShown))
        {
            reload();
        }
    }

    private Set<File> listing()
    {
        final File[] files = fFolder.listFiles(file -> !file.isHidden());
        return files == null ? Set.of() : Set.of(files);
    }

    /**
     * A click on a column's header orders the rows by that column; a second click reverses the order.
     */
    private void sortBy(final int viewColumn)
    {
        final Comparator<FileSystemEntry> order = viewColumn < 0 ? null
                : fModel.fColumns.get(fTable.convertColumnIndexToModel(viewColumn)).getComparator();
        if (order != null)
        {
            fOrder = order.equals(fOrder) ? order.reversed() : order;
            regroup();
        }
    }

    /**
     * Orders the entries (equal ones by name); when the rows are grouped, by their group's name first, with that name
     * above each group.
     */
    private void regroup()
    {
        final GroupingMode<FileSystemEntry> mode = fConfiguration.getGroupMode();
        final Comparator<FileSystemEntry> order = fOrder.thenComparing(NAME_ORDER);
        final List<FileSystemEntry> entries = fRows.stream().filter(FileSystemEntry.class::isInstance)
                .map(FileSystemEntry.class::cast)
                .sorted(mode == null ? order : Comparator.comparing(mode::getGroup).thenComparing(order)).toList();
        fRows.clear();
        String group = null;
        for (final FileSystemEntry entry : entries)
        {
            if (mode != null && !mode.getGroup(entry).equals(group))
            {
                group = mode.getGroup(entry);
                fRows.add(fConfiguration.getGroupColumn().getName() + ": " + group);
            }
            fRows.add(entry);
        }
        fModel.fireTableDataChanged();
    }

    /**
     * The host quits: the window closes and the quit listeners run, off the event thread since they may wait for work
     * that still needs it; the program then ends if it was started from the command line.
     */
    private void quit()
    {
        new Thread(() ->
        {
            Matlab.quit();
            if (fExitOnClose)
            {
                System.exit(0);
            }
        }, "Quit").start();
    }

    /**
     * The tooltip the affordances give for the cell at the point, if they give one for its column.
     */
    private String toolTipAt(final Point point)
    {
        final int row = fTable.rowAtPoint(point);
        final int column = fTable.columnAtPoint(point);
        if (row < 0 || column < 0 || !(fRows.get(row) instanceof FileSystemEntry entry))
        {
            return null;
        }
        final String key = fModel.fColumns.get(fTable.convertColumnIndexToModel(column)).getKey();
        for (final Affordance<FileSystemEntry> affordance : fConfiguration.getAffordances())
        {
            final DisplayEffects effects = affordance.getDisplayEffects(List.of(entry)).get(entry);
            if (effects != null && key.equals(effects.getToolTipColumnKey()) && effects.getToolTip() != null)
            {
                final ClosableToolTipData data = effects.getToolTip().run();
                return data == null ? null : data.getText();
            }
        }
        return null;
    }

    /**
     * Adds one of the host's own items, named by its text without dots.
     */
    private static void addItem(final JPopupMenu menu, final String text, final boolean enabled, final Runnable action)
    {
        final JMenuItem item = menu.add(text);
        item.setName(text.replace("...", ""));
        item.setEnabled(enabled);
        item.addActionListener(event -> action.run());
    }

    private static JMenu dynamicMenu(final String label, final List<List<MJAbstractAction>> groups)
    {
        final JMenu menu = new JMenu(label);
        for (final List<MJAbstractAction> group : groups)
        {
            if (menu.getMenuComponentCount() > 0 && !group.isEmpty())
            {
                menu.addSeparator();
            }
            group.forEach(menu::add);
        }
        return menu;
    }

    private static Object load(final String className)
    {
        try
        {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (final ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot load the plug-in class " + className, e);
        }
    }

    /**
     * The connector's start: calls the class's static methods marked to run when the connector has started.
     */
    private static void startConnector(final String className)
    {
        try
        {
            for (final Method method : Class.forName(className).getMethods())
            {
                if (method.isAnnotationPresent(ConnectorLifecycle.class) && Modifier.isStatic(method.getModifiers()))
                {
                    method.invoke(null);
                }
            }
        }
        catch (final ReflectiveOperationException e)
        {
            Log.logException(e);
        }
    }

    private static void onEdt(final Runnable runnable)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * The rows are the folder's entries and group names (in the first column); the columns are the configuration's
     * visible columns.
     */
    private final class EntryModel extends AbstractTableModel
    {
        private List<GroupingTableColumn<FileSystemEntry>> fColumns = List.of();

        void columnsChanged()
        {
            fColumns = fConfiguration.getColumns().stream().filter(fConfiguration::isColumnVisible).toList();
            fireTableStructureChanged();
        }

        @Override
        public int getRowCount()
        {
            return fRows.size();
        }

        @Override
        public int getColumnCount()
        {
            return fColumns.size();
        }

        @Override
        public String getColumnName(final int column)
        {
            return fColumns.get(column).getName();
        }

        @Override
        public Class<?> getColumnClass(final int column)
        {
            return fColumns.get(column).getType();
        }

        @Override
        public Object getValueAt(final int row, final int column)
        {
            final Object item = fRows.get(row);
            if (item instanceof FileSystemEntry entry)
            {
                return fColumns.get(column).getValue(entry);
            }
            return column == 0 ? item : null;
        }
    }

    /**
     * The slot under the table where the plug-in puts its busy bar.
     */
    private final class Injector implements ComponentInjector
    {
        @Override
        public void injectComponent(final JComponent component)
        {
            fInjected.add(component);
            fInjected.revalidate();
            fInjected.repaint();
        }

        @Override
        public void removeComponent(final JComponent component)
        {
            fInjected.remove(component);
            fInjected.revalidate();
            fInjected.repaint();
        }
    }

    /**
     * Right click: the context menu for the row under the mouse (kept with the selection) or for white space.
     */
    private final class TableMouse extends MouseAdapter
    {
        @Override
        public void mousePressed(final MouseEvent event)
        {
            popUp(event);
        }

        @Override
        public void mouseReleased(final MouseEvent event)
        {
            popUp(event);
        }

        private void popUp(final MouseEvent event)
        {
            if (!event.isPopupTrigger())
            {
                return;
            }
            final int row = fTable.rowAtPoint(event.getPoint());
            if (row < 0)
            {
                fTable.clearSelection();
            }
            else if (!fTable.isRowSelected(row))
            {
                fTable.setRowSelectionInterval(row, row);
            }
            createContextMenu().show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /**
     * A file or folder of the shown folder.
     */
    private static final class Entry implements FileSystemEntry
    {
        private final File fFile;

        Entry(final File file)
        {
            fFile = file;
        }

        @Override
        public FileLocation getLocation()
        {
            return new FileLocation(fFile.getPath());
        }

        @Override
        public String getName()
        {
            return fFile.getName();
        }

        @Override
        public boolean isFolder()
        {
            return fFile.isDirectory();
        }

        @Override
        public boolean isReal()
        {
            return true;
        }

        @Override
        public boolean equals(final Object other)
        {
            return other instanceof Entry && ((Entry) other).fFile.equals(fFile);
        }

        @Override
        public int hashCode()
        {
            return fFile.hashCode();
        }

        /**
         * The entry's path, as the host's entries print themselves.
         */
        @Override
        public String toString()
        {
            return fFile.getPath();
        }
    }

    /**
     * What an action is run on: the selection, and the table it was chosen in.
     */
    private static final class Input implements ActionInput
    {
        private final Component fComponent;
        private final List<FileSystemEntry> fSelection;

        Input(final Component component, final List<FileSystemEntry> selection)
        {
            fComponent = component;
            fSelection = selection;
        }

        @Override
        public Component getComponent()
        {
            return fComponent;
        }

        @Override
        public List<FileSystemEntry> getSelection()
        {
            return fSelection;
        }
    }
}
