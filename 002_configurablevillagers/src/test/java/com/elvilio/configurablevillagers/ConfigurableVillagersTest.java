/*
 * Drives the mod end to end. One server start in startServer yields the command dispatcher and the
 * default config file. Each test then changes options through the set command and checks the chat
 * lines or the villager rules they control: trade uses, restocks, breeding, cure time and cure
 * gossip. Every command source appends feedback to the shared messages list, read by index.
 * Because the config is static and outlives a test, resetConfig deletes the file and reloads
 * before each one so every option starts at its default.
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

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.behavior.VillagerMakeLove;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs under the stand-in loader's agent, through the server's entrypoints and dispatcher. */
class ConfigurableVillagersTest {
	private static final Path FILE = Path.of("config", "configurablevillagers.json");
	/**
	 * Static so the messages::add sink given to each CommandSourceStack always writes into one
	 * list across commands.
	 */
	private static final List<Component> messages = new ArrayList<>();
	private static CommandDispatcher<CommandSourceStack> dispatcher;
	private static String fileAtStart;
	/**
	 * A fresh ServerLevel per test, since JUnit builds a new instance for each test method; game
	 * time never leaks between tests.
	 */
	private final ServerLevel level = new ServerLevel();

	@BeforeAll
	static void startServer() throws Exception {
		// Deleting first forces start to write the default file, read right after into
		// fileAtStart.
		Files.deleteIfExists(FILE);
		dispatcher = Main.start();
		fileAtStart = Files.readString(FILE);
	}

	@BeforeEach
	void resetConfig() throws Exception {
		Files.deleteIfExists(FILE);
		// Reloading with no file restores defaults such as restocksPerDay 2; the reload's own line
		// is then cleared so each test's first message is index 0.
		run(4, "configurablevillagers reload");
		messages.clear();
	}

	private static int run(int permissionLevel, String command) throws CommandSyntaxException {
		return dispatcher.execute(command, new CommandSourceStack(permissionLevel, messages::add));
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
		// Only the value line changes, so getting 7 back shows the comment header at the top does
		// not block loading.
		Files.writeString(FILE, fileAtStart.replace("\"restocksPerDay\": 2", "\"restocksPerDay\": 7"));
		assertEquals(1, run(4, "configurablevillagers reload"));
		assertEquals("[Configurable Villagers] Config reloaded.", text(0));
		assertEquals(7, ConfigurableVillagers.config().restocking.restocksPerDay);
	}

	@Test
	void unreadableFileLeavesDefaultsAndStays() throws Exception {
		set("restocking restocksPerDay", 5);
		Files.writeString(FILE, "{ broken: [ }");
		// The set line sits at index 0, so the failure line is index 1. The failed reload returns
		// 0, drops the 5 for the default 2 and keeps the broken file.
		assertEquals(0, run(4, "configurablevillagers reload"));
		assertEquals("[Configurable Villagers] Reload failed, see the server log.", text(1));
		assertEquals(2, ConfigurableVillagers.config().restocking.restocksPerDay);
		assertEquals("{ broken: [ }", Files.readString(FILE));
	}

	@Test
	void helpListsEveryOptionThenUsage() throws Exception {
		// Both forms return 9 and print 11 lines each, 22 together; index 10 is the first run's
		// last line, the usage.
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
		// Only the changed cooldown line at index 5 turns YELLOW; the unchanged line at index 4
		// stays WHITE.
		assertEquals(ChatFormatting.YELLOW, messages.get(5).getSiblings().get(0).getStyle());
		assertEquals(ChatFormatting.WHITE, messages.get(4).getSiblings().get(0).getStyle());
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
		// One bad value each: 65 above restocksPerDay's bound, 0 below babyGrowthTicks', 0.001
		// below maxUsesMultiplier's, 1000.5 above discountMultiplier's, yes not a boolean, ten not
		// an integer, nothing not an option.
		for (String bad : List.of("restocking restocksPerDay 65", "breeding babyGrowthTicks 0", "trading maxUsesMultiplier 0.001",
				"curing discountMultiplier 1000.5", "enabled yes", "breeding cooldownTicks ten", "breeding nothing 1")) {
			assertThrows(CommandSyntaxException.class, () -> run(4, "configurablevillagers set " + bad), bad);
		}
		assertEquals(2, ConfigurableVillagers.config().restocking.restocksPerDay);
		assertTrue(ConfigurableVillagers.config().enabled);
		// Permission 1 fails the command's requirement, so status throws as unknown and no line is
		// printed.
		assertThrows(CommandSyntaxException.class, () -> run(1, "configurablevillagers status"));
		assertTrue(messages.isEmpty());
	}

	private static MerchantOffer offer(int maxUses) {
		return new MerchantOffer(new ItemCost(), Optional.empty(), new ItemStack(), 0, maxUses, 1, 0.05f, 0);
	}

	/** Tries a restock every 2500 ticks through one day and counts the ones allowed. */
	private int restocksInOneDay(Villager villager) {
		int count = 0;
		// Ten tries at 0, 2500, up to 22500, all inside one 24000-tick day, so restocksPerDay
		// alone caps the count.
		for (long time = 0; time < 24000; time += 2500) {
			level.setGameTime(time);
			count += villager.restock() ? 1 : 0;
		}
		return count;
	}

