// Stand-in for the Bukkit server API, not the real one: an entity that opens and clicks inventories.
package org.bukkit.entity;

public interface HumanEntity extends LivingEntity {
}
