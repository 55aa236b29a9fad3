/*
 * Holds the inputs for retrieving a project into a new sandbox (a target folder, a repository path
 * and a chosen source control repository) and tells registered listeners when one changes. The
 * constructor, run off the EDT, asks every registered adapter factory for a repository, skips
 * empty ones and the local CM integration, and keeps the rest sorted by factory order. Setters run
 * on the EDT and notify listeners synchronously there. retrieveProject runs off the EDT: it checks
 * the inputs, connects and hands the work to a creation strategy, posting start and finish events
 * back to the EDT.
 */
package com.mathworks.sourcecontrol.sandboxcreation;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.implementations.localcm.LocalCMBase;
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
import com.mathworks.sourcecontrol.cmcopies.ProjectCMControlSet;
import com.mathworks.sourcecontrol.cmcopies.RemoteRepositoryBasedSandboxCreationStrategy;
import com.mathworks.sourcecontrol.cmcopies.SandboxCreationStrategy;
import com.mathworks.sourcecontrol.cmcopies.SandboxCreatorEventListener;
import com.mathworks.sourcecontrol.resources.CFBSCResources;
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

public final class SandboxCreator
{
    // Folder in which the sandbox is created
    private volatile File fSandboxTarget;
    
    /**
     * Copy-on-write, so listeners can be added while the EDT is iterating them during a dispatch.
     */
    private final Collection<SandboxCreatorEventListener> fListeners;
    
    // Interface to interact with CM tools
    private final MLApplicationInteractor fCMInteractor;
    
    // Dispatcher to send out pertinent events to all listeners
    private volatile EventDispatcher fEventDispatcher;
    
    // Available repositories, sorted by their adapter factories
    private final List<InternalCMRepository> fCmRepositories;
    
    // How to handle an online repository in preparation for sandbox creation
    private volatile ProjectCMControlSet fCMControlSet;
    
    // Online repository
    private volatile InternalCMRepository fCMRepository;
    
    // Path of the repository to retrieve from
    private volatile String fRepositoryPath;
    
    // Mapping from undecorated repository to its adapter factory
    private final Map<InternalCMRepository, InternalCMAdapterFactory> fRepositoryAdapterFactoryLookupTable;

    /**
     * Uses MATLAB's current directory as the default sandbox target.
     */
    public SandboxCreator()
    {
        this(MatlabPath.getCurrentDirectory());
    }

    /**
     * Must run off the EDT because it asks every adapter factory for a repository.
     */
    @ThreadCheck(access = NotEDT.class)
    public SandboxCreator(File sandboxTarget)
    {
    	// Initialize class fields
    	fRepositoryAdapterFactoryLookupTable = new ConcurrentHashMap<InternalCMRepository, InternalCMAdapterFactory>();
        fEventDispatcher = new EventDispatcher();
        fRepositoryPath = "";
        fCMControlSet = null;
        fCMRepository = null;
        fSandboxTarget = sandboxTarget;
        fCMInteractor = SCAdapterConnectionManager.getInstance().getApplicationInteractor();
        fListeners = new CopyOnWriteArrayList<SandboxCreatorEventListener>();
        
        // Registry of all the CM factories
        final Collection<InternalCMAdapterFactory> factories = (Collection<InternalCMAdapterFactory>) (Collection) SingletonCMAdapterFactoryList.getInstance().getFactories();
        
        // Repositories provided by the factories
        List<InternalCMRepository> factoryRepositories = new ArrayList<InternalCMRepository>();
        
        // The comparator reads the lookup table, so the sort below holds only because the loop
        // fills the table for every repository it adds to the list.
        final Comparator<InternalCMRepository> comparator = new CMRepositoryComparator();
        
        // For each factory, get a repository
        for (final InternalCMAdapterFactory factory : factories) {
        	
        	// Get a repository (maybe) for this factory
            final InternalCMRepository cmRepository = factory.getRepository(fCMInteractor);
            
            // Don't bother if there isn't a repository, or if the factory is the local CM integration
            if (cmRepository == null || factory.getName().equals(LocalCMBase.getIntegrationName())) {
                // A factory with no repository, or the local CM integration, is left out of both
                // the lookup table and the available list.
                continue;
            }
            // Add a repository, factory pair to the lookup table
            fRepositoryAdapterFactoryLookupTable.put(CMRepositoryDecorator.stripDecorators(cmRepository), factory);
            // The key is stored undecorated, and every lookup strips decorators the same way, so
            // stored keys and queries agree; the list keeps the repository exactly as the factory
            // returned it.
            factoryRepositories.add(cmRepository);
        }
        
        // Sort the repositories using the comparator
        Collections.sort(factoryRepositories, comparator);
        
        // Read-only; getAvailableRepositories hands out a fresh copy on each call.
        fCmRepositories = Collections.unmodifiableList(factoryRepositories);
    }

