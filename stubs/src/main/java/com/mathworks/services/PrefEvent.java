// Stand-in for the host's preference change event: only the members the plug-in calls.
package com.mathworks.services;

public class PrefEvent {
}
