/*
 * Lists each user-facing option as a dotted path, a getter into VillagerConfig and a one-line
 * description. Defaults are resolved by applying the getter to a private instance. The command's
 * help and status output and the file header all iterate this list in its order.
 */
package com.elvilio.configurablevillagers.config;

import java.util.List;
import java.util.function.Function;

public final class ConfigOptions {
	/**
	 * This instance is built from the same field initializers as a fresh config, so defaults
	 * follow VillagerConfig without being repeated here.
	 */
	private static final VillagerConfig DEFAULTS = new VillagerConfig();

	/**
	 * Paths are display text: the getters decide which field is read, and the set command matches
	 * paths only by suffix. A new field therefore needs both an entry here and its own set leaf.
	 */
	public static final List<Option> ALL = List.of(
			new Option("enabled",
					c -> c.enabled,
					"Master switch. false = plain vanilla behaviour."),
			new Option("trading.maxUsesMultiplier",
					c -> c.trading.maxUsesMultiplier,
					"Multiplies how many times a trade can be used before it locks. Applied to newly generated trades."),
			new Option("restocking.restocksPerDay",
					c -> c.restocking.restocksPerDay,
					"How many times a villager may restock per day."),
			new Option("breeding.ignoreBedRequirement",
					c -> c.breeding.ignoreBedRequirement,
					"Let villagers breed with no free bed available."),
			new Option("breeding.cooldownTicks",
					c -> c.breeding.cooldownTicks,
					"Ticks both parents wait before breeding again. 0 removes the cooldown."),
			new Option("breeding.maxBreedsPerDay",
					c -> c.breeding.maxBreedsPerDay,
					"Breeds per villager per Minecraft day. -1 = unlimited."),
			new Option("breeding.babyGrowthTicks",
					c -> c.breeding.babyGrowthTicks,
					"Ticks a newborn villager needs to grow up. Applies to villagers born from breeding."),
			new Option("curing.conversionTimeMultiplier",
					c -> c.curing.conversionTimeMultiplier,
					"Multiplies how long curing a zombie villager takes."),
			new Option("curing.discountMultiplier",
					c -> c.curing.discountMultiplier,
					"Multiplies the reputation the curing player gains. 0.0 removes the discount. Above 1.0 is capped by the game.")
	);

	private ConfigOptions() {
	}

	/**
	 * Reads a value from a model holding only defaults;
	 * this object never becomes the global config.
	 */
	public static Object defaultValue(Option option) {
		return option.reader().apply(DEFAULTS);
	}

	/**
	 * The getter returns the value boxed as Object, which callers compare and print through
	 * String.valueOf.
	 */
	public record Option(String path, Function<VillagerConfig, Object> reader, String description) {
	}
}
