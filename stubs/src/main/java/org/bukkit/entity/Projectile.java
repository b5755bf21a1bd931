// Stand-in for Bukkit's Projectile: an entity that was shot by a source.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {

	private final ProjectileSource shooter;

	public Projectile(EntityType type, ProjectileSource shooter) {
		super(type);
		this.shooter = shooter;
	}

	public ProjectileSource getShooter() {
		return shooter;
	}
}
