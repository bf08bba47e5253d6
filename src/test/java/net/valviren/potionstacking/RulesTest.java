/*
 * Checks how config.yml values shape the stack rules: each test writes YAML through load(), or
 * through writeConfig() followed by plugin.reload(), then probes desiredMaxStack, stamp or the
 * event hooks. A desiredMaxStack of -1 means the item is left alone. Tests that reload pair a
 * setting with its opposite so both sides of a rule are seen. The helpers tagged and named build
 * potions carrying a persistent-data key, or a display name and lore.
 */
package net.valviren.potionstacking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

/** The configuration rules that the jobs rest on, read from config.yml as the plug-in reads it. */
class RulesTest extends ServerTestBase {

    @Test
    void sizesAreClampedToOneToNinetyNine() throws Exception {
        // The default 500 clamps to 99, which SWIFTNESS falls back to; WATER's scalar 0 and
        // AWKWARD's section stack-size -3 both clamp up to 1.
        load("default-stack-size: 500\npotion-types:\n  WATER: 0\n  AWKWARD:\n    stack-size: -3\n");
        assertEquals(99, plugin.desiredMaxStack(potion(PotionType.SWIFTNESS)));
        assertEquals(1, plugin.desiredMaxStack(potion(PotionType.WATER)));
        assertEquals(1, plugin.desiredMaxStack(potion(PotionType.AWKWARD)));
    }

    @Test
    void unknownMaterialsAreSkippedAndAnEmptyListFallsBack() throws Exception {
        // Material names match whatever their case, so potion finds POTION; NOPE is logged and
        // dropped, leaving only POTION, so a splash potion gets -1.
        load("potion-materials: [potion, NOPE]\n");
        assertTrue(log.contains("[Oath-PotionStacking] Unknown potion-material 'NOPE' (ignored)."));
        assertEquals(16, plugin.desiredMaxStack(potion(PotionType.WATER)));
        assertEquals(-1, plugin.desiredMaxStack(new ItemStack(Material.SPLASH_POTION)));

        // A list with no valid name falls back to a set that includes splash and lingering
        // potions.
        writeConfig("potion-materials: [NOPE]\n");
        plugin.reload();
        assertEquals(16, plugin.desiredMaxStack(new ItemStack(Material.SPLASH_POTION)));
        assertEquals(16, plugin.desiredMaxStack(new ItemStack(Material.LINGERING_POTION)));
    }

    @Test
    void potionTypesTakeSectionsAndScalars() throws Exception {
        // A type key may be lower case, a boolean switching the type off, a bare number giving its
        // size, or a section with enabled and stack-size; a section without stack-size takes the
        // default 16.
        load("potion-types:\n  water: false\n  AWKWARD: 8\n  SWIFTNESS: {enabled: true, stack-size: 4}\n"
                + "  HEALING: {enabled: false}\n  STRENGTH: {enabled: true}\n");
        ItemStack water = potion(PotionType.WATER);
        assertFalse(plugin.stamp(water));
        assertEquals(-1, stamped(water));
        assertEquals(8, plugin.desiredMaxStack(potion(PotionType.AWKWARD)));
        assertEquals(4, plugin.desiredMaxStack(potion(PotionType.SWIFTNESS)));
        assertEquals(-1, plugin.desiredMaxStack(potion(PotionType.HEALING)));
        assertEquals(16, plugin.desiredMaxStack(potion(PotionType.STRENGTH)));
    }

    @Test
    void potionsWithoutMetaOrBaseTypeFollowTheCustomRule() throws Exception {
        load("potion-types:\n  CUSTOM: 3\n");
        // A POTION with no meta and one whose base type is null both fall under the CUSTOM key.
        assertEquals(3, plugin.desiredMaxStack(new ItemStack(Material.POTION)));
        assertEquals(3, plugin.desiredMaxStack(potion(null)));

        writeConfig("potion-types:\n  CUSTOM: false\n");
        plugin.reload();
        assertEquals(-1, plugin.desiredMaxStack(new ItemStack(Material.POTION)));
        assertEquals(-1, plugin.desiredMaxStack(potion(null)));
    }

