// Stand-in for the Bukkit API, which no registry here serves: only the members AutoCompressor and the stand-in call.
package org.bukkit.scheduler;

/** A task handed to the scheduler. */
public interface BukkitTask {
}
