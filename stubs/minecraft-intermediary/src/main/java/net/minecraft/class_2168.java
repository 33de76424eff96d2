// Stand-in for the game's CommandSourceStack (intermediary names): who runs a command, at which
// permission level, and where its messages go.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class class_2168 {
	private final int permissionLevel;
	private final Consumer<class_2561> output;

	public class_2168(int permissionLevel, Consumer<class_2561> output) {
		this.permissionLevel = permissionLevel;
		this.output = output;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	/**
	 * broadcastToAdmins is ignored; the game also tells other operators.
	 */
	public void method_9226(Supplier<class_2561> message, boolean broadcastToAdmins) {
		output.accept(message.get());
	}

	public void method_9213(class_2561 message) {
		output.accept(message);
	}
}
