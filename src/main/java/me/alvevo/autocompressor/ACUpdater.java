package me.alvevo.autocompressor;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Replaces Auto-Compressor items of one tier with items of another tier across the server.
 */
public class ACUpdater {

    private final AutoCompressor plugin;

    /**
     * The plugin supplies the tier lookup, the replacement item builder and the player comp data.
     */
    public ACUpdater(AutoCompressor plugin) {
        this.plugin = plugin;
    }

    /** Replaces every AC of tier oldName with one of tier newName; returns the total count replaced. */
    public int updateAll(String oldName, String newName) {
        int count = 0;

        // 1. Online players: inventory, ender chest, comp GUI slots
        for (Player player : Bukkit.getOnlinePlayers()) {
            // The index into getContents() is used as the slot number in setItem, so the array
            // must be read from the same inventory that is written.
            count += updateInventory(player.getInventory().getContents(), player.getInventory(), oldName, newName);
            count += updateInventory(player.getEnderChest().getContents(), player.getEnderChest(), oldName, newName);
            // Comp GUI slots
            List<ItemStack> comps = plugin.getPlayerDataManager().getComps(player.getUniqueId());
            for (int i = 0; i < comps.size(); i++) {
                ItemStack comp = comps.get(i);
                if (comp == null) continue;
                String tier = plugin.getCompGUI().getTierFromItem(comp);
                if (oldName.equals(tier)) {
                    // The player's equipped comp slot is replaced in place. Empty (null) slots are
                    // skipped.
                    comps.set(i, plugin.getCompGUI().buildAutoComp(newName));
                    count++;
                }
            }
        }

        // 2. Offline player equipped comp slots
        count += updateOfflineCompSlots(oldName, newName);

        // 3. World drops
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                // Only dropped-item entities are checked.
                if (!(entity instanceof Item item)) continue;
                ItemStack stack = item.getItemStack();
                String tier = plugin.getCompGUI().getTierFromItem(stack);
                if (oldName.equals(tier)) {
                    item.setItemStack(plugin.getCompGUI().buildAutoComp(newName));
                    count++;
                }
            }
        }

        // 4. Persist comp slot changes
        plugin.getPlayerDataManager().saveData();

        return count;
    }

    /** Scans inventory contents, replaces matching ACs in-place. */
    private int updateInventory(ItemStack[] contents, Inventory inv, String oldName, String newName) {
        int count = 0;
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item == null) continue;
            String tier = plugin.getCompGUI().getTierFromItem(item);
            if (oldName.equals(tier)) {
                inv.setItem(i, plugin.getCompGUI().buildAutoComp(newName));
                count++;
            }
        }
        return count;
    }

    /** Scans offline player comp slots directly in playerDataManager cache and replaces matching ACs. */
    private int updateOfflineCompSlots(String oldName, String newName) {
        int count = 0;
        for (UUID uuid : plugin.getPlayerDataManager().getAllPlayerUUIDs()) {
            // Skip players who are online (already handled above)
            if (Bukkit.getPlayer(uuid) != null) continue;

            List<ItemStack> comps = plugin.getPlayerDataManager().getComps(uuid);
            for (int i = 0; i < comps.size(); i++) {
                ItemStack comp = comps.get(i);
                if (comp == null) continue;
                String tier = plugin.getCompGUI().getTierFromItem(comp);
                if (oldName.equals(tier)) {
                    comps.set(i, plugin.getCompGUI().buildAutoComp(newName));
                    count++;
                }
            }
        }
        return count;
    }
}
