// Stand-in for Bukkit's Material: the item types that this plugin meets.
package org.bukkit;

public enum Material {
	AIR, WOOD_SWORD, STONE_SWORD, IRON_SWORD, GOLD_SWORD, DIAMOND_SWORD
}
