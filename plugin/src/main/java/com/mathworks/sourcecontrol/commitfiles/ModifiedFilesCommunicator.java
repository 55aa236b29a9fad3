/*
 * Connects the commit-files web page to the source control layer through one message-service
 * channel. The private constructor runs once, from getInstance, and subscribes a handler to that
 * channel. Incoming maps that carry a "type" entry are checked against the connected sandbox and
 * then sent on to commit, revert, compare, cancel, details or startup handling. Replies go back on
 * the same channel as maps with a "type" entry and usually a "data" entry. A startup request
 * publishes, in this order, the status icons, tooltips, modified files, current selection and
 * initial commit message, and then a single-file-commit flag if the adapter needs it.
 */
package com.mathworks.sourcecontrol.commitfiles;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.sourcecontrol.CFBCustomizationWidgetFactory;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.concreteactions.util.CheckInUtils;
import com.mathworks.sourcecontrol.informationpanel.InformationAction;
import com.mathworks.sourcecontrol.resources.CFBSCIcons;
import com.mathworks.util.Log;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.output.ByteArrayOutputStream;

public final class ModifiedFilesCommunicator {

    /**
     * One channel serves both for subscribing in the constructor and for every publish call.
     */
    public static final String SOURCE_CONTROL_CHANNEL = "/matlab/sourcecontrolChannel";

    // Message Identifiers
    private static final String MODIFIED_FILES = "ModifiedFiles";
    /**
     * Type values of messages sent from Java to the page.
     */
    private static final String SELECTED_FILES = "SelectedFiles";
    private static final String STATUS_TOOLTIPS = "StatusTooltips";
    private static final String STATUS_ICONS = "StatusIcons";

    // Action Identifiers
    private static final String START_UP_COMMIT_FILES_DIALOG = "StartCommitFiles";

    // Mapping Identifiers
    private static final String TYPE_IDENTIFIER = "type";
    /**
     * Keys for the payload map; request and reply maps both use "type" and "data".
     */
    private static final String DATA_IDENTIFIER = "data";

    /**
     * Type values of requests from the page; WrongSandboxError and SingleFileCommitsNotSupported
     * are reply types.
     */
    private static final String CANCEL = "Cancel";
    private static final String WRONG_SANDBOX_ERROR = "WrongSandboxError";
    private static final String COMMIT_FILES = "CommitFiles";
    private static final String REVERT_FILES = "RevertFiles";
    private static final String COMPARE_FILES = "CompareFiles";
    private static final String SINGLE_COMMITS_NOT_SUPPORTED = "SingleFileCommitsNotSupported";
    /**
     * The sandbox root travels with the file list and comes back in requests, where
     * hasCorrectAdapter checks it.
     */
    private static final String SANDBOX_ROOT_IDENTIFIER = "sandboxRoot";
    private static final String VIEW_DETAILS = "ViewDetails";
    private static final String INITIAL_COMMIT_MESSAGE = "InitialCommitMessage";

    /**
     * Created lazily by getInstance.
     */
    private static ModifiedFilesCommunicator sInstance = null;
    /**
     * Set only inside the constructor, so getInstance must have run before any static publish
     * helper, such as publishModifiedFilesList, is used.
     */
    private static MessageService messageService;

    private ModifiedFilesCommunicator() {
        Subscriber modifiedFilesSubscriber = getModifiedFilesSubscriber();
        messageService = MessageServiceFactory.getMessageService();
        messageService.subscribe(SOURCE_CONTROL_CHANNEL, modifiedFilesSubscriber);
    }

    public static ModifiedFilesCommunicator getInstance() {
        if (sInstance == null) {
            sInstance = new ModifiedFilesCommunicator();
        }

        return sInstance;
    }

    private static Subscriber getModifiedFilesSubscriber() {
        return new Subscriber() {
            @Override
            public void handle(Message message) {
                // The payload is cast without a check; a message whose map has no "type" key is
                // dropped.
                Map data = getData(message);

                if (data.containsKey(TYPE_IDENTIFIER)) {
                    dispatchMessage(data);
                }
            }

            private Map<String, Object> getData(final Message message) {
                return (Map<String, Object>) message.getData();
            }
        };
    }

    /**
     * The map also carries the sandbox root as a string when the project has a cache root, and
     * that root is the value that incoming requests are compared with.
     */
    static void publishModifiedFilesList() {
        Map map = new HashMap();

        List fileList = getCommitFilesList();
        map.put(TYPE_IDENTIFIER, MODIFIED_FILES);
        map.put(DATA_IDENTIFIER, fileList);

        File sandbox = SCAdapterConnectionManager.getInstance().getProject().getCacheRoot();
        if (sandbox != null) {
            map.put(SANDBOX_ROOT_IDENTIFIER, sandbox.toString());
        }
        publish(map);

    }

