// Stand-in for the Bukkit API, which no registry here serves: only the members AutoCompressor and the stand-in call.
package org.bukkit;

/** A place in a world; the stand-in's world has no coordinates, so all its places are alike. */
public class Location {
}
