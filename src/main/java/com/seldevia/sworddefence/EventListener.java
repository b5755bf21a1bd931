/*
 * Lets a player block hits by right-clicking an entity while holding a sword, then cancels damage
 * from that entity for a short time. onProtect records the blocker in blockingPlayers with a
 * timestamp and the clicked entity. onAttack cancels matching damage and wears the blocker's
 * swords and, once per hit, the attacker's swords through updateDurability. While
 * tempDisableBlockOption is on, a sword swing puts the attacker in swingingPlayers, which stops
 * onProtect from recording new blocks. For arrows, onArrow maps the hit player to the shooter so
 * onAttack can treat the shooter as the damager.
 */
package com.seldevia.sworddefence;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public class EventListener implements Listener {

	/**
	 * Keyed by the blocker. Each value holds a hand tag ("0L" main, "1L" off), the right-click
	 * time in milliseconds as text, and the clicked entity's UUID as text. SwordDefence parses the
	 * time to expire the entry after 300 ms, and a hit's damager must match the UUID to be
	 * blocked.
	 */
	static ConcurrentHashMap<UUID, String[]> blockingPlayers = new ConcurrentHashMap<>();
	/**
	 * Last sword-swing time in milliseconds for each attacker, filled only while
	 * tempDisableBlockOption is on. While an entry exists onProtect records no block, and
	 * SwordDefence drops the entry after 400 ms.
	 */
	static ConcurrentHashMap<UUID, Long> swingingPlayers = new ConcurrentHashMap<>();

	/**
	 * Maps a player whose block caught an arrow to the shooter's UUID. onAttack uses each entry
	 * for one hit and then removes it.
	 */
	private static ConcurrentHashMap<UUID, UUID> cancelDamageEventForPlayers = new ConcurrentHashMap<>();
	private SwordDefence plugin;

	EventListener(SwordDefence plugin) {
		// The handlers read the plugin's option fields on each event, so the options that onEnable
		// loads after this call still take effect.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.plugin = plugin;
	}


	@EventHandler
	public void onProtect(PlayerInteractEntityEvent event) {
		Player p = event.getPlayer();
		// Index 0 is the main hand and 1 the off hand, and the counter l tells the switch which of
		// the two is being checked.
		Material[] ma = {p.getInventory().getItemInMainHand().getType(), p.getInventory().getItemInOffHand().getType()};
		int l = 0;
		for (Material m : ma) {
			boolean deftog = false;
			boolean deftogoff = false;
			switch (m) {
				case DIAMOND_SWORD:
					if (l == 0)
						deftog = true;
					else
						deftogoff = true;
					break;
				case STONE_SWORD:
					if (l == 0)
						deftog = true;
					else
						deftogoff = true;
					break;
				case GOLD_SWORD:
					if (l == 0)
						deftog = true;
					else
						deftogoff = true;
					break;
				case IRON_SWORD:
					if (l == 0)
						deftog = true;
					else
						deftogoff = true;
					break;
				case WOOD_SWORD:
					if (l == 0)
						deftog = true;
					else
						deftogoff = true;
					break;
			}

			// Gets the data into the HashMap
			if (!plugin.tempDisableBlockOption || swingingPlayers.get(p.getUniqueId()) == null)
				if (deftog) {
					// A block is recorded only if swing lockout is off or the player has no recent
					// swing. If both hands hold swords, the off-hand pass runs second and
					// overwrites this entry, so the tag ends as "1L". Each new click resets both
					// the 300 ms window and the target.
					String[] s = {"0L", Long.toString(System.currentTimeMillis()), event.getRightClicked().getUniqueId().toString()};
					blockingPlayers.put(p.getUniqueId(), s);
				} else if (deftogoff) {
					String[] s = {"1L", Long.toString(System.currentTimeMillis()), event.getRightClicked().getUniqueId().toString()};
					blockingPlayers.put(p.getUniqueId(), s);
				}

			l++;
		}
	}

	@EventHandler
	public void onAttack(EntityDamageByEntityEvent event) {
		Entity e = event.getEntity();
		Entity ed = event.getDamager();

		if (plugin.enableArrowProtection)
			for (UUID uuid : cancelDamageEventForPlayers.keySet())
				if (uuid.equals(e.getUniqueId())) {
					// Arrow damage names the arrow as damager. If onArrow flagged this victim, the
					// stored shooter replaces the arrow so the target check below can match it,
					// and removing the entry limits this to one hit.
					ed = Bukkit.getEntity(cancelDamageEventForPlayers.get(uuid));
					cancelDamageEventForPlayers.remove(uuid);
				}

		// Adds the players swinging a sword to the HashMap
		if (ed instanceof Player) {
			Player p = (Player) ed;
			Material[] mB = {p.getInventory().getItemInMainHand().getType(), p.getInventory().getItemInOffHand().getType()};

			for (Material mt : mB) {
				boolean deftob = false;
				switch (mt) {
					case DIAMOND_SWORD:
						deftob = true;
						break;
					case STONE_SWORD:
						deftob = true;
						break;
					case GOLD_SWORD:
						deftob = true;
						break;
					case IRON_SWORD:
						deftob = true;
						break;
					case WOOD_SWORD:
						deftob = true;
						break;
				}

				// A sword in either hand counts. Removing the attacker's own block entry means a
				// player cannot stay protected while attacking.
				if (deftob && plugin.tempDisableBlockOption) {
					swingingPlayers.put(p.getUniqueId(), System.currentTimeMillis());

					blockingPlayers.remove(p.getUniqueId());
				}
			}
		}

		if (e instanceof Player) {
			Player p = (Player) e;
			String[] s = blockingPlayers.get(p.getUniqueId());
			if (s == null)
				return;
			// Only damage from the entity the blocker right-clicked is blocked. For example,
			// blocking a zombie gives no protection from a second player.
			if (!(s[2].equals(ed.getUniqueId().toString())))
				return;

			Material[] ma = {p.getInventory().getItemInMainHand().getType(), p.getInventory().getItemInOffHand().getType()};
			int ll = 0;
			boolean attackerCharged = false;
			for (Material m : ma) {
				boolean deftog = false;
				boolean deftogoff = false;
				switch (m) {
					case DIAMOND_SWORD:
						if (ll == 0)
							deftog = true;
						else
							deftogoff = true;
						break;
					case STONE_SWORD:
						if (ll == 0)
							deftog = true;
						else
							deftogoff = true;
						break;
					case GOLD_SWORD:
						if (ll == 0)
							deftog = true;
						else
							deftogoff = true;
						break;
					case IRON_SWORD:
						if (ll == 0)
							deftog = true;
						else
							deftogoff = true;
						break;
					case WOOD_SWORD:
						if (ll == 0)
							deftog = true;
						else
							deftogoff = true;
						break;
				}

				if (plugin.blockedDamageOption) {
					if (deftog)
						updateDurability(p, 0, 0);
					else if (deftogoff)
						updateDurability(p, 1, 0);
				}
				ll++;

				// Each hand holding a sword cancels the hit and, when the option is on, gets its
				// own durability roll. A blocker with two swords can therefore wear both of them
				// on one hit.
				if (deftog || deftogoff) {
					event.setCancelled(true);

					// The attacker pays once per blocked hit, however many hands block it.
					if ((ed instanceof Player) && plugin.attackerDamageOption && !attackerCharged) {
						attackerCharged = true;
						Player pd = (Player) ed;
						// Every sword the attacker holds is worn with the swing loss value, with
						// the main hand as index 0.
						Material[] mB = {pd.getInventory().getItemInMainHand().getType(), pd.getInventory().getItemInOffHand().getType()};
						int l = 0;

						for (Material mt : mB) {
							boolean deftob = false;
							boolean deftoboff = false;
							switch (mt) {
								case DIAMOND_SWORD:
									if (l == 0)
										deftob = true;

									else
										deftoboff = true;
									break;
								case STONE_SWORD:
									if (l == 0)
										deftob = true;
									else
										deftoboff = true;
									break;
								case GOLD_SWORD:
									if (l == 0)
										deftob = true;

									else
										deftoboff = true;
									break;
								case IRON_SWORD:
									if (l == 0)
										deftob = true;
									else
										deftoboff = true;
									break;
								case WOOD_SWORD:
									if (l == 0)
										deftob = true;

									else
										deftoboff = true;
									break;
							}

							if (deftob)
								updateDurability(pd, 0, 1);
							else if (deftoboff)
								updateDurability(pd, 1, 1);

							l++;
						}
					}
				}
			}
		}
	}

	/**
	 * hand 0 is the main hand and 1 the off hand; loss 0 uses the block loss value and 1 the swing
	 * loss value.
	 */
	private void updateDurability(Player p, Integer hand, Integer loss) {
		ItemStack i;

		if (hand == 0)
			i = p.getInventory().getItemInMainHand();
		else
			i = p.getInventory().getItemInOffHand();


		Random rand = new Random();
		int n = rand.nextInt(100) + 1; // n = 1 to 100

		int unbreakingLevel = 0;
		if (i.containsEnchantment(Enchantment.DURABILITY))
			unbreakingLevel = i.getEnchantmentLevel(Enchantment.DURABILITY);

		// The item wears only when the roll n (1 to 100) is at most chanceModifier divided by
		// (Unbreaking level + 1), using integer division. For example, chance 100 with Unbreaking
		// III gives 100 / 4 = 25, a 25 % roll. Chance 3 with Unbreaking III gives 3 / 4 = 0, so
		// the item never wears.
		int chanceWithUnbreaking = plugin.chanceModifier / (unbreakingLevel + 1);

		if (chanceWithUnbreaking >= n) {

			int lossMod;
			if (loss == 0)
				lossMod = plugin.blockLossModifier;
			else
				lossMod = plugin.swingLossModifier;

			// Durability on an ItemStack counts damage taken, so adding to it wears the item down.
			// Damage past the type's maximum breaks the item and empties the hand.
			i.setDurability((short) Math.min(i.getDurability() + lossMod, i.getType().getMaxDurability() + 1)); // Durability loss defined in config.yml
			// Capping at the maximum plus one keeps the value within short range and at most one
			// past the limit. For example, a diamond sword (max 1561) at 1560 with loss 5 gives
			// min(1565, 1562) = 1562, which exceeds 1561, so the hand becomes AIR.
			if (i.getDurability() > i.getType().getMaxDurability())
				i = new ItemStack(Material.AIR);

			// The item, or AIR if it broke, is written back to the hand it came from.
			if (hand == 0)
				p.getInventory().setItemInMainHand(i);
			else
				p.getInventory().setItemInOffHand(i);
		}
	}


	@EventHandler(priority = EventPriority.HIGHEST)
	public void onArrow(ProjectileHitEvent event) {
		if (plugin.enableArrowProtection) {
			final Entity e = event.getHitEntity();
			ProjectileSource ps = event.getEntity().getShooter();

			EntityType et = event.getEntity().getType();

			// Marks the next damage from the shooter to the blocking player for cancelling
			if ((ps instanceof Entity) && (e instanceof Player) && (et == EntityType.ARROW || et == EntityType.SPECTRAL_ARROW || et == EntityType.TIPPED_ARROW)) {
				Entity es = (Entity) ps;
				Player p = (Player) e;
				// This follows the same rule as onAttack: only arrows from the entity the player
				// right-clicked are blocked.
				String[] s = blockingPlayers.get(p.getUniqueId());
				if (s == null)
					return;
				if (!(s[2].equals(es.getUniqueId().toString())))
					return;

				Material[] ma = {p.getInventory().getItemInMainHand().getType(), p.getInventory().getItemInOffHand().getType()};
				int ll = 0;
				for (Material m : ma) {
					boolean deftog = false;
					boolean deftogoff = false;
					switch (m) {
						case DIAMOND_SWORD:
							if (ll == 0)
								deftog = true;
							else
								deftogoff = true;
							break;
						case STONE_SWORD:
							if (ll == 0)
								deftog = true;
							else
								deftogoff = true;
							break;
						case GOLD_SWORD:
							if (ll == 0)
								deftog = true;
							else
								deftogoff = true;
							break;
						case IRON_SWORD:
							if (ll == 0)
								deftog = true;
							else
								deftogoff = true;
							break;
						case WOOD_SWORD:
							if (ll == 0)
								deftog = true;
							else
								deftogoff = true;
							break;
					}

					if (plugin.blockedDamageOption) {
						if (deftog)
							updateDurability(p, 0, 0);
						else if (deftogoff)
							updateDurability(p, 1, 0);
					}
					ll++;

					// The victim is mapped to the shooter rather than to the arrow, because
					// onAttack swaps the arrow damager for this stored shooter before checking the
					// block target.
					if (deftog || deftogoff)
						cancelDamageEventForPlayers.put(p.getUniqueId(), es.getUniqueId());
				}
			}
		}
	}
}