    /**
     * For example, a "CommitFiles" request with sandboxRoot "/work/a" while the connected
     * project's cache root is "/work/b" gets a WrongSandboxError reply, and nothing is committed.
     */
    private static void dispatchMessage(final Map<String, Object> requestData) {
        String typeName = (String) requestData.get(TYPE_IDENTIFIER);
        String sandbox = (String) requestData.get(SANDBOX_ROOT_IDENTIFIER);

        // Cancel and StartCommitFiles skip the sandbox check, so the dialog can open or close
        // without a matching adapter.
        if (actionRequiresAdapter(typeName) && !hasCorrectAdapter(sandbox)) {
            returnWrongSandboxError();
        } else {
            processMessage(requestData);
        }
    }

    private static void processMessage(final Map<String, Object> requestData) {
        CommitWindow commitWindow = CommitWindow.getInstance();

        switch ((String) requestData.get(TYPE_IDENTIFIER)) {

            case START_UP_COMMIT_FILES_DIALOG:
                publishStartupData();
                break;

            case CANCEL:
                commitWindow.close();
                break;

            case COMMIT_FILES:
                // The window closes even when the commit fails, because commitFiles handles
                // ConfigurationManagementException itself and does not rethrow it.
                commitFiles(getResponse(requestData));
                commitWindow.close();
                break;

            case REVERT_FILES:
                // The data here is expected to be an Object[] of paths relative to the sandbox
                // root.
                revertFiles((Object[]) requestData.get(DATA_IDENTIFIER));
                break;

            case COMPARE_FILES:
                compareFiles((Object[]) requestData.get(DATA_IDENTIFIER));
                break;

            case VIEW_DETAILS:
                viewDetails();
                break;
            default:
                break;
        }
    }

    /**
     * For CommitFiles the data is a nested map with a "comment" string and a "files" array.
     */
    private static Map<String, Object> getResponse(final Map<String, Object> requestData) {
        return (Map<String, Object>) requestData.get(DATA_IDENTIFIER);
    }

    private static void publishStartupData() {
        sendIconsToJS();
        sendTooltipsToJS();
        publishModifiedFilesList();
        sendSelectionToJS();
        sendInitialCommitMessageToJS();

        // The flag is sent only when the cache has a valid adapter and that adapter reports the
        // SINGLE_FILE_COMMITS_NOT_POSSIBLE feature.
        if (SCAdapterConnectionManager.cacheHasValidAdapter()
            && SCAdapterConnectionManager.getInstance().getAdapter().isFeatureSupported(
            AdapterSupportedFeature.SINGLE_FILE_COMMITS_NOT_POSSIBLE)) {
            sendSingleFileCommitsNotSupported();
        }
    }

    private static void returnWrongSandboxError() {
        Map map = new HashMap();
        map.put(TYPE_IDENTIFIER, WRONG_SANDBOX_ERROR);
        publish(map);
    }

    /**
     * Example: "Cancel" gives false, and "RevertFiles" gives true, so it must pass
     * hasCorrectAdapter.
     */
    private static boolean actionRequiresAdapter(final String typeName) {
        return !typeName.equals(CANCEL) && !typeName.equals(START_UP_COMMIT_FILES_DIALOG);
    }

    /**
     * The comparison is exact string equality with the cache root's toString, so a null or
     * differently spelled root fails it.
     */
    private static boolean hasCorrectAdapter(final String sandbox) {
        return SCAdapterConnectionManager.cacheHasValidAdapter()
               && SCAdapterConnectionManager.getInstance().getProject()
                                            .getCacheRoot().toString().equals(sandbox);
    }

    private static <T> void publish(T message) {
        messageService.publish(SOURCE_CONTROL_CHANNEL, message);
    }

    /**
     * The names come from the shared CommitWindow, so that window must exist when startup data is
     * sent.
     */
    private static void sendSelectionToJS() {
        Map selectionMap = new HashMap();
        List<String> selectionNames = CommitWindow.getInstance().getSelectionNames();
        selectionMap.put(TYPE_IDENTIFIER, SELECTED_FILES);
        selectionMap.put(DATA_IDENTIFIER, selectionNames);
        publish(selectionMap);
    }

    private static void sendSingleFileCommitsNotSupported() {
        Map selectionMap = new HashMap();
        selectionMap.put(TYPE_IDENTIFIER, SINGLE_COMMITS_NOT_SUPPORTED);
        publish(selectionMap);
    }

    private static void sendIconsToJS() {
        Map iconMap = new HashMap();
        List<Map<String, String>> iconList = getIconList();
        iconMap.put(TYPE_IDENTIFIER, STATUS_ICONS);
        iconMap.put(DATA_IDENTIFIER, iconList);
        publish(iconMap);
    }

