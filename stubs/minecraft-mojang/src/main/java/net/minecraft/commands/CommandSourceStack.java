// Stand-in for the game's CommandSourceStack: who runs a command, at which permission level, and
// where its messages go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
	private final int permissionLevel;
	private final Consumer<Component> output;

	public CommandSourceStack(int permissionLevel, Consumer<Component> output) {
		this.permissionLevel = permissionLevel;
		this.output = output;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	/**
	 * broadcastToAdmins is ignored; the game also tells other operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		output.accept(message.get());
	}

	public void sendFailure(Component message) {
		output.accept(message);
	}
}
