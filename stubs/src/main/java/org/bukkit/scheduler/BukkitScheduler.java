// Stand-in for the Bukkit API, which no registry here serves: only the members AutoCompressor and the stand-in call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Tasks run on the server's main thread as its ticks pass. */
public interface BukkitScheduler {
    /** Runs the task on the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);
    /** Runs the task after the given number of ticks. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
