// Stand-in for the Bukkit server API, not the real one: a potion's meta with its base type.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {

    private PotionType basePotionType;

    public boolean hasBasePotionType() {
        return basePotionType != null;
    }

    public PotionType getBasePotionType() {
        return basePotionType;
    }

    public void setBasePotionType(PotionType type) {
        basePotionType = type;
    }
}
