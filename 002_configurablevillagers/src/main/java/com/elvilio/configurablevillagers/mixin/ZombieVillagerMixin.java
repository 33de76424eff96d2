package com.elvilio.configurablevillagers.mixin;

import com.elvilio.configurablevillagers.ConfigurableVillagers;
import com.elvilio.configurablevillagers.config.VillagerConfig;

import net.minecraft.world.entity.monster.zombie.ZombieVillager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(ZombieVillager.class)
public class ZombieVillagerMixin {

	/**
	 * Implements conversionTimeMultiplier. The conversion delay is the second argument of
	 * startConverting, so it is adjusted before the conversion starts. At the default of 1 nothing
	 * is changed.
	 */
	@ModifyArg(
			method = "mobInteract",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/entity/monster/zombie/ZombieVillager;startConverting(Ljava/util/UUID;I)V"
			),
			index = 1
	)
	private int configurablevillagers$scaleConversionTime(int conversionTime) {
		// The config is read on every interaction, so a set or reload applies to the next cure.
		VillagerConfig config = ConfigurableVillagers.config();
		// When disabled, the delay passes through whatever the multiplier holds, as the disabled
		// test checks with 0.01.
		if (!config.enabled) {
			return conversionTime;
		}
		double multiplier = config.curing.conversionTimeMultiplier;
		// 1 leaves the value alone, and 0 or less is invalid so it falls back to vanilla. The
		// command's lower bound of 0.01 already excludes those when set in game.
		if (multiplier == 1.0 || multiplier <= 0.0) {
			return conversionTime;
		}
		// Never below one tick; e.g. 3600 times 0.01 gives 36.
		return Math.max(1, (int) Math.round(conversionTime * multiplier));
	}
}
