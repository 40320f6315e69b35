// Stand-in for PageIndicatorView (com.rd): how the selection moves between dots.
package com.rd.animation.type;

public enum AnimationType {
    /** The selected colour jumps to the new dot. */
    NONE,
    /** The colours cross-fade between the two dots while the pager scrolls. */
    COLOR
}
