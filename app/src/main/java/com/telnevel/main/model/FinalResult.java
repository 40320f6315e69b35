/*
 * Mutable holder whose public object field lets callers pass back a result of any type.
 */
package com.telnevel.main.model;

public class FinalResult {
	public Object object;
}
