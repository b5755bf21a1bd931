/*
 * Drives the plugin through the Server class on the test classpath and checks what it does with
 * damage. Each test may write config.yml lines first, then start equips both players with swords
 * and loads the plugin from target/classes. The tests then fire right-click, damage and projectile
 * events and look at two things: whether the damage event came back cancelled, and how much
 * durability each sword lost. A right-click by blocker on attacker opens a block against that one
 * entity. The timing tests move the server forward in 50 ms ticks.
 */
package com.seldevia.sworddefence;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

public class SwordDefenceTest {

	/**
	 * These keys are the full question text, so a line like CHANCE + ": 0" writes one YAML entry,
	 * and savedConfig looks values up by these exact strings.
	 */
	static final String ATTACKER_DAMAGE = "Should the attacker's sword get damaged by swinging at a blocked sword? (supports unbreaking enchantments)";
	static final String BLOCKED_DAMAGE = "Should a blocked sword get damaged by a swinging sword? (supports unbreaking enchantments)";
	static final String SWING_DISABLES = "Should swinging a sword momentarily disable its ability to block swords?";
	static final String ARROWS = "Should players be protected against arrows when blocking with a sword?";
	static final String CHANCE = "The chance (0-100) that players will loose durability on their sword (100 = Minecraft's default durability loss chance)";
	static final String BLOCK_LOSS = "How much damage should a blocking sword take per hit? (1 = Minecraft's default durability loss)";
	static final String SWING_LOSS = "How much damage should a swinging sword take per hit? (1 = Minecraft's default durability loss)";

	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	/**
	 * JUnit builds a new instance for each test, so each test gets its own Server and players. The
	 * Server constructor also makes this server the one Bukkit's static calls use.
	 */
	Server server = new Server();
	Player blocker = server.spawn(new Player());
	Player attacker = server.spawn(new Player());

