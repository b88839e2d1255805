/*
 * Reacts to player events to equip compressor items, run the plugin's chest menus, take new group
 * names from chat and compress inventory contents. Each click is matched against the open view for
 * each menu in turn: tier order, group picker, compressor slots and the operator give menu. Every
 * matched click is cancelled so items cannot be moved out. Pickups, block breaks, closing any
 * inventory and clicks at raw slot 9 or above in the compressor menu schedule checkCompression a
 * tick or two later, after the inventory change has been applied. checkCompression reads each
 * equipped compressor's tier and converts items for every tier up to it, using the
 * type-and-display-name matching of itemMatches.
 */
package me.alvevo.autocompressor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class CompListener implements Listener {

    /**
     * Every manager and menu is reached through this instance; apart from pendingNewGroup the
     * listener holds no state of its own.
     */
    private final AutoCompressor plugin;

    // Tracks players waiting to type a new group name in chat.
    // Maps player UUID -> tier name waiting to be added.
    private final Map<UUID, String> pendingNewGroup = new HashMap<>();

    public CompListener(AutoCompressor plugin) {
        this.plugin = plugin;
    }

    // -------------------------------------------------------
    // Right-clicking with compressor
    // -------------------------------------------------------
    @EventHandler
    public void onRightClick(PlayerInteractEvent event) {
        // Only right-clicks, in the air or on a block, are handled; left-clicks and physical
        // actions pass through untouched.
        if (event.getAction() != Action.RIGHT_CLICK_AIR
                && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        // With any other item in the main hand, the event is left alone and keeps its normal
        // effect.
        if (!plugin.getCompGUI().isAutoComp(item)) return;

        // Cancelled before the slot check, so the compressor's normal right-click action is
        // blocked even when equipping fails.
        event.setCancelled(true);

        if (!plugin.getPlayerDataManager().hasSpace(player.getUniqueId())) {
            player.sendMessage(Messages.error("Your compressor slots are full! Open /comp to manage them."));
            // The menu opens even when the slots are full, so the player can free one at once.
            plugin.getCompGUI().openGUI(player);
            return;
        }

        // The hand is emptied before the item is stored, so the compressor is not both held and
        // equipped.
        player.getInventory().setItemInMainHand(null);
        plugin.getPlayerDataManager().addComp(player.getUniqueId(), item);
        plugin.getCompGUI().openGUI(player);
        player.sendMessage(Messages.success("Auto-Compressor equipped!"));
    }

    // -------------------------------------------------------
    // Chat listener (for new group name entry)
    // -------------------------------------------------------
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Only players sent here by the group picker's New Group entry are affected; all other
        // chat passes through.
        if (!pendingNewGroup.containsKey(uuid)) return;

        // Cancel so it doesn't broadcast to chat
        event.setCancelled(true);

        String tierName = pendingNewGroup.get(uuid);
        // The trimmed text is passed to addTier exactly as it stands as the group name.
        String groupName = event.getMessage().trim();
        // The prompt is removed before the task is scheduled, so it is answered by one message
        // only and later messages are normal chat.
        pendingNewGroup.remove(uuid);

        // Chat events are async; apply the change on the main thread
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            plugin.getTierManager().addTier(tierName, groupName);
            player.sendMessage(Messages.success("Tier " + ChatColor.YELLOW + tierName
                    + ChatColor.GREEN + " added to new group " + ChatColor.GOLD + groupName + ChatColor.GREEN + "!"));
        });
    }

    // -------------------------------------------------------
    // All inventory click handling
    // -------------------------------------------------------
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks made by anything other than a player are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        InventoryView view = event.getView();
        UUID uuid = player.getUniqueId();

        // --- TierOrderGUI ---
        if (plugin.getTierOrderGUI().isTierOrderGUI(view)) {
            event.setCancelled(true);
            // The raw slot is passed because it tells the top inventory apart from the player's
            // own inventory below it.
            plugin.getTierOrderGUI().handleClick(player, event.getRawSlot());
            return;
        }

        // --- GroupPickerGUI ---
        if (plugin.getGroupPickerGUI().isGroupPickerGUI(view)) {
            event.setCancelled(true);
            int rawSlot = event.getRawSlot();

            // Nav bar – delegate
            if (rawSlot >= 45 && rawSlot < 54) {
                plugin.getGroupPickerGUI().handleNavClick(player, rawSlot);
                return;
            }

            // Without a pending tier there is nothing to add, so entry clicks do nothing.
            if (!plugin.getGroupPickerGUI().hasPending(uuid)) return;

            Integer itemIdx = plugin.getGroupPickerGUI().resolveClick(player, rawSlot);
            // Null covers the nav row, the player's own inventory and empty slots past the last
            // entry.
            if (itemIdx == null) return;

            String tierName = plugin.getGroupPickerGUI().getPendingTier(uuid);
            List<String> groups = plugin.getTierManager().getGroupNames();

            // Entries are the groups followed by one New Group entry, so with 3 groups index 3 is
            // New Group and 0–2 are the groups.
            if (itemIdx == groups.size()) {
                // "New Group" slot
                plugin.getGroupPickerGUI().clearPending(uuid);
                player.closeInventory();
                pendingNewGroup.put(uuid, tierName);
                player.sendMessage(Messages.info("Type the name of the new group in chat."));
            } else if (itemIdx < groups.size()) {
                String group = groups.get(itemIdx);
                plugin.getGroupPickerGUI().clearPending(uuid);
                plugin.getTierManager().addTier(tierName, group);
                player.closeInventory();
                player.sendMessage(Messages.success("Tier " + ChatColor.YELLOW + tierName
                        + ChatColor.GREEN + " added to group " + ChatColor.GOLD + group + ChatColor.GREEN + "!"));
            }
            return;
        }

        // --- CompGUI ---
        if (plugin.getCompGUI().isCompGUI(view)) {
            event.setCancelled(true);
            int slot = event.getRawSlot();
            // The number of unlocked compressor slots, used both to reject locked slots and to
            // bound the redraw below.
            int slots = plugin.getPlayerDataManager().getSlots(player.getUniqueId());

            // Remove equipped compressor
            if (slot >= 0 && slot < 9) {
                if (!plugin.getCompGUI().isOpenSlot(slot, slots)) return;
                ItemStack current = event.getInventory().getItem(slot);
                // Air and the glass panes are placeholders, not compressors, so clicking them
                // removes nothing.
                if (current == null
                        || current.getType() == Material.AIR
                        || current.getType() == Material.GRAY_STAINED_GLASS_PANE
                        || current.getType() == Material.LIME_STAINED_GLASS_PANE) return;

                // Checked before removeComp, so a full inventory leaves the compressor equipped
                // and nothing is lost.
                if (isInventoryFull(player, current)) {
                    player.sendMessage(Messages.error("Your inventory is full! Clear some space, then try removing your Auto-Compressor again."));
                    return;
                }

                plugin.getPlayerDataManager().removeComp(player.getUniqueId(), slot);
                player.getInventory().addItem(current);
                // Only this slot is copied from a freshly built menu, so it matches the stored
                // data after removal.
                event.getInventory().setItem(slot, plugin.getCompGUI().buildGUI(player).getItem(slot));
                player.closeInventory();
                player.sendMessage(Messages.info("Auto-Compressor removed and returned to your inventory."));
                return;
            }

            // Equip from inventory
            if (slot >= 9) {
                ItemStack clicked = event.getCurrentItem();
                // Scheduled before the compressor check, so every click at raw slot 9 or above
                // starts a compression pass one tick later.
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> checkCompression(player), 1L);
                if (clicked == null || !plugin.getCompGUI().isAutoComp(clicked)) return;

                if (!plugin.getPlayerDataManager().hasSpace(player.getUniqueId())) {
                    player.sendMessage(Messages.error("No free slots! Click an equipped compressor to remove it first."));
                    return;
                }

                // getSlot is the index inside the clicked inventory, unlike the raw slot, so it
                // addresses the player's own slot.
                player.getInventory().setItem(event.getSlot(), null);
                plugin.getPlayerDataManager().addComp(player.getUniqueId(), clicked);

                List<ItemStack> comps = plugin.getPlayerDataManager().getComps(player.getUniqueId());
                // Redraws the unlocked slots from stored data; a null entry takes the placeholder
                // from a freshly built menu.
                for (int i = 0; i < slots; i++) {
                    event.getInventory().setItem(i,
                            comps.get(i) != null ? comps.get(i) : plugin.getCompGUI().buildGUI(player).getItem(i));
                }
                player.sendMessage(Messages.success("Auto-Compressor equipped!"));
            }
            return;
        }

        // --- OpGUI ---
        if (plugin.getCompGUI().isOpGUI(view)) {
            event.setCancelled(true);
            int rawSlot = event.getRawSlot();

            // Navigation bar clicks (slots 45-53)
            if (rawSlot >= CompGUI.OP_PAGE_SIZE && rawSlot < CompGUI.OP_GUI_SIZE) {
                int currentPage = plugin.getCompGUI().getOpPage(uuid);
                List<String> allTiers = plugin.getTierManager().getAllTiers();
                // Example with a page size of 45: 100 tiers give ceil(2.22) = 3 pages, and zero
                // tiers still count as 1 page.
                int totalPages = Math.max(1, (int) Math.ceil(allTiers.size() / (double) CompGUI.OP_PAGE_SIZE));

                // Raw slot 45 goes back and 53 goes forward; both do nothing at the first or last
                // page.
                if (rawSlot == 45 && currentPage > 0) {
                    // Prev page
                    plugin.getCompGUI().setOpPage(uuid, currentPage - 1);
                    refreshOpGUI(player);
                } else if (rawSlot == 53 && currentPage < totalPages - 1) {
                    // Next page
                    plugin.getCompGUI().setOpPage(uuid, currentPage + 1);
                    refreshOpGUI(player);
                }
                return;
            }

            // Item slot clicks (0-44)
            if (rawSlot < 0 || rawSlot >= CompGUI.OP_PAGE_SIZE) return;

            int currentPage = plugin.getCompGUI().getOpPage(uuid);
            List<String> allTiers = plugin.getTierManager().getAllTiers();
            // Example with a page size of 45: page 1, slot 3 gives tier index 1*45+3 = 48; indices
            // past the list are ignored.
            int tierIdx = currentPage * CompGUI.OP_PAGE_SIZE + rawSlot;
            if (tierIdx >= allTiers.size()) return;

            String tier = allTiers.get(tierIdx);
            // Each click builds a new compressor of that tier; nothing is taken from the player.
            giveOrDrop(player, plugin.getCompGUI().buildAutoComp(tier));
            player.sendMessage(Messages.success("You received a " + ChatColor.AQUA + tier + ChatColor.GREEN + " Auto-Compressor!"));
        }
    }

    /** Rebuild OpGUI content in-place after page change. */
    private void refreshOpGUI(Player player) {
        // The contents are replaced inside the open view. Opening a new inventory would fire
        // onClose, whose clearOpPage would reset the page just set.
        Inventory inv = plugin.getCompGUI().buildOpGUI(player);
        player.getOpenInventory().getTopInventory().setContents(inv.getContents());
    }

    // -------------------------------------------------------
    // Save on close + cleanup
    // -------------------------------------------------------
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        // Equipping and removing only change stored data, and it is written out when the
        // compressor menu closes.
        if (plugin.getCompGUI().isCompGUI(event.getView())) {
            plugin.getPlayerDataManager().saveData();
        }
        if (plugin.getTierOrderGUI().isTierOrderGUI(event.getView())) {
            plugin.getTierOrderGUI().clearPlayer(player.getUniqueId());
        }
        if (plugin.getCompGUI().isOpGUI(event.getView())) {
            plugin.getCompGUI().clearOpPage(player.getUniqueId());
        }
        // Runs after closing any inventory, since items may have entered the player inventory
        // while it was open.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> checkCompression(player), 1L);
    }

    // -------------------------------------------------------
    // Auto-compression triggers
    // -------------------------------------------------------
    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Delayed one tick because the pickup event fires before the item is in the inventory.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> checkCompression(player), 1L);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        // Runs two ticks after every break, whether or not anything reaches the inventory; items
        // picked up still start their own pass.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> checkCompression(player), 2L);
    }

    // -------------------------------------------------------
    // Helpers
    // -------------------------------------------------------
    private boolean isInventoryFull(Player player, ItemStack adding) {
        // Slots 0–35 are the hotbar and main storage. It returns false at the first empty slot or
        // the first similar stack with room for the whole amount. Example: adding 1 to a full 64
        // stack is no room, even if several partial stacks could share it.
        for (int i = 0; i < 36; i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item == null || item.getType() == Material.AIR) return false;
            if (item.isSimilar(adding) && item.getAmount() + adding.getAmount() <= item.getMaxStackSize()) return false;
        }
        return true;
    }

    /** Adds the item to the inventory; what doesn't fit is dropped at the player's feet. */
    private void giveOrDrop(Player player, ItemStack item) {
        // addItem returns whatever did not fit, and each leftover stack is dropped at the player's
        // location.
        player.getInventory().addItem(item).values()
                .forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));
    }

    public void checkCompression(Player player) {
        // The task may run after the player has left, since it is scheduled a tick or two later.
        if (!player.isOnline()) return;
        List<ItemStack> comps = plugin.getPlayerDataManager().getComps(player.getUniqueId());
        TierManager tm = plugin.getTierManager();
        int slots = plugin.getPlayerDataManager().getSlots(player.getUniqueId());

        // Only unlocked slots are read, so comps must hold at least `slots` entries.
        for (int s = 0; s < slots; s++) {
            ItemStack comp = comps.get(s);
            if (comp == null) continue;

            String tier = plugin.getCompGUI().getTierFromItem(comp);
            if (tier == null) continue;

            // Walk all tiers up to this comp's tier
            List<String> activeTiers = tm.getTiersUpTo(tier);

            for (String t : activeTiers) {
                // --- Normal comp ---
                ItemStack target = tm.getTarget(t);
                ItemStack compResult = tm.getComp(t);
                if (target != null && compResult != null) {
                    int needed = tm.getTargetAmount(t);
                    int has = countItem(player, target);
                    // The count is kept locally rather than recounted. Example: needing 9 with 20
                    // held gives two conversions, removes 18 and leaves 2.
                    while (has >= needed) {
                        removeItems(player, target, needed);
                        // A clone is given each time, so the tier manager's template stack is
                        // never put into the inventory.
                        giveOrDrop(player, compResult.clone());
                        has -= needed;
                    }
                }

                // --- Super comp ---
                if (tm.hasSuperComp(t)) {
                    ItemStack superTarget = tm.getSuperTarget(t);
                    ItemStack superResult = tm.getSuperComp(t);
                    if (superTarget != null && superResult != null) {
                        int superNeeded = tm.getSuperTargetAmount(t);
                        int superHas = countItem(player, superTarget);
                        while (superHas >= superNeeded) {
                            removeItems(player, superTarget, superNeeded);
                            giveOrDrop(player, superResult.clone());
                            superHas -= superNeeded;
                        }
                    }
                }

                // --- Ultra comp ---
                if (tm.hasUltraComp(t)) {
                    ItemStack ultraTarget = tm.getUltraTarget(t);
                    ItemStack ultraResult = tm.getUltraComp(t);
                    if (ultraTarget != null && ultraResult != null) {
                        int ultraNeeded = tm.getUltraTargetAmount(t);
                        int ultraHas = countItem(player, ultraTarget);
                        while (ultraHas >= ultraNeeded) {
                            removeItems(player, ultraTarget, ultraNeeded);
                            giveOrDrop(player, ultraResult.clone());
                            ultraHas -= ultraNeeded;
                        }
                    }
                }
            }
        }
    }

    /**
     * Two items match if they have the same material AND identical display names.
     * Items without a display name only match other items without one.
     */
    private boolean itemMatches(ItemStack item, ItemStack type) {
        // Only material and display name are compared; lore, enchantments and other meta are
        // ignored, unlike the isSimilar check in isInventoryFull.
        if (item.getType() != type.getType()) return false;
        String itemName = item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                ? item.getItemMeta().getDisplayName() : null;
        String typeName = type.hasItemMeta() && type.getItemMeta().hasDisplayName()
                ? type.getItemMeta().getDisplayName() : null;
        if (itemName == null && typeName == null) return true;  // both vanilla
        if (itemName == null || typeName == null) return false; // one custom, one vanilla
        return itemName.equals(typeName);
    }

    private int countItem(Player player, ItemStack type) {
        int count = 0;
        // Adds up the amounts of matching stacks over every slot that getContents returns.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && itemMatches(item, type)) {
                count += item.getAmount();
            }
        }
        return count;
    }

    private void removeItems(Player player, ItemStack type, int amount) {
        int remaining = amount;
        ItemStack[] contents = player.getInventory().getContents();
        // Takes from the lowest slot first and stops once enough is removed. Example: removing 9
        // from stacks of 5 and 64 clears the first and leaves 60 in the second.
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            ItemStack item = contents[i];
            if (item != null && itemMatches(item, type)) {
                if (item.getAmount() <= remaining) {
                    remaining -= item.getAmount();
                    player.getInventory().setItem(i, null);
                } else {
                    item.setAmount(item.getAmount() - remaining);
                    remaining = 0;
                }
            }
        }
    }
}
