package net.valviren.potionstacking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

/** One test for each job in shared/jobs.md, through the plug-in as the server loads it. */
class JobsTest extends ServerTestBase {

    @Test
    void enableWritesConfigAndStampsPlayersAlreadyOnline() throws Exception {
        player.getInventory().setItem(0, potion(PotionType.WATER));
        // Joining before load fires PlayerJoinEvent while no plug-in is listening, so the stamp
        // must come from enabling itself finding players already online.
        server.join(player);
        load(null);
        assertTrue(new File(folder, "Oath-PotionStacking/config.yml").isFile());
        // Nothing is stamped during enable; the -1 then 16 around one tick shows the stamp is
        // deferred to the first tick.
        assertEquals(-1, slot(0));
        ticks(1);
        assertEquals(16, slot(0));
        assertTrue(log.contains("Enabled — potions stack to 16 (strict-matching=true)."));
    }

    @Test
    void disableStopsTheRescan() throws Exception {
        load(null);
        ticks(1);
        // After the first tick the only pending task is the repeating rescan; disabling must
        // cancel it, leaving 0.
        assertEquals(1, pendingTasks());
        server.disablePlugin(plugin);
        assertEquals(0, pendingTasks());
    }

    @Test
    void reloadAppliesNewRulesAndInterval() throws Exception {
        load(null);
        server.join(player);
        player.getInventory().setItem(0, potion(PotionType.WATER));
        ticks(1);
        // The new config sets size 8 and a 40-tick rescan; the reload command re-stamps the held
        // potion at once.
        writeConfig("default-stack-size: 8\nrescan-interval-ticks: 40\n");
        server.dispatchCommand(player, COMMAND + "reload");
        assertEquals(8, slot(0));
        assertTrue(said().contains("Config reloaded. 1 held potions re-stamped."));
        // Still one task, so reload replaces the rescan rather than adding a second.
        assertEquals(1, pendingTasks());
        player.getInventory().setItem(1, potion(PotionType.WATER));
        // Slot 1 is filled after the reload, so only the rescan can stamp it: 39 ticks leave it
        // bare and the 40th stamps it.
        ticks(39);
        assertEquals(-1, slot(1));
        ticks(1);
        assertEquals(8, slot(1));
    }

    @Test
    void infoDescribesTheHeldPotion() throws Exception {
        load(null);
        player.getInventory().setItem(0, potion(PotionType.SWIFTNESS));
        server.dispatchCommand(player, COMMAND + "info");
        // said() joins messages with newlines, so each check spans two consecutive messages;
        // "Current max stack: 1" is the POTION value of the Material stub.
        assertTrue(said().contains("Material: POTION\n[PotionStacking] Type key: SWIFTNESS"));
        assertTrue(said().contains("Current max stack: 1\n[PotionStacking] Configured: stacks to 16"));

        player.messages().clear();
        player.getInventory().setItem(0, new ItemStack(Material.STONE));
        server.dispatchCommand(player, COMMAND + "info");
        assertTrue(said().contains("Hold a potion in your main hand first."));

        List<String> console = new ArrayList<>();
        // A method reference to a list acts as a console sender that is not a Player.
        server.dispatchCommand(console::add, COMMAND + "info");
        assertTrue(console.get(0).contains("Hold a potion in-game"));
    }

    @Test
    void stackRestampsInventoryAndCursor() throws Exception {
        load(null);
        player.getInventory().setItem(5, potion(PotionType.WATER));
        // A bare splash potion with no base type still counts, making two stacks.
        player.setItemOnCursor(new ItemStack(Material.SPLASH_POTION));
        server.dispatchCommand(player, COMMAND + "stack");
        assertTrue(said().contains("Re-stamped 2 potion stack(s)"));
        assertEquals(16, slot(5));
        // The stub Player hands out cursor copies, so this stamp shows only if the plug-in sets
        // the cursor back.
        assertEquals(16, stamped(player.getItemOnCursor()));

        List<String> console = new ArrayList<>();
        server.dispatchCommand(console::add, COMMAND + "stack");
        assertTrue(console.get(0).contains("Players only."));
    }

    @Test
    void missingOrUnknownSubcommandShowsUsage() throws Exception {
        load(null);
        // Without a trailing space the line gives no arguments at all; both the empty and the
        // unknown case print the same usage.
        server.dispatchCommand(player, "/oathpotionstacking");
        server.dispatchCommand(player, COMMAND + "bogus");
        assertEquals(List.of("[PotionStacking] Usage: /oathpotionstacking <reload|info|stack>",
                "[PotionStacking] Usage: /oathpotionstacking <reload|info|stack>"), List.of(said().split("\n")));
    }

    @Test
    void tabCompletesSubcommandsByPrefix() throws Exception {
        load(null);
        // Prefixes match regardless of case, so RE offers reload.
        assertEquals(List.of("reload"), server.tabComplete(player, COMMAND + "RE"));
        // COMMAND ends with a space, which words() turns into one empty argument; every subcommand
        // matches it, in declared order.
        assertEquals(List.of("reload", "info", "stack"), server.tabComplete(player, COMMAND));
        // A second argument gets no completions.
        assertEquals(List.of(), server.tabComplete(player, COMMAND + "stack s"));
    }

