// Stand-in for Brigadier's dispatcher: holds the registered command trees, and parses and runs a
// line of words against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	/**
	 * Walks one node down per word, skipping nodes whose requirement the source does not meet,
	 * then runs the command of the node reached. Returns the command's result.
	 */
	public int execute(String input, S source) throws CommandSyntaxException {
		ArgumentBuilder<S, ?> node = root;
		Map<String, Object> arguments = new HashMap<>();
		for (String word : input.trim().split(" +")) {
			ArgumentBuilder<S, ?> next = null;
			// Unlike Brigadier, the first accepting child in registration order wins.
			for (ArgumentBuilder<S, ?> child : node.getChildren()) {
				if (child.getRequirement().test(source) && child.accepts(word, arguments)) {
					next = child;
					break;
				}
			}
			if (next == null) {
				throw new CommandSyntaxException("Unknown command or argument: " + word);
			}
			node = next;
		}
		if (node.getCommand() == null) {
			throw new CommandSyntaxException("Incomplete command: " + input.trim());
		}
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}
}
