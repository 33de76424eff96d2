// Stand-in for the game's ValueInput: saved values read by key, with a fallback when absent.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

public class ValueInput {
	protected final Map<String, Number> values = new HashMap<>();

	public int getIntOr(String key, int fallback) {
		return values.containsKey(key) ? values.get(key).intValue() : fallback;
	}

	public long getLongOr(String key, long fallback) {
		return values.containsKey(key) ? values.get(key).longValue() : fallback;
	}
}
