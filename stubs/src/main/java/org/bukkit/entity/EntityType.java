// Stand-in for Bukkit's EntityType.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ZOMBIE, ARROW, SPECTRAL_ARROW, TIPPED_ARROW
}
