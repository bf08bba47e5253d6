// Stand-in for the Bukkit server API, not the real one: slots that hand out copies of their items.
package org.bukkit.inventory;

public class Inventory {

    private final ItemStack[] items;

    public Inventory(int size) {
        items = new ItemStack[size];
    }

    public ItemStack getItem(int slot) {
        return items[slot] == null ? null : items[slot].clone();
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack == null ? null : stack.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            copy[i] = getItem(i);
        }
        return copy;
    }
}
