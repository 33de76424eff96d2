/*
 * Adjusts villager restocking, cure discounts and breeding eligibility from the config, and holds
 * the per-villager daily breed count that the breeding mixin updates. recordBreed and
 * hasReachedDailyBreedLimit share two fields, the breed count and the day it belongs to, where a
 * day is game time divided by 24000. The canBreed hook consults the limit. Both fields are written
 * with the entity's save data and read back on load.
 */
package com.elvilio.configurablevillagers.mixin;

import com.elvilio.configurablevillagers.ConfigurableVillagers;
import com.elvilio.configurablevillagers.config.VillagerConfig;
import com.elvilio.configurablevillagers.duck.BreedTracker;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Villager.class)
public abstract class VillagerMixin implements BreedTracker {

	@Shadow
	private int numberOfRestocksToday;

	@Shadow
	private long lastRestockGameTime;

	@Shadow
	@Final
	private GossipContainer gossips;

	@Unique
	private int configurablevillagers$breedsToday;

	/**
	 * -1 marks a villager with no recorded breed; save skips it and the first recordBreed resets
	 * the count.
	 */
	@Unique
	private long configurablevillagers$lastBreedDay = -1L;

	@Inject(method = "allowedToRestock", at = @At("HEAD"), cancellable = true)
	private void configurablevillagers$allowedToRestock(CallbackInfoReturnable<Boolean> cir) {
		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled) {
			return;
		}

		int limit = config.restocking.restocksPerDay;
		// A limit of 2 falls through to the unmodified method.
		if (limit == 2) {
			return;
		}

		// Zero or negative limits disable restocking entirely.
		if (limit <= 0) {
			cir.setReturnValue(false);
			return;
		}

		// With no restock yet today a villager may always restock. Otherwise it must be under the
		// limit and more than 2400 ticks past its last restock, e.g. with limit 4, 3 done and the
		// last at tick 10000, from tick 12401.
		boolean withinLimit = this.numberOfRestocksToday < limit;
		boolean gapElapsed = ((Entity) (Object) this).level().getGameTime() > this.lastRestockGameTime + 2400L;
		cir.setReturnValue(this.numberOfRestocksToday == 0 || withinLimit && gapElapsed);
	}

	@Inject(method = "onReputationEventFrom", at = @At("HEAD"), cancellable = true)
	private void configurablevillagers$scaleCureDiscount(
			ReputationEventType eventType,
			Entity target,
			CallbackInfo ci
	) {
		VillagerConfig config = ConfigurableVillagers.config();
		if (!config.enabled || eventType != ReputationEventType.ZOMBIE_VILLAGER_CURED) {
			return;
		}

		double multiplier = config.curing.discountMultiplier;
		// A multiplier of 1.0 keeps the original reputation handling.
		if (multiplier == 1.0) {
			return;
		}

		// Cancelling drops the original cure handling, so only the scaled gossip below is added.
		ci.cancel();

		// The base amounts 20 and 25 are scaled and rounded, e.g. 0.5 gives 10 major and
		// round(12.5)=13 minor. Zero or negative multipliers add no gossip.
		int major = (int) Math.round(20.0 * multiplier);
		int minor = (int) Math.round(25.0 * multiplier);
		if (major > 0) {
			this.gossips.add(target.getUUID(), GossipType.MAJOR_POSITIVE, major);
		}
		if (minor > 0) {
			this.gossips.add(target.getUUID(), GossipType.MINOR_POSITIVE, minor);
		}
	}

	@Inject(method = "canBreed", at = @At("RETURN"), cancellable = true)
	private void configurablevillagers$enforceDailyBreedLimit(CallbackInfoReturnable<Boolean> cir) {
		// Only a true result is narrowed, so the cap never lets a villager breed when the original
		// check refused.
		if (Boolean.TRUE.equals(cir.getReturnValue()) && this.configurablevillagers$hasReachedDailyBreedLimit()) {
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void configurablevillagers$save(ValueOutput output, CallbackInfo ci) {
		// Villagers with no recorded breed write no keys, and load falls back to 0 and -1.
		if (this.configurablevillagers$lastBreedDay < 0L) {
			return;
		}

		output.putInt("ConfigurableVillagersBreedsToday", this.configurablevillagers$breedsToday);
		output.putLong("ConfigurableVillagersLastBreedDay", this.configurablevillagers$lastBreedDay);
	}

	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void configurablevillagers$load(ValueInput input, CallbackInfo ci) {
		// Missing keys restore the no-breed state, so saves without these keys load cleanly.
		this.configurablevillagers$breedsToday = input.getIntOr("ConfigurableVillagersBreedsToday", 0);
		this.configurablevillagers$lastBreedDay = input.getLongOr("ConfigurableVillagersLastBreedDay", -1L);
	}

	@Override
	public boolean configurablevillagers$hasReachedDailyBreedLimit() {
		VillagerConfig config = ConfigurableVillagers.config();
		// A negative maximum disables the cap.
		if (!config.enabled || config.breeding.maxBreedsPerDay < 0) {
			return false;
		}

		// Counts from an earlier day no longer apply. E.g. with a maximum of 2 and two breeds on
		// day 5, breeding is blocked for the rest of day 5, and on day 6 the check is false until
		// a new breed is recorded.
		return this.configurablevillagers$lastBreedDay == this.configurablevillagers$currentDay()
				&& this.configurablevillagers$breedsToday >= config.breeding.maxBreedsPerDay;
	}

	@Override
	public void configurablevillagers$recordBreed() {
		long today = this.configurablevillagers$currentDay();
		// A new day restarts the count before the increment, so the first breed of a day leaves it
		// at 1.
		if (this.configurablevillagers$lastBreedDay != today) {
			this.configurablevillagers$lastBreedDay = today;
			this.configurablevillagers$breedsToday = 0;
		}
		this.configurablevillagers$breedsToday++;
	}

	@Unique
	private long configurablevillagers$currentDay() {
		// A game day is 24000 ticks; integer division gives the day index, e.g. tick 50000 is day
		// 2.
		return ((Entity) (Object) this).level().getGameTime() / 24000L;
	}
}
