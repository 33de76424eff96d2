/*
 * Builds and registers the /configurablevillagers command tree on each command registration event,
 * so every path is built by set() and the bool, integer and multiplier helpers. Each leaf's
 * argument type enforces a range, then hands the parsed value to apply(). apply() writes it into
 * the live config from ConfigManager, saves the file, and reports the result. help and status walk
 * ConfigOptions.ALL and show each option with its default. reload replaces the live config from
 * disk.
 */
package com.elvilio.configurablevillagers.command;

import com.elvilio.configurablevillagers.config.ConfigManager;
import com.elvilio.configurablevillagers.config.ConfigOptions;
import com.elvilio.configurablevillagers.config.VillagerConfig;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * Registers {@code /configurablevillagers} and its subcommands.
 *
 * <p>{@code set} is split into grouped subcommands, one literal per section and option.
 */
public final class ConfigurableVillagersCommand {

	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private ConfigurableVillagersCommand() { }

	/**
	 * Call once during mod setup; the callback adds the tree each time commands are registered.
	 * The root requirement gates every subcommand, and the bare root runs help.
	 */
	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
			dispatcher.register(
				class_2170.method_9247("configurablevillagers")
					.requires(class_2170.method_71774(class_2170.field_31839))
					.executes(ConfigurableVillagersCommand::help)
					.then(class_2170.method_9247("help").executes(ConfigurableVillagersCommand::help))
					.then(class_2170.method_9247("status").executes(ConfigurableVillagersCommand::status))
					.then(class_2170.method_9247("reload").executes(ConfigurableVillagersCommand::reload))
					.then(set())
			));
	}

	/**
	 * Each section literal nests its option leaves, giving paths like "set breeding cooldownTicks
	 * 200". A lambda writes one field per leaf. maxBreedsPerDay allows -1 because the daily breed
	 * check in VillagerMixin applies only to values of zero or more. restocksPerDay allows 0,
	 * which VillagerMixin treats as never restocking.
	 */
	private static LiteralArgumentBuilder<class_2168> set() {
		return class_2170.method_9247("set")
			.then(bool("enabled", (c, v) -> c.enabled = v))
			.then(class_2170.method_9247("trading")
				.then(multiplier("maxUsesMultiplier", 0.01,
					(c, v) -> c.trading.maxUsesMultiplier = v)))
			.then(class_2170.method_9247("restocking")
				.then(integer("restocksPerDay", 0, 64,
					(c, v) -> c.restocking.restocksPerDay = v)))
			.then(class_2170.method_9247("breeding")
				.then(bool("ignoreBedRequirement",
					(c, v) -> c.breeding.ignoreBedRequirement = v))
				.then(integer("cooldownTicks", 0, 1_000_000,
					(c, v) -> c.breeding.cooldownTicks = v))
				.then(integer("maxBreedsPerDay", -1, 1000,
					(c, v) -> c.breeding.maxBreedsPerDay = v))
				.then(integer("babyGrowthTicks", 1, 1_000_000,
					(c, v) -> c.breeding.babyGrowthTicks = v)))
			.then(class_2170.method_9247("curing")
				.then(multiplier("conversionTimeMultiplier", 0.01,
					(c, v) -> c.curing.conversionTimeMultiplier = v))
				.then(multiplier("discountMultiplier", 0.0,
					(c, v) -> c.curing.discountMultiplier = v)));
	}

	/**
	 * Leaf literal followed by a required "value" argument. The leaf name is passed on so messages
	 * and the default lookup can use it.
	 */
	private static LiteralArgumentBuilder<class_2168> bool(String leaf, Setter<Boolean> setter) {
		return class_2170.method_9247(leaf).then(class_2170.method_9244("value", BoolArgumentType.bool())
			.executes(ctx -> apply(ctx, leaf, BoolArgumentType.getBool(ctx, "value"), setter)));
	}

	/**
	 * The min and max bounds are checked while parsing, so apply() and the setter never see an int
	 * outside the range.
	 */
	private static LiteralArgumentBuilder<class_2168> integer(String leaf, int min, int max, Setter<Integer> setter) {
		return class_2170.method_9247(leaf).then(class_2170.method_9244("value", IntegerArgumentType.integer(min, max))
			.executes(ctx -> apply(ctx, leaf, IntegerArgumentType.getInteger(ctx, "value"), setter)));
	}

	/**
	 * The upper bound is fixed at 1000.0 for every multiplier, and only the minimum differs per
	 * option.
	 */
	private static LiteralArgumentBuilder<class_2168> multiplier(String leaf, double min, Setter<Double> setter) {
		return class_2170.method_9247(leaf).then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(min, 1000.0))
			.executes(ctx -> apply(ctx, leaf, DoubleArgumentType.getDouble(ctx, "value"), setter)));
	}

	/**
	 * The value goes into the live config before saving. If the save fails, it stays active in
	 * memory and the method returns 0, so the next successful save or a reload decides what
	 * reaches disk.
	 */
	private static <T> int apply(CommandContext<class_2168> context, String leaf, T value, Setter<T> setter) {
		setter.set(ConfigManager.get(), value);
		if (!ConfigManager.save()) {
			context.getSource().method_9213(prefixed("Applied " + leaf + " = " + value + ", but saving the file failed. See the log."));
			return 0;
		}

		// Takes the first option in ALL whose path ends with the leaf name. If none matches, no
		// default hint is added.
		String defaultHint = ConfigOptions.ALL.stream()
			.filter(option -> option.path().endsWith(leaf))
			.findFirst()
			.map(option -> " (default: " + ConfigOptions.defaultValue(option) + ")")
			.orElse("");
		// Returns 1 for a single successful change.
		context.getSource().method_9226(() -> prefixed("Set " + leaf + " = " + value + defaultHint), true);
		return 1;
	}

	/**
	 * On failure ConfigManager.load has already put the defaults in place when the file could not
	 * be read, so the server keeps running on defaults.
	 */
	private static int reload(CommandContext<class_2168> context) {
		if (ConfigManager.load()) {
			context.getSource().method_9226(() -> prefixed("Config reloaded."), true);
			return 1;
		}
		context.getSource().method_9213(prefixed("Reload failed, see the server log."));
		return 0;
	}

	/**
	 * Prints the file path, then one line per option, and returns the option count.
	 */
	private static int status(CommandContext<class_2168> context) {
		VillagerConfig config = ConfigManager.get();
		context.getSource().method_9226(() -> prefixed(ConfigManager.path().toString()), false);
		for (ConfigOptions.Option option : ConfigOptions.ALL) {
			Object value = option.reader().apply(config);
			Object fallback = ConfigOptions.defaultValue(option);
			// Compares the string forms of the value and the default, so a value equal to its
			// default is shown in the unchanged style.
			boolean changed = !String.valueOf(value).equals(String.valueOf(fallback));
			context.getSource().method_9226(() -> class_2561.method_43470("  " + option.path() + " = ")
				.method_10852(class_2561.method_43470(String.valueOf(value))
					.method_27692(changed ? class_124.field_1054 : class_124.field_1068))
				.method_10852(class_2561.method_43470("  (default: " + fallback + ")").method_27692(class_124.field_1063)), false);
		}
		return ConfigOptions.ALL.size();
	}

	/**
	 * Also runs for the bare root command, and returns the number of options listed.
	 */
	private static int help(CommandContext<class_2168> context) {
		context.getSource().method_9226(() -> prefixed("options"), false);
		for (ConfigOptions.Option option : ConfigOptions.ALL) {
			context.getSource().method_9226(() -> class_2561.method_43470("  " + option.path()).method_27692(class_124.field_1065)
				.method_10852(class_2561.method_43470("  (default: " + ConfigOptions.defaultValue(option) + ")").method_27692(class_124.field_1063))
				.method_10852(class_2561.method_43470(System.lineSeparator() + "    " + option.description()).method_27692(class_124.field_1080)), false);
		}

		context.getSource().method_9226(() -> class_2561.method_43470("  Usage: ").method_27692(class_124.field_1080)
			.method_10852(class_2561.method_43470("/configurablevillagers set <section> <option> <value>").method_27692(class_124.field_1068))
			.method_10852(class_2561.method_43470("  |  status  |  reload").method_27692(class_124.field_1080)), false);
		return ConfigOptions.ALL.size();
	}

	/**
	 * Adds the shared mod tag in front of every single-line message.
	 */
	private static class_2561 prefixed(String message) {
		return class_2561.method_43470("[Configurable Villagers] " + message).method_27692(class_124.field_1075);
	}

	/**
	 * Lets each command leaf write its own config field, with the value type matching the argument
	 * parser.
	 */
	@FunctionalInterface
	private interface Setter<T> {
		void set(VillagerConfig config, T value);
	}
}
