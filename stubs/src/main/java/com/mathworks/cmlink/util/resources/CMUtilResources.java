// Stand-in for the host's source-control message texts: only the members the plug-in calls.
package com.mathworks.cmlink.util.resources;

import java.text.MessageFormat;
import java.util.Map;

public class CMUtilResources {

    private static final Map<String, String> sTexts = Map.of(
            "file.exception.directory.cantCreate", "Unable to create the folder {0}.",
            "queue.busy", "Source control is busy",
            "comment.dialog.title", "Commit",
            "comment.dialog.message", "Enter a comment for this commit:");

    private CMUtilResources() {
    }

    // A key with no text reads as the key itself.
    public static String getString(final String key, final Object... args) {
        final String pattern = sTexts.get(key);
        return pattern == null ? key : MessageFormat.format(pattern, args);
    }
}
