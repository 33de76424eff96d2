// Stand-in for the game's ItemStack (intermediary names): what a trade gives.
package net.minecraft;

public class class_1799 {
}
