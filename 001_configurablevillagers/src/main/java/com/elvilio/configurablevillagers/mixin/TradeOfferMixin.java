package com.elvilio.configurablevillagers.mixin;

import com.elvilio.configurablevillagers.trade.TradeScaling;

import net.minecraft.class_1914;
import net.minecraft.class_9129;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the base max-uses of a trade as it is created.
 */
@Mixin(class_1914.class)
public class TradeOfferMixin {

	/**
	 * Scales the max-uses argument of the trade offer constructor. The argument is captured by
	 * position (index 5).
	 */
	@ModifyVariable(
		method = "<init>(Lnet/minecraft/class_9306;Ljava/util/Optional;Lnet/minecraft/class_1799;IIIFI)V",
		at = @At("HEAD"),
		argsOnly = true,
		index = 5
	)
	private static int configurablevillagers$scaleMaxUses(int maxUses) {
		// Runs at the head of the constructor, so the stored max-uses is already scaled. What this
		// does while a trade is being read is decided by TradeScaling, based on the begin and end
		// calls below.
		return TradeScaling.scaleMaxUses(maxUses);
	}

	/** Tells {@link TradeScaling} when a trade offer is being read from a buffer. */
	@Inject(method = "method_56110", at = @At("HEAD"))
	private static void configurablevillagers$beginRead(class_9129 buf, CallbackInfoReturnable<class_1914> cir) {
		// Paired with the RETURN injection below, and it must stay balanced with it. An exception
		// thrown between the two would skip endDeserialization.
		TradeScaling.beginDeserialization();
	}

	@Inject(method = "method_56110", at = @At("RETURN"))
	private static void configurablevillagers$endRead(class_9129 buf, CallbackInfoReturnable<class_1914> cir) {
		TradeScaling.endDeserialization();
	}
}
