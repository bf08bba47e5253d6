// Stand-in for the Bukkit server API, not the real one: chat colour codes.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), DARK_PURPLE('5'), GRAY('7'), GREEN('a'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /** The text without its colour codes. */
    public static String stripColor(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
