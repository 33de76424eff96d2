package com.elvilio.configurablevillagers.trade;

import com.elvilio.configurablevillagers.ConfigurableVillagers;
import com.elvilio.configurablevillagers.config.VillagerConfig;

// Scales trade maxUses by the configured multiplier. A per-thread flag marks trade
// deserialization, during which maxUses is passed through unchanged.
public final class TradeScaling {
    private static final ThreadLocal<Boolean> DESERIALIZING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private TradeScaling() {}

    public static void beginDeserialization() {
        DESERIALIZING.set(Boolean.TRUE);
    }

    /**
     * Resets only this thread's flag, so it pairs with beginDeserialization on the same thread.
     */
    public static void endDeserialization() {
        DESERIALIZING.set(Boolean.FALSE);
    }

    // Applies the trading maxUses multiplier, unless trades are being deserialized. The config
    // is read on every call rather than cached.
    public static int scaleMaxUses(int maxUses) {
        // Loaded trades keep their saved maxUses, so a stored value is not scaled a second time.
        if (Boolean.TRUE.equals(DESERIALIZING.get())) {
            return maxUses;
        }

        VillagerConfig config = ConfigurableVillagers.config();
        if (!config.enabled) return maxUses;

        double multiplier = config.trading.maxUsesMultiplier;
        // A zero or negative multiplier counts as unset and leaves the value unchanged.
        if (multiplier == 1.0 || multiplier <= 0.0) return maxUses;

        // Rounds to nearest and floors at 1, so a scaled trade never reaches zero uses: 10 uses at
        // 0.05 gives 1, at 1.5 gives 15. A very large product saturates at Integer.MAX_VALUE
        // through the long-to-int cast.
        return Math.max(1, (int) Math.round(maxUses * multiplier));
    }
}
