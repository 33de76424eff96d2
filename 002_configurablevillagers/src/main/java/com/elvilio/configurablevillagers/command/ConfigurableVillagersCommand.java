/*
 * Builds the /configurablevillagers command tree for gamemaster-level operators and implements its
 * help, status, reload and set actions. Each set leaf is a path of literal section and option
 * names ending in a typed, range-checked argument. The shared apply step writes the parsed value
 * into the live config through a Setter lambda, saves the file and reports the option's default.
 * Help and status iterate ConfigOptions.ALL, while set offers only the leaves built in set().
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
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class ConfigurableVillagersCommand {
	private ConfigurableVillagersCommand() {
	}

	public static void register() {
		// Registration goes through Fabric's command callback, which supplies the dispatcher; the
		// bare root runs help, the same as the help literal.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(Commands.literal("configurablevillagers")
						.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
						.executes(ConfigurableVillagersCommand::help)
						.then(Commands.literal("help").executes(ConfigurableVillagersCommand::help))
						.then(Commands.literal("status").executes(ConfigurableVillagersCommand::status))
						.then(Commands.literal("reload").executes(ConfigurableVillagersCommand::reload))
						.then(set())
				));
	}


	/**
	 * These ranges are the only check before a value reaches the live config, because Brigadier
	 * rejects out-of-range input. For example, set breeding maxBreedsPerDay -2 fails because the
	 * minimum is -1, while -1 passes and means unlimited. Enabled sits directly under set, with no
	 * section literal.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> set() {
		return Commands.literal("set")
				.then(bool("enabled", (c, v) -> c.enabled = v))
				.then(Commands.literal("trading")
						.then(multiplier("maxUsesMultiplier", 0.01,
								(c, v) -> c.trading.maxUsesMultiplier = v)))
				.then(Commands.literal("restocking")
						.then(integer("restocksPerDay", 0, 64,
								(c, v) -> c.restocking.restocksPerDay = v)))
				.then(Commands.literal("breeding")
						.then(bool("ignoreBedRequirement",
								(c, v) -> c.breeding.ignoreBedRequirement = v))
						.then(integer("cooldownTicks", 0, 1_000_000,
								(c, v) -> c.breeding.cooldownTicks = v))
						.then(integer("maxBreedsPerDay", -1, 1000,
								(c, v) -> c.breeding.maxBreedsPerDay = v))
						.then(integer("babyGrowthTicks", 1, 1_000_000,
								(c, v) -> c.breeding.babyGrowthTicks = v)))
				.then(Commands.literal("curing")
						.then(multiplier("conversionTimeMultiplier", 0.01,
								(c, v) -> c.curing.conversionTimeMultiplier = v))
						.then(multiplier("discountMultiplier", 0.0,
								(c, v) -> c.curing.discountMultiplier = v)));
	}

	/**
	 * Writes one parsed argument into a config field; each leaf passes a lambda naming its own
	 * field.
	 */
	@FunctionalInterface
	private interface Setter<T> {
		void set(VillagerConfig config, T value);
	}

	/**
	 * Each helper builds a literal named after the option with one argument called value. The name
	 * is passed on for messages and for the default lookup.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> bool(String name, Setter<Boolean> setter) {
		return Commands.literal(name)
				.then(Commands.argument("value", BoolArgumentType.bool())
						.executes(c -> apply(c, name, BoolArgumentType.getBool(c, "value"), setter)));
	}

	private static LiteralArgumentBuilder<CommandSourceStack> integer(String name, int min, int max, Setter<Integer> setter) {
		return Commands.literal(name)
				.then(Commands.argument("value", IntegerArgumentType.integer(min, max))
						.executes(c -> apply(c, name, IntegerArgumentType.getInteger(c, "value"), setter)));
	}

	/**
	 * All multipliers share the upper bound 1000.0 and differ only in the lower bound, e.g. 0.0
	 * for the discount so it can be switched off.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> multiplier(String name, double min, Setter<Double> setter) {
		return Commands.literal(name)
				.then(Commands.argument("value", DoubleArgumentType.doubleArg(min, 1000.0))
						.executes(c -> apply(c, name, DoubleArgumentType.getDouble(c, "value"), setter)));
	}

	/**
	 * The object returned by ConfigManager.get() is changed in place, so the new value is live
	 * before the save. If the save fails, the value stays applied in memory but the command
	 * returns 0.
	 */
	private static <T> int apply(CommandContext<CommandSourceStack> context, String name, T value, Setter<T> setter) {
		setter.set(ConfigManager.get(), value);

		if (!ConfigManager.save()) {
			context.getSource().sendFailure(prefixed("Applied " + name + " = " + value + ", but saving the file failed. See the log."));

			return 0;
		}

		// The default is found by matching the end of each option path against the leaf name, e.g.
		// cooldownTicks matches breeding.cooldownTicks. The first match wins; with no match the
		// suffix is empty.
		String def = ConfigOptions.ALL.stream()
				.filter(option -> option.path().endsWith(name))
				.findFirst()
				.map(option -> " (default: " + ConfigOptions.defaultValue(option) + ")")
				.orElse("");

		// The true flag lets the game relay this change to other operators and the log, unlike
		// status and help, which pass false.
		context.getSource().sendSuccess(() -> prefixed("Set " + name + " = " + value + def), true);

		return 1;
	}

	private static int reload(CommandContext<CommandSourceStack> context) {
		// load() returns false both for an unreadable file, after which defaults are active, and
		// for a failed rewrite. A failure here can therefore still have replaced the live config.
		if (ConfigManager.load()) {
			context.getSource().sendSuccess(() -> prefixed("Config reloaded."), true);

			return 1;
		}

		context.getSource().sendFailure(prefixed("Reload failed, see the server log."));

		return 0;
	}

	private static int status(CommandContext<CommandSourceStack> context) {
		VillagerConfig config = ConfigManager.get();

		context.getSource().sendSuccess(() -> prefixed(ConfigManager.path().toString()), false);

		for (ConfigOptions.Option option : ConfigOptions.ALL) {
			Object value = option.reader().apply(config);
			Object fallback = ConfigOptions.defaultValue(option);
			// Comparing string forms checks a boxed Integer, Double or Boolean against its default
			// without per-type code; e.g. 6000 against 6000 counts as unmodified, and a changed
			// value is drawn yellow.
			boolean modified = !String.valueOf(value).equals(String.valueOf(fallback));

			context.getSource().sendSuccess(() -> Component.literal("  " + option.path() + " = ")
					.append(Component.literal(String.valueOf(value)).withStyle(modified ? ChatFormatting.YELLOW : ChatFormatting.WHITE))
					.append(Component.literal("  (default: " + fallback + ")").withStyle(ChatFormatting.DARK_GRAY)), false);
		}

		// The command result is the number of options listed.
		return ConfigOptions.ALL.size();
	}

	private static int help(CommandContext<CommandSourceStack> context) {
		context.getSource().sendSuccess(() -> prefixed("options"), false);

		for (ConfigOptions.Option option : ConfigOptions.ALL) {
			context.getSource().sendSuccess(() -> Component.literal("  " + option.path()).withStyle(ChatFormatting.GOLD)
					.append(Component.literal("  (default: " + ConfigOptions.defaultValue(option) + ")").withStyle(ChatFormatting.DARK_GRAY))
					.append(Component.literal(System.lineSeparator() + "    " + option.description()).withStyle(ChatFormatting.GRAY)), false);
		}

		context.getSource().sendSuccess(() -> Component.literal("  Usage: ").withStyle(ChatFormatting.GRAY)
				.append(Component.literal("/configurablevillagers set <section> <option> <value>").withStyle(ChatFormatting.WHITE))
				.append(Component.literal("  |  status  |  reload").withStyle(ChatFormatting.GRAY)), false);

		return ConfigOptions.ALL.size();
	}

	/**
	 * Adds the mod-name tag in aqua to top-level messages; per-option lines are built without it.
	 */
	private static Component prefixed(String message) {
		return Component.literal("[Configurable Villagers] " + message).withStyle(ChatFormatting.AQUA);
	}
}
