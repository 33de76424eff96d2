// Stand-in for the game's Entity (intermediary names): its level and its UUID.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
	private final class_3218 level;
	private final UUID uuid = UUID.randomUUID();

	public class_1297(class_3218 level) {
		this.level = level;
	}

	public class_3218 method_73183() {
		return level;
	}

	public UUID method_5667() {
		return uuid;
	}
}
