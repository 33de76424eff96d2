/*
 * Owns the single live VillagerConfig and its JSON file in the Fabric config directory. load()
 * parses the file into a fresh object, falling back to defaults, swaps it in and then rewrites the
 * file through save(). save() puts a comment header generated from ConfigOptions before the Gson
 * output. Because a load ends in a save, keys missing from the file are written back with their
 * field defaults, and the user's own layout is replaced.
 */
package com.elvilio.configurablevillagers.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;
import com.elvilio.configurablevillagers.ConfigurableVillagers;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
	/**
	 * Lenient strictness is what lets the parser skip the // header lines that save() writes, so a
	 * file produced here can be read back.
	 */
	private static final Gson GSON = new GsonBuilder()
			.setPrettyPrinting()
			.disableHtmlEscaping()
			.setStrictness(Strictness.LENIENT)
			.create();

	private static final Path CONFIG_PATH = FabricLoader.getInstance()
			.getConfigDir()
			.resolve("configurablevillagers.json");

	/**
	 * The field is volatile, so a reload publishes the new reference to readers on other threads.
	 */
	private static volatile VillagerConfig config = new VillagerConfig();

	private ConfigManager() {
	}

	public static VillagerConfig get() {
		return config;
	}

	public static boolean load() {
		VillagerConfig loaded = new VillagerConfig();

		if (Files.exists(CONFIG_PATH)) {
			try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
				VillagerConfig parsed = GSON.fromJson(reader, VillagerConfig.class);

				// An empty file makes Gson return null, in which case the defaults are kept and
				// then written out.
				if (parsed != null) {
					loaded = parsed;
				}
			} catch (IOException | JsonParseException exception) {
				ConfigurableVillagers.LOGGER.error("Failed to read {}, using defaults.", CONFIG_PATH, exception);

				// Not saved here, so the unreadable file is left as it is.
				config = loaded;

				return false;
			}
		}

		config = loaded;

		// load() returns whatever this write returns, so parsing can succeed while load still
		// reports false.
		return save();
	}

	public static boolean save() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());

			// The writer truncates and rewrites the whole file. A failure partway through can lose
			// the old content, while the in-memory config stays as it is.
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
				writer.write(header());
				GSON.toJson(config, writer);
				writer.write(System.lineSeparator());
			}

			return true;
		} catch (IOException exception) {
			ConfigurableVillagers.LOGGER.error("Failed to write {}.", CONFIG_PATH, exception);

			return false;
		}
	}

	public static Path path() {
		return CONFIG_PATH;
	}

	private static String header() {
		// Column widths come from the longest path and the longest default text so descriptions
		// line up; with no options both widths are 0.
		int pathWidth = ConfigOptions.ALL.stream().mapToInt(option -> option.path().length()).max().orElse(0);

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

	/**
	 * Right-pads with spaces and never cuts a longer value; e.g. pad("true", 6) gives "true  ".
	 */
	private static String pad(String value, int width) {
		return value + " ".repeat(Math.max(0, width - value.length()));
	}
}
