// Stand-in for the game's VillagerMakeLove: two villagers ready to breed make a child when a free
// bed can be claimed for it.
package net.minecraft.world.entity.ai.behavior;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;

public class VillagerMakeLove {
	/** How the game starts a birth once the two have courted. */
	public void tick(ServerLevel level, Villager source, Villager target) {
		if (source.canBreed() && target.canBreed()) {
			tryToGiveBirth(level, source, target);
		}
	}

	private void tryToGiveBirth(ServerLevel level, Villager source, Villager target) {
		Optional<BlockPos> bed = takeVacantBed(level, source);
		if (bed.isEmpty()) {
			return;
		}
		Optional<Villager> child = breed(level, source, target);
		if (child.isPresent()) {
			giveBedToChild(level, child.get(), bed.get());
		} else {
			level.getPoiManager().release(bed.get());
			level.debugSynchronizers().updatePoi(bed.get());
		}
	}

	private Optional<BlockPos> takeVacantBed(ServerLevel level, Villager villager) {
		return level.getPoiManager().take();
	}

	private Optional<Villager> breed(ServerLevel level, Villager source, Villager target) {
		Villager child = new Villager(level);
		source.setAge(6000);
		target.setAge(6000);
		child.setAge(-24000);
		level.addFreshEntity(child);
		return Optional.of(child);
	}

	private void giveBedToChild(ServerLevel level, Villager child, BlockPos bedPos) {
		child.setHome(bedPos);
	}
}
