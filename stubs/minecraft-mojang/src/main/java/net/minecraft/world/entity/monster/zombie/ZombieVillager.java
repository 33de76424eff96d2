// Stand-in for the game's ZombieVillager: a player's cure starts a conversion of 3600 to 6000 ticks.
package net.minecraft.world.entity.monster.zombie;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ZombieVillager extends Entity {
	private int villagerConversionTime;

	public ZombieVillager(ServerLevel level) {
		super(level);
	}

	/**
	 * Any interaction cures here; the game needs a golden apple and weakness.
	 */
	public void mobInteract(Entity player) {
		startConverting(player.getUUID(), ThreadLocalRandom.current().nextInt(3600, 6001));
	}

	private void startConverting(UUID starter, int villagerConversionTime) {
		this.villagerConversionTime = villagerConversionTime;
	}

	public int getConversionTime() {
		return villagerConversionTime;
	}
}