	private Villager birth(boolean withBed, Villager source, Villager target) {
		if (withBed) {
			level.getPoiManager().release(new BlockPos(1, 64, 1));
		}
		new VillagerMakeLove().tick(level, source, target);
		// The newest entity in the level is the child; an empty list means no birth, returned as
		// null.
		return level.getEntities().isEmpty() ? null : (Villager) level.getEntities().get(level.getEntities().size() - 1);
	}

	private static int cureGossip(Villager villager, GossipType type) {
		Entity player = new Entity(villager.level());
		villager.onReputationEventFrom(ReputationEventType.ZOMBIE_VILLAGER_CURED, player);
		return villager.getGossips().get(player.getUUID(), type);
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
		assertEquals(2, restocksInOneDay(new Villager(level)));
		assertNull(birth(false, new Villager(level), new Villager(level)));
		Villager source = new Villager(level);
		// With the mod off the child starts at vanilla -24000 and the parent waits 6000.
		assertEquals(-24000, birth(true, source, new Villager(level)).getAge());
		assertEquals(6000, source.getAge());
		// Age 0 makes canBreed true even though maxBreedsPerDay is 0, because the daily limit is
		// off too.
		source.setAge(0);
		assertTrue(source.canBreed());
		ZombieVillager zombie = new ZombieVillager(level);
		zombie.mobInteract(new Entity(level));
		assertTrue(zombie.getConversionTime() >= 3600);
		assertEquals(20, cureGossip(new Villager(level), GossipType.MAJOR_POSITIVE));
	}

	@Test
	void maxUsesScaledRoundedAndAtLeastOne() throws Exception {
		assertEquals(12, offer(12).getMaxUses());
		set("trading maxUsesMultiplier", 0.3);
		// 12 times 0.3 is 3.6, rounded to 4.
		assertEquals(4, offer(12).getMaxUses());
		// 1 times 0.3 is 0.3, which rounds to 0 and is raised to 1.
		assertEquals(1, offer(1).getMaxUses());
	}

	@Test
	void restocksPerDayLimitsRestocks() throws Exception {
		assertEquals(2, restocksInOneDay(new Villager(level)));
		set("restocking restocksPerDay", 5);
		assertEquals(5, restocksInOneDay(new Villager(level)));
		set("restocking restocksPerDay", 0);
		assertEquals(0, restocksInOneDay(new Villager(level)));
	}

	@Test
	void ignoreBedRequirementBreedsWithoutBedAndGivesFreeBedToChild() throws Exception {
		assertNull(birth(false, new Villager(level), new Villager(level)));
		set("breeding ignoreBedRequirement", true);
		// A child is born with no position released and has no home; with 1, 64, 1 released it
		// takes that as home.
		assertNull(birth(false, new Villager(level), new Villager(level)).getHome());
		assertEquals(new BlockPos(1, 64, 1), birth(true, new Villager(level), new Villager(level)).getHome());
	}

	@Test
	void cooldownAndGrowthSetAges() throws Exception {
		set("breeding cooldownTicks", 100);
		set("breeding babyGrowthTicks", 500);
		Villager source = new Villager(level);
		Villager target = new Villager(level);
		assertEquals(-500, birth(true, source, target).getAge());
		assertEquals(100, source.getAge());
		assertEquals(100, target.getAge());
	}

	@Test
	void maxBreedsPerDayCountsSurvivesSaveAndResetsNextDay() throws Exception {
		set("breeding maxBreedsPerDay", 1);
		set("breeding cooldownTicks", 0);
		set("breeding ignoreBedRequirement", true);
		Villager source = new Villager(level);
		birth(false, source, new Villager(level));
		assertFalse(source.canBreed());
		ValueOutput saved = new ValueOutput();
		source.addAdditionalSaveData(saved);
		Villager loaded = new Villager(level);
		loaded.readAdditionalSaveData(saved);
		assertFalse(loaded.canBreed());
		// Tick 24000 begins the next day and clears the count, even on the reloaded villager.
		level.setGameTime(24000);
		assertTrue(loaded.canBreed());
		set("breeding maxBreedsPerDay", -1);
		level.setGameTime(0);
		assertTrue(source.canBreed());
	}

	@Test
	void conversionTimeScaledAtLeastOneTick() throws Exception {
		set("curing conversionTimeMultiplier", 0.01);
		ZombieVillager zombie = new ZombieVillager(level);
		zombie.mobInteract(new Entity(level));
		// 36 to 60 covers a base of 3600 to 6000 ticks times 0.01; the message prints the value on
		// failure.
		assertTrue(zombie.getConversionTime() >= 36 && zombie.getConversionTime() <= 60, "" + zombie.getConversionTime());
	}

	@Test
	void discountMultiplierScalesCureGossip() throws Exception {
		assertEquals(25, cureGossip(new Villager(level), GossipType.MINOR_POSITIVE));
		set("curing discountMultiplier", 0.5);
		assertEquals(10, cureGossip(new Villager(level), GossipType.MAJOR_POSITIVE));
		// 25 times 0.5 is 12.5, expected as 13.
		assertEquals(13, cureGossip(new Villager(level), GossipType.MINOR_POSITIVE));
		set("curing discountMultiplier", 3);
		// At 3 MAJOR_POSITIVE stays 20, the same as the default.
		assertEquals(20, cureGossip(new Villager(level), GossipType.MAJOR_POSITIVE));
		set("curing discountMultiplier", 0);
		assertEquals(0, cureGossip(new Villager(level), GossipType.MAJOR_POSITIVE));
		assertEquals(0, cureGossip(new Villager(level), GossipType.MINOR_POSITIVE));
	}
}