    private static void sendTooltipsToJS() {
        Map tooltipMap = new HashMap();
        List<Map<Object, String>> tooltipList = getTooltipList();
        tooltipMap.put(TYPE_IDENTIFIER, STATUS_TOOLTIPS);
        tooltipMap.put(DATA_IDENTIFIER, tooltipList);
        publish(tooltipMap);
    }

    /**
     * With no connected adapter the page receives no initial-message entry at all.
     */
    private static void sendInitialCommitMessageToJS() {
        InternalCMAdapter adapter = SCAdapterConnectionManager.getInstance().getAdapter();
        if (adapter == null) {
            return;
        }

        Map commitMap = new HashMap();
        List<Map<String, String>> iconList = getIconList();
        commitMap.put(TYPE_IDENTIFIER, INITIAL_COMMIT_MESSAGE);
        commitMap.put(DATA_IDENTIFIER, adapter.getInitialCheckinMessage());
        publish(commitMap);
    }

    /**
     * Returns an empty list when there is no status cache; otherwise it builds one map for each
     * file in the changeset.
     */
    private static List<Map<String, Object>> getCommitFilesList() {
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

        CmStatusCache cache = SCAdapterConnectionManager.getInstance().getStatusCache();
        if (cache != null) {
            for (File file : (Collection<File>) cache.getChangeset()) {
                mapList.add(createFileDataObject(file));
            }
        }

        return mapList;
    }

    /**
     * Each entry has the keys fileName, status, isComparable and isRevertable, which the page
     * reads.
     */
    private static Map<String, Object> createFileDataObject(final File file) {
        Map map = new HashMap();
        map.put("fileName", getModifiedFileDisplayName(file));
        map.put("status", SCStatusCacheUtil.getRealStatus(file, SCAdapterConnectionManager
            .getInstance().getStatusCache()).toString());
        map.put("isComparable", CheckInUtils.canCompare(file));
        map.put("isRevertable", CheckInUtils.canRevert(file));

        return map;
    }

    /**
     * Cuts the sandbox root and one separator off the front of the path. For root "/home/u/proj"
     * and file "/home/u/proj/src/a.m", rootLength is 12 + 1 = 13, which gives "src/a.m". The path
     * must start with the root, because a shorter one makes substring throw.
     */
    private static String getModifiedFileDisplayName(final File file) {
        final StringBuilder root
            = new StringBuilder(SCAdapterConnectionManager.getInstance().getProject().getCacheRoot().toString());

        final String fileName
            = SCStatusCacheUtil.changeFilePathToMatchCaseOfSandboxRoot(file, root.toString()).toString();

        int rootLength = root.length();
        // The separator is counted only when the root does not already end with one, so
        // "/home/u/proj/" keeps a length of 13.
        if (!root.toString().endsWith(Character.toString(File.separatorChar))) {
            ++rootLength;
        }

        final int nameLength = fileName.length();

        // The prefix is removed by its length only; its text is never checked against the root.
        return fileName.substring(rootLength, nameLength);
    }

    /**
     * Builds one single-entry map for each LocalStatus, in enum declaration order.
     */
    private static List<Map<String, String>> getIconList() {
        List<Map<String, String>> iconMaps = new ArrayList<Map<String, String>>();
        LocalStatus[] statuses = LocalStatus.values();

        for (LocalStatus status : statuses) {
            iconMaps.add(createIconObject(status));
        }

        return iconMaps;
    }

    private static Map<String, String> createIconObject(final LocalStatus localStatus) {
        Map<String, String> iconMap = new HashMap<String, String>();
        BufferedImage iconImage = CFBSCIcons.getIconImage(localStatus);
        String iconDataURI = convertImageToDataUri(iconImage);

        // Keyed by the status name, so the page can look up an icon by the status string in
        // createFileDataObject.
        iconMap.put(localStatus.toString(), iconDataURI);
        return iconMap;
    }

    private static String convertImageToDataUri(final BufferedImage image) {
        byte[] bytes = getBytesFrom(image);
        String base64String = DatatypeConverter.printBase64Binary(bytes);
        // Produces a PNG data URI that the page can use directly as an image source.
        return "data:image/png;base64," + base64String;
    }

    private static byte[] getBytesFrom(final BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try
        {
            // If writing fails, the exception is logged and the bytes written so far, possibly
            // none, are returned, giving a data URI with an empty or partial payload.
            ImageIO.write(image, "png", out);
        } catch (IOException e)
        {
            Log.logException(e);
        }

        return out.toByteArray();
    }

    private static List<Map<Object, String>> getTooltipList() {
        List<Map<Object, String>> tooltipMaps = new ArrayList<Map<Object, String>>();
        LocalStatus[] statuses = LocalStatus.values();

        for (LocalStatus status : statuses) {
            tooltipMaps.add(createTooltipObject(status));
        }

        return tooltipMaps;
    }

