// Stand-in for the game's ItemCost: what a trade costs.
package net.minecraft.world.item.trading;

public class ItemCost {
}
