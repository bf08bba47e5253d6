/*
 * Keeps potion stack sizes current by re-stamping the potions touched by joins, pickups, inventory
 * opens and clicks, and brewing. A pickup stamps the item entity's stack in place. An open scans
 * the opened inventory and the player at once. Joins and potion clicks queue one full player scan
 * for the next tick, with pendingScan allowing only one queued scan per player. A finished brew
 * queues a next-tick scan of the stand. Every hook except join first checks its own toggle in the
 * current settings.
 */
package net.valviren.potionstacking.listener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.valviren.potionstacking.OathPotionStacking;
import net.valviren.potionstacking.stack.PotionStacker;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Event glue. Join, pickup, inventory open, inventory click and brewing re-stamp the
 * stack size of the potions they touch. Each hook is independently toggleable from
 * config; player scans are coalesced per player and run on the next tick.
 */
public final class StackListener implements Listener {

    private final OathPotionStacking plugin;
    private final PotionStacker stacker;
    /**
     * Ids of players whose scan is queued but has not yet run; add returns false for a player
     * already present, which is what merges repeated events into one scan.
     */
    private final Set<UUID> pendingScan = Collections.synchronizedSet(new HashSet<>());

    public StackListener(OathPotionStacking plugin) {
        this.plugin = plugin;
        this.stacker = plugin.stacker();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onJoin(PlayerJoinEvent event) {
        scheduleScan(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (!stacker.settings().hookPickup()) return;
        if (!(event.getEntity() instanceof Player)) return;
        ItemStack stack = event.getItem().getItemStack();
        if (stack == null || !stacker.settings().isPotionMaterial(stack.getType())) return;
        // stamp edits this stack object and reports whether anything changed, so the stack is
        // written back to the item entity only when it did.
        if (stacker.stamp(stack)) {
            event.getItem().setItemStack(stack);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onOpen(InventoryOpenEvent event) {
        if (!stacker.settings().hookInventoryOpen()) return;
        Inventory top = event.getInventory();
        if (top != null) stacker.scanInventory(top);
        // The player's own inventory and cursor are scanned too, not only the inventory they
        // opened.
        if (event.getPlayer() instanceof Player player) stacker.scanPlayer(player);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onClick(InventoryClickEvent event) {
        if (!stacker.settings().hookInventoryClick()) return;
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // only bother when a potion is involved on either side of the click
        if (involvesPotion(event.getCurrentItem()) || involvesPotion(event.getCursor())) {
            // Deferred because the click has not yet moved any items when this event fires, so a
            // scan on the next tick sees the final layout.
            scheduleScan(player);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBrew(BrewEvent event) {
        if (!stacker.settings().hookBrew()) return;
        // The contents object is captured now and scanned one tick later, after the brewed potions
        // are in the stand.
        BrewerInventory brewer = event.getContents();
        // scan the brewing stand on the next tick
        plugin.getServer().getScheduler().runTask(plugin, () -> stacker.scanInventory(brewer));
    }

    private boolean involvesPotion(ItemStack stack) {
        return stack != null && stacker.settings().isPotionMaterial(stack.getType());
    }

    private void scheduleScan(Player player) {
        UUID id = player.getUniqueId();
        // coalesce: at most one pending scan per player
        if (!pendingScan.add(id)) return;
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            // Removing the id before scanning lets a later event queue a fresh scan.
            pendingScan.remove(id);
            // Looked up again by id because the player may have left before this tick ran.
            Player live = plugin.getServer().getPlayer(id);
            if (live != null && live.isOnline()) stacker.scanPlayer(live);
        });
    }
}
