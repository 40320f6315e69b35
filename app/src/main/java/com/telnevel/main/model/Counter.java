/*
 * Mutable long total that starts from the value given to the constructor. addNumber also takes
 * negative values, and overflow wraps around silently, as Java long arithmetic does.
 */
package com.telnevel.main.model;

public class Counter {
	private long num = 0L;

	public Counter(long num) {
		this.num = num;
	}

	public void addNumber(long val) {
		this.num += val;
	}

	public void addOne() {
		this.num += 1;
	}

	public long getValue() {
		return this.num;
	}
}
