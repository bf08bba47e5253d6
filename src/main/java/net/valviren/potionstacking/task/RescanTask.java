/*
 * Re-stamps the potions in every online player's inventory and cursor each time it runs, and does
 * nothing while the master switch is off; how often it runs depends on how it is scheduled.
 */
package net.valviren.potionstacking.task;

import net.valviren.potionstacking.stack.PotionStacker;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/** Sweep that re-stamps the potions of all online players. */
public final class RescanTask implements Runnable {

    private final Server server;
    private final PotionStacker stacker;

    public RescanTask(Server server, PotionStacker stacker) {
        this.server = server;
        this.stacker = stacker;
    }

    @Override
    public void run() {
        if (!stacker.settings().enabled()) return;
        for (Player player : server.getOnlinePlayers()) {
            stacker.scanPlayer(player);
        }
    }
}
