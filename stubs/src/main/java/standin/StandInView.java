// Stand-in for the Bukkit server's inventory views (a Minecraft server can't be had here).
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** The top inventory a player has open over the player's own 36 slots. */
public class StandInView implements InventoryView {

    private final StandInInventory top;
    private final Inventory bottom;

    StandInView(StandInInventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    @Override public String getTitle() { return top.getTitle(); }
    @Override public Inventory getTopInventory() { return top; }

    @Override
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        if (rawSlot < top.getSize()) return top;
        return rawSlot < top.getSize() + 36 ? bottom : null;
    }

    @Override
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }
}
