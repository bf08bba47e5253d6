// Stand-in for the Bukkit server API, not the real one: a dropped item; it hands out copies.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item {

    private ItemStack stack;

    public Item(ItemStack stack) {
        setItemStack(stack);
    }

    public ItemStack getItemStack() {
        return stack.clone();
    }

    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }
}
