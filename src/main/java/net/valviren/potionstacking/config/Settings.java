/*
 * Reads the plugin's YAML config into one Settings object, which load builds in a single pass.
 * Every stack size read is clamped to 1–99. The rescan interval is floored at 0. Potion material
 * names are matched to Materials, and the vanilla potions are the fallback when no name matches.
 * Potion-types entries are stored as TypeRules keyed by their upper-cased name. Callers read the
 * values through getters, and a reload replaces the whole object.
 */
package net.valviren.potionstacking.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Snapshot of the plugin configuration. Built from {@link FileConfiguration} and
 * replaced wholesale on {@code /oathpotionstacking reload}.
 */
public final class Settings {

    /** A single per-potion-type override: enable/disable plus optional stack-size override. */
    public static final class TypeRule {
        /**
         * This comes from the entry's "enabled" flag or from a bare boolean value, and it defaults
         * to true.
         */
        public final boolean enabled;
        /** Stack-size override; {@code -1} when none is set. */
        public final int stackSize;
        TypeRule(boolean enabled, int stackSize) {
            this.enabled = enabled;
            this.stackSize = stackSize;
        }
    }

    /** Inclusive bounds for any stack size we write onto a potion. */
    public static final int MIN_STACK = 1;
    public static final int MAX_STACK = 99;

    /**
     * These initial values match the defaults passed to load. For the hook flags they only take
     * effect when the config has no hooks section.
     */
    private boolean enabled = true;
    private int defaultStackSize = 16;
    private boolean strictMatching = true;
    private boolean ignoreCustomItems = true;
    /**
     * A value of 0 turns off the periodic rescan, because the plugin's scheduleRescan returns
     * early when the interval is 0 or less.
     */
    private long rescanIntervalTicks = 100L;

    private boolean hookPickup = true;
    private boolean hookInventoryOpen = true;
    private boolean hookInventoryClick = true;
    private boolean hookBrew = true;

    /** Materials treated as potions and eligible for stacking. */
    private final Set<Material> potionMaterials = EnumSet.noneOf(Material.class);
    /** Lower-cased {@link org.bukkit.NamespacedKey} namespaces protected as custom items. */
    private final Set<String> customNamespaces = new HashSet<>();

    /** Per-type overrides, keyed by upper-cased potion type key. */
    private final Map<String, TypeRule> typeRules = new HashMap<>();

    /**
     * The constructor is private, so load is the only way to get an instance.
     */
    private Settings() {
    }

    public static Settings load(FileConfiguration config, Logger logger) {
        Settings settings = new Settings();

        settings.enabled = config.getBoolean("enabled", true);
        // Out-of-range sizes are pulled into bounds rather than rejected: 200 becomes 99, and 0 or
        // any negative value becomes 1.
        settings.defaultStackSize = clamp(config.getInt("default-stack-size", 16));
        settings.strictMatching = config.getBoolean("strict-matching", true);
        settings.ignoreCustomItems = config.getBoolean("ignore-custom-items", true);
        // A negative interval is raised to 0, which turns off rescanning instead of passing a bad
        // period to the scheduler.
        settings.rescanIntervalTicks = Math.max(0L, config.getLong("rescan-interval-ticks", 100L));

        ConfigurationSection hooks = config.getConfigurationSection("hooks");
        if (hooks != null) {
            settings.hookPickup = hooks.getBoolean("pickup", true);
            settings.hookInventoryOpen = hooks.getBoolean("inventory-open", true);
            settings.hookInventoryClick = hooks.getBoolean("inventory-click", true);
            settings.hookBrew = hooks.getBoolean("brew", true);
        }

        for (String raw : config.getStringList("potion-materials")) {
            // Each entry is trimmed and upper-cased before matching, so " splash_potion " resolves
            // to SPLASH_POTION. Names that don't match are logged and skipped.
            Material mat = Material.matchMaterial(raw.trim().toUpperCase(Locale.ROOT));
            if (mat == null) {
                logger.warning("[Oath-PotionStacking] Unknown potion-material '" + raw + "' (ignored).");
                continue;
            }
            settings.potionMaterials.add(mat);
        }
        // The fallback also applies when the list is present but every entry in it failed to
        // match.
        if (settings.potionMaterials.isEmpty()) {
            // Fall back to the vanilla potion materials.
            add(settings.potionMaterials, "POTION");
            add(settings.potionMaterials, "SPLASH_POTION");
            add(settings.potionMaterials, "LINGERING_POTION");
        }

        // Blank or null entries are dropped. The rest are stored lower-cased, so any lookup
        // against this set has to compare lower-case namespaces.
        for (String ns : config.getStringList("custom-item-namespaces")) {
            if (ns != null && !ns.isBlank()) {
                settings.customNamespaces.add(ns.trim().toLowerCase(Locale.ROOT));
            }
        }

        ConfigurationSection types = config.getConfigurationSection("potion-types");
        if (types != null) {
            // getKeys(false) returns only the direct children of potion-types, so each potion type
            // is one entry.
            for (String key : types.getKeys(false)) {
                ConfigurationSection section = types.getConfigurationSection(key);
                boolean enabled = true;
                // -1 means "no override". It stays -1 unless a stack size is actually given.
                int override = -1;
                if (section != null) {
                    enabled = section.getBoolean("enabled", true);
                    // isSet keeps a missing stack-size at -1 instead of reading it as 0. A stack
                    // size that is given is clamped, so 0 is stored as 1.
                    if (section.isSet("stack-size")) {
                        override = clamp(section.getInt("stack-size"));
                    }
                } else {
                    // Shorthand forms are accepted: "STRENGTH: false" disables the type, and
                    // "STRENGTH: 32" sets its size. Any other value type gives an enabled rule
                    // with no override.
                    Object value = types.get(key);
                    if (value instanceof Boolean b) {
                        enabled = b;
                    } else if (value instanceof Number n) {
                        override = clamp(n.intValue());
                    }
                }
                // Keys differing only in case, such as "strength" and "STRENGTH", map to the same
                // rule. The one read later replaces the earlier one.
                settings.typeRules.put(key.toUpperCase(Locale.ROOT), new TypeRule(enabled, override));
            }
        }

        return settings;
    }

    private static void add(Set<Material> set, String name) {
        // Fallback names the server doesn't know resolve to null and are skipped rather than
        // failing the load.
        Material mat = Material.matchMaterial(name);
        if (mat != null) {
            set.add(mat);
        }
    }

    private static int clamp(int value) {
        return Math.max(MIN_STACK, Math.min(MAX_STACK, value));
    }

    public boolean enabled() {
        return enabled;
    }

    public int defaultStackSize() {
        return defaultStackSize;
    }

    public boolean strictMatching() {
        return strictMatching;
    }

    public boolean ignoreCustomItems() {
        return ignoreCustomItems;
    }

    public long rescanIntervalTicks() {
        return rescanIntervalTicks;
    }

    public boolean hookPickup() {
        return hookPickup;
    }

    public boolean hookInventoryOpen() {
        return hookInventoryOpen;
    }

    public boolean hookInventoryClick() {
        return hookInventoryClick;
    }

    public boolean hookBrew() {
        return hookBrew;
    }

    public boolean isPotionMaterial(Material material) {
        return potionMaterials.contains(material);
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<String> customNamespaces() {
        return customNamespaces;
    }

    /**
     * The lookup is exact against upper-cased keys, so a lower-case name finds nothing. Null means
     * the type has no rule.
     */
    public TypeRule rule(String upperCasedTypeName) {
        return typeRules.get(upperCasedTypeName);
    }

}
