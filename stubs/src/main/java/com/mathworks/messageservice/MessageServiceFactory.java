// Stand-in for the host's message-service factory: only the members the plug-in calls.
package com.mathworks.messageservice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// An in-process message service with two sides: what the Java side publishes reaches the client
// side's subscribers, and what the client side publishes reaches the Java side's subscribers.
// Delivery is synchronous, on the publishing thread.
public final class MessageServiceFactory {

    private static final Side sJavaSide = new Side();
    private static final Side sClientSide = new Side();

    static {
        sJavaSide.fPeer = sClientSide;
        sClientSide.fPeer = sJavaSide;
    }

    private MessageServiceFactory() {
    }

    // The Java side, used by the plug-in.
    public static MessageService getMessageService() {
        return sJavaSide;
    }

    // The client (web page) side, e.g. for a test acting as the browser.
    public static MessageService getClientMessageService() {
        return sClientSide;
    }

    private static final class Side implements MessageService {

        private final Map<String, List<Subscriber>> fSubscribers = new ConcurrentHashMap<>();
        private Side fPeer;

        @Override
        public void publish(final String channel, final Object data) {
            final List<Subscriber> subscribers = fPeer.fSubscribers.get(channel);
            if (subscribers == null) {
                return;
            }
            final Message message = () -> data;
            for (final Subscriber subscriber : subscribers) {
                subscriber.handle(message);
            }
        }

        @Override
        public void subscribe(final String channel, final Subscriber subscriber) {
            fSubscribers.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(subscriber);
        }
    }
}
