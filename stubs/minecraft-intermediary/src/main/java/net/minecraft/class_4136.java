// Stand-in for the game's GossipContainer (intermediary names): what each entity is said about,
// capped by kind.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_4136 {
	private final Map<List<Object>, Integer> values = new HashMap<>();

	public void method_19072(UUID target, class_4139 type, int amount) {
		values.merge(List.of(target, type), Math.min(amount, type.max), (old, added) -> Math.min(old + added, type.max));
	}

	public int get(UUID target, class_4139 type) {
		return values.getOrDefault(List.of(target, type), 0);
	}
}
