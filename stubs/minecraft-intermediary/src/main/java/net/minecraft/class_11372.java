// Stand-in for the game's ValueOutput (intermediary names): values saved by key, which can be read
// back as a ValueInput.
package net.minecraft;

/**
 * Unlike the game's ValueOutput, this can be read back.
 */
public class class_11372 extends class_11368 {
	public void method_71465(String key, int value) {
		values.put(key, value);
	}

	public void method_71466(String key, long value) {
		values.put(key, value);
	}
}
