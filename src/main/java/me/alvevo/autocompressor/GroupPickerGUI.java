/*
 * Builds and pages a 54-slot chest menu listing tier groups and one trailing New Group entry, and
 * remembers for each player the tier being placed and the page shown. openGUI records the tier and
 * resets to page 0. CompListener finds this menu by title and sends bottom-row clicks to
 * handleNavClick and entry clicks to resolveClick, then calls clearPending once a choice is made.
 * Slot i on a page maps to entry page*44+i, and entry groups.size() is New Group, the same layout
 * buildGUI draws.
 */
package me.alvevo.autocompressor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GroupPickerGUI {

    private final AutoCompressor plugin;
    /**
     * isGroupPickerGUI checks only this title, so any view with the same title is treated as the
     * picker.
     */
    public static final String TITLE = ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "Pick a Group" + ChatColor.DARK_GRAY + "]";

    // Items per page: 54 slots, nav bar is the last 9; items use slots 0-43
    private static final int PAGE_SIZE = 44;
    /**
     * Entries fill slots 0–43 and the nav row 45–53, so slot 44 always stays empty.
     */
    private static final int GUI_SIZE  = 54;

    // Maps player UUID -> tier name being added
    private final Map<UUID, String> pendingTier = new HashMap<>();
    // Tracks which page each player is viewing
    private final Map<UUID, Integer> playerPage = new HashMap<>();

    public GroupPickerGUI(AutoCompressor plugin) {
        this.plugin = plugin;
    }

    public void openGUI(Player player, String tierName) {
        // Opening again replaces any earlier pending tier and starts over at the first page.
        pendingTier.put(player.getUniqueId(), tierName);
        playerPage.put(player.getUniqueId(), 0);
        player.openInventory(buildGUI(player));
    }

    public Inventory buildGUI(Player player) {
        int page = playerPage.getOrDefault(player.getUniqueId(), 0);
        List<String> groups = plugin.getTierManager().getGroupNames();
        // total "slots" = groups + 1 (for the "New Group" option)
        int totalItems = groups.size() + 1;
        // Example: 44 groups plus New Group make 45 entries, ceil(45/44) = 2 pages, and the second
        // page holds only New Group.
        int totalPages = Math.max(1, (int) Math.ceil((double) totalItems / PAGE_SIZE));
        // Clamps a stored page that is out of range, for example after groups were removed. It is
        // written back so resolveClick and handleNavClick work from the same page.
        page = Math.max(0, Math.min(page, totalPages - 1));
        playerPage.put(player.getUniqueId(), page);

        // The inventory has no holder, so the title is the only way it is recognised.
        Inventory inv = Bukkit.createInventory(null, GUI_SIZE, TITLE);

        // Fill nav bar (45-53) with filler
        ItemStack filler = makeNavFiller();
        // The whole row is filled first, then the buttons overwrite slots 45, 49 and 53.
        for (int i = 45; i < GUI_SIZE; i++) inv.setItem(i, filler);

        // Nav buttons
        if (page > 0)
            inv.setItem(45, makeNavItem(Material.ARROW,
                    ChatColor.YELLOW + "\u0393\u05e7\u05d0 Previous Page",
                    ChatColor.GRAY + "Page " + page + "/" + totalPages));
        inv.setItem(49, makeNavItem(Material.PAPER,
                ChatColor.GOLD + "Page " + (page + 1) + " / " + totalPages,
                ChatColor.GRAY + "Pick a group for the new tier"));
        if (page < totalPages - 1)
            inv.setItem(53, makeNavItem(Material.ARROW,
                    ChatColor.YELLOW + "Next Page \u0393\u05e6\u2562",
                    ChatColor.GRAY + "Page " + (page + 2) + "/" + totalPages));

        // Example: page 1 starts at entry 44 and shows at most 44 entries, ending early at the
        // last one.
        int start = page * PAGE_SIZE;
        for (int i = 0; i < PAGE_SIZE && start + i < totalItems; i++) {
            int itemIdx = start + i;
            if (itemIdx < groups.size()) {
                String group = groups.get(itemIdx);
                List<String> tiers = plugin.getTierManager().getTiersInGroup(group);
                ItemStack item = new ItemStack(Material.BOOKSHELF);
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + group);
                    List<String> lore = new ArrayList<>();
                    lore.add(ChatColor.GRAY + "Tiers: " + ChatColor.WHITE + tiers.size());
                    if (!tiers.isEmpty()) {
                        StringBuilder tb = new StringBuilder();
                        // The lore lists at most the first five tier names, adding "..." when
                        // there are more.
                        for (int t = 0; t < Math.min(tiers.size(), 5); t++) {
                            if (tb.length() > 0) tb.append(", ");
                            tb.append(tiers.get(t));
                        }
                        if (tiers.size() > 5) tb.append("...");
                        lore.add(ChatColor.DARK_GRAY + tb.toString());
                    }
                    lore.add("");
                    lore.add(ChatColor.GREEN + "Click to add tier to this group.");
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
                inv.setItem(i, item);
            } else {
                // New Group entry
                ItemStack newGroup = new ItemStack(Material.LIME_DYE);
                ItemMeta newMeta = newGroup.getItemMeta();
                if (newMeta != null) {
                    newMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "+ New Group");
                    List<String> newLore = new ArrayList<>();
                    newLore.add(ChatColor.GRAY + "Click to create a new group.");
                    newLore.add(ChatColor.GRAY + "You will be prompted in chat.");
                    newMeta.setLore(newLore);
                    newGroup.setItemMeta(newMeta);
                }
                inv.setItem(i, newGroup);
            }
        }

        return inv;
    }

    /**
     * Given a raw slot click, returns the item index selected (0..groups.size()),
     * or null if not an item slot.
     */
    public Integer resolveClick(Player player, int rawSlot) {
        int page = playerPage.getOrDefault(player.getUniqueId(), 0);
        if (rawSlot >= 45 && rawSlot < GUI_SIZE) return null; // nav bar
        // Clicks in the player's own inventory (raw slot 54 and up) and the unused slot 44 also
        // give null.
        if (rawSlot < 0 || rawSlot >= PAGE_SIZE) return null;
        List<String> groups = plugin.getTierManager().getGroupNames();
        int totalItems = groups.size() + 1;
        int itemIdx = page * PAGE_SIZE + rawSlot;
        // Empty slots after the last entry on the final page select nothing.
        if (itemIdx >= totalItems) return null;
        return itemIdx;
    }

    public void handleNavClick(Player player, int rawSlot) {
        int page = playerPage.getOrDefault(player.getUniqueId(), 0);
        List<String> groups = plugin.getTierManager().getGroupNames();
        int totalItems = groups.size() + 1;
        // Same page count as buildGUI, so the buttons act only where buildGUI drew them.
        int totalPages = Math.max(1, (int) Math.ceil((double) totalItems / PAGE_SIZE));
        if (rawSlot == 45 && page > 0) {
            playerPage.put(player.getUniqueId(), page - 1);
            refreshGUI(player);
        } else if (rawSlot == 53 && page < totalPages - 1) {
            playerPage.put(player.getUniqueId(), page + 1);
            refreshGUI(player);
        }
    }

    private void refreshGUI(Player player) {
        Inventory inv = buildGUI(player);
        // The open view keeps its contents replaced in place rather than opening a new inventory.
        player.getOpenInventory().getTopInventory().setContents(inv.getContents());
    }

    private ItemStack makeNavFiller() {
        ItemStack item = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) { meta.setDisplayName(ChatColor.DARK_GRAY + " "); item.setItemMeta(meta); }
        return item;
    }

    private ItemStack makeNavItem(Material mat, String name, String loreText) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            List<String> lore = new ArrayList<>();
            lore.add(loreText);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    public boolean isGroupPickerGUI(InventoryView view) {
        return view != null && TITLE.equals(view.getTitle());
    }

    public boolean hasPending(UUID uuid) { return pendingTier.containsKey(uuid); }
    public String getPendingTier(UUID uuid) { return pendingTier.get(uuid); }
    /**
     * The page is dropped together with the tier, so the next openGUI starts fresh.
     */
    public void clearPending(UUID uuid) { pendingTier.remove(uuid); playerPage.remove(uuid); }
}
