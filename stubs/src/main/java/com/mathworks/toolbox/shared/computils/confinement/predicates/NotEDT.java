// Stand-in for the host's thread predicate "never on the Swing event dispatch thread".
package com.mathworks.toolbox.shared.computils.confinement.predicates;

/** Only names the predicate in a ThreadCheck annotation; nothing evaluates it. */
public final class NotEDT {
}
