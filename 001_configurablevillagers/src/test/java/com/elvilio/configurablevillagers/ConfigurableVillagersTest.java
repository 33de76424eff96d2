/*
 * Drives the mod end to end. One server start in startServer yields the command dispatcher and the
 * default config file. Each test then changes options through the set command and checks either
 * the feedback lines or the game rules that depend on them. Every command source appends its
 * feedback to the shared messages list, so assertions read lines by index. The config is static
 * and outlives a test, so resetConfig deletes the file and reloads before each one to put every
 * option back at its default.
 */
package com.elvilio.configurablevillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_11372;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1641;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_4111;
import net.minecraft.class_4139;
import net.minecraft.class_4151;
import net.minecraft.class_9129;
import net.minecraft.class_9306;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs under the stand-in loader's agent, through the server's entrypoints and dispatcher. */
class ConfigurableVillagersTest {
	private static final Path FILE = Path.of("config", "configurablevillagers.json");
	/**
	 * Static so that messages::add, handed to each command source, always feeds one list; tests
	 * clear it before reading lines by index.
	 */
	private static final List<class_2561> messages = new ArrayList<>();
	private static CommandDispatcher<class_2168> dispatcher;
	private static String fileAtStart;
	/**
	 * Not static: JUnit makes a new instance per test method, so each test gets its own level and
	 * game time.
	 */
	private final class_3218 level = new class_3218();

	@BeforeAll
	static void startServer() throws Exception {
		// Removing any earlier file makes start write a fresh default file, which fileAtStart
		// captures before any test can touch it.
		Files.deleteIfExists(FILE);
		dispatcher = Main.start();
		fileAtStart = Files.readString(FILE);
	}

	@BeforeEach
	void resetConfig() throws Exception {
		Files.deleteIfExists(FILE);
		// Reloading with no file leaves the defaults the tests rely on, such as restocksPerDay 2;
		// clearing afterwards drops the reload line so each test starts at index 0.
		run(4, "configurablevillagers reload");
		messages.clear();
	}

	private static int run(int permissionLevel, String command) throws CommandSyntaxException {
		return dispatcher.execute(command, new class_2168(permissionLevel, messages::add));
	}

	private static void set(String option, Object value) throws CommandSyntaxException {
		assertEquals(1, run(4, "configurablevillagers set " + option + " " + value));
	}

	private static String text(int index) {
		return messages.get(index).getString();
	}

	@Test
	void startWritesDefaultsUnderHeaderThatLoadsAgain() throws Exception {
		assertTrue(fileAtStart.startsWith("// Configurable Villagers"));
		assertTrue(fileAtStart.contains("\"restocksPerDay\": 2"));
		// Only the value line changes, so reading 7 back proves the leading comment header does
		// not stop the file from loading.
		Files.writeString(FILE, fileAtStart.replace("\"restocksPerDay\": 2", "\"restocksPerDay\": 7"));
		assertEquals(1, run(4, "configurablevillagers reload"));
		assertEquals("[Configurable Villagers] Config reloaded.", text(0));
		assertEquals(7, ConfigurableVillagers.config().restocking.restocksPerDay);
	}

	@Test
	void unreadableFileLeavesDefaultsAndStays() throws Exception {
		set("restocking restocksPerDay", 5);
		Files.writeString(FILE, "{ broken: [ }");
		// Index 1, because the earlier set left its line at index 0. A failed reload returns 0,
		// falls back to the default 2 rather than keeping 5, and leaves the broken text as it was.
		assertEquals(0, run(4, "configurablevillagers reload"));
		assertEquals("[Configurable Villagers] Reload failed, see the server log.", text(1));
		assertEquals(2, ConfigurableVillagers.config().restocking.restocksPerDay);
		assertEquals("{ broken: [ }", Files.readString(FILE));
	}

	@Test
	void helpListsEveryOptionThenUsage() throws Exception {
		// Each run returns 9 and prints 11 lines, 22 in all; index 3 is the fourth line of the
		// first run and index 10 its last, the usage line.
		assertEquals(9, run(4, "configurablevillagers"));
		assertEquals(9, run(4, "configurablevillagers help"));
		assertEquals(22, messages.size());
		assertEquals("[Configurable Villagers] options", text(0));
		assertTrue(text(3).startsWith("  restocking.restocksPerDay  (default: 2)"));
		assertTrue(text(10).startsWith("  Usage: /configurablevillagers set"));
	}

