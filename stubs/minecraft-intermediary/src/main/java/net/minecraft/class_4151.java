// Stand-in for the game's ReputationEventType (intermediary names): the event the mod names.
package net.minecraft;

public enum class_4151 {
	field_18474
}
