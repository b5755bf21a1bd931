/*
 * Loads the plugin's options from config.yml and expires EventListener's block and swing entries.
 * onEnable first registers the listener. It then starts a task that checks every online player on
 * each server tick. Next it adds defaults for any missing option, saves the file, and copies each
 * option into the package-visible fields that EventListener reads.
 */
package com.seldevia.sworddefence;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class SwordDefence extends JavaPlugin {

	/**
	 * Taken when the plugin object is created; onEnable adds the defaults to it and reads the
	 * options from it.
	 */
	private FileConfiguration config = this.getConfig();

	boolean attackerDamageOption;
	boolean blockedDamageOption;
	boolean tempDisableBlockOption;
	boolean enableArrowProtection;

	int chanceModifier;
	int blockLossModifier;
	int swingLossModifier;

	@Override
	public void onEnable() {

		new EventListener(this);

		// Runs with a delay of 0 and a period of 1 tick, so an entry ends on the first tick at or
		// after its deadline. For example, a click at 10000 ms is removed on the first tick that
		// sees the clock at 10300 or later.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {
			for (Player p : Bukkit.getOnlinePlayers()) {
				UUID u = p.getUniqueId();
				String[] t = EventListener.blockingPlayers.get(u);
				Long l = EventListener.swingingPlayers.get(u);

				if (t != null)
					if (Long.parseLong(t[1]) + 300 <= System.currentTimeMillis()) // Makes the player not protected anymore 300ms after the right click.
						EventListener.blockingPlayers.remove(u);

				// Swing entries are cleared only while tempDisableBlockOption is on, which is the
				// same condition under which onAttack adds them.
				if (tempDisableBlockOption && l != null)
					if (l + 400 <= System.currentTimeMillis()) // Makes the player able to block swords 400ms after the attack hit.
						EventListener.swingingPlayers.remove(u);
			}
		}, 0, 1);

		// The config keys are the full question texts, so each addDefault key must match its
		// getBoolean or getInt key exactly.
		config.addDefault("Should the attacker's sword get damaged by swinging at a blocked sword? (supports unbreaking enchantments)", true);
		config.addDefault("Should a blocked sword get damaged by a swinging sword? (supports unbreaking enchantments)", true);
		config.addDefault("Should swinging a sword momentarily disable its ability to block swords?" , true);
		config.addDefault("Should players be protected against arrows when blocking with a sword?", false);

		config.addDefault("The chance (0-100) that players will loose durability on their sword (100 = Minecraft's default durability loss chance)", 100);
		config.addDefault("How much damage should a blocking sword take per hit? (1 = Minecraft's default durability loss)", 1);
		config.addDefault("How much damage should a swinging sword take per hit? (1 = Minecraft's default durability loss)", 1);

		// copyDefaults makes saveConfig write every missing key with its default, so a new
		// config.yml lists all seven options.
		config.options().copyDefaults(true);
		saveConfig();

		attackerDamageOption = config.getBoolean("Should the attacker's sword get damaged by swinging at a blocked sword? (supports unbreaking enchantments)");
		blockedDamageOption = config.getBoolean("Should a blocked sword get damaged by a swinging sword? (supports unbreaking enchantments)");
		tempDisableBlockOption = config.getBoolean("Should swinging a sword momentarily disable its ability to block swords?");
		enableArrowProtection = config.getBoolean("Should players be protected against arrows when blocking with a sword?");

		// updateDurability compares this value against a roll of 1 to 100. At 100 or more with no
		// Unbreaking, every roll passes.
		chanceModifier = config.getInt("The chance (0-100) that players will loose durability on their sword (100 = Minecraft's default durability loss chance)");
		blockLossModifier = config.getInt("How much damage should a blocking sword take per hit? (1 = Minecraft's default durability loss)");
		swingLossModifier = config.getInt("How much damage should a swinging sword take per hit? (1 = Minecraft's default durability loss)");

		this.getLogger().info("Sword Defence has been enabled");
	}

	@Override
	public void onDisable() {
		this.getLogger().info("Sword Defence has been disabled");
	}
}
