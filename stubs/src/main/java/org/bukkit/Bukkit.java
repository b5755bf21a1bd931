// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Collection<Player> getOnlinePlayers() {
		// Every spawned player counts as online; Bukkit lists only connected ones.
		return server.entities.values().stream().filter(Player.class::isInstance).map(Player.class::cast).collect(Collectors.toList());
	}

	public static Entity getEntity(UUID uuid) {
		return server.entities.get(uuid);
	}
}
