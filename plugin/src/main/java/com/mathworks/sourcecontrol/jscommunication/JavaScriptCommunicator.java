/*
 * Bridges source control status to a browser client over message service channels on the
 * "/matlab/sourcecontrol/" prefix. When the connector starts, it only subscribes to the start
 * channel. Each start message then registers, once until a stop, a cache-replaced listener and a
 * stop-channel subscription, publishes icon and tooltip metadata, and publishes the file status
 * list of the current cache, adding a cache listener if that cache is not yet listened to. Every
 * outgoing message is a map on the main channel whose "type" entry tells the client whether it
 * holds icons, tooltips, a status list or a removal. The static isStarted flag and the single
 * instance's listenedCache and cacheListener are the state shared between start and stop, and
 * listenToClientStart must run first because it sets messageService.
 */
package com.mathworks.sourcecontrol.jscommunication;

import com.mathworks.cmlink.api.AdapterSupportedFeature;
import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.cmlink.management.cache.CMStatusCacheListener;
import com.mathworks.cmlink.management.cache.CmStatusCache;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;
import com.mathworks.matlabserver.connector.api.ConnectorLifecycle;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCStatusCacheUtil;
import com.mathworks.sourcecontrol.commitfiles.CacheReplacedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JavaScriptCommunicator
{
   public static final String CHANNEL_PREFIX = "/matlab/sourcecontrol/";
   private static final String SOURCECONTROL_CHANNEL = CHANNEL_PREFIX + "main";
   private static final String START_SOURCECONTROL_CHANNEL = CHANNEL_PREFIX + "start";
   private static final String STOP_SOURCECONTROL_CHANNEL = CHANNEL_PREFIX + "stop";

   private static final String START_UP_SOURCE_CONTROL = "StartSourceControlIntegration";
   private static final String STATUS_CACHE = "StatusCache";
   private static final String REMOVE_SOURCECONTROL = "RemoveSourcecontrol";
   private static final String STATUS_ICONS = "StatusIcons";
   private static final String DATA_IDENTIFIER = "data";
   private static final String TYPE_IDENTIFIER = "type";
   private static final String COLUMN_NAME_IDENTIFIER = "column";
   private static final String STATUS_TOOLTIPS = "StatusTooltips";

   /**
    * Created lazily by getSingletonInstance and holds the listener fields that start and stop both
    * read and change.
    */
   private static JavaScriptCommunicator javaScriptCommunicatorInstance;
   /**
    * Set only in listenToClientStart; every subscribe and publish below goes through it.
    */
   private static MessageService messageService;
   /**
    * Guards the one-time registrations in start; stop clears it so the next start registers again.
    */
   private static boolean isStarted;

   /**
    * Called by the connection manager when it replaces the status cache, while this communicator
    * is started.
    */
   private final CacheReplacedListener cacheReplacedListener = new CacheReplacedListener()
   {
      @Override
      public void updateCache(CmStatusCache statusCache)
      {
         // A cache with no adapter means source control was removed, so the client is told to drop
         // it rather than sent a status list.
         if (statusCache.getAdapter() == null)
         {
            removeSourceControl();
         }
         else
         {
            listenAndPublishCacheChanges(statusCache);
         }
      }
   };

   /** The cache on screen when a cache listener was last added, so it is not listened to twice. */
   private CmStatusCache listenedCache;
   /** The listener on that cache, which a stop removes. */
   private CMStatusCacheListener cacheListener;

   /**
    * Nothing is published at connector start; output begins only when a client sends a message on
    * the start channel.
    */
   @ConnectorLifecycle(ConnectorLifecycle.Phase.CONNECTOR_STARTED)
   public static void listenToClientStart()
   {
      messageService = MessageServiceFactory.getMessageService();
      messageService.subscribe(START_SOURCECONTROL_CHANNEL, new Subscriber()
      {
         @Override
         public void handle(Message msg)
         {
            JavaScriptCommunicator.start();
         }
      });
   }

   /**
    * Static synchronized, so it locks the class like stop does, and a start and a stop never
    * interleave their updates of isStarted and the listener fields.
    */
   private static synchronized void start()
   {
      if (!isStarted)
      {
         SCAdapterConnectionManager.getInstance().addCacheReplacedListener(getSingletonInstance().cacheReplacedListener);
         subscribeToStopChannel();
         isStarted = true;
      }
      // Runs on every start, not only the first, so each client gets the icon and tooltip
      // metadata, and the statuses of the sandbox already on screen, whose cache is listened to
      // once: a second start with no stop between finds the listener of the earlier start on it.
      publishStatusMetadata();
      final CmStatusCache cache = SCAdapterConnectionManager.getInstance().getStatusCache();
      if (cache != null && cache.usingCM())
      {
         // Example: start, then start again with no stop: the second call finds listenedCache
         // equal to the current cache and only resends the list. After a stop, listenedCache is
         // null, so a new listener is added.
         if (cache != getSingletonInstance().listenedCache)
         {
            getSingletonInstance().listenAndPublishCacheChanges(cache);
         }
         else
         {
            getSingletonInstance().sendStatusCacheUpdate(getSingletonInstance().getFileListData(cache));
         }
      }
   }

   private static void subscribeToStopChannel()
   {
      messageService.subscribe(STOP_SOURCECONTROL_CHANNEL, new Subscriber()
      {
         @Override
         public void handle(Message msg)
         {
            JavaScriptCommunicator.stop();
         }
      });
   }

   private static synchronized void stop()
   {
      // Clears isStarted and the cache listener so the next start message registers both again.
      SCAdapterConnectionManager.getInstance().
            removeCacheReplacedListener(getSingletonInstance().cacheReplacedListener);
      // Still null if no cache in use was found since the last stop, so there is no listener to
      // remove.
      if (getSingletonInstance().listenedCache != null)
      {
         getSingletonInstance().listenedCache.removeListener(getSingletonInstance().cacheListener);
         getSingletonInstance().listenedCache = null;
      }
      isStarted = false;
   }

   private static JavaScriptCommunicator getSingletonInstance()
   {
      if (javaScriptCommunicatorInstance == null)
      {
         javaScriptCommunicatorInstance = new JavaScriptCommunicator();
      }
      return javaScriptCommunicatorInstance;
   }

   private JavaScriptCommunicator()
   {
   }

   /**
    * A new listener is added to every replaced cache; the full known file list is sent now, since
    * the cache may have been read already, and again on each update, not only the changed files.
    */
   private void listenAndPublishCacheChanges(final CmStatusCache cache)
   {
      // The listener captures the cache it was added to, so each update reads that cache's known
      // files.
      final CMStatusCacheListener listener = new CMStatusCacheListener()
      {
         public void update()
         {
            final List<Map<String, Object>> files =
               getFileListData(cache);
            sendStatusCacheUpdate(files);
         }
      };
      cache.addListener(listener);
      cacheListener = listener;
      // The cache on screen is the one the listener reaches, also when a replaced cache is handed in
      // without its wrapper.
      listenedCache = SCAdapterConnectionManager.getInstance().getStatusCache();
      // Called at once so the client gets the current list without waiting for the cache's next
      // change.
      listener.update();
   }

   /**
    * One entry per known file, in the cache's iteration order; an empty cache gives an empty list,
    * which is still published.
    */
   private List<Map<String, Object>> getFileListData(CmStatusCache cache)
   {
      final List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
      final Collection<File> allFiles = cache.getKnownFiles();
      for (File file : allFiles)
      {
         files.add(createFileDataObject(file));
      }
      return files;
   }

   private static void publishStatusMetadata()
   {
      publishStatusIcons();
      publishStatusTooltips();
   }

   /**
    * All messages share the main channel, and the client tells them apart by their "type" entry.
    */
   private static <T> void publish(T message)
   {
      messageService.publish(SOURCECONTROL_CHANNEL, message);
   }

   private static void publishStatusIcons()
   {
      Map<String, Object> iconMap = new HashMap<String, Object>();
      List<Map<String, String>> iconList = StatusMetadata.getIconList();
      iconMap.put(TYPE_IDENTIFIER, STATUS_ICONS);
      iconMap.put(DATA_IDENTIFIER, iconList);

      publish(iconMap);
   }

   private static void publishStatusTooltips()
   {
      Map<String, Object> tooltipMap = new HashMap<String, Object>();
      List<Map<Object, String>> iconTooltipList = StatusMetadata.getTooltipList();
      tooltipMap.put(TYPE_IDENTIFIER, STATUS_TOOLTIPS);
      tooltipMap.put(DATA_IDENTIFIER, iconTooltipList);

      publish(tooltipMap);
   }

   private void removeSourceControl()
   {
      final Map<String, Object> messageMap = new HashMap<String, Object>();
      messageMap.put(TYPE_IDENTIFIER, REMOVE_SOURCECONTROL);
      
      publish(messageMap);
   }

   private void sendStatusCacheUpdate(List<Map<String, Object>> files)
   {
      final Map<String, Object> messageMap = new HashMap<String, Object>();
      messageMap.put(TYPE_IDENTIFIER, STATUS_CACHE);
      // The "column" entry carries the adapter's short system name, read at send time from the
      // connection manager.
      messageMap.put(COLUMN_NAME_IDENTIFIER, SCAdapterConnectionManager.getInstance().getAdapter().getShortSystemName());
      messageMap.put(DATA_IDENTIFIER, files);

      publish(messageMap);
   }

   private Map<String, Object> createFileDataObject(File file)
   {
      final Map<String, Object> fileDataObject = new HashMap<String, Object>();
      // The display name is the file path with its case changed to match the project's cache root.
      fileDataObject.put("fileName", getModifiedFileDisplayName(file));
      // Files that are not trackable get UNKNOWN instead of a status looked up in the cache.
      if (isTrackable(file))
      {
         // The status comes from the connection manager's current cache, not from the cache passed
         // to getFileListData.
         fileDataObject.put("status", SCStatusCacheUtil.getRealStatus(file, SCAdapterConnectionManager.getInstance().getStatusCache()).name());
      }
      else
      {
         fileDataObject.put("status", LocalStatus.UNKNOWN.name());
      }
      return fileDataObject;
   }

   private String getModifiedFileDisplayName(File file)
   {
      String modifiedFileDisplayName = SCStatusCacheUtil.changeFilePathToMatchCaseOfSandboxRoot(file,
         SCAdapterConnectionManager.getInstance().getProject().getCacheRoot().toString()).toString();

      return modifiedFileDisplayName;
   }

   @SuppressWarnings("deprecation")
   private boolean isTrackable(File file)
   {
      InternalCMAdapter adapter = SCAdapterConnectionManager.getInstance().getAdapter();
      // Needs an adapter; when the adapter supports FOLDERS_NOT_STORED, directories are not
      // trackable. Example: a folder under such an adapter gives false and so UNKNOWN, while a
      // plain file gives true.
      return adapter != null && (!adapter.isFeatureSupported(AdapterSupportedFeature.FOLDERS_NOT_STORED) || !file.isDirectory());
   }
}
