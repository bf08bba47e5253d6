// Stand-in for the Bukkit server API, not the real one: a brewing stand's five slots.
package org.bukkit.inventory;

public class BrewerInventory extends Inventory {

    public BrewerInventory() {
        super(5);
    }
}
