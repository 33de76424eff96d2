// Stand-in for the game's Entity: its level and its UUID.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public class Entity {
	private final ServerLevel level;
	private final UUID uuid = UUID.randomUUID();

	public Entity(ServerLevel level) {
		this.level = level;
	}

	public ServerLevel level() {
		return level;
	}

	public UUID getUUID() {
		return uuid;
	}
}
