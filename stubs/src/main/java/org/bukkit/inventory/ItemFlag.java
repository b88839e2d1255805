// Stand-in for the Bukkit API, which no registry here serves: only the members AutoCompressor and the stand-in call.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
