// Stand-in for the Bukkit server API, not the real one: a player's 36 slots; slot 0 is the main hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36);
    }

    public ItemStack getItemInMainHand() {
        return getItem(0);
    }
}
