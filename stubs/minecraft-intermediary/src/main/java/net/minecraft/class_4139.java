// Stand-in for the game's GossipType (intermediary names): the kinds the mod names, each with its
// cap.
package net.minecraft;

public enum class_4139 {
	field_18427(20),
	field_18426(200);

	public final int max;

	class_4139(int max) {
		this.max = max;
	}
}
