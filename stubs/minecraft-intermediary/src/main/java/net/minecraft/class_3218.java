// Stand-in for the game's ServerLevel (intermediary names): a game time that the host advances,
// the entities added to it, and beds, the points of interest that it hands out and takes back.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class class_3218 {
	private final List<class_1297> entities = new ArrayList<>();
	private final Beds beds = new Beds();
	private long gameTime;

	public long method_75260() {
		return gameTime;
	}

	public void setGameTime(long gameTime) {
		this.gameTime = gameTime;
	}

	public void addFreshEntity(class_1297 entity) {
		entities.add(entity);
	}

	public List<class_1297> getEntities() {
		return entities;
	}

	public Beds method_19494() {
		return beds;
	}

	public DebugSynchronizers method_74535() {
		return new DebugSynchronizers();
	}

	public static class Beds {
		private final Set<class_2338> free = new LinkedHashSet<>();

		/**
		 * Hands out the oldest free bed wherever it is; the game picks by type and distance.
		 */
		public Optional<class_2338> take() {
			Optional<class_2338> bed = free.stream().findFirst();
			bed.ifPresent(free::remove);
			return bed;
		}

		/** Makes a bed free, whether newly placed or given back. */
		public void method_19129(class_2338 pos) {
			free.add(pos);
		}
	}

	/** Tells debug clients of changes; a server with no clients has nothing to tell. */
	public static class DebugSynchronizers {
		public void method_74611(class_2338 pos) {
		}
	}
}