	/** Writes any config.yml lines, arms both players with swords and enables the plugin from the build output. */
	void start(String... config) throws Exception {
		File file = configFile();
		// With no lines given, nothing is written, so the plugin starts with no config file and
		// has to save its defaults, as the first test checks.
		if (config.length > 0) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Arrays.asList(config));
		}
		// Both swords start at durability 0, so blockedHit reads each sword's loss directly.
		blocker.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
		attacker.getInventory().setItemInMainHand(new ItemStack(Material.STONE_SWORD));
		// target/classes must already hold the compiled plugin and its plugin.yml. The data folder
		// is the plugin's name under the temporary root, and configFile expects that name to be
		// SwordDefence.
		server.loadPlugin(new File("target/classes"), plugins.getRoot());
	}

	File configFile() {
		return new File(plugins.getRoot(), "SwordDefence/config.yml");
	}

	Map<String, Object> savedConfig() throws Exception {
		// Reads the file the plugin saved, so keys and values are checked as written to disk.
		return new Yaml().load(new String(Files.readAllBytes(configFile().toPath()), "UTF-8"));
	}

	void rightClick(Player player, Entity entity) {
		server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, entity));
	}

	boolean hit(Entity damager, Entity entity) {
		// True means a handler cancelled the damage, which is how these tests tell a blocked hit
		// from one that lands.
		return server.getPluginManager().callEvent(new EntityDamageByEntityEvent(damager, entity)).isCancelled();
	}

	/** Fires an arrow as a server does: the hit, then the damage with the arrow as damager. */
	boolean shoot(Player shooter, Player target, EntityType type) {
		Projectile arrow = server.spawn(new Projectile(type, shooter));
		server.getPluginManager().callEvent(new ProjectileHitEvent(arrow, target));
		return hit(arrow, target);
	}

	/** Starts with the config, blocks one hit and gives the damage taken by the blocker's and the attacker's swords. */
	List<Integer> blockedHit(String... config) throws Exception {
		start(config);
		rightClick(blocker, attacker);
		assertTrue(hit(attacker, blocker));
		// Durability counts damage taken upward from 0, so [1, 1] would mean each sword lost one
		// point.
		return Arrays.asList((int) blocker.getInventory().getItemInMainHand().getDurability(), (int) attacker.getInventory().getItemInMainHand().getDurability());
	}

	@Test
	public void enableWritesDefaultsAndLogsAndStopDisables() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		Handler handler = new StreamHandler(log, new SimpleFormatter());
		// The plugin's getLogger returns the logger named after its data folder, so this handler
		// sees its messages.
		Logger.getLogger("SwordDefence").addHandler(handler);
		start();
		server.stop();
		Logger.getLogger("SwordDefence").removeHandler(handler);
		// StreamHandler buffers its output, so it must be flushed before the stream is read.
		handler.flush();
		// (?s) lets .* cross line breaks, and the pattern requires the enabled message to come
		// before the disabled one.
		assertTrue(log.toString().matches("(?s).*Sword Defence has been enabled.*Sword Defence has been disabled.*"));
		Map<String, Object> config = savedConfig();
		// Seven entries, one for each constant above, show that every default was written.
		assertEquals(7, config.size());
		assertEquals(Arrays.asList(true, true, true, false), Arrays.asList(config.get(ATTACKER_DAMAGE), config.get(BLOCKED_DAMAGE), config.get(SWING_DISABLES), config.get(ARROWS)));
		assertEquals(Arrays.asList(100, 1, 1), Arrays.asList(config.get(CHANCE), config.get(BLOCK_LOSS), config.get(SWING_LOSS)));
	}

	@Test
	public void valueInConfigBeforeEnableIsKeptAndUsed() throws Exception {
		// With a chance of 0, neither sword loses durability. The saved file still has 7 keys and
		// keeps 0 rather than the default of 100.
		assertEquals(Arrays.asList(0, 0), blockedHit(CHANCE + ": 0"));
		Map<String, Object> config = savedConfig();
		assertEquals(7, config.size());
		assertEquals(0, config.get(CHANCE));
	}

	@Test
	public void rightClickWithSwordBlocksOnlyThatEntity() throws Exception {
		start();
		rightClick(blocker, attacker);
		// The zombie was never right-clicked, so its hit lands: the block covers only the
		// right-clicked entity.
		assertFalse(hit(server.spawn(new Entity(EntityType.ZOMBIE)), blocker));
		assertTrue(hit(attacker, blocker));
	}

	@Test
	public void rightClickWithNoSwordDoesNotBlock() throws Exception {
		start();
		// Replacing the sword with AIR after start leaves both of the blocker's hands empty.
		blocker.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
		rightClick(blocker, attacker);
		assertFalse(hit(attacker, blocker));
	}

	@Test
	public void offHandSwordBlocksAndPays() throws Exception {
		start();
		// The same ItemStack object moves to the off hand, so the durability read below belongs to
		// the sword that blocked.
		blocker.getInventory().setItemInOffHand(blocker.getInventory().getItemInMainHand());
		blocker.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
		rightClick(blocker, attacker);
		assertTrue(hit(attacker, blocker));
		assertEquals(1, blocker.getInventory().getItemInOffHand().getDurability());
	}

	@Test
	public void blockedHitCostsEachSwordItsLossFromConfig() throws Exception {
		// With the default chance of 100, the blocking sword loses 3 and the swinging sword loses
		// 5.
		assertEquals(Arrays.asList(3, 5), blockedHit(BLOCK_LOSS + ": 3", SWING_LOSS + ": 5"));
	}

	@Test
	public void eachYesNoQuestionTurnsOffItsOwnCost() throws Exception {
		// Turning off the cost to the swinging sword leaves the blocking sword paying its default
		// of 1.
		assertEquals(Arrays.asList(1, 0), blockedHit(ATTACKER_DAMAGE + ": false"));
	}

	@Test
	public void blockedSwordCostTurnsOff() throws Exception {
		assertEquals(Arrays.asList(0, 1), blockedHit(BLOCKED_DAMAGE + ": false"));
	}

	@Test
	public void unbreakingDividesTheChance() throws Exception {
		start();
		// Unbreaking at level 100 is expected to leave the blocking sword at 0, while the
		// unenchanted swinging sword still loses 1.
		blocker.getInventory().getItemInMainHand().addEnchantment(Enchantment.DURABILITY, 100);
		rightClick(blocker, attacker);
		assertTrue(hit(attacker, blocker));
		assertEquals(0, blocker.getInventory().getItemInMainHand().getDurability());
		assertEquals(1, attacker.getInventory().getItemInMainHand().getDurability());
	}

	@Test
	public void blockEndsAfter300ms() throws Exception {
		start();
		rightClick(blocker, attacker);
		// 4 ticks is about 200 ms, inside the 300 ms block. 3 more ticks make about 350 ms, so the
		// next hit lands.
		server.tick(4);
		assertTrue(hit(attacker, blocker));
		server.tick(3);
		assertFalse(hit(attacker, blocker));
	}

	@Test
	public void swingingDropsTheBlockFor400ms() throws Exception {
		start();
		rightClick(blocker, attacker);
		// The blocker swings, which drops the block, and a right-click straight after does not
		// restore it. After 9 ticks, about 450 ms, which is past the 400 ms pause, a new
		// right-click blocks again.
		hit(blocker, attacker);
		assertFalse(hit(attacker, blocker));
		rightClick(blocker, attacker);
		assertFalse(hit(attacker, blocker));
		server.tick(9);
		rightClick(blocker, attacker);
		assertTrue(hit(attacker, blocker));
	}

	@Test
	public void swingingKeepsTheBlockWhenItsQuestionIsNo() throws Exception {
		start(SWING_DISABLES + ": false");
		rightClick(blocker, attacker);
		hit(blocker, attacker);
		assertTrue(hit(attacker, blocker));
	}

	@Test
	public void arrowFromRightClickedShooterIsBlockedWhenProtectionIsOn() throws Exception {
		start(ARROWS + ": true");
		rightClick(blocker, attacker);
		// A tipped arrow is blocked like a plain one, and blocking it costs the blocking sword
		// durability.
		assertTrue(shoot(attacker, blocker, EntityType.TIPPED_ARROW));
		assertNotEquals(0, blocker.getInventory().getItemInMainHand().getDurability());
	}

	@Test
	public void arrowsLandWhenProtectionIsOff() throws Exception {
		start();
		rightClick(blocker, attacker);
		// ARROWS defaults to false, so the arrow's damage is not cancelled.
		assertFalse(shoot(attacker, blocker, EntityType.ARROW));
	}
}
