// Stand-in for Fragmentation (me.yokeyword): receives exceptions caught outside debug mode.
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void onException(Exception e);
}
