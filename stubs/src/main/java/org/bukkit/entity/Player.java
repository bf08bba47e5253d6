// Stand-in for the Bukkit server API, not the real one: a player who keeps the messages it is sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity, CommandSender {

    private final UUID id = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private ItemStack cursor;
    private boolean online;

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOnline() {
        return online;
    }

    /** Set by the stand-in server when the player joins. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor == null ? null : cursor.clone();
    }

    public void setItemOnCursor(ItemStack stack) {
        cursor = stack == null ? null : stack.clone();
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** What the player has been told so far. */
    public List<String> messages() {
        return messages;
    }
}