	@Test
	void statusShowsPathAndChangedValuesInYellow() throws Exception {
		set("breeding cooldownTicks", 100);
		messages.clear();
		assertEquals(9, run(4, "configurablevillagers status"));
		assertEquals("[Configurable Villagers] " + FILE.toAbsolutePath(), text(0));
		assertEquals("  breeding.cooldownTicks = 100  (default: 6000)", text(5));
		// The changed option at index 5 must carry field_1054 in its first sibling's style, while
		// the unchanged one at index 4 keeps field_1068.
		assertEquals(class_124.field_1054, messages.get(5).getSiblings().get(0).getStyle());
		assertEquals(class_124.field_1068, messages.get(4).getSiblings().get(0).getStyle());
	}

	@Test
	void setAppliesAndSavesTypedValues() throws Exception {
		set("restocking restocksPerDay", 3);
		assertEquals("[Configurable Villagers] Set restocksPerDay = 3 (default: 2)", text(0));
		assertTrue(Files.readString(FILE).contains("\"restocksPerDay\": 3"));
		set("enabled", false);
		set("curing discountMultiplier", 0.0);
		assertFalse(ConfigurableVillagers.config().enabled);
	}

	@Test
	void setRefusesBadValuesAndLowPermission() {
		// Each entry breaks one rule: 65 is above restocksPerDay's bound, 0 below
		// babyGrowthTicks', 0.001 below maxUsesMultiplier's, 1000.5 above discountMultiplier's,
		// yes is no boolean, ten no integer, nothing no option.
		for (String bad : List.of("restocking restocksPerDay 65", "breeding babyGrowthTicks 0", "trading maxUsesMultiplier 0.001",
				"curing discountMultiplier 1000.5", "enabled yes", "breeding cooldownTicks ten", "breeding nothing 1")) {
			assertThrows(CommandSyntaxException.class, () -> run(4, "configurablevillagers set " + bad), bad);
		}
		assertEquals(2, ConfigurableVillagers.config().restocking.restocksPerDay);
		assertTrue(ConfigurableVillagers.config().enabled);
		// At permission 1 the command's requirement fails, so even status is unknown and throws,
		// and nothing is printed.
		assertThrows(CommandSyntaxException.class, () -> run(1, "configurablevillagers status"));
		assertTrue(messages.isEmpty());
	}

	private static class_1914 offer(int maxUses) {
		return new class_1914(new class_9306(), Optional.empty(), new class_1799(), 0, maxUses, 1, 0.05f, 0);
	}

	/** Tries a restock every 2500 ticks through one day and counts the ones allowed. */
	private int restocksInOneDay(class_1646 villager) {
		int count = 0;
		// Times 0, 2500, up to 22500 give ten tries, all before tick 24000, so only restocksPerDay
		// caps the count.
		for (long time = 0; time < 24000; time += 2500) {
			level.setGameTime(time);
			count += villager.restock() ? 1 : 0;
		}
		return count;
	}

	private class_1646 birth(boolean withBed, class_1646 source, class_1646 target) {
		if (withBed) {
			level.method_19494().method_19129(new class_2338(1, 64, 1));
		}
		new class_4111().tick(level, source, target);
		// The newest entity is taken as the child; an empty list means no birth, reported as null.
		return level.getEntities().isEmpty() ? null : (class_1646) level.getEntities().get(level.getEntities().size() - 1);
	}

	private static int cureGossip(class_1646 villager, class_4139 type) {
		class_1297 player = new class_1297(villager.method_73183());
		villager.method_18870(class_4151.field_18474, player);
		return villager.getGossips().get(player.method_5667(), type);
	}

	@Test
	void disabledLeavesEveryRuleVanilla() throws Exception {
		set("trading maxUsesMultiplier", 3);
		set("restocking restocksPerDay", 0);
		set("breeding ignoreBedRequirement", true);
		set("breeding maxBreedsPerDay", 0);
		set("curing conversionTimeMultiplier", 0.01);
		set("curing discountMultiplier", 0);
		set("enabled", false);
		assertEquals(12, offer(12).getMaxUses());
		assertEquals(2, restocksInOneDay(new class_1646(level)));
		assertNull(birth(false, new class_1646(level), new class_1646(level)));
		class_1646 source = new class_1646(level);
		// Vanilla ages: the child starts at -24000 and the parent waits 6000, whatever the
		// cooldown and growth options say.
		assertEquals(-24000, birth(true, source, new class_1646(level)).getAge());
		assertEquals(6000, source.getAge());
		// After resetting age to 0, method_19184 is true although maxBreedsPerDay is 0, since the
		// daily limit is off as well.
		source.method_5614(0);
		assertTrue(source.method_19184());
		class_1641 zombie = new class_1641(level);
		zombie.method_5992(new class_1297(level));
		assertTrue(zombie.getConversionTime() >= 3600);
		assertEquals(20, cureGossip(new class_1646(level), class_4139.field_18427));
	}

