// Stand-in for the host's value converter: only the members the plug-in calls.
package com.mathworks.util;

public interface Converter<A, B> {

    B convert(final A item);
}
