// Stand-in for PageIndicatorView (com.rd): the direction the dots are laid out in.
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL, VERTICAL
}
