/*
 * Fabric entry point: on initialization it loads the config file before registering the admin
 * command, then logs once. config() hands other code whatever VillagerConfig ConfigManager
 * currently holds.
 */
package com.elvilio.configurablevillagers;

import com.elvilio.configurablevillagers.command.ConfigurableVillagersCommand;
import com.elvilio.configurablevillagers.config.ConfigManager;
import com.elvilio.configurablevillagers.config.VillagerConfig;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurableVillagers implements ModInitializer {
	public static final String MOD_ID = "configurablevillagers";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		ConfigManager.load();
		ConfigurableVillagersCommand.register();

		LOGGER.info("Configurable Villagers loaded.");
	}

	/**
	 * Returns the current object, which a reload replaces, so a kept reference can go stale.
	 */
	public static VillagerConfig config() {
		return ConfigManager.get();
	}
}
