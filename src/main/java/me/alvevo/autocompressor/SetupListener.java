/*
 * Turns the player's next click on a non-empty item in their own inventory into a tier setting,
 * when one of six setup requests from Commands is waiting for that player. The else-if chain
 * checks comp, target, super comp, super target, ultra comp, then ultra target. Only the first
 * pending request found is handled, and it is cleared before TierManager stores the item, so one
 * click completes one request. The click is cancelled so the item stays where it is.
 */
package me.alvevo.autocompressor;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listens for clicks in the player's own inventory to capture item selections
 * for comp, target, super comp, super target, ultra comp, and ultra target
 * configuration while a setup command is pending. The captured click is
 * cancelled. Uses priority {@link EventPriority#HIGHEST}.
 */
public class SetupListener implements Listener {

    private final AutoCompressor plugin;
    private final Commands commands;

    public SetupListener(AutoCompressor plugin, Commands commands) {
        this.plugin = plugin;
        this.commands = commands;
    }

    /**
     * HIGHEST priority runs this handler after lower-priority listeners, so its cancellation is
     * what they would see last.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        UUID uuid = player.getUniqueId();

        if (event.getClickedInventory() == null) return;
        // Identity comparison skips clicks in an open container's top inventory. A null clicked
        // inventory, such as a click outside the window, returns one line earlier.
        if (event.getClickedInventory() != player.getInventory()) return;

        ItemStack clicked = event.getCurrentItem();
        // Clicks on empty slots return before any pending check, so the request stays open for a
        // later click on a real item.
        if (clicked == null || clicked.getType().isAir()) return;

        if (commands.isPendingSetComp(uuid)) {
            event.setCancelled(true);
            String tier = commands.getPendingSetCompTier(uuid);
            // Clearing before storing means even a click that the store fails on does not leave
            // the player stuck in setup mode.
            commands.clearPendingSetComp(uuid);
            // setComp clones the whole stack including its size, so the reported amount is the
            // size the output will have.
            plugin.getTierManager().setComp(tier, clicked);
            player.sendMessage(Messages.success("Output for tier " + ChatColor.YELLOW + tier +
                    ChatColor.GREEN + " is now " + ChatColor.YELLOW + clicked.getAmount() + "x " +
                    ChatColor.WHITE + plugin.getCompGUI().formatName(clicked.getType().name()) + ChatColor.GREEN + "."));

        } else if (commands.isPendingSetTarget(uuid)) {
            event.setCancelled(true);
            String tier = commands.getPendingSetTargetTier(uuid);
            commands.clearPendingSetTarget(uuid);
            // The amount is read from the clicked stack because setTarget stores a one-item clone
            // and keeps the count apart. Clicking a stack of 32 gives a target of 32.
            int amount = clicked.getAmount();
            plugin.getTierManager().setTarget(tier, clicked, amount);
            player.sendMessage(Messages.success("Target for tier " + ChatColor.YELLOW + tier +
                    ChatColor.GREEN + " is now " + ChatColor.YELLOW + amount + "x " +
                    ChatColor.WHITE + plugin.getCompGUI().formatName(clicked.getType().name()) + ChatColor.GREEN + "."));

        } else if (commands.isPendingSetSuperComp(uuid)) {
            event.setCancelled(true);
            String tier = commands.getPendingSetSuperCompTier(uuid);
            commands.clearPendingSetSuperComp(uuid);
            plugin.getTierManager().setSuperComp(tier, clicked);
            // Unlike the target messages, this one shows no amount, although setSuperComp keeps
            // the clicked stack's size.
            player.sendMessage(Messages.success("Super comp output for tier " + ChatColor.YELLOW + tier +
                    ChatColor.GREEN + " is now " + ChatColor.WHITE + plugin.getCompGUI().formatName(clicked.getType().name()) + ChatColor.GREEN + "."));

        } else if (commands.isPendingSetSuperTarget(uuid)) {
            event.setCancelled(true);
            String tier = commands.getPendingSetSuperTargetTier(uuid);
            commands.clearPendingSetSuperTarget(uuid);
            int amount = clicked.getAmount();
            plugin.getTierManager().setSuperTarget(tier, clicked, amount);
            player.sendMessage(Messages.success("Super comp target for tier " + ChatColor.YELLOW + tier +
                    ChatColor.GREEN + " is now " + ChatColor.YELLOW + amount + "x " +
                    ChatColor.WHITE + plugin.getCompGUI().formatName(clicked.getType().name()) + ChatColor.GREEN + "."));

        } else if (commands.isPendingSetUltraComp(uuid)) {
            event.setCancelled(true);
            String tier = commands.getPendingSetUltraCompTier(uuid);
            commands.clearPendingSetUltraComp(uuid);
            plugin.getTierManager().setUltraComp(tier, clicked);
            player.sendMessage(Messages.success("Ultra comp output for tier " + ChatColor.YELLOW + tier +
                    ChatColor.GREEN + " is now " + ChatColor.WHITE + plugin.getCompGUI().formatName(clicked.getType().name()) + ChatColor.GREEN + "."));

        } else if (commands.isPendingSetUltraTarget(uuid)) {
            event.setCancelled(true);
            String tier = commands.getPendingSetUltraTargetTier(uuid);
            commands.clearPendingSetUltraTarget(uuid);
            int amount = clicked.getAmount();
            plugin.getTierManager().setUltraTarget(tier, clicked, amount);
            player.sendMessage(Messages.success("Ultra comp target for tier " + ChatColor.YELLOW + tier +
                    ChatColor.GREEN + " is now " + ChatColor.YELLOW + amount + "x " +
                    ChatColor.WHITE + plugin.getCompGUI().formatName(clicked.getType().name()) + ChatColor.GREEN + "."));
        }
    }
}
