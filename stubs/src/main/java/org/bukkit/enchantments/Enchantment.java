// Stand-in for Bukkit's Enchantment: DURABILITY is Unbreaking.
package org.bukkit.enchantments;

public enum Enchantment {
	DURABILITY
}
