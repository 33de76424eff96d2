package com.elvilio.configurablevillagers.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.elvilio.configurablevillagers.ConfigurableVillagers;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads and writes {@code config/configurablevillagers.json}. The live values are also held here in memory
 * so the commands and mixins can read and change them.
 *
 * <p>The file gets rewritten from these values on every reload and every change from in game, so any
 * comments added to it get removed. The description of the options is written as a header above the JSON,
 * and the current values are available at any time through {@code /configurablevillagers status}.
 */
public final class ConfigManager {

	/**
	 * Lenient parsing lets Gson accept the comment header that save writes above the JSON.
	 */
	private static final Gson GSON = new GsonBuilder()
		.setPrettyPrinting()
		.disableHtmlEscaping()
		.setLenient()
		.create();

	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
		.resolve("configurablevillagers.json");

	/**
	 * The field is volatile so a reload swaps in a whole new object that other threads see at
	 * once, rather than changing fields in place.
	 */
	private static volatile VillagerConfig config = new VillagerConfig();

	private ConfigManager() { }

	/** The live configuration. Never {@code null}. */
	public static VillagerConfig get() {
		return config;
	}

	/**
	 * Loads the config file, falling back to defaults, then re-writes it so it always has the current
	 * header and any newly added fields. Returns {@code false} if the file could not be read, in which
	 * case the defaults become active, or could not be written.
	 */
	public static boolean load() {
		// Starts from defaults, so an absent file or an empty one, which Gson parses to null,
		// yields the default config.
		VillagerConfig loaded = new VillagerConfig();
		if (Files.exists(CONFIG_PATH)) {
			try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
				VillagerConfig parsed = GSON.fromJson(reader, VillagerConfig.class);
				if (parsed != null) {
					loaded = parsed;
				}
			} catch (IOException | JsonParseException e) {
				ConfigurableVillagers.LOGGER.error("Failed to read {}, using defaults.", CONFIG_PATH, e);
				// A file that cannot be parsed still resets the live config to defaults. It is not
				// rewritten, so the broken file stays on disk for the user to fix.
				config = loaded;
				return false;
			}
		}
		config = loaded;
		// Rewriting after load adds the header and any fields missing from the file, so the return
		// value also reflects whether that write succeeded.
		return save();
	}

	/** Writes the live values to disk. Returns {@code false} if the write failed. */
	public static boolean save() {
		try {
			// Creates the config directory first so the write also works on a fresh install.
			Files.createDirectories(CONFIG_PATH.getParent());
			// The file is truncated and fully rewritten, so a failure mid-write can leave it
			// partial.
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
				writer.write(header());
				GSON.toJson(config, writer);
				writer.write(System.lineSeparator());
			}
			return true;
		} catch (IOException e) {
			ConfigurableVillagers.LOGGER.error("Failed to write {}.", CONFIG_PATH, e);
			return false;
		}
	}

	/** Path of the config file. */
	public static Path path() {
		return CONFIG_PATH;
	}

	/**
	 * The comment block written above the JSON, generated from {@link ConfigOptions}.
	 */
	private static String header() {
		// Column widths come from the longest path and default, so the header lines align. For
		// example, with a longest path of 30 characters, shorter paths are padded to 30.
		int pathWidth = ConfigOptions.ALL.stream()
			.mapToInt(option -> option.path().length())
			.max()
			.orElse(0);
		int defaultWidth = ConfigOptions.ALL.stream()
			.mapToInt(option -> String.valueOf(ConfigOptions.defaultValue(option)).length())
			.max()
			.orElse(0);

		StringBuilder builder = new StringBuilder();
		String newline = System.lineSeparator();
		builder.append("// Configurable Villagers").append(newline);
		builder.append("//").append(newline);
		builder.append("// Edit this file and run /configurablevillagers reload,").append(newline);
		builder.append("// or change a value in game with /configurablevillagers set <section> <option> <value>.").append(newline);
		builder.append("// Anything you delete falls back to the default listed below.").append(newline);
		builder.append("//").append(newline);

		for (ConfigOptions.Option option : ConfigOptions.ALL) {
			builder.append("// ")
				.append(pad(option.path(), pathWidth))
				.append("  default: ")
				.append(pad(String.valueOf(ConfigOptions.defaultValue(option)), defaultWidth))
				.append("  ")
				.append(option.description())
				.append(newline);
		}
		builder.append(newline);
		return builder.toString();
	}

	private static String pad(String value, int width) {
		// Values longer than the width are left as they are, never cut.
		return value + " ".repeat(Math.max(0, width - value.length()));
	}
}
