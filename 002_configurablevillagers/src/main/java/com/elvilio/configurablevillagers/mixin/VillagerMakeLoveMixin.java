/*
 * Changes villager breeding in two places. When the config ignores the bed requirement, it
 * replaces tryToGiveBirth with a version that breeds whether or not a vacant bed was found. After
 * a breed that produced a child, while the mod is enabled, it sets the configured parent cooldown
 * and baby growth time and counts the breed for each parent through BreedTracker. The shadow
 * methods bind to the target's own private methods so the replacement can reuse them.
 */
package com.elvilio.configurablevillagers.mixin;

import com.elvilio.configurablevillagers.ConfigurableVillagers;
import com.elvilio.configurablevillagers.config.VillagerConfig;
import com.elvilio.configurablevillagers.duck.BreedTracker;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.VillagerMakeLove;
import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(VillagerMakeLove.class)
public abstract class VillagerMakeLoveMixin {

	/**
	 * Shadow bodies never run; calls go to the target class's method with the same signature.
	 */
	@Shadow
	private Optional<BlockPos> takeVacantBed(ServerLevel level, Villager villager) {
		throw new AssertionError("shadow");
	}

	@Shadow
	private Optional<Villager> breed(ServerLevel level, Villager source, Villager target) {
		throw new AssertionError("shadow");
	}

	@Shadow
	private void giveBedToChild(ServerLevel level, Villager child, BlockPos bedPos) {
		throw new AssertionError("shadow");
	}

	@Inject(method = "tryToGiveBirth", at = @At("HEAD"), cancellable = true)
	private void configurablevillagers$breedWithoutBed(
			ServerLevel level,
			Villager source,
			Villager target,
			CallbackInfo ci
	) {
		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled || !config.breeding.ignoreBedRequirement) {
			return;
		}

		// Cancelling at HEAD skips the original body entirely, so the steps below must carry out
		// the rest of its flow.
		ci.cancel();
		// Preserve vanilla breed-flow, but don't reject newborns when no bed is available.
		Optional<BlockPos> childsBed = this.takeVacantBed(level, source);
		// The bed is claimed before breeding, so the claim has to be undone if no child results.
		Optional<Villager> child = this.breed(level, source, target);
		if (child.isPresent()) {
			childsBed.ifPresent((bedPos) -> {
				this.giveBedToChild(level, child.get(), bedPos);
			});
		} else {
			// No child was produced, so the claimed bed point of interest is released and its
			// debug state is synced so it doesn't stay reserved.
			childsBed.ifPresent((bedPos) -> {
				level.getPoiManager().release(bedPos);
				level.debugSynchronizers().updatePoi(bedPos);
			});
		}
	}

	@Inject(method = "breed", at = @At("RETURN"))
	private void configurablevillagers$afterBreed(
			ServerLevel level,
			Villager source,
			Villager target,
			CallbackInfoReturnable<Optional<Villager>> cir
	) {
		// An empty result means no child spawned, so the parents' ages and breed counts are left
		// untouched.
		if (cir.getReturnValue().isEmpty()) {
			return;
		}
		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled) {
			return;
		}
		// Negative cooldowns are clamped to 0 and both parents get the same value.
		int cooldown = Math.max(0, config.breeding.cooldownTicks);
		source.setAge(cooldown);
		target.setAge(cooldown);
		// A negative age keeps the child a baby for that many ticks, and the minimum of 1 keeps a
		// setting of 0 or less from still giving a baby, e.g. 0 becomes -1.
		cir.getReturnValue().get().setAge(-Math.max(1, config.breeding.babyGrowthTicks));
		// Count the breed for both parents so the per-day cap can be enforced.
		((BreedTracker) source).configurablevillagers$recordBreed();
		((BreedTracker) target).configurablevillagers$recordBreed();
	}
}
