// Stand-in for the host's interactor wrapper that tells listeners when the connection changes.
package com.mathworks.cmlink.util.events;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.InteractorSupportedFeature;
import com.mathworks.cmlink.api.customization.CustomizationWidgetFactory;
import com.mathworks.cmlink.util.internalapi.InternalCMInteractor;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBroadcastingCMInteractor implements InternalCMInteractor {

    private final InternalCMInteractor fInteractor;
    private final Collection<ConnectionListener> fListeners = new CopyOnWriteArrayList<>();

    public EventBroadcastingCMInteractor(final InternalCMInteractor interactor) {
        fInteractor = interactor;
    }

    public void addListener(final ConnectionListener listener) {
        fListeners.add(listener);
    }

    public void removeAllListeners() {
        fListeners.clear();
    }

    // Listeners hear of the attempt even when it fails.
    @Override
    public void connect() throws ConfigurationManagementException {
        try {
            fInteractor.connect();
        } finally {
            fireConnectionStatusChanged();
        }
    }

    @Override
    public void disconnect() throws ConfigurationManagementException {
        try {
            fInteractor.disconnect();
        } finally {
            fireConnectionStatusChanged();
        }
    }

    @Override
    public String getSystemName() {
        return fInteractor.getSystemName();
    }

    @Override
    public boolean isReady() {
        return fInteractor.isReady();
    }

    @Override
    public boolean isFeatureSupported(final InteractorSupportedFeature feature) {
        return fInteractor.isFeatureSupported(feature);
    }

    @Override
    public void buildCustomActions(final CustomizationWidgetFactory factory) {
        fInteractor.buildCustomActions(factory);
    }

    private void fireConnectionStatusChanged() {
        for (final ConnectionListener listener : fListeners) {
            listener.connectionStatusChanged();
        }
    }
}
