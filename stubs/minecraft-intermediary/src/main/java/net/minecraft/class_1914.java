// Stand-in for the game's MerchantOffer (intermediary names): the constructor the mod names,
// storing max uses, and an offer sent through a buffer and read back.
package net.minecraft;

import java.util.Optional;

public class class_1914 {
	private final int maxUses;

	public class_1914(class_9306 baseCost, Optional<class_9306> costB, class_1799 result, int uses, int maxUses, int xp, float priceMultiplier, int demand) {
		this.maxUses = maxUses;
	}

	public int getMaxUses() {
		return maxUses;
	}

	public void write(class_9129 buf) {
		buf.writeInt(maxUses);
	}

	public static class_1914 method_56110(class_9129 buf) {
		// Only max uses survives; the game's offer keeps every field.
		return new class_1914(new class_9306(), Optional.empty(), new class_1799(), 0, buf.readInt(), 0, 0.0F, 0);
	}
}
