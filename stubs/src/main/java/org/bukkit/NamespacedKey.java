// Stand-in for the Bukkit server API, not the real one: a namespace:key pair.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    public String getNamespace() {
        return namespace;
    }
}
