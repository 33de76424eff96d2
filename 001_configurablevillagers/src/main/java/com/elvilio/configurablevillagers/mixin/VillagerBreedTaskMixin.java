/*
 * Changes the villager breeding task. When ignoreBedRequirement is on, the vanilla method_20643 is
 * replaced with a version that creates the child whether or not a bed is found. After every
 * successful method_18970 it sets the parents' cooldown and the child's growth timer from the
 * config, and counts the breed on both parents through BreedTracker. VillagerMixin provides
 * BreedTracker and uses the counts for the daily limit.
 */
package com.elvilio.configurablevillagers.mixin;

import com.elvilio.configurablevillagers.ConfigurableVillagers;
import com.elvilio.configurablevillagers.config.VillagerConfig;
import com.elvilio.configurablevillagers.duck.BreedTracker;

import java.util.Optional;

import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4111;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Implements {@code ignoreBedRequirement}, {@code cooldownTicks} and {@code babyGrowthTicks}, and
 * records each breed for {@code maxBreedsPerDay}.
 */
@Mixin(class_4111.class)
public abstract class VillagerBreedTaskMixin {

	/**
	 * These shadow stubs bind to the target class's methods with the same signatures, so their
	 * bodies never run.
	 */
	@Shadow
	private Optional<class_2338> method_19573(class_3218 world, class_1646 villager) {
		throw new AssertionError("shadow");
	}

	@Shadow
	private Optional<class_1646> method_18970(class_3218 world, class_1646 source, class_1646 target) {
		throw new AssertionError("shadow");
	}

	@Shadow
	private void method_19572(class_3218 world, class_1646 child, class_2338 bedPos) {
		throw new AssertionError("shadow");
	}

	/**
	 * Vanilla runs unchanged when the mod is disabled or the flag is off. Otherwise the bed is
	 * looked up before the child is created, and if no child results, that bed position is
	 * released through the two calls below.
	 */
	@Inject(method = "method_20643", at = @At("HEAD"), cancellable = true)
	private void configurablevillagers$breedWithoutBed(class_3218 world, class_1646 source, class_1646 target, CallbackInfo ci) {
		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled || !config.breeding.ignoreBedRequirement) {
			return;
		}

		// The child is created whether or not a bed was found for it.
		ci.cancel();
		Optional<class_2338> childsBed = this.method_19573(world, source);
		Optional<class_1646> child = this.method_18970(world, source, target);
		if (child.isPresent()) {
			// Give the bed to the child, if one was found.
			childsBed.ifPresent(bedPos -> this.method_19572(world, child.get(), bedPos));
		} else {
			// No child was created, so release the bed again.
			childsBed.ifPresent(bedPos -> {
				world.method_19494().method_19129(bedPos);
				world.method_74535().method_74611(bedPos);
			});
		}
	}

	/**
	 * Also fires when the replacement above calls method_18970, so both paths apply the timers and
	 * count the breed. An empty result means no child, so nothing changes.
	 */
	@Inject(method = "method_18970", at = @At("RETURN"))
	private void configurablevillagers$afterBreed(class_3218 world, class_1646 source, class_1646 target, CallbackInfoReturnable<Optional<class_1646>> cir) {
		if (cir.getReturnValue().isEmpty()) {
			return;
		}

		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled) {
			return;
		}

		// A negative cooldown is clamped to 0. The child gets a negative value of at least 1, so
		// babyGrowthTicks 0 becomes -1.
		int cooldown = Math.max(0, config.breeding.cooldownTicks);
		source.method_5614(cooldown);
		target.method_5614(cooldown);
		cir.getReturnValue().get().method_5614(-Math.max(1, config.breeding.babyGrowthTicks));

		((BreedTracker) source).configurablevillagers$recordBreed();
		((BreedTracker) target).configurablevillagers$recordBreed();
	}
}
