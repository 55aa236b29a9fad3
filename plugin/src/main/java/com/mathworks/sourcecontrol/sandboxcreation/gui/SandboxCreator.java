/*
 * Holds the state needed to retrieve a sandbox: the repository path, the target folder, the chosen
 * CM repository and its control set. It tells registered listeners whenever any of these changes.
 * The constructor asks each registered adapter factory for a repository, records which factory
 * made it, and sorts the list by factory priority. Setters run on the event thread and notify
 * listeners synchronously. retrieveProject runs off that thread and posts its start and finish
 * events back via invokeLater. setCMRepository must run before retrieval, because getCMRepository
 * returns null until a control set exists.
 */
package com.mathworks.sourcecontrol.sandboxcreation.gui;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.management.logging.ExceptionLoggingCMRepository;
import com.mathworks.cmlink.management.queue.CMQueue;
import com.mathworks.cmlink.management.queue.CMRepositoryQueued;
import com.mathworks.cmlink.management.registration.SingletonCMAdapterFactoryList;
import com.mathworks.cmlink.util.adapter.AdapterFactoryComparator;
import com.mathworks.cmlink.util.events.CMRepositoryDecorator;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapterFactory;
import com.mathworks.cmlink.util.internalapi.InternalCMInteractor;
import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.sourcecontrol.MLApplicationInteractor;
import com.mathworks.sourcecontrol.SCAdapterConnectionManager;
import com.mathworks.sourcecontrol.SCExceptionHandler;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
import com.mathworks.sourcecontrol.cmcopies.RemoteRepositoryBasedSandboxCreationStrategy;
import com.mathworks.sourcecontrol.cmcopies.SandboxCreationStrategy;
import com.mathworks.sourcecontrol.cmcopies.SandboxCreatorEventListener;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Provides an object which manages the state of data required to retrieve a sandbox and also
 * provide a convenient way to broadcast that state to different interested parties.  This class
 * is not a singleton.
 */
public final class SandboxCreator {
    /**
     * These fields are volatile because they are written on the event thread and read by the
     * worker in retrieveProject. The path starts empty so the trim there has a value.
     */
    private volatile String fRepositoryPath = "";
    private volatile File fSandboxTarget = null;
    private volatile EventDispatcher fEventDispatcher = new EventDispatcher();
    private volatile SCControlSet fCMControlSet = null;
    /**
     * Holds the queued, logging-wrapped form of the repository given to setCMRepository, not the
     * object itself.
     */
    private volatile InternalCMRepository fCMRepository = null;

    /**
     * Keyed by the repository after stripDecorators, and every lookup strips the same way, so a
     * wrapped repository still finds its factory.
     */
    private final Map<InternalCMRepository, InternalCMAdapterFactory> fRepositoryAdapterFactoryLookupTable =
        new ConcurrentHashMap<InternalCMRepository, InternalCMAdapterFactory>();
    private final List<InternalCMRepository> fCmRepositories;
    /**
     * A copy-on-write list, so a listener added during event delivery does not disturb the loop in
     * progress.
     */
    private final Collection<SandboxCreatorEventListener> fListeners;
    private final MLApplicationInteractor fCMInteractor;

    public SandboxCreator() {
        // Defaults the sandbox target to the MATLAB current directory.
        this(MatlabPath.getCurrentDirectory());
    }

    @ThreadCheck(access = NotEDT.class)
    public SandboxCreator(File destination) {
        fSandboxTarget = destination;
        fCMInteractor = SCAdapterConnectionManager.getInstance().getApplicationInteractor();
        fListeners = new CopyOnWriteArrayList<SandboxCreatorEventListener>();

        List<InternalCMRepository> repositoryList = new ArrayList<InternalCMRepository>();
        Comparator<InternalCMRepository> repositoryComparator = new CMRepositoryComparator();

        //finds all CM repositories that can be connected to.
        for (InternalCMAdapterFactory factory : (Collection<InternalCMAdapterFactory>) (Collection) SingletonCMAdapterFactoryList.getInstance()
                .getFactories()) {
            // Factories that return no repository for this interactor are left out of both the
            // table and the list.
            InternalCMRepository repository = factory.getRepository(fCMInteractor);
            if (repository != null) {
                fRepositoryAdapterFactoryLookupTable.put(CMRepositoryDecorator
                        .stripDecorators(repository), factory);
                repositoryList.add(repository);
            }
        }

        //Sorts the repositories based on the adapter factory priorities
        Collections.sort(repositoryList, repositoryComparator);

        //This is just precautionary - if a plugin becomes registered/unregistered after this
        //is created, this list is not modified.
        fCmRepositories = Collections.unmodifiableList(repositoryList);
    }


