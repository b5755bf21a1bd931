// Stand-in for Bukkit's Player: an entity with an inventory that can shoot.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends Entity implements ProjectileSource {

	private final PlayerInventory inventory = new PlayerInventory();

	public Player() {
		super(EntityType.PLAYER);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
