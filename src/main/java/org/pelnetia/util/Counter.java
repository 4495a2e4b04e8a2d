package org.pelnetia.util;

/**
 * A key with the number of its occurrences (-1 when they have no limit).
 * 
 */
public class Counter<T> {

	private T key;

	private Integer count;

	public Counter(T key, Integer count) {
		this.key = key;
		this.count = count;
	}

	public T getKey() {
		return key;
	}

	public Integer getCount() {
		return count;
	}

	/**
	 * Changes the number of occurrences.
	 * 
	 * @param change
	 *            the amount to add (negative to take away)
	 */
	public void increaseCount(int change) {
		count += change;
	}
}
