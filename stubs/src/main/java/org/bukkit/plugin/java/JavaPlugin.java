// Stand-in for Bukkit's JavaPlugin: a plugin's main class, created with its server and data folder already set.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private static Server loadingServer;
	private static File loadingFolder;

	// Set before the subclass's field initialisers run, so those can already use the config.
	private final Server server = loadingServer;
	private final File dataFolder = loadingFolder;
	private FileConfiguration config;

	/** Creates the main class that the plugin.yml in a jar or classes folder names. */
	public static JavaPlugin load(Server server, File source, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, JavaPlugin.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		loadingServer = server;
		loadingFolder = new File(pluginsFolder, (String) description.get("name"));
		return (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		// Named by the data folder here; Bukkit's plugin logger is named by the main class.
		return Logger.getLogger(dataFolder.getName());
	}

	public FileConfiguration getConfig() {
		if (config == null)
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void saveConfig() {
		getConfig().save();
	}
}
