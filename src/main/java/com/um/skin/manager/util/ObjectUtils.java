/*
 * Null-safe helpers for comparing objects and turning them into strings, plus conversions between
 * primitive and boxed long and int arrays; ArrayUtils uses the equality test and the boxing
 * conversions.
 */
package com.um.skin.manager.util;

public class ObjectUtils {

	private ObjectUtils() {
		throw new AssertionError();
	}

	public static boolean isEquals(Object object1, Object object2) {
		// The same reference, including both null, counts as equal. Otherwise a null first
		// argument equals nothing, and a non-null one defers to its own equals.
		return object1 == object2 ? true : object1 == null ? object2 == null
				: object1.equals(object2);
	}

	public static String nullStrToEmpty(Object str) {
		return (str == null ? "" : (str instanceof String ? (String) str : str
				.toString()));
	}

	public static Long[] transformLongArray(long[] source) {
		Long[] destin = new Long[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}

	/**
	 * Auto-unboxing throws NullPointerException if any source element is null.
	 */
	public static long[] transformLongArray(Long[] source) {
		long[] destin = new long[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}

	public static Integer[] transformIntArray(int[] source) {
		Integer[] destin = new Integer[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}

	public static int[] transformIntArray(Integer[] source) {
		int[] destin = new int[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}

	@SuppressWarnings("unchecked")
	public static <V> int compare(V o1, V o2) {
		// Null sorts before any non-null value. Two non-null values must be Comparable, or the
		// cast throws ClassCastException.
		if (o1 == null) {
			return o2 == null ? 0 : -1;
		}
		return o2 == null ? 1 : ((Comparable<V>) o1).compareTo(o2);
	}

}
