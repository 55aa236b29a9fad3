// Stand-in for the host's message service: only the members the plug-in calls.
package com.mathworks.messageservice;

public interface MessageService {

    // Sends data on the channel to the other side's subscribers.
    void publish(final String channel, final Object data);

    // Receives what the other side publishes on the channel.
    void subscribe(final String channel, final Subscriber subscriber);
}
