// Stand-in for a Minecraft server running Bukkit: loads and enables plugins, holds the entities and runs the ticks.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	final Map<UUID, Entity> entities = new LinkedHashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Server() {
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Loads the plugin in a jar or classes folder by its plugin.yml, then enables it. */
	public JavaPlugin loadPlugin(File source, File pluginsFolder) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(this, source, pluginsFolder);
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/** Adds an entity to the world; a player added here is online. */
	public <E extends Entity> E spawn(E entity) {
		entities.put(entity.getUniqueId(), entity);
		return entity;
	}

	/** Runs the given number of ticks, each 50 ms long as on a server. */
	public void tick(int ticks) throws InterruptedException {
		for (int i = 0; i < ticks; i++) {
			// Ticks run only when called, after a real 50 ms sleep; a Bukkit server ticks itself.
			Thread.sleep(50);
			scheduler.tick();
		}
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
	}
}
