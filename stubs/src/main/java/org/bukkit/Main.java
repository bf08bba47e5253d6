// Stand-in for a Minecraft server, not a real one: the start. Loads the plug-in, has one player
// join, then runs each line of standard input as a command that player types.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionType;

public final class Main {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("run/plugins"));
        JavaPlugin plugin = server.loadPlugin();

        Player player = new Player();
        ItemStack held = new ItemStack(Material.POTION);
        PotionMeta potion = (PotionMeta) held.getItemMeta();
        potion.setBasePotionType(PotionType.SWIFTNESS);
        held.setItemMeta(potion);
        ItemStack named = new ItemStack(Material.SPLASH_POTION);
        ItemMeta name = named.getItemMeta();
        name.setDisplayName("Named splash");
        named.setItemMeta(name);
        player.getInventory().setItem(0, held);
        player.getInventory().setItem(1, named);
        player.getInventory().setItem(2, new ItemStack(Material.LINGERING_POTION));
        player.getInventory().setItem(3, new ItemStack(Material.STONE));
        server.join(player);
        server.getScheduler().tick();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            server.dispatchCommand(player, line.trim());
            // Ticks once after each typed line, so scheduled tasks run only as lines arrive,
            // unlike a real server, which ticks on its own about twenty times a second.
            server.getScheduler().tick();
            player.messages().forEach(message -> System.out.println(ChatColor.stripColor(message)));
            player.messages().clear();
        }
        server.disablePlugin(plugin);
    }
}