    public void addListener(SandboxCreatorEventListener listener)
    {
        fListeners.add(listener);
    }

    public ProjectCMControlSet getProjectCMControlSet()
    {
        return fCMControlSet;
    }

    public InternalCMAdapterFactory getFactoryFor(InternalCMRepository repository)
    {
        // A repository whose undecorated form was not recorded by the constructor gives null.
        return fRepositoryAdapterFactoryLookupTable.get(CMRepositoryDecorator.stripDecorators(repository));
    }

    public Collection<InternalCMRepository> getAvailableRepositories()
    {
        return new ArrayList<InternalCMRepository>(fCmRepositories);
    }

    private class CMRepositoryComparator implements Comparator<InternalCMRepository>
    {
        private final AdapterFactoryComparator iAdapterFactoryComparator;

        private CMRepositoryComparator()
        {
            iAdapterFactoryComparator = new AdapterFactoryComparator();
        }

        public int compare(InternalCMRepository repository, InternalCMRepository otherRepository)
        {
            // Orders two repositories by their adapter factories, finding each factory through the
            // repository with its decorators stripped.
            return iAdapterFactoryComparator.compare(fRepositoryAdapterFactoryLookupTable.get(CMRepositoryDecorator.stripDecorators(repository)), fRepositoryAdapterFactoryLookupTable.get(CMRepositoryDecorator.stripDecorators(otherRepository)));
        }
    }

    /**
     * Listeners see actionStarted before any work and actionFinished afterwards. On a
     * ConfigurationManagementException the finish event carries false and the exception is
     * rethrown. Both events are queued to the EDT, so they may arrive after this thread has moved
     * on.
     */
    @ThreadCheck(access = NotEDT.class)
    public void retrieveProject() throws ConfigurationManagementException
    {
        fEventDispatcher.postStartEvent();
        try {
            final SandboxCreationStrategy strategy = provideSandboxCreationStrategy(fCMRepository);

            // Validation comes before any connection; it checks the adapter, then the target
            // folder, then the path, and reports only the first failure.
            validateRetrievalInputs(strategy);
            retrieveFiles(strategy);

            fEventDispatcher.postFinishEvent(true);
        } catch (ConfigurationManagementException e) {
            fEventDispatcher.postFinishEvent(false);
            throw e;
        }
    }

    @ThreadCheck(access = NotEDT.class)
    private void retrieveFiles(SandboxCreationStrategy strategy) throws ConfigurationManagementException
    {
        // Connects only when the repository is not already ready, then lets the strategy create
        // the sandbox in fSandboxTarget from fRepositoryPath.
        ensureConnected(getCMRepository());
        strategy.create(fSandboxTarget, fRepositoryPath);
    }

    @ThreadCheck(access = NotEDT.class)
    private static void ensureConnected(InternalCMInteractor cmInteractor) throws ConfigurationManagementException
    {
        if (!cmInteractor.isReady()) {
            cmInteractor.connect();
        }
    }

    private void validateRetrievalInputs(SandboxCreationStrategy strategy)
            throws ConfigurationManagementException
    {
        validateCMAdapter();
        validateSandboxTarget();
        validateRepository(strategy);
    }

    private void validateSandboxTarget() throws ConfigurationManagementException
    {
        if (fSandboxTarget == null) {
            throw new ConfigurationManagementException(CFBSCResources.getString("retrieval.exception.validation.sandboxNotSpecified"));
        }

        // A target that is set but missing on disk is rejected here, before the strategy sees it.
        if (!fSandboxTarget.exists()) {
            throw new ConfigurationManagementException(CFBSCResources.getString("retrieval.exception.validation.sandboxDoesNotExist"));
        }
    }

    private void validateCMAdapter() throws ConfigurationManagementException
    {
        if (getCMRepository() == null) {
            throw new ConfigurationManagementException(CFBSCResources.getString("retrieval.exception.validation.cmAdapterNotSpecified"));
        }
    }

    private void validateRepository(SandboxCreationStrategy strategy) throws ConfigurationManagementException
    {
        // Any failure from the strategy's path check, checked or unchecked, is rethrown as a
        // ConfigurationManagementException carrying only the original message.
        try {
            strategy.validateRepositoryPath(fRepositoryPath);
        } catch (Exception e) {
            throw new ConfigurationManagementException(e.getMessage());
        }
    }

    public String getRepositoryPath() {
        return fRepositoryPath;
    }

    public InternalCMRepository getCMRepository()
    {
        // Returns null until setCMRepository has run, because fCMControlSet starts as null;
        // validateCMAdapter relies on this.
        if (fCMControlSet == null) {
            return null;
        }

        return fCMRepository;
    }

