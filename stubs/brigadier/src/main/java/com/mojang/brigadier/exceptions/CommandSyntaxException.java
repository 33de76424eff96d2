// Stand-in for Brigadier's syntax error: input that no node accepts, or a value its type refuses.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}
