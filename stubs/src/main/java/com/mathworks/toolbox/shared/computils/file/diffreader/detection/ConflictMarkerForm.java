// Stand-in for the host's description of conflict markers: only the members the plug-in calls.
package com.mathworks.toolbox.shared.computils.file.diffreader.detection;

/** The markers that delimit a conflict: start of "mine", separator, end of "theirs". */
public final class ConflictMarkerForm {
    public static final String START = "<<<<<<<";
    public static final String BASE = "|||||||";
    public static final String SEPARATOR = "=======";
    public static final String END = ">>>>>>>";

    private ConflictMarkerForm() {
    }

    /** The form of a conflict, as shown to the user. */
    public static String getForm() {
        return START + " ... " + SEPARATOR + " ... " + END;
    }
}
