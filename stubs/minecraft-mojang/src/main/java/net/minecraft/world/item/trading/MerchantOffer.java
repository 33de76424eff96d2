// Stand-in for the game's MerchantOffer: the constructor the mod names, storing max uses.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
	private final int maxUses;

	/**
	 * Only maxUses is kept; the game's offer keeps every argument.
	 */
	public MerchantOffer(ItemCost baseCost, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier, int demand) {
		this.maxUses = maxUses;
	}

	public int getMaxUses() {
		return maxUses;
	}
}
