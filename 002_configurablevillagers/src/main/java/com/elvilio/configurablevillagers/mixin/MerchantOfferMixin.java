/*
 * Rescales the maximum-uses argument of each trade offer built through this constructor by the
 * configured multiplier, before the constructor body sees it.
 */
package com.elvilio.configurablevillagers.mixin;

import com.elvilio.configurablevillagers.ConfigurableVillagers;
import com.elvilio.configurablevillagers.config.VillagerConfig;

import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(MerchantOffer.class)
public class MerchantOfferMixin {

	/**
	 * Local slot 0 is the constructor's receiver, so slot 5 selects the second int parameter.
	 */
	@ModifyVariable(
			method = "<init>(Lnet/minecraft/world/item/trading/ItemCost;Ljava/util/Optional;Lnet/minecraft/world/item/ItemStack;IIIFI)V",
			at = @At("HEAD"),
			argsOnly = true,
			index = 5
	)
	private static int configurablevillagers$scaleMaxUses(int maxUses) {
		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled) {
			return maxUses;
		}
		double multiplier = config.trading.maxUsesMultiplier;
		// A factor of 1.0 changes nothing, and zero or negative factors are ignored.
		if (multiplier == 1.0 || multiplier <= 0.0) {
			return maxUses;
		}
		// The rounded result is floored at 1; e.g. 12 uses at 0.05 gives round(0.6)=1, and at 0.01
		// gives 0, which is raised to 1.
		return Math.max(1, (int) Math.round(maxUses * multiplier));
	}
}
