// Stand-in for the host's comparison selection: the two sources to compare.
package com.mathworks.comparisons.selection;

public class ComparisonSelection {
    private final ComparisonSource fLeft;
    private final ComparisonSource fRight;

    public ComparisonSelection(final ComparisonSource left, final ComparisonSource right) {
        fLeft = left;
        fRight = right;
    }

    public ComparisonSource getLeft() {
        return fLeft;
    }

    public ComparisonSource getRight() {
        return fRight;
    }
}
