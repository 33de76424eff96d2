// Stand-in for the game's GossipContainer: what each entity is said about, capped by kind.
package net.minecraft.world.entity.ai.gossip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GossipContainer {
	private final Map<List<Object>, Integer> values = new HashMap<>();

	public void add(UUID target, GossipType type, int amount) {
		values.merge(List.of(target, type), Math.min(amount, type.max), (old, added) -> Math.min(old + added, type.max));
	}

	public int get(UUID target, GossipType type) {
		return values.getOrDefault(List.of(target, type), 0);
	}
}
