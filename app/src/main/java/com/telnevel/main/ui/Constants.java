/*
 * Defines two shared String constants, NONE and UNSET, both null.
 */
package com.telnevel.main.ui;

public class Constants {
    public static final String NONE = null;
    public static final String UNSET = null;
}
