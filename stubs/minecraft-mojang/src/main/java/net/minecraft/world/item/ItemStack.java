// Stand-in for the game's ItemStack: what a trade gives.
package net.minecraft.world.item;

public class ItemStack {
}
