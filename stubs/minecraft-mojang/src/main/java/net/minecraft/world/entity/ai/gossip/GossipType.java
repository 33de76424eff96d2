// Stand-in for the game's GossipType: the kinds the mod names, each with its cap.
package net.minecraft.world.entity.ai.gossip;

public enum GossipType {
	MAJOR_POSITIVE(20),
	MINOR_POSITIVE(200);

	public final int max;

	GossipType(int max) {
		this.max = max;
	}
}
