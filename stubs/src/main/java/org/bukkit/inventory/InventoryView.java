// Stand-in for the Bukkit API, which no registry here serves: only the members AutoCompressor and the stand-in call.
package org.bukkit.inventory;

/**
 * The top inventory the player has open over the player's own: raw slots below the top's size are the top's;
 * the next 27 the main inventory (slots 9-35), the last 9 the hotbar (slots 0-8).
 */
public interface InventoryView {
    String getTitle();
    Inventory getTopInventory();
    /** The inventory that a raw slot belongs to, or null outside the view. */
    Inventory getInventory(int rawSlot);
    /** The raw slot as a slot of its own inventory. */
    int convertSlot(int rawSlot);
}
