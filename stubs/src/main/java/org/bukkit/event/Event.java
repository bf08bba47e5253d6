// Stand-in for the Bukkit server API, not the real one: what listeners are called with.
package org.bukkit.event;

public abstract class Event {
}
