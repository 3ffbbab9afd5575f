/*
 * Finds the neighbour of a value in an array, stepping backward (getLast) or forward (getNext),
 * and can wrap around the ends. The object versions do the work. The int and long versions box
 * their input through ObjectUtils and delegate, and the shorter overloads pass null as the
 * fallback.
 */
package com.um.skin.manager.util;

public class ArrayUtils {

	private ArrayUtils() {
		throw new AssertionError();
	}

	public static <V> boolean isEmpty(V[] arrays) {
		return (arrays == null) || (arrays.length == 0);
	}

	/**
	 * Scans from index 0 for the first element equal to currentValue under ObjectUtils.isEquals,
	 * so null matches null and only the first of several duplicates counts. A null or empty array,
	 * or no match, yields defaultValue. Example: for {a, b, c} with current a, the result is c
	 * when isCycle is true, otherwise defaultValue.
	 */
	public static <V> V getLast(V[] arrays, V currentValue, V defaultValue,
			boolean isCycle) {
		if (isEmpty(arrays)) {
			return defaultValue;
		}

		int currentIndex = -1;
		for (int i = 0; i < arrays.length; i++) {
			if (ObjectUtils.isEquals(currentValue, arrays[i])) {
				currentIndex = i;
				break;
			}
		}

		if (currentIndex == -1) {
			return defaultValue;
		}

		if (currentIndex == 0) {
			return isCycle ? arrays[arrays.length - 1] : defaultValue;
		}

		return arrays[currentIndex - 1];
	}

	public static <V> V getNext(V[] arrays, V currentValue, V defaultValue,
			boolean isCycle) {
		if (isEmpty(arrays)) {
			return defaultValue;
		}

		int currentIndex = -1;
		for (int i = 0; i < arrays.length; i++) {
			if (ObjectUtils.isEquals(currentValue, arrays[i])) {
				currentIndex = i;
				break;
			}
		}

		if (currentIndex == -1) {
			return defaultValue;
		}

		// Mirrors the first-element case in getLast: for {a, b, c} with current c, cycling returns
		// a.
		if (currentIndex == (arrays.length - 1)) {
			return isCycle ? arrays[0] : defaultValue;
		}

		return arrays[currentIndex + 1];
	}

	public static <V> V getLast(V[] arrays, V currentValue, boolean isCycle) {
		return getLast(arrays, currentValue, null, isCycle);
	}

	public static <V> V getNext(V[] arrays, V currentValue, boolean isCycle) {
		return getNext(arrays, currentValue, null, isCycle);
	}

	/**
	 * Unlike the object version, an empty array throws here instead of returning the default.
	 * Unboxing the result never meets null, because the elements and the default all come from
	 * primitives.
	 */
	public static long getLast(long[] arrays, long currentValue,
			long defaultValue, boolean isCycle) {
		if (arrays.length == 0) {
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		return getLast(ObjectUtils.transformLongArray(arrays), currentValue,
				defaultValue, isCycle);
	}

	public static long getNext(long[] arrays, long currentValue,
			long defaultValue, boolean isCycle) {
		if (arrays.length == 0) {
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		return getNext(ObjectUtils.transformLongArray(arrays), currentValue,
				defaultValue, isCycle);
	}

	public static int getLast(int[] arrays, int currentValue, int defaultValue,
			boolean isCycle) {
		if (arrays.length == 0) {
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		return getLast(ObjectUtils.transformIntArray(arrays), currentValue,
				defaultValue, isCycle);
	}

	public static int getNext(int[] arrays, int currentValue, int defaultValue,
			boolean isCycle) {
		if (arrays.length == 0) {
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		return getNext(ObjectUtils.transformIntArray(arrays), currentValue,
				defaultValue, isCycle);
	}

}