	@Test
	void maxUsesScaledForNewTradesOnlyAndAtLeastOne() throws Exception {
		assertEquals(12, offer(12).getMaxUses());
		set("trading maxUsesMultiplier", 0.3);
		class_1914 scaled = offer(12);
		// 12 times 0.3 is 3.6, which rounds to 4.
		assertEquals(4, scaled.getMaxUses());
		// 1 times 0.3 rounds to 0 and is raised to the floor of 1.
		assertEquals(1, offer(1).getMaxUses());
		class_9129 buf = new class_9129();
		scaled.write(buf);
		// Reading a written offer keeps 4; scaling again on load would give 4 times 0.3 = 1.2, so
		// 1.
		assertEquals(4, class_1914.method_56110(buf).getMaxUses());
		assertEquals(4, offer(12).getMaxUses());
	}

	@Test
	void restocksPerDayLimitsRestocks() throws Exception {
		assertEquals(2, restocksInOneDay(new class_1646(level)));
		set("restocking restocksPerDay", 5);
		assertEquals(5, restocksInOneDay(new class_1646(level)));
		set("restocking restocksPerDay", 0);
		assertEquals(0, restocksInOneDay(new class_1646(level)));
	}

	@Test
	void ignoreBedRequirementBreedsWithoutBedAndGivesFreeBedToChild() throws Exception {
		assertNull(birth(false, new class_1646(level), new class_1646(level)));
		set("breeding ignoreBedRequirement", true);
		// With the option on, a child is born with no position offered and gets no home; with one
		// offered it takes 1, 64, 1.
		assertNull(birth(false, new class_1646(level), new class_1646(level)).getHome());
		assertEquals(new class_2338(1, 64, 1), birth(true, new class_1646(level), new class_1646(level)).getHome());
	}

	@Test
	void cooldownAndGrowthSetAges() throws Exception {
		set("breeding cooldownTicks", 100);
		set("breeding babyGrowthTicks", 500);
		class_1646 source = new class_1646(level);
		class_1646 target = new class_1646(level);
		assertEquals(-500, birth(true, source, target).getAge());
		assertEquals(100, source.getAge());
		assertEquals(100, target.getAge());
	}

	@Test
	void maxBreedsPerDayCountsSurvivesSaveAndResetsNextDay() throws Exception {
		set("breeding maxBreedsPerDay", 1);
		set("breeding cooldownTicks", 0);
		set("breeding ignoreBedRequirement", true);
		class_1646 source = new class_1646(level);
		birth(false, source, new class_1646(level));
		assertFalse(source.method_19184());
		class_11372 saved = new class_11372();
		source.method_5652(saved);
		class_1646 loaded = new class_1646(level);
		loaded.method_5749(saved);
		assertFalse(loaded.method_19184());
		// Tick 24000 starts the next day, which resets the daily count.
		level.setGameTime(24000);
		assertTrue(loaded.method_19184());
		set("breeding maxBreedsPerDay", -1);
		level.setGameTime(0);
		assertTrue(source.method_19184());
	}

	@Test
	void conversionTimeScaledAtLeastOneTick() throws Exception {
		set("curing conversionTimeMultiplier", 0.01);
		class_1641 zombie = new class_1641(level);
		zombie.method_5992(new class_1297(level));
		// The bounds 36 to 60 allow a base of 3600 to 6000 ticks scaled by 0.01; the message shows
		// the actual value.
		assertTrue(zombie.getConversionTime() >= 36 && zombie.getConversionTime() <= 60, "" + zombie.getConversionTime());
	}

	@Test
	void discountMultiplierScalesCureGossip() throws Exception {
		assertEquals(25, cureGossip(new class_1646(level), class_4139.field_18426));
		set("curing discountMultiplier", 0.5);
		assertEquals(10, cureGossip(new class_1646(level), class_4139.field_18427));
		// 25 times 0.5 is 12.5, expected as 13, so halves round up.
		assertEquals(13, cureGossip(new class_1646(level), class_4139.field_18426));
		set("curing discountMultiplier", 3);
		// Multiplier 3 still gives 20, so the result does not rise above the default here.
		assertEquals(20, cureGossip(new class_1646(level), class_4139.field_18427));
		set("curing discountMultiplier", 0);
		assertEquals(0, cureGossip(new class_1646(level), class_4139.field_18427));
		assertEquals(0, cureGossip(new class_1646(level), class_4139.field_18426));
	}
}
