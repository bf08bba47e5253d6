// Stand-in for the Bukkit server API, not the real one: an entity that can pick items up.
package org.bukkit.entity;

public interface LivingEntity {
}
