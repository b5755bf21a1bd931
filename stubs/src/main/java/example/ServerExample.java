// Example that plays a Minecraft server's part through the stand-in server: it loads the plugin jars in
// run/plugins, joins two players and plays each of the plugin's jobs, printing what the plugin did.
package example;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ServerExample {

	static Server server = new Server();
	static Player alice = server.spawn(new Player());
	static Player bob = server.spawn(new Player());

	public static void main(String[] args) throws Exception {
		File plugins = new File("run/plugins");
		for (File jar : plugins.listFiles((folder, name) -> name.endsWith(".jar")))
			server.loadPlugin(jar, plugins);
		Entity zombie = server.spawn(new Entity(EntityType.ZOMBIE));
		alice.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
		bob.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));

		rightClick(alice, bob);
		print("Alice right-clicks Bob, Bob hits Alice", hit(bob, alice));
		print("a zombie hits Alice", hit(zombie, alice));
		server.tick(7);
		print("7 ticks later, Bob hits Alice", hit(bob, alice));
		print("Alice hits Bob", hit(alice, bob));
		rightClick(alice, bob);
		print("Alice right-clicks Bob at once, Bob hits Alice", hit(bob, alice));
		server.tick(9);
		rightClick(alice, bob);
		print("9 ticks later Alice right-clicks Bob, Bob hits Alice", hit(bob, alice));
		Projectile arrow = server.spawn(new Projectile(EntityType.ARROW, bob));
		server.getPluginManager().callEvent(new ProjectileHitEvent(arrow, alice));
		print("Bob shoots Alice with an arrow", hit(arrow, alice));
		server.tick(7);
		ItemStack sword = alice.getInventory().getItemInMainHand();
		alice.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
		rightClick(alice, bob);
		print("Alice, holding no sword, right-clicks Bob, Bob hits Alice", hit(bob, alice));
		alice.getInventory().setItemInOffHand(sword);
		rightClick(alice, bob);
		print("Alice, sword in her off hand, right-clicks Bob, Bob hits Alice", hit(bob, alice));
		server.stop();
	}

	static void rightClick(Player player, Entity entity) {
		server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, entity));
	}

	static EntityDamageByEntityEvent hit(Entity damager, Entity entity) {
		return server.getPluginManager().callEvent(new EntityDamageByEntityEvent(damager, entity));
	}

	static void print(String step, EntityDamageByEntityEvent event) {
		System.out.println(step + ": damage " + (event.isCancelled() ? "cancelled" : "lands") + "; " + hands("Alice", alice) + "; " + hands("Bob", bob));
	}

	static String hands(String name, Player player) {
		String held = name + " holds";
		for (ItemStack item : new ItemStack[] {player.getInventory().getItemInMainHand(), player.getInventory().getItemInOffHand()})
			if (item.getType() != Material.AIR)
				held += " " + item.getType() + " with damage " + item.getDurability();
		return held.endsWith("holds") ? held + " no sword" : held;
	}
}
