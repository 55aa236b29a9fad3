// Stand-in for the host's message-service message: only the members the plug-in calls.
package com.mathworks.messageservice;

public interface Message {

    Object getData();
}
