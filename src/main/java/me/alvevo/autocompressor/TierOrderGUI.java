/*
 * Renders a paged 54-slot chest menu in which each content row shows one tier group and its tiers,
 * and turns two clicks on tiers of the same group into a swap of their order. buildGUI reads the
 * group and tier lists from the plugin's tier manager on every call and lays out five group rows
 * per page above a navigation row. handleClick maps a raw slot back to a group and tier index with
 * the same page arithmetic. Each player's page and selection live in two UUID-keyed maps: openGUI
 * resets them, refresh rebuilds into the view already open, and clearPlayer drops them.
 */
package me.alvevo.autocompressor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TierOrderGUI {

    private final AutoCompressor plugin;

    /**
     * isTierOrderGUI compares only this title, so any inventory view carrying exactly this colored
     * title is treated as this menu.
     */
    public static final String TITLE =
            ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + "Tier Order" + ChatColor.DARK_GRAY + "]";

    // Pagination: 5 content rows (rows 0-4) + 1 nav row (row 5)
    private static final int ROWS_PER_PAGE = 5;
    /**
     * COLS is also the divisor and modulus that turn a slot back into row and column; with column
     * 0 used by the header, only a group's first eight tiers get a slot.
     */
    private static final int COLS          = 9;

    // Per-player state
    private final Map<UUID, Integer>  playerPage      = new HashMap<>();
    // Currently selected tier: [groupIndex, tierIndex]
    private final Map<UUID, int[]>    selectedSlot    = new HashMap<>();

    public TierOrderGUI(AutoCompressor plugin) {
        this.plugin = plugin;
    }

    // ── Open ──────────────────────────────────────────────────────────────────

    public void openGUI(Player player) {
        // Opening always starts at the first page with no selection, so a selection left over from
        // an earlier session cannot highlight or swap a tier.
        playerPage.put(player.getUniqueId(), 0);
        selectedSlot.remove(player.getUniqueId());
        player.openInventory(buildGUI(player));
    }

    // ── Build ─────────────────────────────────────────────────────────────────

    public Inventory buildGUI(Player player) {
        // The stored page can be out of range if groups were removed since it was saved; it is
        // clamped just below.
        int page       = playerPage.getOrDefault(player.getUniqueId(), 0);
        int[] sel      = selectedSlot.get(player.getUniqueId());
        List<String> groups = plugin.getTierManager().getGroupNames();
        // Example: 12 groups give ceil(12 / 5) = 3 pages; 0 groups give 0, which Math.max raises
        // to 1 so that totalPages - 1 is never negative.
        int totalPages = Math.max(1, (int) Math.ceil(groups.size() / (double) ROWS_PER_PAGE));
        page           = Math.min(page, totalPages - 1);
        // The clamped page is written back so handleClick computes group indexes against the page
        // actually shown.
        playerPage.put(player.getUniqueId(), page);

        // 54 slots make six rows. There is no holder, so the menu is recognised only by TITLE.
        Inventory inv = Bukkit.createInventory(null, 54, TITLE);

        // The whole nav row gets filler first; the arrows and the page info then overwrite their
        // slots.
        ItemStack filler = makeFiller();

        // Fill nav row
        for (int i = 45; i < 54; i++) inv.setItem(i, filler);

        // Prev arrow (slot 45)
        if (page > 0) {
            // Because page is 0-based, page itself is the 1-based number of the previous page: on
            // index 2, shown as "Page 3", this lore says 2.
            inv.setItem(45, makeNavItem(Material.ARROW,
                    ChatColor.YELLOW + "\u0393\u05e7\u05d0 Previous Page",
                    ChatColor.GRAY + "Page " + page + "/" + totalPages));
        }

        // Page info (slot 49)
        inv.setItem(49, makeNavItem(Material.PAPER,
                ChatColor.GOLD + "Page " + (page + 1) + " / " + totalPages,
                ChatColor.GRAY + "Groups are shown as rows"));

        // Next arrow (slot 53)
        if (page < totalPages - 1) {
            // page + 2 is the 1-based number of the next page, e.g. index 0 leads to "Page 2".
            inv.setItem(53, makeNavItem(Material.ARROW,
                    ChatColor.YELLOW + "Next Page \u0393\u05e6\u2562",
                    ChatColor.GRAY + "Page " + (page + 2) + "/" + totalPages));
        }

        // Content: each group gets one row, each tier in that group = one column
        int startGroup = page * ROWS_PER_PAGE;

        // On page index 1 this covers groups 5 to 9, one per row.
        for (int row = 0; row < ROWS_PER_PAGE; row++) {
            int groupIdx = startGroup + row;
            // On the last page, rows after the final group are left unset rather than filled.
            if (groupIdx >= groups.size()) break;

            String group      = groups.get(groupIdx);
            List<String> tiers = plugin.getTierManager().getTiersInGroup(group);

            // Column 0: group header item
            // Columns 1-8: tier items
            for (int col = 0; col < COLS; col++) {
                // Example: row 2, column 3 gives slot 2 * 9 + 3 = 21.
                int invSlot = row * COLS + col;

                if (col == 0) {
                    // Group label column
                    inv.setItem(invSlot, makeGroupHeader(group, groupIdx + 1));
                } else {
                    int tierIdx = col - 1;
                    if (tierIdx < tiers.size()) {
                        String tier = tiers.get(tierIdx);
                        // The selection holds the absolute group index, not the row, matching what
                        // handleClick stores.
                        boolean isSelected = (sel != null && sel[0] == groupIdx && sel[1] == tierIdx);
                        inv.setItem(invSlot, makeTierItem(tier, group, tierIdx + 1, tiers.size(), isSelected));
                    } else {
                        // Empty slot in this row for this group
                        inv.setItem(invSlot, makeEmptyTierSlot());
                    }
                }
            }
        }

        return inv;
    }

    // ── Item builders ─────────────────────────────────────────────────────────

    private ItemStack makeGroupHeader(String group, int groupNum) {
        ItemStack item = new ItemStack(Material.BOOKSHELF);
        ItemMeta meta  = item.getItemMeta();
        // Without meta the plain bookshelf is returned with no name or lore.
        if (meta == null) return item;
        meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + group);
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Group #" + groupNum);
        lore.add(ChatColor.DARK_GRAY + "Tiers are shown to the right.");
        lore.add(ChatColor.YELLOW + "Click a tier to select it.");
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeTierItem(String tier, String group, int pos, int total, boolean selected) {
        ItemStack comp   = plugin.getTierManager().getComp(tier);
        ItemStack target = plugin.getTierManager().getTarget(tier);

        // The item is cloned, so setting its amount and meta does not change the stack the tier
        // manager returned. Paper stands in when no compressed item is set.
        ItemStack display = comp != null ? comp.clone() : new ItemStack(Material.PAPER);
        display.setAmount(1);

        ItemMeta meta = display.getItemMeta();
        if (meta == null) return display;

        // Name
        if (selected) {
            // The selected tier's name drops the position number and uses a yellow marker style
            // instead.
            meta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "\u0393\u05e6\u2551 " + tier + " \u0393\u05e7\u05d4");
        } else {
            meta.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "#" + pos + " " + ChatColor.RESET + ChatColor.AQUA + tier);
        }

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.DARK_GRAY + "Group: " + ChatColor.GOLD + group);
        lore.add(ChatColor.DARK_GRAY + "---------------------");

        if (target != null) {
            lore.add(ChatColor.GRAY + "Needs: " + ChatColor.YELLOW +
                    plugin.getTierManager().getTargetAmount(tier) + "x " + ChatColor.WHITE +
                    formatName(target.getType().name()));
        } else {
            lore.add(ChatColor.GRAY + "Needs: " + ChatColor.RED + "Not set");
        }

        if (comp != null) {
            lore.add(ChatColor.GRAY + "Gives: " + ChatColor.WHITE + formatName(comp.getType().name()));
        } else {
            lore.add(ChatColor.GRAY + "Gives: " + ChatColor.RED + "Not set");
        }

        lore.add(ChatColor.DARK_GRAY + "---------------------");

        if (selected) {
            lore.add(ChatColor.GREEN + "Click another tier to swap positions!");
            lore.add(ChatColor.RED   + "Click this again to cancel.");
        } else {
            lore.add(ChatColor.YELLOW + "Click to select and reorder.");
        }

        meta.setLore(lore);

        if (selected) {
            // A hidden enchantment makes the selected item glow; the true flag lets the level
            // ignore normal restrictions.
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        display.setItemMeta(meta);
        return display;
    }

    private ItemStack makeEmptyTierSlot() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.DARK_GRAY + " ");
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack makeFiller() {
        ItemStack item = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) { meta.setDisplayName(ChatColor.DARK_GRAY + " "); item.setItemMeta(meta); }
        return item;
    }

    private ItemStack makeNavItem(Material mat, String name, String loreText) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            List<String> lore = new ArrayList<>();
            lore.add(loreText);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    // ── Click handling ────────────────────────────────────────────────────────

    public boolean isTierOrderGUI(InventoryView view) {
        // A null view is rejected before the title comparison.
        return view != null && TITLE.equals(view.getTitle());
    }

    /**
     * Raw slots 0-44 are content, 45-53 are navigation, and anything else is ignored.
     */
    public void handleClick(Player player, int rawSlot) {
        UUID uuid  = player.getUniqueId();
        int page   = playerPage.getOrDefault(uuid, 0);

        // Nav row
        if (rawSlot >= 45 && rawSlot < 54) {
            // Slot 45 acts even on page 0, where it shows filler: the page stays 0, but the
            // selection is still cleared and the view refreshed.
            if (rawSlot == 45) {
                playerPage.put(uuid, Math.max(0, page - 1));
                selectedSlot.remove(uuid);
                refresh(player);
            } else if (rawSlot == 53) {
                // Same page count as buildGUI; Math.min keeps the last page from being passed.
                int totalPages = Math.max(1, (int) Math.ceil(
                        plugin.getTierManager().getGroupNames().size() / (double) ROWS_PER_PAGE));
                playerPage.put(uuid, Math.min(totalPages - 1, page + 1));
                selectedSlot.remove(uuid);
                refresh(player);
            }
            // Other nav slots, including the page info at 49, do nothing.
            return;
        }
        // Negative slots and slots past the top inventory are ignored.
        if (rawSlot < 0 || rawSlot >= 45) return;

        // Example: slot 21 gives row 2 and column 3, which is tier index 2.
        int row = rawSlot / COLS;
        int col = rawSlot % COLS;

        // Only handle tier columns (col >= 1)
        if (col == 0) return;

        List<String> groups = plugin.getTierManager().getGroupNames();
        int groupIdx       = page * ROWS_PER_PAGE + row;
        if (groupIdx >= groups.size()) return;

        String group       = groups.get(groupIdx);
        // The list is copied so that the swap below edits a private list; the whole reordered list
        // is then handed to setGroupOrder.
        List<String> tiers = new ArrayList<>(plugin.getTierManager().getTiersInGroup(group));
        int tierIdx        = col - 1;
        // Clicks on padding panes past the group's last tier are ignored.
        if (tierIdx >= tiers.size()) return;

        int[] sel = selectedSlot.get(uuid);

        if (sel == null) {
            // First click – select this tier
            selectedSlot.put(uuid, new int[]{groupIdx, tierIdx});
            refresh(player);
            player.sendMessage(Messages.info("Selected " + ChatColor.YELLOW + tiers.get(tierIdx) +
                    ChatColor.GRAY + ". Click another tier in the same group to swap."));
        } else {
            // Second click – swap within same group only
            if (sel[0] == groupIdx && sel[1] == tierIdx) {
                // Same slot clicked again – cancel
                selectedSlot.remove(uuid);
                refresh(player);
                player.sendMessage(Messages.info("Selection cancelled."));
                return;
            }
            // After a click in another group the selection is kept, so the player can still click
            // a tier in the right group.
            if (sel[0] != groupIdx) {
                player.sendMessage(Messages.error("You can only reorder tiers within the same group!"));
                return;
            }

            int fromIdx = sel[1];
            // The selection is cleared before the rebuild, so the refreshed view shows no
            // highlight.
            selectedSlot.remove(uuid);

            // Swap in list
            Collections.swap(tiers, fromIdx, tierIdx);
            plugin.getTierManager().setGroupOrder(group, tiers);

            // The refresh runs after setGroupOrder, so the rebuilt items read the new order.
            refresh(player);
            player.sendMessage(Messages.success("Reordered tiers in " + ChatColor.GOLD + group +
                    ChatColor.GREEN + "!"));
        }
    }

    private void refresh(Player player) {
        Inventory inv  = buildGUI(player);
        // Copying the contents into the open top inventory updates the menu in place instead of
        // opening a new window.
        player.getOpenInventory().getTopInventory().setContents(inv.getContents());
    }

    /**
     * Both per-player entries are removed, so a later buildGUI falls back to page 0 with no
     * selection.
     */
    public void clearPlayer(UUID uuid) {
        playerPage.remove(uuid);
        selectedSlot.remove(uuid);
    }

    private String formatName(String name) {
        // Example: "GOLD_INGOT" becomes "gold" and "ingot", then "Gold Ingot".
        String[] parts = name.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(" ");
            if (!p.isEmpty()) { sb.append(Character.toUpperCase(p.charAt(0))); sb.append(p.substring(1)); }
        }
        return sb.toString();
    }
}
