// Stand-in for the game's VillagerMakeLove (intermediary names): two villagers ready to breed make
// a child when a free bed can be claimed for it.
package net.minecraft;

import java.util.Optional;

public class class_4111 {
	/** How the game starts a birth once the two have courted. */
	public void tick(class_3218 level, class_1646 source, class_1646 target) {
		if (source.method_19184() && target.method_19184()) {
			method_20643(level, source, target);
		}
	}

	private void method_20643(class_3218 level, class_1646 source, class_1646 target) {
		Optional<class_2338> bed = method_19573(level, source);
		if (bed.isEmpty()) {
			return;
		}
		Optional<class_1646> child = method_18970(level, source, target);
		if (child.isPresent()) {
			method_19572(level, child.get(), bed.get());
		} else {
			level.method_19494().method_19129(bed.get());
			level.method_74535().method_74611(bed.get());
		}
	}

	private Optional<class_2338> method_19573(class_3218 level, class_1646 villager) {
		return level.method_19494().take();
	}

	private Optional<class_1646> method_18970(class_3218 level, class_1646 source, class_1646 target) {
		class_1646 child = new class_1646(level);
		source.method_5614(6000);
		target.method_5614(6000);
		child.method_5614(-24000);
		level.addFreshEntity(child);
		return Optional.of(child);
	}

	private void method_19572(class_3218 level, class_1646 child, class_2338 bedPos) {
		child.setHome(bedPos);
	}
}
