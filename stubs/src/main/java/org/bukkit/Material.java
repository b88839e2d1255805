// Stand-in for the Bukkit API, which no registry here serves: only the members AutoCompressor and the stand-in call.
package org.bukkit;

public enum Material {
    AIR(0), STONE, COBBLESTONE, IRON_INGOT, IRON_BLOCK, GOLD_INGOT, GOLD_BLOCK, DIAMOND, DIAMOND_BLOCK,
    EMERALD, EMERALD_BLOCK, NETHER_STAR, PAPER, ARROW, BOOKSHELF, LIME_DYE,
    GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE;

    private final int maxStackSize;

    Material() { this(64); }
    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public boolean isAir() { return this == AIR; }
    public int getMaxStackSize() { return maxStackSize; }
}
