// Stand-in for the host's terminator that can be triggered: only the members the plug-in calls or implements.
package com.mathworks.cmlink.util.adapter;

import com.mathworks.cmlink.api.Terminator;

public interface TriggerableTerminator extends Terminator {

    void terminate();
}
