/*
 * Handles the plugin's chat commands and their tab completion. onCommand picks a branch by the
 * command's registered name. Each branch checks whether the sender must be a player, checks
 * permission and validates arguments against the tier manager. It then opens a GUI, changes group,
 * tier or slot data through the plugin's managers, or records a pending item selection. Six maps
 * hold those pending selections, keyed by player UUID, and the public is/get/clear accessors let
 * other code read and end a selection once the player clicks an item. onTabComplete suggests tier,
 * group, player or fixed words that match the typed prefix.
 */
package me.alvevo.autocompressor;

import static org.bukkit.ChatColor.AQUA;
import static org.bukkit.ChatColor.GOLD;
import static org.bukkit.ChatColor.GRAY;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.LIGHT_PURPLE;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.ChatColor.WHITE;
import static org.bukkit.ChatColor.YELLOW;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor, TabCompleter {

    /**
     * Gives every branch its managers and GUIs. It is read on each call, not cached, so each
     * command sees the current tier manager state.
     */
    private final AutoCompressor plugin;
    /**
     * Maps a player's UUID to the tier whose output item they will pick next. Each player holds at
     * most one entry per map, so running /setcomp again replaces the earlier tier. Entries stay
     * until clearPendingSetComp removes them.
     */
    private final Map<UUID, String> pendingSetComp = new HashMap<>();
    /**
     * Same scheme for the tier target item. The held amount becomes the required count. This map
     * is separate from pendingSetComp, so one player can be pending in both at once.
     */
    private final Map<UUID, String> pendingSetTarget = new HashMap<>();
    /**
     * Super Comp output and target selections. They are filled only by /super after the tier is
     * confirmed to exist.
     */
    private final Map<UUID, String> pendingSetSuperComp = new HashMap<>();
    private final Map<UUID, String> pendingSetSuperTarget = new HashMap<>();
    /**
     * Ultra Comp selections. /ultra fills them only when the tier already has a Super Comp.
     */
    private final Map<UUID, String> pendingSetUltraComp = new HashMap<>();
    private final Map<UUID, String> pendingSetUltraTarget = new HashMap<>();

    public Commands(AutoCompressor plugin) {
        this.plugin = plugin;
    }

    /**
     * Every branch that matches a command name returns true, even after an error or usage message.
     * Bukkit's own usage text therefore shows only for names no branch handles, which reach the
     * final return false.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The branch is chosen from the command's registered name, not the typed label. Any alias
        // therefore runs the same branch as its command. Lowercasing makes the string comparisons
        // below case-insensitive.
        String cmd = command.getName().toLowerCase();

        // ── /autocompressor help ──────────────────────────────────────────
        if (cmd.equals("autocompressor")) {
            // Both a bare /autocompressor and /autocompressor help (in any case) show the help
            // list.
            if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
                sendHelp(sender);
                return true;
            }
            // Any other first argument is rejected here rather than returning false, so Bukkit's
            // usage line is not added.
            sender.sendMessage(Messages.error("Unknown subcommand. Try " + YELLOW + "/autocompressor help"));
            return true;
        }

        // ── /comp ─────────────────────────────────────────────────────────
        if (cmd.equals("comp") || cmd.equals("compress")) {
            // The player check runs before the permission check, so the console gets the
            // player-only error whatever its permissions. The cast on the next use depends on this
            // check.
            if (!(sender instanceof Player)) {
                sender.sendMessage(Messages.error("Only players can use this."));
                return true;
            }
            if (!sender.hasPermission("autocompressor.comp")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            // The same GUI object serves every player. Which inventory opens is chosen by the
            // Player passed in.
            plugin.getCompGUI().openGUI((Player) sender);
            return true;
        }

        // ── /opcomp ───────────────────────────────────────────────────────
        if (cmd.equals("opcomp")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(Messages.error("Only players can use this."));
                return true;
            }
            // /opcomp has its own permission, separate from /comp, and opens the other GUI view.
            if (!sender.hasPermission("autocompressor.opcomp")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            plugin.getCompGUI().openOpGUI((Player) sender);
            return true;
        }

        // ── /tierorder ────────────────────────────────────────────────────
        if (cmd.equals("tierorder")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(Messages.error("Only players can use this."));
                return true;
            }
            if (!sender.hasPermission("autocompressor.tierorder")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            plugin.getTierOrderGUI().openGUI((Player) sender);
            return true;
        }

        // ── /addgroup ─────────────────────────────────────────────────────
        if (cmd.equals("addgroup")) {
            // /addgroup has no player check, so it also works from the console.
            if (!sender.hasPermission("autocompressor.addgroup")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /addgroup <name>"));
                return true;
            }
            // Only the first word is used. For example, "/addgroup my group" creates a group named
            // "my" and ignores "group".
            String name = args[0];
            // The duplicate check runs before addGroup, so an existing group is never passed to
            // it.
            if (plugin.getTierManager().groupExists(name)) {
                sender.sendMessage(Messages.error("A group named " + YELLOW + name + RED + " already exists."));
                return true;
            }
            plugin.getTierManager().addGroup(name);
            sender.sendMessage(Messages.success("Group " + GOLD + name + GREEN + " created."));
            return true;
        }

        // ── /delgroup ─────────────────────────────────────────────────────
        if (cmd.equals("delgroup")) {
            if (!sender.hasPermission("autocompressor.delgroup")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /delgroup <name>"));
                return true;
            }
            String name = args[0];
            // removeGroup is only reached for a name that groupExists accepts.
            if (!plugin.getTierManager().groupExists(name)) {
                sender.sendMessage(Messages.error("No group named " + YELLOW + name + RED + " exists."));
                return true;
            }
            plugin.getTierManager().removeGroup(name);
            sender.sendMessage(Messages.success("Group " + GOLD + name + GREEN + " removed."));
            return true;
        }

        // ── /addtier ──────────────────────────────────────────────────────
        if (cmd.equals("addtier")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(Messages.error("Only players can use this."));
                return true;
            }
            if (!sender.hasPermission("autocompressor.addtier")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /addtier <name>"));
                return true;
            }
            String name = args[0];
            // The duplicate tier check comes before the group check. A taken name is reported even
            // when no groups exist yet.
            if (plugin.getTierManager().tierExists(name)) {
                sender.sendMessage(Messages.error("A tier named " + YELLOW + name + RED + " already exists."));
                return true;
            }
            // A tier needs a group. With an empty group list the picker would have nothing to
            // offer, so the player is sent to /addgroup instead.
            if (plugin.getTierManager().getGroupNames().isEmpty()) {
                sender.sendMessage(Messages.error("No groups exist yet! Create one first with " + YELLOW + "/addgroup <name>"));
                return true;
            }
            // The tier is not created here. Its name goes to the group picker, which must finish
            // the step once a group is clicked.
            plugin.getGroupPickerGUI().openGUI((Player) sender, name);
            sender.sendMessage(Messages.info("Pick a group for tier " + YELLOW + name + GRAY + "."));
            return true;
        }

        // ── /deltier ──────────────────────────────────────────────────────
        if (cmd.equals("deltier")) {
            if (!sender.hasPermission("autocompressor.deltier")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /deltier <name>"));
                return true;
            }
            String name = args[0];
            // Deletion goes ahead only for a name tierExists accepts. Unknown names get an error
            // and nothing changes.
            if (!plugin.getTierManager().tierExists(name)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + name + RED + " exists."));
                return true;
            }
            plugin.getTierManager().removeTier(name);
            sender.sendMessage(Messages.success("Tier " + YELLOW + name + GREEN + " removed."));
            return true;
        }

        // ── /setcomp ──────────────────────────────────────────────────────
        if (cmd.equals("setcomp")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(Messages.error("Only players can use this."));
                return true;
            }
            if (!sender.hasPermission("autocompressor.setcomp")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /setcomp <tier>"));
                return true;
            }
            // The tier name is stored as typed. Whether a different case matches is decided by
            // tierExists.
            String tier = args[0];
            if (!plugin.getTierManager().tierExists(tier)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + tier + RED + " exists."));
                return true;
            }
            // Only the selection is recorded here. The item itself comes later from the player's
            // inventory click, read through getPendingSetCompTier.
            pendingSetComp.put(((Player) sender).getUniqueId(), tier);
            sender.sendMessage(Messages.info("Now click any item in your inventory."));
            sender.sendMessage(Messages.info("That item will become the " + AQUA + "output" +
                    GRAY + " for tier " + YELLOW + tier + GRAY + "."));
            return true;
        }

        // ── /delcomp ──────────────────────────────────────────────────────
        if (cmd.equals("delcomp")) {
            if (!sender.hasPermission("autocompressor.delcomp")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /delcomp <tier>"));
                return true;
            }
            String tier = args[0];
            if (!plugin.getTierManager().tierExists(tier)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + tier + RED + " exists."));
                return true;
            }
            // The tier itself stays. Only its output is removed, and like the other del commands
            // this needs no player sender.
            plugin.getTierManager().delComp(tier);
            sender.sendMessage(Messages.success("Output for " + YELLOW + tier + GREEN + " removed."));
            return true;
        }

        // ── /settarget ────────────────────────────────────────────────────
        if (cmd.equals("settarget")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(Messages.error("Only players can use this."));
                return true;
            }
            if (!sender.hasPermission("autocompressor.settarget")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /settarget <tier>"));
                return true;
            }
            String tier = args[0];
            if (!plugin.getTierManager().tierExists(tier)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + tier + RED + " exists."));
                return true;
            }
            // Works like /setcomp but fills pendingSetTarget. The item and its stack size are
            // taken from the later click.
            pendingSetTarget.put(((Player) sender).getUniqueId(), tier);
            sender.sendMessage(Messages.info("Now click any item in your inventory."));
            sender.sendMessage(Messages.info("That item will become the " + AQUA + "target" +
                    GRAY + " for tier " + YELLOW + tier + GRAY + "."));
            sender.sendMessage(Messages.info("The " + AQUA + "amount" + GRAY + " you are holding will be the required amount."));
            return true;
        }

        // ── /deltarget ────────────────────────────────────────────────────
        if (cmd.equals("deltarget")) {
            if (!sender.hasPermission("autocompressor.deltarget")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /deltarget <tier>"));
                return true;
            }
            String tier = args[0];
            if (!plugin.getTierManager().tierExists(tier)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + tier + RED + " exists."));
                return true;
            }
            // Removes only the target and leaves the tier and its output in place.
            plugin.getTierManager().delTarget(tier);
            sender.sendMessage(Messages.success("Target for " + YELLOW + tier + GREEN + " removed."));
            return true;
        }

        if (cmd.equals("renametier")) {
            if (!sender.hasPermission("autocompressor.renametier")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            // Both names are needed. Any third word is ignored.
            if (args.length < 2) {
                sender.sendMessage(Messages.warning("Usage: /renametier <oldname> <newname>"));
                return true;
            }
            String oldName = args[0];
            String newName = args[1];

            // Both checks run before anything changes. For example, "/renametier gold gold" passes
            // the first check and then fails the second, because "gold" already exists.
            if (!plugin.getTierManager().tierExists(oldName)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + oldName + RED + " exists."));
                return true;
            }
            if (plugin.getTierManager().tierExists(newName)) {
                sender.sendMessage(Messages.error("A tier named " + YELLOW + newName + RED + " already exists."));
                return true;
            }

            // The tier manager is renamed first. updateAll then receives both names to rewrite
            // existing Auto-Compressors, and the info line tells the sender that work is under
            // way.
            plugin.getTierManager().renameTier(oldName, newName);
            sender.sendMessage(Messages.info("Renaming tier and updating all Auto-Compressors..."));
            // The count returned by updateAll is shown to the sender as the number of
            // Auto-Compressors updated.
            int updated = plugin.getACUpdater().updateAll(oldName, newName);
            sender.sendMessage(Messages.success("Tier " + YELLOW + oldName + GREEN + " renamed to " +
                    YELLOW + newName + GREEN + ". Updated " + YELLOW + updated + GREEN + " Auto-Compressor(s)."));
            return true;
        }

        // ── /super ────────────────────────────────────────────────────────
        if (cmd.equals("super")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(Messages.error("Only players can use this."));
                return true;
            }
            if (!sender.hasPermission("autocompressor.super")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            // Both the tier and the sub-word are required. A missing second word gets the usage
            // line before the tier is looked up.
            if (args.length < 2) {
                sender.sendMessage(Messages.warning("Usage: /super <tier> <comp|target>"));
                return true;
            }
            String tier = args[0];
            // Only the sub-word is lowercased, so "COMP" and "comp" match the same branch, while
            // the tier name is passed as typed.
            String sub = args[1].toLowerCase();
            if (!plugin.getTierManager().tierExists(tier)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + tier + RED + " exists."));
                return true;
            }
            if (sub.equals("comp")) {
                pendingSetSuperComp.put(((Player) sender).getUniqueId(), tier);
                sender.sendMessage(Messages.info("Click any item in your inventory."));
                sender.sendMessage(Messages.info("That item will become the " + LIGHT_PURPLE + "Super Comp output" +
                        GRAY + " for tier " + YELLOW + tier + GRAY + "."));
            } else if (sub.equals("target")) {
                pendingSetSuperTarget.put(((Player) sender).getUniqueId(), tier);
                sender.sendMessage(Messages.info("Click any item in your inventory."));
                sender.sendMessage(Messages.info("That item will become the " + LIGHT_PURPLE + "Super Comp target" +
                        GRAY + " for tier " + YELLOW + tier + GRAY + "."));
                sender.sendMessage(Messages.info("The " + AQUA + "amount" + GRAY + " you are holding will be the required amount."));
            } else {
                // An unknown sub-word is reported only after the tier was found to exist. A wrong
                // tier therefore gives the tier error first.
                sender.sendMessage(Messages.warning("Usage: /super <tier> <comp|target>"));
            }
            return true;
        }

        // ── /ultra ────────────────────────────────────────────────────────
        if (cmd.equals("ultra")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(Messages.error("Only players can use this."));
                return true;
            }
            if (!sender.hasPermission("autocompressor.ultra")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(Messages.warning("Usage: /ultra <tier> <comp|target>"));
                return true;
            }
            String tier = args[0];
            String sub = args[1].toLowerCase();
            if (!plugin.getTierManager().tierExists(tier)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + tier + RED + " exists."));
                return true;
            }
            if (sub.equals("comp")) {
                // Ultra depends on Super. Both the comp and the target branch refuse to record a
                // selection until hasSuperComp is true for the tier.
                if (!plugin.getTierManager().hasSuperComp(tier)) {
                    sender.sendMessage(Messages.error("You need to set a Super Comp output for " +
                            YELLOW + tier + RED + " first!"));
                    return true;
                }
                pendingSetUltraComp.put(((Player) sender).getUniqueId(), tier);
                sender.sendMessage(Messages.info("Click any item in your inventory."));
                sender.sendMessage(Messages.info("That item will become the " + GOLD + "Ultra Comp output" +
                        GRAY + " for tier " + YELLOW + tier + GRAY + "."));
            } else if (sub.equals("target")) {
                // The same rule as the comp branch applies to the target, so an Ultra target can't
                // be set on a tier without a Super Comp.
                if (!plugin.getTierManager().hasSuperComp(tier)) {
                    sender.sendMessage(Messages.error("You need to set a Super Comp first for " +
                            YELLOW + tier + RED + "!"));
                    return true;
                }
                pendingSetUltraTarget.put(((Player) sender).getUniqueId(), tier);
                sender.sendMessage(Messages.info("Click any item in your inventory."));
                sender.sendMessage(Messages.info("That item will become the " + GOLD + "Ultra Comp target" +
                        GRAY + " for tier " + YELLOW + tier + GRAY + "."));
                sender.sendMessage(Messages.info("The " + AQUA + "amount" + GRAY + " you are holding will be the required amount."));
            } else {
                sender.sendMessage(Messages.warning("Usage: /ultra <tier> <comp|target>"));
            }
            return true;
        }

        // ── /delsuper ─────────────────────────────────────────────────────
        if (cmd.equals("delsuper")) {
            // /delsuper uses the same autocompressor.super permission as /super and needs no
            // player sender.
            if (!sender.hasPermission("autocompressor.super")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /delsuper <tier>"));
                return true;
            }
            String tier = args[0];
            if (!plugin.getTierManager().tierExists(tier)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + tier + RED + " exists."));
                return true;
            }
            // Removes the Super Comp without checking for Ultra data on the same tier.
            plugin.getTierManager().delSuperComp(tier);
            sender.sendMessage(Messages.success("Super comp for " + YELLOW + tier + GREEN + " removed."));
            return true;
        }

        // ── /delultra ─────────────────────────────────────────────────────
        if (cmd.equals("delultra")) {
            // /delultra shares the autocompressor.ultra permission with /ultra.
            if (!sender.hasPermission("autocompressor.ultra")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 1) {
                sender.sendMessage(Messages.warning("Usage: /delultra <tier>"));
                return true;
            }
            String tier = args[0];
            if (!plugin.getTierManager().tierExists(tier)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + tier + RED + " exists."));
                return true;
            }
            plugin.getTierManager().delUltraComp(tier);
            sender.sendMessage(Messages.success("Ultra comp for " + YELLOW + tier + GREEN + " removed."));
            return true;
        }

        // ── /setorder ─────────────────────────────────────────────────────
        if (cmd.equals("setorder")) {
            if (!sender.hasPermission("autocompressor.setorder")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(Messages.warning("Usage: /setorder <tier> <up|down>"));
                return true;
            }
            String tier = args[0];
            // The direction is lowercased so "UP" and "Down" are accepted. Any other word hits the
            // final else.
            String dir = args[1].toLowerCase();
            if (!plugin.getTierManager().tierExists(tier)) {
                sender.sendMessage(Messages.error("No tier named " + YELLOW + tier + RED + " exists."));
                return true;
            }
            // Each call moves the tier one step. How the first or last tier behaves is up to
            // moveTierUp and moveTierDown.
            if (dir.equals("up")) {
                plugin.getTierManager().moveTierUp(tier);
                sender.sendMessage(Messages.success("Moved " + YELLOW + tier + GREEN + " up."));
            } else if (dir.equals("down")) {
                plugin.getTierManager().moveTierDown(tier);
                sender.sendMessage(Messages.success("Moved " + YELLOW + tier + GREEN + " down."));
            } else {
                sender.sendMessage(Messages.warning("Direction must be " + WHITE + "up" + GOLD + " or " + WHITE + "down" + GOLD + "."));
            }
            return true;
        }


        // ── /setslots <player> <amount> ───────────────────────────────────
        if (cmd.equals("setslots")) {
            if (!sender.hasPermission("autocompressor.setslots")) {
                sender.sendMessage(Messages.error("You do not have permission."));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(Messages.warning("Usage: /setslots <player> <amount>"));
                return true;
            }

            // Find the player by name
            Player target = Bukkit.getPlayer(args[0]);
            // A null result means no online player matched the name. Slots can only be set for
            // someone online, because the UUID comes from the Player.
            if (target == null) {
                sender.sendMessage(Messages.error("Player " + YELLOW + args[0] + RED + " is not online."));
                return true;
            }

            // Parse the amount string into a number
            int amount;
            // Text that isn't an integer, or one beyond int range such as "9999999999", throws
            // NumberFormatException and gets the same error.
            try {
                amount = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                sender.sendMessage(Messages.error(YELLOW + args[1] + RED + " is not a valid number."));
                return true;
            }

            // Zero and negative counts are rejected. For example, "/setslots Steve 0" stops here.
            if (amount < 1) {
                sender.sendMessage(Messages.error("Amount must be at least " + YELLOW + "1" + RED + "."));
                return true;
            }

            // The upper bound comes from PlayerDataManager.MAX_SLOTS, so only 1 through MAX_SLOTS
            // reaches setSlots.
            if (amount > PlayerDataManager.MAX_SLOTS) {
                sender.sendMessage(Messages.error("Amount cannot be more than " + YELLOW + "9" + RED + "."));
                return true;
            }

            // Save the slot count
            plugin.getPlayerDataManager().setSlots(target.getUniqueId(), amount);

            // Confirm to the staff member who ran the command
            sender.sendMessage(Messages.success("Set " + YELLOW + target.getName() +
                    GREEN + "'s slots to " + YELLOW + amount + GREEN + "."));

            // Notify the target player so they know their slots changed
            target.sendMessage(Messages.info("Your compressor slots have been set to " +
                    YELLOW + amount + GRAY + ". Open " + AQUA + "/comp" + GRAY + " to use them."));

            // The amount is saved before either message is sent, so both messages report a stored
            // value.
            return true;
        }
        // Reached only when no branch matches the command name. Bukkit then shows that command's
        // usage text.
        return false;
    }

    /**
     * The help lines follow a fixed order between the header and the separator. A new command
     * needs its own line added here.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(Messages.helpHeader());
        sender.sendMessage(Messages.helpLine("comp",                       "Open your Auto-Compressor GUI"));
        sender.sendMessage(Messages.helpLine("opcomp",                     "View all tiers and receive auto-compressors"));
        sender.sendMessage(Messages.helpLine("tierorder",                  "Visual tier order manager"));
        sender.sendMessage(Messages.helpLine("addgroup <name>",            "Create a new group"));
        sender.sendMessage(Messages.helpLine("delgroup <name>",            "Delete a group"));
        sender.sendMessage(Messages.helpLine("addtier <name>",             "Add a tier (pick group in GUI)"));
        sender.sendMessage(Messages.helpLine("deltier <name>",             "Remove a tier"));
        sender.sendMessage(Messages.helpLine("setcomp <tier>",             "Set the output item for a tier"));
        sender.sendMessage(Messages.helpLine("delcomp <tier>",             "Remove the output for a tier"));
        sender.sendMessage(Messages.helpLine("settarget <tier>",           "Set the input item for a tier"));
        sender.sendMessage(Messages.helpLine("deltarget <tier>",           "Remove the input for a tier"));
        sender.sendMessage(Messages.helpLine("setorder <tier> <up|down>",  "Move a tier up or down"));
        sender.sendMessage(Messages.helpLine("renametier <old> <new>",     "Rename a tier"));
        sender.sendMessage(Messages.helpLine("super <tier> comp",          "Set super comp output item"));
        sender.sendMessage(Messages.helpLine("super <tier> target",        "Set super comp input item & amount"));
        sender.sendMessage(Messages.helpLine("delsuper <tier>",            "Remove super comp for a tier"));
        sender.sendMessage(Messages.helpLine("ultra <tier> comp",          "Set ultra comp output item"));
        sender.sendMessage(Messages.helpLine("ultra <tier> target",        "Set ultra comp input item & amount"));
        sender.sendMessage(Messages.helpLine("delultra <tier>",            "Remove ultra comp for a tier"));
        sender.sendMessage(Messages.helpLine("setslots <player> <amount>", "Set a player's slot count (max 9)"));
        sender.sendMessage(Messages.separator());
    }

    /**
     * The pending accessors come in three families of six with the same form. A key is pending
     * while its map contains it, which is what containsKey reports.
     */
    public boolean isPendingSetComp(UUID uuid)   { return pendingSetComp.containsKey(uuid); }
    public boolean isPendingSetTarget(UUID uuid) { return pendingSetTarget.containsKey(uuid); }
    /**
     * Returns null when the player has no pending selection, so callers should check
     * isPendingSetComp first or handle null.
     */
    public String getPendingSetCompTier(UUID uuid)   { return pendingSetComp.get(uuid); }
    public String getPendingSetTargetTier(UUID uuid) { return pendingSetTarget.get(uuid); }
    /**
     * Removing a key that isn't present does nothing, so clear can be called without checking
     * first.
     */
    public void clearPendingSetComp(UUID uuid)   { pendingSetComp.remove(uuid); }
    public void clearPendingSetTarget(UUID uuid) { pendingSetTarget.remove(uuid); }

    /**
     * Super accessors follow the same pattern and read only the Super maps, never the plain comp
     * and target ones.
     */
    public boolean isPendingSetSuperComp(UUID uuid)   { return pendingSetSuperComp.containsKey(uuid); }
    public boolean isPendingSetSuperTarget(UUID uuid) { return pendingSetSuperTarget.containsKey(uuid); }
    public String getPendingSetSuperCompTier(UUID uuid)   { return pendingSetSuperComp.get(uuid); }
    public String getPendingSetSuperTargetTier(UUID uuid) { return pendingSetSuperTarget.get(uuid); }
    public void clearPendingSetSuperComp(UUID uuid)   { pendingSetSuperComp.remove(uuid); }
    public void clearPendingSetSuperTarget(UUID uuid) { pendingSetSuperTarget.remove(uuid); }

    /**
     * Ultra accessors follow the same pattern over the Ultra maps.
     */
    public boolean isPendingSetUltraComp(UUID uuid)   { return pendingSetUltraComp.containsKey(uuid); }
    public boolean isPendingSetUltraTarget(UUID uuid) { return pendingSetUltraTarget.containsKey(uuid); }
    public String getPendingSetUltraCompTier(UUID uuid)   { return pendingSetUltraComp.get(uuid); }
    public String getPendingSetUltraTargetTier(UUID uuid) { return pendingSetUltraTarget.get(uuid); }
    public void clearPendingSetUltraComp(UUID uuid)   { pendingSetUltraComp.remove(uuid); }
    public void clearPendingSetUltraTarget(UUID uuid) { pendingSetUltraTarget.remove(uuid); }

    /**
     * Suggestions come only for the first and second arguments. Every other position gets an empty
     * list.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        String cmd = command.getName().toLowerCase();
        // Tier and group names are copied into new lists on every call, even for commands that use
        // neither.
        List<String> tiers  = new ArrayList<>(plugin.getTierManager().getAllTiers());
        List<String> groups = new ArrayList<>(plugin.getTierManager().getGroupNames());

        // The first argument is a tier for most tier commands, a group for /delgroup, or an online
        // player name for /setslots.
        if (args.length == 1) {
            if (cmd.equals("autocompressor"))
                return filterStart(Collections.singletonList("help"), args[0]);
            // This list decides which commands get tier-name suggestions. A new command taking a
            // tier first must be added here.
            if (cmd.equals("setcomp") || cmd.equals("delcomp") || cmd.equals("settarget") ||
                    cmd.equals("deltarget") || cmd.equals("deltier") || cmd.equals("setorder") ||
                    cmd.equals("renametier") || cmd.equals("super")  || cmd.equals("delsuper") ||
                    cmd.equals("ultra") || cmd.equals("delultra"))
                return filterStart(tiers, args[0]);
            if (cmd.equals("delgroup"))
                return filterStart(groups, args[0]);
            if (cmd.equals("setslots")) {
                List<String> players = new ArrayList<>();
                // The names come from players online at the moment of typing, matching /setslots,
                // which accepts only online players.
                for (Player p : Bukkit.getOnlinePlayers()) players.add(p.getName());
                return filterStart(players, args[0]);
            }
        }
        // Fixed word choices are offered for the second argument. They match what the command
        // branches above accept.
        if (args.length == 2) {
            if (cmd.equals("super") || cmd.equals("ultra"))
                return filterStart(Arrays.asList("comp", "target"), args[1]);
            if (cmd.equals("setorder"))
                return filterStart(Arrays.asList("up", "down"), args[1]);
            if (cmd.equals("setslots")) {
                List<String> nums = new ArrayList<>();
                // Offers "1" up to MAX_SLOTS as text. For example, with MAX_SLOTS 9 and "1" typed,
                // only "1" is suggested.
                for (int i = 1; i <= PlayerDataManager.MAX_SLOTS; i++) nums.add(String.valueOf(i));
                return filterStart(nums, args[1]);
            }
        }
        // An empty list means no suggestions. Returning null would let Bukkit fall back to
        // suggesting online player names.
        return new ArrayList<>();
    }

    /**
     * Keeps each entry that starts with the prefix, ignoring case, in the list's own order. For
     * example, prefix "Co" keeps "comp" but not "target", and an empty prefix keeps every entry.
     */
    private List<String> filterStart(List<String> list, String prefix) {
        List<String> result = new ArrayList<>();
        for (String s : list)
            if (s.toLowerCase().startsWith(prefix.toLowerCase()))
                result.add(s);
        return result;
    }
}
