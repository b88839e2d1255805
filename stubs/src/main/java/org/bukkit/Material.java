// Stand-in for the Bukkit API, which no registry here serves: only the members AutoCompressor and the stand-in call.
package org.bukkit;

public enum Material {
    AIR, STONE, COBBLESTONE, IRON_INGOT, IRON_BLOCK, GOLD_INGOT, GOLD_BLOCK, DIAMOND, DIAMOND_BLOCK,
    EMERALD, EMERALD_BLOCK, NETHER_STAR, PAPER, ARROW, BOOKSHELF, LIME_DYE,
    GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE;

    public boolean isAir() { return this == AIR; }

    /** Every item named here stacks to 64. */
    public int getMaxStackSize() { return 64; }
}
