package net.valviren.potionstacking;

import net.valviren.potionstacking.command.PotionStackCommand;
import net.valviren.potionstacking.config.Settings;
import net.valviren.potionstacking.listener.StackListener;
import net.valviren.potionstacking.stack.PotionStacker;
import net.valviren.potionstacking.task.RescanTask;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Potion stacking plugin.
 *
 * <p>Exposes {@link #stamp(ItemStack)} and {@link #desiredMaxStack} for callers, and also stamps
 * potions itself through its own listener.
 */
public final class OathPotionStacking extends JavaPlugin {

    private PotionStacker stacker;
    private BukkitTask rescanTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        Settings settings = Settings.load(getConfig(), getLogger());
        stacker = new PotionStacker(settings);

        getServer().getPluginManager().registerEvents(new StackListener(this), this);

        PotionStackCommand command = new PotionStackCommand(this);
        // getCommand returns null when the command is not declared in plugin.yml, so executor and
        // tab completer are attached only if it exists.
        if (getCommand("oathpotionstacking") != null) {
            getCommand("oathpotionstacking").setExecutor(command);
            getCommand("oathpotionstacking").setTabCompleter(command);
        }

        // Must run after the stacker is created, because the interval is read from the stacker's
        // settings.
        scheduleRescan();

        // Stamp anything already in online players' inventories.
        getServer().getScheduler().runTask(this, () -> {
            // Runs one tick later through the scheduler, so players already online when the plugin
            // loads get their potions stamped.
            for (Player player : getServer().getOnlinePlayers()) {
                stacker.scanPlayer(player);
            }
        });

        getLogger().info("Enabled — potions stack to " + settings.defaultStackSize()
                + " (strict-matching=" + settings.strictMatching() + ").");
    }

    @Override
    public void onDisable() {
        cancelRescan();
    }

    /** Reload config from disk and reschedule the periodic rescan. */
    public void reload() {
        reloadConfig();
        Settings settings = Settings.load(getConfig(), getLogger());
        // The existing stacker keeps its identity and only its settings are swapped, so the
        // listener and command reach the new settings without being rebuilt.
        stacker.setSettings(settings);
        scheduleRescan();
        getLogger().info("Configuration reloaded.");
    }

    private void scheduleRescan() {
        // Cancelling first keeps a reload from leaving two timers running.
        cancelRescan();
        long interval = stacker.settings().rescanIntervalTicks();
        // An interval of zero turns the periodic rescan off; Settings clamps negative values to
        // zero.
        if (interval <= 0) return;
        rescanTask = getServer().getScheduler().runTaskTimer(this,
                new RescanTask(getServer(), stacker), interval, interval);
    }

    private void cancelRescan() {
        if (rescanTask != null) {
            rescanTask.cancel();
            rescanTask = null;
        }
    }

    /** Internal accessor for the command. */
    public PotionStacker stacker() {
        return stacker;
    }

    // ------------------------------ Public API ------------------------------

    /** Stamp an individual potion's per-instance max stack size. Returns {@code true} if written. */
    public boolean stamp(ItemStack stack) {
        // Returns false if called before onEnable has created the stacker.
        return stacker != null && stacker.stamp(stack);
    }

    /** The allowed max stack size for this potion, or {@code -1} if it can't stack. */
    public int desiredMaxStack(ItemStack stack) {
        // Before onEnable this reports -1, the same value as an unstackable potion.
        return stacker == null ? PotionStacker.SKIP : stacker.desiredMaxStack(stack);
    }
}
