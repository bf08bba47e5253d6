// Stand-in for the Bukkit server API, not the real one: a handful of base potion types.
package org.bukkit.potion;

public enum PotionType {
    WATER, AWKWARD, SWIFTNESS, HEALING, STRENGTH
}
