/*
 * Builds annotation-keyed property maps: of gives a mutable one-entry HashMap, and freeze copies a
 * map before wrapping it read-only.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One-entry property maps keyed by annotation class, as the field descriptors of the encoders
 * take them.
 */
public final class SingletonMap {
	private SingletonMap() { }

	public static HashMap<Class<?>, Object> of(Class<?> key, Object value) {
		HashMap<Class<?>, Object> map = new HashMap<>();
		map.put(key, value);
		return map;
	}

	/** An unmodifiable copy, so later changes to the given map don't show. */
	public static Map<Class<?>, Object> freeze(Map<Class<?>, Object> map) {
		// Without the copy, the wrapper would still show changes made through the original map.
		return Collections.unmodifiableMap(new HashMap<>(map));
	}
}
