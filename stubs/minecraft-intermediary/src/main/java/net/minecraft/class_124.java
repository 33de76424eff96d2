// Stand-in for the game's ChatFormatting (intermediary names): the colours the mod names.
package net.minecraft;

public enum class_124 {
	field_1075, field_1063, field_1065, field_1080, field_1068, field_1054
}
