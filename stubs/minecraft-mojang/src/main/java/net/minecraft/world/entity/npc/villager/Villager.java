// Stand-in for the game's Villager, with the game's plain rules for restocking, the gossip of a
// cure, breeding readiness, its age and its save data.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Villager extends Entity {
	private final GossipContainer gossips = new GossipContainer();
	private int numberOfRestocksToday;
	private long lastRestockGameTime;
	private int age;
	private BlockPos home;

	public Villager(ServerLevel level) {
		super(level);
	}

	/** Restocks when allowed; the count starts again on each new day. */
	public boolean restock() {
		// Unlike the game, no offer uses are refreshed.
		long now = level().getGameTime();
		if (now / 24000L != lastRestockGameTime / 24000L) {
			numberOfRestocksToday = 0;
		}
		if (!allowedToRestock()) {
			return false;
		}
		numberOfRestocksToday++;
		lastRestockGameTime = now;
		return true;
	}

	private boolean allowedToRestock() {
		return numberOfRestocksToday == 0 || numberOfRestocksToday < 2 && level().getGameTime() > lastRestockGameTime + 2400L;
	}

	public void onReputationEventFrom(ReputationEventType eventType, Entity target) {
		if (eventType == ReputationEventType.ZOMBIE_VILLAGER_CURED) {
			gossips.add(target.getUUID(), GossipType.MAJOR_POSITIVE, 20);
			gossips.add(target.getUUID(), GossipType.MINOR_POSITIVE, 25);
		}
	}

	public GossipContainer getGossips() {
		return gossips;
	}

	/**
	 * Only age counts here; the game also needs food and wakefulness.
	 */
	public boolean canBreed() {
		return age == 0;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public BlockPos getHome() {
		return home;
	}

	public void setHome(BlockPos home) {
		this.home = home;
	}

	/**
	 * Only age is saved; the game also saves trades, gossip and restock times.
	 */
	public void addAdditionalSaveData(ValueOutput output) {
		output.putInt("Age", age);
	}

	public void readAdditionalSaveData(ValueInput input) {
		age = input.getIntOr("Age", 0);
	}
}
