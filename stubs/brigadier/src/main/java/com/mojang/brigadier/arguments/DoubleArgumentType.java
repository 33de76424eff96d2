// Stand-in for Brigadier's double argument with inclusive bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
	private final double min;
	private final double max;

	private DoubleArgumentType(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public static DoubleArgumentType doubleArg(double min, double max) {
		return new DoubleArgumentType(min, max);
	}

	public static double getDouble(CommandContext<?> context, String name) {
		return context.getArgument(name, Double.class);
	}

	@Override
	public Double parse(String word) throws CommandSyntaxException {
		try {
			// Double.parseDouble also takes forms such as 1e2, Infinity or a trailing d, which
			// Brigadier's reader, limited to digits, dots and minus signs, refuses.
			return ArgumentType.inRange(Double.parseDouble(word), min, max);
		} catch (NumberFormatException exception) {
			throw new CommandSyntaxException("Expected a number, found " + word);
		}
	}
}
