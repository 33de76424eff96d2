// Stand-in for the game's ValueInput (intermediary names): saved values read by key, with a
// fallback when absent.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_11368 {
	protected final Map<String, Number> values = new HashMap<>();

	public int method_71424(String key, int fallback) {
		return values.containsKey(key) ? values.get(key).intValue() : fallback;
	}

	public long method_71425(String key, long fallback) {
		return values.containsKey(key) ? values.get(key).longValue() : fallback;
	}
}
