/*
 * Shows the available CM repositories in a combo box and passes the selected one to a setter
 * supplied by the SandboxCreator that builds the panel. Each public constructor hands its
 * creator's repositories and a reference to its setCMRepository to the private constructor. That
 * constructor wraps each repository in a CMRepositoryContainer, lays out the combo box, attaches
 * the listener and reports the current selection once. The creator therefore receives a repository
 * as soon as the panel exists, and again after each action on the combo box.
 */
package com.mathworks.sourcecontrol.sandboxcreation;

import com.mathworks.cmlink.util.internalapi.InternalCMRepository;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.sourcecontrol.cmcopies.CMRepositoryContainer;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * A panel containing a listing of the available CM repositories that a sandbox can be created for.
 */
public final class CMAdapterSelector extends MJPanel
{
    /**
     * Receives the repository each time the selection is reported; both public constructors bind
     * it to the creator's setCMRepository.
     */
    private final Consumer<InternalCMRepository> fRepositorySetter;
    private final MJComboBox fCMRepositoryList;

    @ThreadCheck(access = OnlyEDT.class)
    public CMAdapterSelector(final SandboxCreator sandboxCreator)
    {
        this(sandboxCreator.getAvailableRepositories(), sandboxCreator::setCMRepository);
    }

    /**
     * For the creator of the sandboxcreation.gui dialog, which offers the same repositories.
     */
    @ThreadCheck(access = OnlyEDT.class)
    public CMAdapterSelector(final com.mathworks.sourcecontrol.sandboxcreation.gui.SandboxCreator sandboxCreator)
    {
        this(sandboxCreator.getAvailableRepositories(), sandboxCreator::setCMRepository);
    }

    private CMAdapterSelector(final Collection<InternalCMRepository> repositories,
                              final Consumer<InternalCMRepository> repositorySetter)
    {
        fRepositorySetter = repositorySetter;

        // The containers keep the iteration order of the collection, which sets the order of
        // entries in the combo box.
        List<CMRepositoryContainer> cMRepositoryContainers = new ArrayList<CMRepositoryContainer>();
        for (final InternalCMRepository cmRepository : repositories)
        {
            cMRepositoryContainers.add(new CMRepositoryContainer(cmRepository));
        }
        fCMRepositoryList = new MJComboBox(cMRepositoryContainers.toArray());
        fCMRepositoryList.setName("adapterSelector.adapterComboBox");

        layoutWidgets();
        addListeners();
        // This call comes after the listener is attached and reports the initial selection,
        // because building the combo box fires no action to the setter.
        updateCMAdapter();
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void layoutWidgets()
    {
        setLayout(new BorderLayout());
        add(fCMRepositoryList, BorderLayout.CENTER);
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void addListeners()
    {
        fCMRepositoryList.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Any action from the combo box, not only a change of item, sends the selected
                // repository again.
                updateCMAdapter();
            }
        });
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void updateCMAdapter()
    {
        // The cast holds because only CMRepositoryContainer items are added to the combo box. An
        // item must be selected, since a null selection would throw NullPointerException on the
        // next line.
        final CMRepositoryContainer cmRepositoryContainer = (CMRepositoryContainer) fCMRepositoryList.getSelectedItem();
        InternalCMRepository cmRepository = cmRepositoryContainer.getCMRepository();
        fRepositorySetter.accept(cmRepository);
    }
}
