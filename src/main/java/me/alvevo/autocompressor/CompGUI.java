/*
 * Builds two chest menus and the compressor items shown in them. The first is a 9-slot player menu
 * showing equipped compressors; the second is a 54-slot admin menu listing every TierManager tier
 * 45 per page, with a navigation row below. Menus are created with no holder, so isCompGUI and
 * isOpGUI recognise them only by comparing view titles. Each admin viewer's page is kept in
 * opPage: openOpGUI resets it to 0, buildOpGUI reads it, and setOpPage or clearOpPage change it.
 * Compressor items are nether stars carrying their tier in persistent data and in lore, and
 * getTierFromItem reads the tier back, trying persistent data first.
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
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class CompGUI {

    private final AutoCompressor plugin;

    /**
     * These titles are the only way open views are matched to these menus, so they must stay
     * distinct from each other and from any other inventory title.
     */
    public static final String COMP_GUI_TITLE = ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "Auto Compressor" + ChatColor.DARK_GRAY + "]";
    public static final String OP_GUI_TITLE   = ChatColor.DARK_GRAY + "[" + ChatColor.RED   + "Compressor Manager" + ChatColor.DARK_GRAY + "]";

    // Paginated OP GUI — 45 tier slots + 9 bottom nav row
    static final int OP_PAGE_SIZE = 45;
    /**
     * Six rows of nine: slots 0-44 hold tiers and 45-53 form the navigation row, with previous at
     * 45, info at 49 and next at 53.
     */
    static final int OP_GUI_SIZE  = 54;

    /**
     * Holds a 0-based page per viewer; setOpPage stores any value, and buildOpGUIForPage clamps it
     * when drawing.
     */
    private final Map<UUID, Integer> opPage = new HashMap<>();

    public CompGUI(AutoCompressor plugin) {
        this.plugin = plugin;
    }

    // ── Regular GUI ──────────────────────────────────────────────────────────

    public Inventory buildGUI(Player player) {
        // All nine slots are first filled with gray panes, then the first `slots` slots are
        // replaced. For example, with slots = 3 and comps [A, null, null], the menu shows A,
        // "Empty Slot 2/3", "Empty Slot 3/3" and six gray panes. The comps list must hold at least
        // `slots` entries.
        int slots = plugin.getPlayerDataManager().getSlots(player.getUniqueId());
        Inventory inv = Bukkit.createInventory(null, 9, COMP_GUI_TITLE);

        ItemStack barrier = makeBarrier();
        for (int i = 0; i < 9; i++) inv.setItem(i, barrier);

        List<ItemStack> comps = plugin.getPlayerDataManager().getComps(player.getUniqueId());
        for (int i = 0; i < slots; i++) {
            if (comps.get(i) != null) {
                inv.setItem(i, comps.get(i));
            } else {
                inv.setItem(i, makeEmptySlot(i + 1, slots));
            }
        }
        return inv;
    }

    private ItemStack makeBarrier() {
        ItemStack barrier = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = barrier.getItemMeta();
        if (meta != null) {
            // A single colored space as the name makes the pane's tooltip appear blank.
            meta.setDisplayName(ChatColor.DARK_GRAY + " ");
            barrier.setItemMeta(meta);
        }
        return barrier;
    }

    private ItemStack makeEmptySlot(int slotNum, int totalSlots) {
        ItemStack empty = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta meta = empty.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GREEN + "Empty Slot "
                    + ChatColor.WHITE + slotNum + ChatColor.GRAY + "/" + ChatColor.WHITE + totalSlots);
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Left-click an Auto-Compressor");
            lore.add(ChatColor.GRAY + "from your inventory to equip it.");
            meta.setLore(lore);
            empty.setItemMeta(meta);
        }
        return empty;
    }

    public void openGUI(Player player) {
        player.openInventory(buildGUI(player));
    }

    public boolean isCompGUI(InventoryView view) {
        return view != null && COMP_GUI_TITLE.equals(view.getTitle());
    }

    public boolean isOpGUI(InventoryView view) {
        return view != null && OP_GUI_TITLE.equals(view.getTitle());
    }

    /**
     * For example, playerSlots = 3 allows slots 0, 1 and 2, and any negative slot is rejected.
     */
    public boolean isOpenSlot(int slot, int playerSlots) {
        return slot >= 0 && slot < playerSlots;
    }

    // ── OP GUI (paginated) ───────────────────────────────────────────────────

    public void openOpGUI(Player player) {
        // Every fresh open starts on the first page, whatever page was stored before.
        opPage.put(player.getUniqueId(), 0);
        player.openInventory(buildOpGUI(player));
    }

    public int getOpPage(UUID uuid)           { return opPage.getOrDefault(uuid, 0); }
    public void setOpPage(UUID uuid, int page){ opPage.put(uuid, page); }
    public void clearOpPage(UUID uuid)        { opPage.remove(uuid); }

    public Inventory buildOpGUI(Player player) {
        return buildOpGUIForPage(opPage.getOrDefault(player.getUniqueId(), 0));
    }

    public Inventory buildOpGUIForPage(int page) {
        List<String> allTiers = plugin.getTierManager().getAllTiers();
        // For example, 100 tiers give ceil(100 / 45.0) = 3 pages, so a requested page of 7 is
        // clamped to 2; an empty tier list still counts as one page, and the requested page is
        // clamped to 0.
        int totalPages = Math.max(1, (int) Math.ceil(allTiers.size() / (double) OP_PAGE_SIZE));
        page = Math.max(0, Math.min(page, totalPages - 1));

        Inventory inv = Bukkit.createInventory(null, OP_GUI_SIZE, OP_GUI_TITLE);

        ItemStack filler = makeNavFiller();

        // Bottom row: fill background
        for (int i = OP_PAGE_SIZE; i < OP_GUI_SIZE; i++) inv.setItem(i, filler);

        // Slot 45: Previous arrow
        if (page > 0) {
            // The lore shows `page` because the 0-based current page equals the previous page's
            // 1-based number. The next arrow below uses page + 2 for the same reason.
            inv.setItem(45, makeNavItem(Material.ARROW,
                ChatColor.YELLOW + "\u0393\u05e7\u05d0 Previous Page",
                ChatColor.GRAY + "Page " + page + "/" + totalPages));
        }

        // Slot 49: Center info
        inv.setItem(49, makeNavItem(Material.PAPER,
            ChatColor.GOLD + "Page " + (page + 1) + " / " + totalPages,
            ChatColor.GRAY + "Showing tiers " + (page * OP_PAGE_SIZE + 1) + "-" + Math.min((page + 1) * OP_PAGE_SIZE, allTiers.size())));

        // Slot 53: Next arrow
        if (page < totalPages - 1) {
            inv.setItem(53, makeNavItem(Material.ARROW,
                ChatColor.YELLOW + "Next Page \u0393\u05e6\u2562",
                ChatColor.GRAY + "Page " + (page + 2) + "/" + totalPages));
        }

        // Tiers for current page
        int start = page * OP_PAGE_SIZE;
        // The loop stops at whichever comes first, the 45th slot or the end of the tier list, so a
        // short last page leaves its remaining tier slots empty.
        for (int i = 0; i < OP_PAGE_SIZE && (start + i) < allTiers.size(); i++) {
            String tier = allTiers.get(start + i);
            inv.setItem(i, buildOpTierItem(tier));
        }

        return inv;
    }

    private ItemStack buildOpTierItem(String tier) {
        String group  = plugin.getTierManager().getGroupOfTier(tier);
        ItemStack comp   = plugin.getTierManager().getComp(tier);
        ItemStack target = plugin.getTierManager().getTarget(tier);

        // Edits below are applied to a clone, not to the item TierManager returned; STONE stands
        // in when the tier has no comp item.
        ItemStack display = (comp != null) ? comp.clone() : new ItemStack(Material.STONE);
        ItemMeta meta = display.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + tier + ChatColor.RESET + ChatColor.GRAY + " Auto-Compressor");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.DARK_GRAY + "---------------------");
            lore.add(ChatColor.GRAY + "Group: " + ChatColor.GOLD + (group != null ? group : "None"));
            lore.add("");

            // Needs (target) — shows amount + name right here
            if (target != null) {
                // The amount comes from getTargetAmount, while the material name is formatted from
                // the target item's type.
                lore.add(ChatColor.GRAY + "Needs: " + ChatColor.YELLOW + plugin.getTierManager().getTargetAmount(tier) + "x " + ChatColor.WHITE + formatName(target.getType().name()));
            } else {
                lore.add(ChatColor.GRAY + "Needs: " + ChatColor.RED + "Not set");
            }

            // Gives (comp) — shows name
            if (comp != null) {
                lore.add(ChatColor.GRAY + "Gives: " + ChatColor.WHITE + formatName(comp.getType().name()));
            } else {
                lore.add(ChatColor.GRAY + "Gives: " + ChatColor.RED + "Not set");
            }

            // Super comp line
            if (plugin.getTierManager().hasSuperComp(tier)) {
                ItemStack superTarget = plugin.getTierManager().getSuperTarget(tier);
                ItemStack superComp   = plugin.getTierManager().getSuperComp(tier);
                String targetStr = (superTarget != null) ? (plugin.getTierManager().getSuperTargetAmount(tier) + "x " + formatName(superTarget.getType().name())) : "Not set";
                String compStr   = (superComp != null) ? formatName(superComp.getType().name()) : "Not set";
                lore.add(ChatColor.LIGHT_PURPLE + "Super: " + ChatColor.YELLOW + targetStr + ChatColor.WHITE + " \u0393\u05d6\u05e2 " + compStr);
            }

            // Ultra comp line
            if (plugin.getTierManager().hasUltraComp(tier)) {
                ItemStack ultraTarget = plugin.getTierManager().getUltraTarget(tier);
                ItemStack ultraComp   = plugin.getTierManager().getUltraComp(tier);
                String targetStr = (ultraTarget != null) ? (plugin.getTierManager().getUltraTargetAmount(tier) + "x " + formatName(ultraTarget.getType().name())) : "Not set";
                String compStr   = (ultraComp != null)   ? formatName(ultraComp.getType().name()) : "Not set";
                lore.add(ChatColor.GOLD + "Ultra: " + ChatColor.YELLOW + targetStr + ChatColor.WHITE + " \u0393\u05d6\u05e2 " + compStr);
            }

            lore.add(ChatColor.DARK_GRAY + "---------------------");
            lore.add(ChatColor.GREEN + "Click to receive this Auto-Compressor");
            meta.setLore(lore);
            display.setItemMeta(meta);
        }
        return display;
    }

    private ItemStack makeNavFiller() {
        ItemStack item = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.DARK_GRAY + " ");
            item.setItemMeta(meta);
        }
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

    // ── AC item builder ──────────────────────────────────────────────────────

    public ItemStack buildAutoComp(String tier) {
        // The tier is written twice, under the plugin-namespaced "tier" persistent key and as a
        // plain "ac_tier:" lore line, and getTierFromItem can read either one. If meta is null, an
        // untagged star is returned that getTierFromItem will not recognise.
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        // NBT
        NamespacedKey key = new NamespacedKey(plugin, "tier");
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, tier);

        String group = plugin.getTierManager().getGroupOfTier(tier);

        meta.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + tier
                + ChatColor.RESET + ChatColor.AQUA + " Auto-Compressor");

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.DARK_GRAY + "---------------------");
        if (group != null) {
            lore.add(ChatColor.GRAY + "Group: " + ChatColor.GOLD + group);
        }

        // Show compression chain of configured tiers
        List<String> activeTiers = plugin.getTierManager().getTiersUpTo(tier);
        // Filter to configured ones only
        boolean hasAny = false;
        // This first pass only decides between listing tiers and printing the "No compression
        // configured yet." line. A tier is listed only if it has both a target and a comp set.
        for (String t : activeTiers) {
            if (plugin.getTierManager().getTarget(t) != null && plugin.getTierManager().getComp(t) != null) {
                hasAny = true; break;
            }
        }
        if (hasAny) {
            for (String t : activeTiers) {
                if (plugin.getTierManager().getTarget(t) != null && plugin.getTierManager().getComp(t) != null) {
                    lore.add(ChatColor.DARK_GRAY + "- " + ChatColor.AQUA + t);
                }
            }
        } else {
            lore.add(ChatColor.RED + "No compression configured yet.");
        }

        lore.add(ChatColor.DARK_GRAY + "---------------------");
        lore.add(ChatColor.YELLOW + "Right-click" + ChatColor.GRAY + " to equip");
        // This line carries no color codes, so it survives stripColor unchanged when the lore
        // fallback parses it.
        lore.add("ac_tier:" + tier);

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    // ── Identification ───────────────────────────────────────────────────────

    public String getTierFromItem(ItemStack item) {
        // Only nether stars with meta qualify. A non-empty persistent value wins. Otherwise the
        // first colour-stripped lore line starting with "ac_tier:" or "tier:" that has a non-empty
        // trimmed value is used, so a lore line "ac_tier: Iron " yields "Iron".
        if (item == null || item.getType() != Material.NETHER_STAR) return null;
        if (!item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        // NBT check
        NamespacedKey key = new NamespacedKey(plugin, "tier");
        if (meta.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
            String nbt = meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
            if (nbt != null && !nbt.isEmpty()) return nbt;
        }

        // Lore fallback
        if (!meta.hasLore()) return null;
        List<String> loreLines = meta.getLore();
        if (loreLines == null) return null;

        for (String line : loreLines) {
            if (line == null) continue;
            String stripped = ChatColor.stripColor(line);
            if (stripped == null) continue;
            if (stripped.startsWith("ac_tier:")) {
                String tier = stripped.substring("ac_tier:".length()).trim();
                if (!tier.isEmpty()) return tier;
            }
            if (stripped.startsWith("tier:")) {
                String tier = stripped.substring("tier:".length()).trim();
                if (!tier.isEmpty()) return tier;
            }
        }
        return null;
    }

    public boolean isAutoComp(ItemStack item) {
        return getTierFromItem(item) != null;
    }

    public String formatName(String name) {
        // For example, "RAW_IRON_BLOCK" becomes "Raw Iron Block". An empty segment, as in "A__B",
        // still adds a separator and gives "A  B".
        String[] parts = name.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) sb.append(" ");
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0)));
                sb.append(part.substring(1));
            }
        }
        return sb.toString();
    }
}
