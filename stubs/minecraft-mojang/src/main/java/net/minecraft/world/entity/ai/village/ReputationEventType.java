// Stand-in for the game's ReputationEventType: the event the mod names.
package net.minecraft.world.entity.ai.village;

public enum ReputationEventType {
	ZOMBIE_VILLAGER_CURED
}
