// Stand-in for the game's Villager (intermediary names), with the game's plain rules for
// restocking, the gossip of a cure, breeding readiness, its age and its save data.
package net.minecraft;

public class class_1646 extends class_1297 {
	private final class_4136 field_18534 = new class_4136();
	private int field_19427;
	private long field_18537;
	private int age;
	private class_2338 home;

	public class_1646(class_3218 level) {
		super(level);
	}

	/** Restocks when allowed; the count starts again on each new day. */
	public boolean restock() {
		long now = method_73183().method_75260();
		if (now / 24000L != field_18537 / 24000L) {
			field_19427 = 0;
		}
		if (!method_20824()) {
			return false;
		}
		field_19427++;
		field_18537 = now;
		return true;
	}

	private boolean method_20824() {
		return field_19427 == 0 || field_19427 < 2 && method_73183().method_75260() > field_18537 + 2400L;
	}

	public void method_18870(class_4151 eventType, class_1297 target) {
		if (eventType == class_4151.field_18474) {
			field_18534.method_19072(target.method_5667(), class_4139.field_18427, 20);
			field_18534.method_19072(target.method_5667(), class_4139.field_18426, 25);
		}
	}

	public class_4136 getGossips() {
		return field_18534;
	}

	/**
	 * Only the age is checked; the game's villager also needs food and to be awake.
	 */
	public boolean method_19184() {
		return age == 0;
	}

	public int getAge() {
		return age;
	}

	public void method_5614(int age) {
		this.age = age;
	}

	public class_2338 getHome() {
		return home;
	}

	public void setHome(class_2338 home) {
		this.home = home;
	}

	public void method_5652(class_11372 output) {
		output.method_71465("Age", age);
	}

	public void method_5749(class_11368 input) {
		age = input.method_71424("Age", 0);
	}
}
