// Stand-in for the Bukkit server's inventories (a Minecraft server can't be had here).
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A chest-like inventory with a title, or a player's 36 slots with a held hotbar slot. */
public class StandInInventory implements PlayerInventory {

    private final ItemStack[] slots;
    private final String title;
    private int heldSlot;

    public StandInInventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() { return title; }
    @Override public int getSize() { return slots.length; }
    @Override public ItemStack getItem(int slot) { return slots[slot]; }
    @Override public ItemStack[] getContents() { return slots.clone(); }

    @Override
    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType().isAir() ? null : item.clone();
    }

    @Override
    public void setContents(ItemStack[] items) {
        // Items past this inventory's size are dropped here, unlike Bukkit, which throws
        // IllegalArgumentException for an array longer than the inventory.
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null item throws NullPointerException here, while Bukkit rejects it with
            // IllegalArgumentException.
            int remaining = item.getAmount();
            for (int s = 0; s < slots.length && remaining > 0; s++) {
                if (slots[s] == null || !slots[s].isSimilar(item)) continue;
                int moved = Math.min(remaining, slots[s].getMaxStackSize() - slots[s].getAmount());
                if (moved <= 0) continue;
                slots[s].setAmount(slots[s].getAmount() + moved);
                remaining -= moved;
            }
            for (int s = 0; s < slots.length && remaining > 0; s++) {
                if (slots[s] != null) continue;
                slots[s] = item.clone();
                slots[s].setAmount(Math.min(remaining, item.getMaxStackSize()));
                remaining -= slots[s].getAmount();
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** Chooses the held hotbar slot (0-8). */
    public void setHeldItemSlot(int slot) { this.heldSlot = slot; }

    @Override
    public ItemStack getItemInMainHand() {
        return slots[heldSlot] != null ? slots[heldSlot] : new ItemStack(Material.AIR, 0);
    }

    @Override
    public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
}
