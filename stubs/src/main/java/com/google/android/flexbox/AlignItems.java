// Stands in for FlexboxLayout (com.google.android.flexbox): align-items values.
package com.google.android.flexbox;

/**
 * FlexboxLayout declares AlignItems as an annotation type holding these values, not as a class.
 */
public final class AlignItems {
    public static final int FLEX_START = 0;
    public static final int FLEX_END = 1;
    public static final int CENTER = 2;
    public static final int BASELINE = 3;
    public static final int STRETCH = 4;

    private AlignItems() {
    }
}
