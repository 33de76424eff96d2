/*
 * Adds the restock limit, the scaled cure discount and the per-villager daily breed counter to the
 * villager class. The breed counter is kept in two unique fields that survive saves through the
 * method_5652 and method_5749 hooks. VillagerBreedTaskMixin calls
 * configurablevillagers$recordBreed after each breed, and method_19184 is forced to false once the
 * limit is reached. A day number comes from dividing the time value by 24000.
 */
package com.elvilio.configurablevillagers.mixin;

import com.elvilio.configurablevillagers.ConfigurableVillagers;
import com.elvilio.configurablevillagers.config.VillagerConfig;
import com.elvilio.configurablevillagers.duck.BreedTracker;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_4136;
import net.minecraft.class_4139;
import net.minecraft.class_4151;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Implements {@code restocksPerDay}, {@code curing.discountMultiplier}, and {@code maxBreedsPerDay}
 * (via the saved daily counters).
 */
@Mixin(class_1646.class)
public abstract class VillagerMixin implements BreedTracker {

	/**
	 * Restock counter compared against restocksPerDay.
	 */
	@Shadow
	private int field_19427;

	/**
	 * Timestamp that the current time must exceed by more than 2400 before a further restock is
	 * allowed.
	 */
	@Shadow
	private long field_18537;

	/**
	 * Receives the cure discount entries, keyed by the curing entity's UUID.
	 */
	@Shadow
	@Final
	private class_4136 field_18534;

	/**
	 * Breeds counted for the day stored in lastBreedDay. It is only meaningful while that day
	 * matches the current one.
	 */
	@Unique
	private int configurablevillagers$breedsToday;

	/**
	 * -1 marks a villager that has never bred under this mod, so nothing is saved for it.
	 */
	@Unique
	private long configurablevillagers$lastBreedDay = -1L;

	/**
	 * A limit of 2 leaves vanilla in charge, and 0 or less blocks restocking. Otherwise the first
	 * restock is always allowed, and later ones need count < limit plus the time gap. For example,
	 * limit 3, count 2, time 10000 and timestamp 7000 gives 10000 > 9400, so the result is true.
	 */
	@Inject(method = "method_20824", at = @At("HEAD"), cancellable = true)
	private void configurablevillagers$canRestock(CallbackInfoReturnable<Boolean> cir) {
		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled) {
			return;
		}

		int limit = config.restocking.restocksPerDay;
		if (limit == 2) {
			return;
		}

		if (limit <= 0) {
			cir.setReturnValue(false);
			return;
		}

		boolean withinLimit = this.field_19427 < limit;
		boolean gapElapsed = ((class_1297) (Object) this).method_73183().method_75260() > this.field_18537 + 2_400L;
		cir.setReturnValue(this.field_19427 == 0 || (withinLimit && gapElapsed));
	}

	/**
	 * Only the interaction field_18474 is changed, and a multiplier of 1.0 keeps vanilla. With
	 * 0.5, major is 10 and minor is Math.round(12.5) = 13. A multiplier of 0 adds no entries at
	 * all.
	 */
	@Inject(method = "method_18870", at = @At("HEAD"), cancellable = true)
	private void configurablevillagers$scaleCureDiscount(class_4151 interaction, class_1297 source, CallbackInfo ci) {
		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled || interaction != class_4151.field_18474) {
			return;
		}

		double multiplier = config.curing.discountMultiplier;
		if (multiplier == 1.0) {
			return;
		}

		ci.cancel();
		int major = (int) Math.round(20.0 * multiplier);
		int minor = (int) Math.round(25.0 * multiplier);
		if (major > 0) {
			this.field_18534.method_19072(source.method_5667(), class_4139.field_18427, major);
		}
		if (minor > 0) {
			this.field_18534.method_19072(source.method_5667(), class_4139.field_18426, minor);
		}
	}

	/**
	 * Can only turn an allowed result into false, never allow what vanilla refused.
	 */
	@Inject(method = "method_19184", at = @At("RETURN"), cancellable = true)
	private void configurablevillagers$enforceDailyBreedLimit(CallbackInfoReturnable<Boolean> cir) {
		if (Boolean.TRUE.equals(cir.getReturnValue()) && this.configurablevillagers$hasReachedDailyBreedLimit()) {
			cir.setReturnValue(false);
		}
	}

	/**
	 * Writes nothing for villagers that never bred. The load defaults of 0 and -1 then restore
	 * that same state.
	 */
	@Inject(method = "method_5652", at = @At("TAIL"))
	private void configurablevillagers$save(class_11372 view, CallbackInfo ci) {
		if (this.configurablevillagers$lastBreedDay >= 0L) {
			view.method_71465("ConfigurableVillagersBreedsToday", this.configurablevillagers$breedsToday);
			view.method_71466("ConfigurableVillagersLastBreedDay", this.configurablevillagers$lastBreedDay);
		}
	}

	@Inject(method = "method_5749", at = @At("TAIL"))
	private void configurablevillagers$load(class_11368 view, CallbackInfo ci) {
		this.configurablevillagers$breedsToday = view.method_71424("ConfigurableVillagersBreedsToday", 0);
		this.configurablevillagers$lastBreedDay = view.method_71425("ConfigurableVillagersLastBreedDay", -1L);
	}

	/**
	 * A maxBreedsPerDay of -1 disables the limit and 0 blocks every breed. With max 2 and two
	 * breeds recorded today, the result is true. A count from an earlier day is treated as 0.
	 */
	@Override
	public boolean configurablevillagers$hasReachedDailyBreedLimit() {
		VillagerConfig config = ConfigurableVillagers.config();
		// Breeds from an earlier day don't count towards today's limit.
		int breedsToday = this.configurablevillagers$lastBreedDay == this.configurablevillagers$currentDay()
			? this.configurablevillagers$breedsToday
			: 0;
		return config.enabled
			&& config.breeding.maxBreedsPerDay >= 0
			&& breedsToday >= config.breeding.maxBreedsPerDay;
	}

	/**
	 * On the first breed of a new day the counter restarts at 0, then counts this breed.
	 */
	@Override
	public void configurablevillagers$recordBreed() {
		long today = this.configurablevillagers$currentDay();
		if (this.configurablevillagers$lastBreedDay != today) {
			this.configurablevillagers$lastBreedDay = today;
			this.configurablevillagers$breedsToday = 0;
		}
		this.configurablevillagers$breedsToday++;
	}

	/**
	 * Integer division: a time of 50000 gives day 2.
	 */
	@Unique
	private long configurablevillagers$currentDay() {
		return ((class_1297) (Object) this).method_73183().method_75260() / 24_000L;
	}
}
