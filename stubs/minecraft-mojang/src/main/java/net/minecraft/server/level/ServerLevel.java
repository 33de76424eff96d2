// Stand-in for the game's ServerLevel: a game time that the host advances, the entities added to
// it, and beds, the points of interest that it hands out and takes back.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class ServerLevel {
	private final List<Entity> entities = new ArrayList<>();
	private final Beds beds = new Beds();
	private long gameTime;

	public long getGameTime() {
		return gameTime;
	}

	public void setGameTime(long gameTime) {
		this.gameTime = gameTime;
	}

	public void addFreshEntity(Entity entity) {
		entities.add(entity);
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public Beds getPoiManager() {
		return beds;
	}

	public DebugSynchronizers debugSynchronizers() {
		return new DebugSynchronizers();
	}

	public static class Beds {
		private final Set<BlockPos> free = new LinkedHashSet<>();

		/**
		 * Hands out the oldest free bed wherever it is; the game picks by type and distance.
		 */
		public Optional<BlockPos> take() {
			Optional<BlockPos> bed = free.stream().findFirst();
			bed.ifPresent(free::remove);
			return bed;
		}

		/** Makes a bed free, whether newly placed or given back. */
		public void release(BlockPos pos) {
			free.add(pos);
		}
	}

	/** Tells debug clients of changes; a server with no clients has nothing to tell. */
	public static class DebugSynchronizers {
		public void updatePoi(BlockPos pos) {
		}
	}
}
