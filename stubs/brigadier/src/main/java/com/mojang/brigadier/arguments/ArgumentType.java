// Stand-in for Brigadier's argument type: turns one word into a value or refuses it.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
	T parse(String word) throws CommandSyntaxException;

	/** Bounds are inclusive. */
	static <N extends Comparable<N>> N inRange(N value, N min, N max) throws CommandSyntaxException {
		if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
			throw new CommandSyntaxException("Value " + value + " is outside " + min + " to " + max);
		}
		return value;
	}
}
