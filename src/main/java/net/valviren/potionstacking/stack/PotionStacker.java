package net.valviren.potionstacking.stack;

import java.util.Locale;
import java.util.Set;

import net.valviren.potionstacking.config.Settings;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionType;

/**
 * The single authority for potion stacking rules, checked in this order:
 *
 * <ol>
 *   <li>The master switch and the potion-material gate.</li>
 *   <li>Foreign custom items: a potion carrying a PersistentDataContainer key from one of the
 *       configured namespaces is left untouched when custom items are ignored.</li>
 *   <li>Per-type rules: a type can be disabled or given its own stack size.</li>
 *   <li>Otherwise the configured default stack size is used.</li>
 * </ol>
 *
 * The stack size is written through the Bukkit item meta max stack size API.
 */
public final class PotionStacker {

    /** Returned by {@link #desiredMaxStack} to mean "leave this item untouched". */
    public static final int SKIP = -1;

    /**
     * Volatile so a reload through setSettings is seen by later reads. desiredMaxStack copies it
     * into a local so one call works from one snapshot.
     */
    private volatile Settings settings;

    public PotionStacker(Settings settings) {
        this.settings = settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Settings settings() {
        return settings;
    }

    /** Name of the base potion type; CUSTOM when there is none or the lookup fails. */
    public String typeKey(PotionMeta meta) {
        try {
            if (!meta.hasBasePotionType()) return "CUSTOM";
            PotionType type = meta.getBasePotionType();
            return type == null ? "CUSTOM" : type.name();
        } catch (Throwable t) {
            return "CUSTOM";
        }
    }

    /** The stack size this item should have, or {@link #SKIP} if it should not be touched. */
    public int desiredMaxStack(ItemStack stack) {
        Settings s = this.settings;
        if (stack == null || !s.enabled()) return SKIP;
        Material material = stack.getType();
        if (material == Material.AIR || !s.isPotionMaterial(material)) return SKIP;

        // items without meta are governed by the CUSTOM rule
        if (!stack.hasItemMeta()) {
            Settings.TypeRule noMetaRule = s.rule("CUSTOM");
            if (noMetaRule != null && !noMetaRule.enabled) return SKIP;
            // A missing rule, or a stackSize of 0 or less, falls back to the default size.
            return (noMetaRule != null && noMetaRule.stackSize > 0)
                    ? noMetaRule.stackSize : s.defaultStackSize();
        }

        ItemMeta meta = stack.getItemMeta();
        // only items with potion meta are handled
        if (!(meta instanceof PotionMeta potionMeta)) return SKIP;

        // a PDC key from a configured namespace marks another plugin's item
        if (s.ignoreCustomItems() && isForeignCustomItem(meta)) {
            return SKIP;
        }

        Settings.TypeRule rule = s.rule(typeKey(potionMeta));
        if (rule != null && !rule.enabled) return SKIP;

        // Rule sizes above 0 win over the default, and the result is kept within 1..99. For
        // example, a rule of 128 gives 99, and no rule with a default of 0 gives 1.
        return Math.max(Settings.MIN_STACK, Math.min(Settings.MAX_STACK,
                rule != null && rule.stackSize > 0 ? rule.stackSize : s.defaultStackSize()));
    }

    private boolean isForeignCustomItem(ItemMeta meta) {
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        if (pdc.isEmpty()) return false;
        for (NamespacedKey key : pdc.getKeys()) {
            // Key namespaces are lowercased with the ROOT locale before lookup. Configured
            // namespaces therefore match only in lowercase.
            if (settings.customNamespaces().contains(key.getNamespace().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the desired stack size to the item via the Bukkit meta API. When strict matching
     * is off, display name and lore of potions are cleared as well. Returns true if the item's
     * meta was changed.
     */
    public boolean stamp(ItemStack stack) {
        int desired = desiredMaxStack(stack);
        if (desired == SKIP) return false;

        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return false;
        boolean changed = false;

        // Dropping name and lore makes otherwise identical potions compare equal, so they can
        // merge into one stack.
        if (!settings.strictMatching() && meta instanceof PotionMeta) {
            changed |= canonicalize(meta);
        }

        // only write when the stamp is missing or differs
        if (!meta.hasMaxStackSize() || meta.getMaxStackSize() != desired) {
            meta.setMaxStackSize(desired);
            changed = true;
        }

        if (changed) {
            // Edits to meta reach the stack only through setItemMeta.
            stack.setItemMeta(meta);
        }
        return changed;
    }

    /** Clears display name and lore. Returns true if anything was removed. */
    private boolean canonicalize(ItemMeta meta) {
        boolean changed = false;
        if (meta.hasDisplayName()) {
            meta.setDisplayName(null);
            changed = true;
        }
        if (meta.hasLore()) {
            meta.setLore(null);
            changed = true;
        }
        return changed;
    }

    /** Stamps every potion slot in an inventory. Returns how many changed. */
    public int scanInventory(Inventory inventory) {
        if (inventory == null || !settings.enabled()) return 0;
        int changed = 0;
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            ItemStack stack = contents[i];
            if (stack == null || !settings.isPotionMaterial(stack.getType())) continue;
            if (stamp(stack)) {
                // Puts the stamped stack back into slot i. Only changed slots are written and
                // counted.
                inventory.setItem(i, stack);
                changed++;
            }
        }
        return changed;
    }

    /** Stamps a player's full inventory including the cursor stack. Returns how many changed. */
    public int scanPlayer(Player player) {
        if (player == null || !settings.enabled()) return 0;
        int changed = scanInventory(player.getInventory());

        // The cursor stack is not part of the inventory contents, so it is stamped separately.
        ItemStack cursor = player.getItemOnCursor();
        if (cursor != null && settings.isPotionMaterial(cursor.getType()) && stamp(cursor)) {
            player.setItemOnCursor(cursor);
            changed++;
        }
        return changed;
    }
}
