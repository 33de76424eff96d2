// Stand-in for the game's network buffer (intermediary names): ints read back in the order written.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_9129 {
	private final Deque<Integer> values = new ArrayDeque<>();

	public void writeInt(int value) {
		values.add(value);
	}

	public int readInt() {
		return values.remove();
	}
}