    /**
     * Posts repositoryPathChanged with the new value straight away on the EDT; RepositorySelector
     * uses that event to update its text field.
     */
    @ThreadCheck(access = OnlyEDT.class)
    public void setRepositoryPath(String repositoryPath)
    {
        fRepositoryPath = repositoryPath;
        handleRepositoryPathChangedEvent();
    }

    /**
     * Its event handler is EDT-only, so callers must be on the EDT.
     */
    public void setSandboxTarget(File sandboxTarget)
    {
        fSandboxTarget = sandboxTarget;
        handleSandboxPathChangedEvent();
    }

    public File getSandboxTarget()
    {
        return fSandboxTarget;
    }

    private static SandboxCreationStrategy provideSandboxCreationStrategy(InternalCMRepository cmRepository)
    {
        return new RemoteRepositoryBasedSandboxCreationStrategy(cmRepository);
    }

    @ThreadCheck(access = OnlyEDT.class)
    public void setCMRepository(InternalCMRepository cmRepository)
    {
        // Retrieval and listeners use the repository wrapped for exception logging and queued on
        // the interactor's monitor dispatcher, while the control set is built on the unwrapped
        // repository.
        fCMRepository = new CMRepositoryQueued(new ExceptionLoggingCMRepository(cmRepository), new CMQueue(fCMInteractor.getCMMonitorDispatcher()));
        final ProjectCMControlSet previousControlSet = fCMControlSet;
        final ProjectCMControlSet controlSet = new ProjectCMControlSet(cmRepository, SCAdapterConnectionManager.getInstance().getApplicationInteractor());
        fCMControlSet = controlSet;
        // Listeners are told about the change before, on the executor, the previous control set
        // stops and this one starts; a failure at start goes to the exception handler rather than
        // to the caller.
        handleRepositoryChangedEvent();
        SCAdapterConnectionManager.getInstance().getExecutorService().execute(new Runnable()
        {
            public void run()
            {
                try {
                    if (previousControlSet != null) {
                        previousControlSet.stop();
                        previousControlSet.dispose();
                    }
                    controlSet.start();
                } catch (Exception ex) {
                    SCExceptionHandler.handle(ex);
                }
            }
        });
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void handleRepositoryChangedEvent()
    {
        fEventDispatcher.postSourceControlRepositoryChangedEvent();
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void handleRepositoryPathChangedEvent()
    {
        fEventDispatcher.postRepositoryPathChangedEvent();
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void handleSandboxPathChangedEvent()
    {
        fEventDispatcher.postSandboxPathChangedEvent();
    }

    /**
     * One callback per event kind, which postListenerEvent applies to each listener in turn.
     */
    private interface EventPoster
    {
        void post(SandboxCreatorEventListener listener);
    }

    private class EventDispatcher
    {
        @ThreadCheck(access = OnlyEDT.class)
        private void postListenerEvent(EventPoster eventPoster)
        {
            // Iterates a snapshot of the listener list; each event reads the field's value at
            // dispatch time rather than when it was posted.
            for (final SandboxCreatorEventListener listener : fListeners) {
                eventPoster.post(listener);
            }
        }

        private void postSandboxPathChangedEvent()
        {
            postListenerEvent(new EventPoster()
            {
                public void post(SandboxCreatorEventListener listener)
                {
                    listener.sandboxRootChanged(fSandboxTarget);
                }
            });
        }

        private void postRepositoryPathChangedEvent()
        {
            postListenerEvent(new EventPoster()
            {
                public void post(SandboxCreatorEventListener listener)
                {
                    listener.repositoryPathChanged(fRepositoryPath);
                }
            });
        }

        private void postSourceControlRepositoryChangedEvent()
        {
            postListenerEvent(new EventPoster()
            {
                public void post(SandboxCreatorEventListener listener)
                {
                    listener.sourceControlRepositoryChanged(fCMRepository);
                }
            });
        }

        /**
         * Called from the retrieval thread, so the notification is queued to the EDT, where
         * postListenerEvent must run.
         */
        @ThreadCheck(access = NotEDT.class)
        private void postStartEvent()
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    postListenerEvent(new EventPoster()
                    {
                        public void post(SandboxCreatorEventListener listener)
                        {
                            listener.actionStarted();
                        }
                    });
                }
            });
        }

        /**
         * The outcome is captured as a final parameter so the queued runnable reports the result
         * of this retrieval.
         */
        @ThreadCheck(access = NotEDT.class)
        private void postFinishEvent(final boolean success)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    postListenerEvent(new EventPoster()
                    {
                        public void post(SandboxCreatorEventListener listener)
                        {
                            listener.actionFinished(success);
                        }
                    });
                }
            });
        }
    }
}
