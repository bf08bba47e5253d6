package net.valviren.potionstacking;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A stand-in server with one player, into which each test loads the plug-in from plugin.yml. */
abstract class ServerTestBase {

    static final String COMMAND = "/oathpotionstacking ";

    @TempDir
    File folder;
    Server server;
    OathPotionStacking plugin;
    final Player player = new Player();
    final List<String> log = new ArrayList<>();
    /** Held here so the plug-in gets this same logger by name. */
    private final Logger logger = Logger.getLogger("Oath-PotionStacking");

    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void startServer() {
        server = new Server(folder);
        logger.addHandler(handler);
    }

    @AfterEach
    void stopLogging() {
        logger.removeHandler(handler);
    }

    /** Writes config.yml into the plug-in's data folder. */
    void writeConfig(String yaml) throws Exception {
        File data = new File(folder, "Oath-PotionStacking");
        data.mkdirs();
        Files.writeString(new File(data, "config.yml").toPath(), yaml);
    }

    /** Loads the plug-in with this config.yml, or with the bundled one when null. */
    void load(String yaml) throws Exception {
        if (yaml != null) writeConfig(yaml);
        plugin = (OathPotionStacking) server.loadPlugin();
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.getScheduler().tick();
    }

    int pendingTasks() {
        return server.getScheduler().getPendingTasks().size();
    }

    /** What the player was told, without colour codes. */
    String said() {
        return ChatColor.stripColor(String.join("\n", player.messages()));
    }

    static ItemStack potion(PotionType type) {
        ItemStack stack = new ItemStack(Material.POTION);
        PotionMeta meta = (PotionMeta) stack.getItemMeta();
        meta.setBasePotionType(type);
        stack.setItemMeta(meta);
        return stack;
    }

    /** The max stack size stamped on the item, or -1 when none is. */
    static int stamped(ItemStack stack) {
        return stack.hasItemMeta() && stack.getItemMeta().hasMaxStackSize() ? stack.getItemMeta().getMaxStackSize() : -1;
    }

    int slot(int index) {
        return stamped(player.getInventory().getItem(index));
    }
}
