// Stand-in for Bukkit's Material: the item types that this plugin meets, with the damage each can take.
package org.bukkit;

public enum Material {
	AIR(0), WOOD_SWORD(59), STONE_SWORD(131), IRON_SWORD(250), GOLD_SWORD(32), DIAMOND_SWORD(1561);

	private final short maxDurability;

	Material(int maxDurability) {
		this.maxDurability = (short) maxDurability;
	}

	public short getMaxDurability() {
		return maxDurability;
	}
}