    @Test
    void potionsOfConfiguredNamespacesAreLeftAlone() throws Exception {
        // Namespaces compare regardless of case: OtherPlugin in the config matches the lower-case
        // namespace on the item.
        load("custom-item-namespaces: [OtherPlugin]\n");
        assertEquals(-1, plugin.desiredMaxStack(tagged("otherplugin")));
        assertEquals(16, plugin.desiredMaxStack(tagged("mine")));

        // With ignore-custom-items false, the namespace list no longer excludes anything.
        writeConfig("custom-item-namespaces: [otherplugin]\nignore-custom-items: false\n");
        plugin.reload();
        assertEquals(16, plugin.desiredMaxStack(tagged("otherplugin")));
    }

    /**
     * Stores a string under namespace:id in the persistent data container; the rules compare only
     * the namespace.
     */
    private static ItemStack tagged(String namespace) {
        ItemStack stack = potion(PotionType.WATER);
        ItemMeta meta = stack.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey(namespace, "id"), PersistentDataType.STRING, "x");
        stack.setItemMeta(meta);
        return stack;
    }

    @Test
    void strictMatchingOffClearsNameAndLore() throws Exception {
        // Under the bundled strict matching, stamping keeps the display name.
        load(null);
        ItemStack kept = named();
        plugin.stamp(kept);
        assertTrue(kept.getItemMeta().hasDisplayName());

        // With strict-matching off, stamping also strips name and lore and still reports a change.
        writeConfig("strict-matching: false\n");
        plugin.reload();
        ItemStack cleared = named();
        assertTrue(plugin.stamp(cleared));
        assertFalse(cleared.getItemMeta().hasDisplayName());
        assertFalse(cleared.getItemMeta().hasLore());
    }

    private static ItemStack named() {
        ItemStack stack = potion(PotionType.WATER);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName("Mine");
        meta.setLore(List.of("brewed by me"));
        stack.setItemMeta(meta);
        return stack;
    }

    @Test
    void hooksTurnedOffDoNothing() throws Exception {
        load("hooks:\n  pickup: false\n  inventory-open: false\n  inventory-click: false\n  brew: false\n");
        server.join(player);
        ticks(1);
        player.getInventory().setItem(0, potion(PotionType.WATER));
        Item item = new Item(potion(PotionType.WATER));
        Inventory chest = new Inventory(9);
        chest.setItem(0, potion(PotionType.WATER));
        BrewerInventory brewer = new BrewerInventory();
        brewer.setItem(0, potion(PotionType.WATER));

        server.getPluginManager().callEvent(new EntityPickupItemEvent(player, item));
        server.getPluginManager().callEvent(new InventoryOpenEvent(player, chest));
        server.getPluginManager().callEvent(new InventoryClickEvent(player, potion(PotionType.WATER), null));
        server.getPluginManager().callEvent(new BrewEvent(brewer));
        // Only the rescan is pending, so the disabled click hook queued no scan.
        assertEquals(1, pendingTasks());
        ticks(1);
        assertEquals(-1, stamped(item.getItemStack()));
        assertEquals(-1, stamped(chest.getItem(0)));
        assertEquals(-1, slot(0));
        assertEquals(-1, stamped(brewer.getItem(0)));
    }

    @Test
    void disabledStampsNothing() throws Exception {
        // A disabled plug-in still answers commands but stamps nothing, not even through the
        // public stamp method.
        load("enabled: false\n");
        player.getInventory().setItem(0, potion(PotionType.WATER));
        server.dispatchCommand(player, COMMAND + "stack");
        assertTrue(said().contains("Re-stamped 0 potion stack(s)"));
        assertEquals(-1, slot(0));
        assertFalse(plugin.stamp(potion(PotionType.WATER)));
    }

    @Test
    void zeroIntervalSchedulesNoRescan() throws Exception {
        // An interval of 0 schedules no repeating task, so nothing is pending even after a tick.
        load("rescan-interval-ticks: 0\n");
        ticks(1);
        assertEquals(0, pendingTasks());
    }
}
