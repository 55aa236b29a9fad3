// Stand-in for the host's comparison conversion failure.
package com.mathworks.comparisons.selection;

public class InvalidConversionException extends Exception {
    public InvalidConversionException(final String message) {
        super(message);
    }
}