    public void addListener(SandboxCreatorEventListener listener) {
        fListeners.add(listener);
    }

    public SCControlSet getProjectCMControlSet() {
        return fCMControlSet;
    }

    public InternalCMAdapterFactory getFactoryFor(InternalCMRepository repository) {
        return fRepositoryAdapterFactoryLookupTable.get(CMRepositoryDecorator
                .stripDecorators(repository));
    }

    public Collection<InternalCMRepository> getAvailableRepositories() {
        // Returns a fresh copy each time, so callers may change it without touching the sorted
        // list.
        return new ArrayList<InternalCMRepository>(fCmRepositories);
    }

    private class CMRepositoryComparator implements Comparator<InternalCMRepository> {
        private final AdapterFactoryComparator iAdapterFactoryComparator = new AdapterFactoryComparator();

        public int compare(InternalCMRepository repository, InternalCMRepository otherRepository) {
            // Compares the factories behind the two repositories, so the list order follows
            // factory priority.
            return iAdapterFactoryComparator.compare(fRepositoryAdapterFactoryLookupTable
                .get(CMRepositoryDecorator.stripDecorators(repository)),
                fRepositoryAdapterFactoryLookupTable.get(CMRepositoryDecorator.stripDecorators(otherRepository)));
        }
    }

    @ThreadCheck(access = NotEDT.class)
    public void retrieveProject() throws ConfigurationManagementException {

        // The start event is queued to the event thread before any work runs. A
        // ConfigurationManagementException posts a failed finish and is rethrown; success posts a
        // successful finish.
        fEventDispatcher.postStartEvent();

        try {
            // The trimmed value is written back to the field without posting a path-changed event.
            fRepositoryPath = fRepositoryPath.trim();

            // The strategy is built before validation because validateRepository delegates the
            // path check to it.
            SandboxCreationStrategy creationStrategy = provideSandboxCreationStrategy(fCMRepository);

            validateRetrievalInputs(creationStrategy);
            retrieveFiles(creationStrategy);

            fEventDispatcher.postFinishEvent(true);
        } catch (ConfigurationManagementException e) {
            fEventDispatcher.postFinishEvent(false);
            throw e;
        }
    }

    @ThreadCheck(access = NotEDT.class)
    private void retrieveFiles(SandboxCreationStrategy creationStrategy)
        throws ConfigurationManagementException {
        // Connects only when the repository is not already ready, then lets the strategy create
        // the sandbox in the target folder.
        ensureConnected(getCMRepository());
        creationStrategy.create(fSandboxTarget, fRepositoryPath);
    }

    @ThreadCheck(access = NotEDT.class)
    private static void ensureConnected(InternalCMInteractor cmInteractor)
        throws
        ConfigurationManagementException {
        if (!cmInteractor.isReady()) {
            cmInteractor.connect();
        }
    }

    private void validateRetrievalInputs(SandboxCreationStrategy creationStrategy)
        throws ConfigurationManagementException {
        // Checks run as adapter, then target, then path; the first failure throws and skips the
        // rest.
        validateCMAdapter();
        validateSandboxTarget();
        validateRepository(creationStrategy);
    }

    private void validateSandboxTarget() throws ConfigurationManagementException {
        // Fails when no target is set or the target does not exist on disk.
        if (fSandboxTarget == null) {
            throw new ConfigurationManagementException(CFBSCResources.getString(
                "retrieval.exception.validation.sandboxNotSpecified"));
        } else if (!fSandboxTarget.exists()) {
            throw new ConfigurationManagementException(CFBSCResources.getString(
                "retrieval.exception.validation.sandboxDoesNotExist"));
        }
    }

    private void validateCMAdapter() throws ConfigurationManagementException {
        if (getCMRepository() == null) {
            throw new ConfigurationManagementException(CFBSCResources.getString(
                "retrieval.exception.validation.cmAdapterNotSpecified"));
        }
    }

    private void validateRepository(SandboxCreationStrategy creationStrategy)
        throws ConfigurationManagementException {
        try {
            creationStrategy.validateRepositoryPath(fRepositoryPath);
        } catch (Exception ex) {
            // Any exception from the strategy becomes a ConfigurationManagementException with the
            // same message, so retrieveProject posts a failed finish.
            throw new ConfigurationManagementException(ex.getMessage());
        }
    }

    public String getRepositoryPath() {
        return fRepositoryPath;
    }

    public InternalCMRepository getCMRepository() {
        // fCMRepository and fCMControlSet are both set only in setCMRepository, so this stays null
        // until that has run.
        if (fCMControlSet == null) {
            return null;
        }
        return fCMRepository;
    }

