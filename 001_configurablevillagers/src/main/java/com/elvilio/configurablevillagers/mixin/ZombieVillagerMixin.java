package com.elvilio.configurablevillagers.mixin;

import com.elvilio.configurablevillagers.ConfigurableVillagers;
import com.elvilio.configurablevillagers.config.VillagerConfig;

import net.minecraft.class_1641;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Implements {@code conversionTimeMultiplier}. The conversion delay is the second argument of
 * {@code method_7199}, so it is adjusted before the conversion starts. At the default of 1 nothing
 * is changed.
 */
@Mixin(class_1641.class)
public class ZombieVillagerMixin {

	@ModifyArg(
		method = "method_5992",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_1641;method_7199(Ljava/util/UUID;I)V"
		),
		index = 1
	)
	private int configurablevillagers$scaleConversionTime(int conversionTime) {
		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled) {
			return conversionTime;
		}

		double multiplier = config.curing.conversionTimeMultiplier;
		// Only values other than 1 and above 0 change the delay. The command's lower bound of 0.01
		// already excludes values at or below 0 when set in game.
		if (multiplier == 1.0 || multiplier <= 0.0) {
			// 1 leaves the value alone as a no-op, and 0 (or less) is invalid so it falls back to
			// vanilla.
			return conversionTime;
		}

		// The result is clamped to at least 1, so a small multiplier never makes the delay zero.
		// For example, 3600 times 0.01 gives 36.
		return Math.max(1, (int) Math.round(conversionTime * multiplier));
	}
}
