/*
 * Declares a named object that reports whether it can be stored.
 */
package com.mathworks.sourcecontrol.cmcopies.prefs;

public interface  Storable {
    
    boolean canStore();

    String getName();

}
