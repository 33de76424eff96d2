package com.elvilio.configurablevillagers.duck;

/** Duck interface tracking a villager's daily breed count across days. */
public interface BreedTracker {

	/**
	 * True only when the last recorded breed fell on the current game day and the count meets the
	 * configured cap.
	 */
	boolean configurablevillagers$hasReachedDailyBreedLimit();

	void configurablevillagers$recordBreed();
}