    @Test
    void joinStampsOnTheNextTick() throws Exception {
        load(null);
        player.getInventory().setItem(0, potion(PotionType.WATER));
        server.join(player);
        // Joining does not stamp at once; the stamp waits one tick.
        assertEquals(-1, slot(0));
        ticks(1);
        assertEquals(16, slot(0));
    }

    @Test
    void pickupByAPlayerStampsTheItem() throws Exception {
        load(null);
        Item item = new Item(potion(PotionType.WATER));
        // Item stores and returns copies, so the stamp is visible only if the handler writes the
        // stack back.
        server.getPluginManager().callEvent(new EntityPickupItemEvent(player, item));
        assertEquals(16, stamped(item.getItemStack()));

        Item byMob = new Item(potion(PotionType.WATER));
        // An anonymous LivingEntity that is not a Player picks up, and its item stays unstamped.
        server.getPluginManager().callEvent(new EntityPickupItemEvent(new LivingEntity() { }, byMob));
        assertEquals(-1, stamped(byMob.getItemStack()));
    }

    @Test
    void openingAnInventoryStampsItAndTheViewer() throws Exception {
        load(null);
        Inventory chest = new Inventory(27);
        chest.setItem(3, potion(PotionType.WATER));
        player.getInventory().setItem(0, potion(PotionType.WATER));
        player.setItemOnCursor(potion(PotionType.WATER));
        // Opening stamps the opened chest, the viewer's own inventory and the cursor, all within
        // the event.
        server.getPluginManager().callEvent(new InventoryOpenEvent(player, chest));
        assertEquals(16, stamped(chest.getItem(3)));
        assertEquals(16, slot(0));
        assertEquals(16, stamped(player.getItemOnCursor()));
    }

    @Test
    void potionClicksQueueOneScanPerTick() throws Exception {
        load(null);
        server.join(player);
        ticks(1);
        player.getInventory().setItem(0, potion(PotionType.WATER));
        ItemStack stone = new ItemStack(Material.STONE);
        // A potion in either item argument of a click queues one scan (2 tasks, counting the
        // rescan); a second potion click in the same tick adds none.
        server.getPluginManager().callEvent(new InventoryClickEvent(player, stone, potion(PotionType.WATER)));
        assertEquals(2, pendingTasks());
        server.getPluginManager().callEvent(new InventoryClickEvent(player, potion(PotionType.WATER), null));
        assertEquals(2, pendingTasks());
        // The queued scan runs, stamps slot 0 and leaves the queue, so the count falls back to 1.
        ticks(1);
        assertEquals(16, slot(0));

        server.getPluginManager().callEvent(new InventoryClickEvent(player, stone, null));
        assertEquals(1, pendingTasks());
        server.getPluginManager().callEvent(new InventoryClickEvent(player, potion(PotionType.WATER), stone));
        assertEquals(2, pendingTasks());
    }

    @Test
    void brewingStampsTheStandOnTheNextTick() throws Exception {
        load(null);
        BrewerInventory brewer = new BrewerInventory();
        brewer.setItem(0, potion(PotionType.AWKWARD));
        server.getPluginManager().callEvent(new BrewEvent(brewer));
        // Nothing is stamped during the event itself, only after the next tick.
        assertEquals(-1, stamped(brewer.getItem(0)));
        ticks(1);
        assertEquals(16, stamped(brewer.getItem(0)));
    }

    @Test
    void rescanStampsOnlinePlayersEveryInterval() throws Exception {
        // With a 5-tick interval: one tick for the join, three more leave slot 0 bare, and the
        // fifth stamps it.
        load("rescan-interval-ticks: 5\n");
        server.join(player);
        ticks(1);
        player.getInventory().setItem(0, potion(PotionType.WATER));
        ticks(3);
        assertEquals(-1, slot(0));
        ticks(1);
        assertEquals(16, slot(0));
    }

    @Test
    void publicApiStampsAndReports() throws Exception {
        // A plug-in made with new and never enabled has no rules: stamp gives false and
        // desiredMaxStack gives -1.
        OathPotionStacking notEnabled = new OathPotionStacking();
        assertFalse(notEnabled.stamp(potion(PotionType.WATER)));
        assertEquals(-1, notEnabled.desiredMaxStack(potion(PotionType.WATER)));

        load(null);
        ItemStack potion = potion(PotionType.WATER);
        assertEquals(16, plugin.desiredMaxStack(potion));
        assertTrue(plugin.stamp(potion));
        assertEquals(16, stamped(potion));
        // Stamping an already stamped stack changes nothing and gives false.
        assertFalse(plugin.stamp(potion));
        assertEquals(-1, plugin.desiredMaxStack(new ItemStack(Material.STONE)));
    }
}
