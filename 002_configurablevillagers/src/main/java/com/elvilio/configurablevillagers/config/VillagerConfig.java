package com.elvilio.configurablevillagers.config;

/**
 * JSON model. The field initializers are the defaults, and Gson keeps them for any keys missing
 * from the file.
 */
public class VillagerConfig {
	public boolean enabled = true;
	/**
	 * The section objects are created here. A file that sets a section to null replaces it with
	 * null.
	 */
	public Trading trading = new Trading();
	public Restocking restocking = new Restocking();
	public Breeding breeding = new Breeding();
	public Curing curing = new Curing();

	public static class Trading {
		// Multiplies how many times a single trade can be used before locking.
		public double maxUsesMultiplier = 1.0;
	}

	public static class Restocking {
		// How many times a villager is allowed to restock per day.
		public int restocksPerDay = 2;
	}

	public static class Breeding {
		// Let villagers breed without a free bed.
		public boolean ignoreBedRequirement = false;
		// Ticks both parents have to wait before breeding again.
		public int cooldownTicks = 6000;
		// How often a single villager may breed per in-game day. -1 means unlimited.
		public int maxBreedsPerDay = -1;
		// Ticks a baby villager needs to grow up.
		public int babyGrowthTicks = 24000;
	}

	public static class Curing {
		// Multiplies how long curing a zombie villager takes.
		public double conversionTimeMultiplier = 1.0;
		// Multiplies the reputation the curing player gains. Above 1.0 is capped by the game itself.
		public double discountMultiplier = 1.0;
	}
}
