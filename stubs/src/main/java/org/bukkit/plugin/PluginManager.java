// Stand-in for Bukkit's PluginManager: finds @EventHandler methods and calls them in priority order, cancelled events included.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<EventPriority, List<Consumer<Object>>> handlers = new EnumMap<>(EventPriority.class);

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null)
				handlers.computeIfAbsent(handler.priority(), p -> new ArrayList<>()).add(event -> {
					if (method.getParameterTypes()[0].isInstance(event))
						try {
							method.invoke(listener, event);
						} catch (ReflectiveOperationException e) {
							throw new IllegalStateException(e);
						}
				});
		}
	}

	/** Calls every handler that takes this event, then hands the event back. */
	public <T> T callEvent(T event) {
		// Returns the event for chaining; Bukkit's callEvent returns nothing.
		handlers.values().forEach(list -> list.forEach(handler -> handler.accept(event)));
		return event;
	}
}
