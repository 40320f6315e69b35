// Stands in for FlexboxLayout (com.google.android.flexbox): align-content values.
package com.google.android.flexbox;

/**
 * FlexboxLayout declares AlignContent as an annotation type holding these values, not as a class.
 */
public final class AlignContent {
    public static final int FLEX_START = 0;
    public static final int FLEX_END = 1;
    public static final int CENTER = 2;
    public static final int SPACE_BETWEEN = 3;
    public static final int SPACE_AROUND = 4;
    public static final int STRETCH = 5;

    private AlignContent() {
    }
}
