/*
 * Handles the admin command with three subcommands: reload rereads the config and re-scans every
 * online player, stack re-scans only the sender's inventory, and info reports how the held potion
 * is keyed and configured. Reload and stack show the sum of the counts that the stacker's
 * scanPlayer returns. Info builds its report from the plugin's current stacker and settings. Tab
 * completion offers the subcommand names for the first argument only.
 */
package net.valviren.potionstacking.command;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.valviren.potionstacking.OathPotionStacking;
import net.valviren.potionstacking.stack.PotionStacker;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

/**
 * {@code /oathpotionstacking reload | info | stack} — admin tooling for re-stamping held
 * potions, reloading config, and diagnosing the potion you're currently holding.
 */
public final class PotionStackCommand implements CommandExecutor, TabCompleter {

    /**
     * The prefix ends in gray, so any text appended without its own color shows gray.
     */
    private static final String PREFIX =
            ChatColor.DARK_PURPLE + "[PotionStacking] " + ChatColor.GRAY;

    private final OathPotionStacking plugin;

    public PotionStackCommand(OathPotionStacking plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // With no arguments the subcommand becomes "help", which matches no case and falls through
        // to the usage message. Lower-casing lets "RELOAD" work like "reload".
        String sub = args.length == 0 ? "help" : args[0].toLowerCase();

        switch (sub) {
            case "reload" -> {
                // The reload runs before the scan so that the scan uses the settings just read
                // from disk rather than the old ones.
                plugin.reload();
                int restamped = 0;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    restamped += plugin.stacker().scanPlayer(p);
                }
                sender.sendMessage(PREFIX + ChatColor.GREEN + "Config reloaded. "
                        + ChatColor.WHITE + restamped + ChatColor.GREEN + " held potions re-stamped.");
            }
            case "stack" -> stack(sender);
            case "info" -> info(sender);
            default -> sender.sendMessage(PREFIX + "Usage: " + ChatColor.WHITE
                    + "/" + label + " <reload|info|stack>");
        }
        // Always returns true, even for unknown subcommands, so Bukkit never adds its own
        // plugin.yml usage text after the message sent here.
        return true;
    }

    private void info(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(PREFIX + ChatColor.RED + "Hold a potion in-game and run this.");
            return;
        }
        ItemStack stack = player.getInventory().getItemInMainHand();
        // The potion check goes through the configured potion-materials set, so a material left
        // out of the config is rejected here even if it is a vanilla potion.
        if (stack == null || !plugin.stacker().settings().isPotionMaterial(stack.getType())) {
            player.sendMessage(PREFIX + ChatColor.RED + "Hold a potion in your main hand first.");
            return;
        }

        PotionStacker stacker = plugin.stacker();
        ItemMeta meta = stack.getItemMeta();
        // The type key shown is the one an admin writes under potion-types. Items whose meta is
        // not PotionMeta show "n/a".
        String key = (meta instanceof PotionMeta potionMeta) ? stacker.typeKey(potionMeta) : "n/a";
        int desired = stacker.desiredMaxStack(stack);
        // A max stack size set on this item's meta wins; without one, the item's own max stack
        // size is shown.
        int current = (meta != null && meta.hasMaxStackSize())
                ? meta.getMaxStackSize() : stack.getMaxStackSize();

        player.sendMessage(PREFIX + ChatColor.WHITE + "Material: " + ChatColor.AQUA + stack.getType());
        player.sendMessage(PREFIX + ChatColor.WHITE + "Type key: " + ChatColor.AQUA + key
                + ChatColor.GRAY + " (use this in potion-types)");
        player.sendMessage(PREFIX + ChatColor.WHITE + "Current max stack: "
                + ChatColor.AQUA + current);
        // PotionStacker.SKIP (-1 through the plugin API) marks a potion that the current settings
        // won't stack.
        player.sendMessage(PREFIX + ChatColor.WHITE + "Configured: " + (desired == PotionStacker.SKIP
                ? ChatColor.RED + "not stackable (skipped/disabled)"
                : ChatColor.GREEN + "stacks to " + desired));
    }

    private void stack(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(PREFIX + ChatColor.RED + "Players only.");
            return;
        }
        int restamped = plugin.stacker().scanPlayer(player);
        player.sendMessage(PREFIX + ChatColor.GREEN + "Re-stamped " + ChatColor.WHITE + restamped
                + ChatColor.GREEN + " potion stack(s) in your inventory.");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Only the first argument is completed. For example, "re" gives [reload] and an empty
        // argument gives all three names.
        if (args.length == 1) {
            String prefix = args[0].toLowerCase();
            return Arrays.asList("reload", "info", "stack").stream()
                    .filter(s -> s.startsWith(prefix))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