    @ThreadCheck(access = OnlyEDT.class)
    public void setRepositoryPath(String repositoryPath) {
        // The field is assigned before the event, so listeners see the new value. The event fires
        // even when the value is unchanged.
        fRepositoryPath = repositoryPath;
        handleRepositoryPathChangedEvent();
    }

    public void setSandboxTarget(File targetDirectory) {
        // Posts through postListenerEvent, which is confined to the event thread.
        fSandboxTarget = targetDirectory;
        handleSandboxPathChangedEvent();
    }

    public File getSandboxTarget() {
        return fSandboxTarget;
    }

    private static SandboxCreationStrategy provideSandboxCreationStrategy(InternalCMRepository repo) {
        return new RemoteRepositoryBasedSandboxCreationStrategy(repo);
    }

    @ThreadCheck(access = OnlyEDT.class)
    public void setCMRepository(InternalCMRepository cmRepository) {
        // The CM monitor dispatcher's queue wraps the logging decorator. The control set below
        // still receives the undecorated repository.
        fCMRepository = new CMRepositoryQueued(new ExceptionLoggingCMRepository(cmRepository),
                new CMQueue(fCMInteractor.getCMMonitorDispatcher()));
        // The old set is captured here so the executor can stop and dispose it before the new one
        // connects.
        final SCControlSet previousControlSet = fCMControlSet;
        final SCControlSet controlSet = new SCControlSet(cmRepository, SCAdapterConnectionManager.getInstance()
            .getApplicationInteractor());
        fCMControlSet = controlSet;

        // Listeners are told on the event thread first; disconnecting and connecting then run on
        // the executor.
        handleRepositoryChangedEvent();
        // Connecting may block, so it runs on the executor once listeners have been told of the
        // change, after the previous control set is stopped.
        SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable() {
            public void run() {
                try {
                    // There is nothing to stop on the first call.
                    if (previousControlSet != null) {
                        previousControlSet.stop();
                        previousControlSet.dispose();
                    }
                    controlSet.start();
                } catch (Exception e) {
                    // A failure is reported, and the new set is left in place even if it did not
                    // connect.
                    SCExceptionHandler.handle(e);
                }
            }
        });
    }


    // ----------------------------------------------------------
    //                     Event related methods
    // ----------------------------------------------------------
    @ThreadCheck(access = OnlyEDT.class)
    private void handleRepositoryChangedEvent() {
        fEventDispatcher.postSourceControlRepositoryChangedEvent();

    }

    @ThreadCheck(access = OnlyEDT.class)
    private void handleRepositoryPathChangedEvent() {
        fEventDispatcher.postRepositoryPathChangedEvent();
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void handleSandboxPathChangedEvent() {
        fEventDispatcher.postSandboxPathChangedEvent();
    }

    private interface EventPoster {
        /**
         * Delivers one kind of event to one listener.
         */
        void post(SandboxCreatorEventListener listener);
    }

    /**
     * Each event reads the creator's field at delivery time, not when the change was made.
     */
    private class EventDispatcher {
        @ThreadCheck(access = OnlyEDT.class)
        private void postListenerEvent(final EventPoster eventPoster) {
            // Iterates over a snapshot of the copy-on-write list.
            for (SandboxCreatorEventListener sandboxListener : fListeners) {
                eventPoster.post(sandboxListener);
            }
        }

        private void postSandboxPathChangedEvent() {
            postListenerEvent(new EventPoster() {
                public void post(SandboxCreatorEventListener listener) {
                    listener.sandboxRootChanged(fSandboxTarget);
                }
            });
        }

        private void postRepositoryPathChangedEvent() {
            postListenerEvent(new EventPoster() {
                public void post(SandboxCreatorEventListener listener) {
                    listener.repositoryPathChanged(fRepositoryPath);
                }
            });
        }

        private void postSourceControlRepositoryChangedEvent() {
            postListenerEvent(new EventPoster() {
                public void post(SandboxCreatorEventListener listener) {
                    listener.sourceControlRepositoryChanged(fCMRepository);
                }
            });
        }

        @ThreadCheck(access = NotEDT.class)
        private void postStartEvent() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    postListenerEvent(new EventPoster() {
                        public void post(SandboxCreatorEventListener listener) {
                            listener.actionStarted();
                        }
                    });
                }
            });
        }

        @ThreadCheck(access = NotEDT.class)
        private void postFinishEvent(final boolean success) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    postListenerEvent(new EventPoster() {
                        public void post(SandboxCreatorEventListener listener) {
                            listener.actionFinished(success);
                        }
                    });
                }
            });
        }
    }
}
