// Stand-in for the game's ZombieVillager (intermediary names): a player's cure starts a conversion
// of 3600 to 6000 ticks.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class class_1641 extends class_1297 {
	private int villagerConversionTime;

	public class_1641(class_3218 level) {
		super(level);
	}

	/**
	 * Cures at once; the game also checks the held item and weakness.
	 */
	public void method_5992(class_1297 player) {
		method_7199(player.method_5667(), ThreadLocalRandom.current().nextInt(3600, 6001));
	}

	private void method_7199(UUID starter, int villagerConversionTime) {
		this.villagerConversionTime = villagerConversionTime;
	}

	public int getConversionTime() {
		return villagerConversionTime;
	}
}