    private static Map<Object, String> createTooltipObject(final LocalStatus localStatus) {
        Map<Object, String> tooltipMap = new HashMap<Object, String>();

        // Unlike the icon maps, the key here is the enum constant itself, and its string form is
        // the value.
        tooltipMap.put(localStatus, localStatus.toString());
        return tooltipMap;
    }

    private static void commitAllFiles(final String checkInMessage) {
        CheckInUtils.commitAll(checkInMessage);
    }

    /**
     * Each relative file name from the page is joined to the project's cache root path to give an
     * absolute File.
     */
    private static void commitFiles(final Map<String, Object> map) {
        String checkInMessage = (String) map.get("comment");
        List<File> files = new ArrayList<File>();
        Object[] selectedFileNames = (Object[]) map.get("files");
        SCAdapterConnectionManager adapterConnectionManager
            = SCAdapterConnectionManager.getInstance();

        // Create a list of absolute file references from relative filenames
        for (Object name : selectedFileNames) {
            files.add(new File(adapterConnectionManager.getProject().getCacheRoot().getPath(),
                                (String) name));
        }

        // The system name is lower-cased, so any letter case of "git" counts.
        boolean isGit = adapterConnectionManager.getAdapter().getSystemName()
                                                .toLowerCase().equals("git");

        try {
            // Git commits the whole sandbox when the number of selected files equals the changeset
            // size, or when nothing is modified and the adapter allows empty commits. For example,
            // with 3 modified files and 3 selected, commitAll runs; with 2 selected,
            // commitSelection gets those 2. Only counts are compared, not which files they are.
            if (isGit && shouldUseSandboxLevelCommit(files)) {
                commitAllFiles(checkInMessage);
            } else if (!files.isEmpty()) {
                CheckInUtils.commitSelection(checkInMessage, files);
            }
        } catch (ConfigurationManagementException e) {
            // The error goes to the shared handler and is not rethrown, so the caller still closes
            // the window.
            SCExceptionHandler.handle(e);
        }

    }

    /**
     * Either check may read the status cache, which must be present for a commit.
     */
    private static boolean shouldUseSandboxLevelCommit(final List<File> filesToBeCommitted)
        throws ConfigurationManagementException {
        return numberOfModifiedFilesMatchesNumberOfFilesSelected(filesToBeCommitted)
               || noChangesButCanCommitEmpty();
    }

    private static boolean numberOfModifiedFilesMatchesNumberOfFilesSelected(
        final List<File> filesToBeCommitted) {
        return (filesToBeCommitted.size()
                == SCAdapterConnectionManager.getInstance().getStatusCache().getChangeset().size());
    }

    private static boolean noChangesButCanCommitEmpty() throws ConfigurationManagementException {
        return (SCAdapterConnectionManager.getInstance().getStatusCache().getChangeset().size() == 0)
               && (SCAdapterConnectionManager.getInstance().getAdapter().canCommitEmpty());
    }

    /**
     * The names are resolved against the cache root in the same way as in commitFiles before they
     * are reverted.
     */
    private static void revertFiles(Object[] selectedFiles) {
        List<File> files = new ArrayList<File>();

        for (Object file : selectedFiles) {
            files.add(
                new File(SCAdapterConnectionManager.getInstance().getProject().getCacheRoot().getPath(),
                          (String) file));
        }

        CheckInUtils.revertSelection(files);
    }

    private static void compareFiles(Object[] filesToCompare) {
        List<File> files = new ArrayList<File>();

        // Resolves against the cache root File rather than its path string, which gives the same
        // absolute files as revertFiles.
        for (Object file : filesToCompare) {
            files.add(
                new File(SCAdapterConnectionManager.getInstance().getProject().getCacheRoot(),
                          (String) file));
        }

        CheckInUtils.compareSelection(files);
    }

    private static void viewDetails() {
        // On macOS the application is brought to the front first, so the details dialog is not
        // left behind the browser window.
        if (PlatformInfo.isMacintosh()) {
            NativeJava.macActivateIgnoringOtherApps();
        }
        CFBCustomizationWidgetFactory widgetFactory = new CFBCustomizationWidgetFactory();
        // The adapter first adds its own custom actions to the factory, and the information action
        // then shows them.
        SCAdapterConnectionManager.getInstance().getAdapter().buildCustomActions(widgetFactory);

        // The action is triggered directly with a synthetic ACTION_PERFORMED event instead of
        // through a button click.
        new InformationAction(widgetFactory,
                              SCAdapterConnectionManager.getInstance(),
                              "information.action",
                              SCAdapterConnectionManager.getInstance().getApplicationInteractor().getParentFrame())
            .actionPerformed(new ActionEvent(widgetFactory, ActionEvent.ACTION_PERFORMED, null));
    }
}
