// Stand-in for the game's ValueOutput: values saved by key, which can be read back as a ValueInput.
package net.minecraft.world.level.storage;

public class ValueOutput extends ValueInput {
	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}
}
