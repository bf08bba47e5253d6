// Stand-in for the Bukkit server API, not the real one: marks a class holding event handlers.
package org.bukkit.event;

public interface Listener {
}
