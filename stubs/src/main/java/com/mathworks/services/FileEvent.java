// Stand-in for the host's editor file event: only the members the plug-in calls.
package com.mathworks.services;

public class FileEvent {
}
