// Stand-in for the game's dedicated server (intermediary names): runs the loader's entrypoints,
// builds the command dispatcher, fires CommandRegistrationCallback, then runs each line typed on
// standard input as the console, an operator, printing each message's text.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.class_2168;

public class Main {
	public static void main(String[] args) throws Exception {
		CommandDispatcher<class_2168> dispatcher = start();
		class_2168 console = new class_2168(4, message -> System.out.println(message.getString()));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			if (!line.isBlank()) {
				try {
					dispatcher.execute(line.replaceFirst("^/", ""), console);
				} catch (CommandSyntaxException exception) {
					System.out.println(exception.getMessage());
				}
			}
		}
	}

	public static CommandDispatcher<class_2168> start() throws ReflectiveOperationException {
		Launcher.runEntrypoints();
		CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
		// The context arguments are null here; the game passes its registry access and selection.
		CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(dispatcher, null, null));
		return dispatcher;
	}
}
