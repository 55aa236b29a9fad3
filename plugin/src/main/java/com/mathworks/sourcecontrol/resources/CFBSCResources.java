package com.mathworks.sourcecontrol.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The plug-in's own messages. The bundle is loaded once at class load; a missing key throws
 * MissingResourceException.
 */
public final class CFBSCResources {

    private static final ResourceBundle sResources =
        ResourceBundle.getBundle("com.mathworks.sourcecontrol.resources.RES_CFBSC");

    private CFBSCResources() {
    }

    /**
     * With arguments the text is a MessageFormat pattern, e.g. "Add to {0}"; without them the
     * text is returned as it is stored.
     */
    public static String getString(final String key, final Object... args) {
        final String value = sResources.getString(key);
        // Without arguments no MessageFormat pass runs, so quotes and braces come back literally.
        // With any argument, "''" becomes "'" and a lone quote starts a quoted section.
        if (args == null || args.length == 0) {
            return value;
        }
        return MessageFormat.format(value, args);
    }

    /**
     * The holes are the {0}, {1} placeholders of the text; an Object[] and varargs fill them
     * alike.
     */
    public static String getStringWithHoles(final String key, final Object... args) {
        return getString(key, args);
    }
}
