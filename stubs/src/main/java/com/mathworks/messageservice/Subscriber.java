// Stand-in for the host's message-service subscriber: only the members the plug-in calls.
package com.mathworks.messageservice;

public interface Subscriber {

    void handle(final Message message);
}
