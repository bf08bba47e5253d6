// Stand-in for the Bukkit server API, not the real one: a few item types.
package org.bukkit;

public enum Material {
    AIR(0), POTION(1), SPLASH_POTION(1), LINGERING_POTION(1), STONE(64), GLASS_BOTTLE(64);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** The material of that exact name, or null. */
    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }
}
