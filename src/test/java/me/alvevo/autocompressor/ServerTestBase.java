package me.alvevo.autocompressor;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInSender;
import standin.StandInServer;

/** Enables the plug-in from plugin.yml on the stand-in server, in a temporary folder, as a server would. */
abstract class ServerTestBase {

    @TempDir
    File folder;
    StandInServer server;
    AutoCompressor plugin;
    StandInPlayer admin;

    @BeforeEach
    void startServer() throws Exception {
        // Each test gets a new server over the temporary folder. Admin joins with the flag set,
        // which the permission tests rely on Bob lacking.
        server = new StandInServer(folder);
        plugin = (AutoCompressor) server.loadPlugin();
        admin = server.join("Admin", true);
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Stops the server and enables the plug-in on a new one over the same folder; the admin joins again. */
    void restart() throws Exception {
        server.stop();
        startServer();
    }

    /** Runs a command and lets 20 ticks pass; returns the last message the sender got, colours stripped. */
    String run(CommandSender sender, String command) {
        // The count is taken before dispatching, so a command that sends nothing yields null
        // rather than an older message.
        int before = ((StandInSender) sender).getMessages().size();
        server.dispatchCommand(sender, command);
        // The 20 ticks let anything the command schedules for later run before the result is read.
        server.tick(20);
        return last((StandInSender) sender, before);
    }

    static String last(StandInSender sender, int before) {
        List<String> messages = sender.getMessages();
        return messages.size() > before ? ChatColor.stripColor(messages.get(messages.size() - 1)) : null;
    }

    static String lastMessage(StandInSender sender) {
        return last(sender, 0);
    }

    /** Clicks a raw slot of the player's open view and lets 20 ticks pass. */
    void click(StandInPlayer player, int rawSlot) {
        player.click(rawSlot);
        server.tick(20);
    }

    static ItemStack stack(Material type, int amount) {
        return new ItemStack(type, amount);
    }

    static ItemStack named(Material type, int amount, String name) {
        ItemStack stack = new ItemStack(type, amount);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(name);
        stack.setItemMeta(meta);
        return stack;
    }

    static String name(ItemStack stack) {
        return stack == null || !stack.hasItemMeta() ? null : ChatColor.stripColor(stack.getItemMeta().getDisplayName());
    }

    /** How many items of the type, without a display name, the player holds. */
    static int count(StandInPlayer player, Material type) {
        int n = 0;
        for (ItemStack s : player.getInventory().getContents()) if (s != null && s.getType() == type && !s.hasItemMeta()) n += s.getAmount();
        return n;
    }

    /** The admin adds the tier with /addtier and clicks its group (created first if new). */
    void addTier(String group, String tier) {
        if (!plugin.getTierManager().groupExists(group)) run(admin, "/addgroup " + group);
        run(admin, "/addtier " + tier);
        // The group picker lists groups in group order, so the group's index is the slot to click.
        click(admin, plugin.getTierManager().getGroupNames().indexOf(group));
    }

    /** The admin runs a setup command and clicks the stack in the inventory, as when picking an item. */
    void pick(String command, ItemStack stack) {
        // Slot 35 is used because raw slot 35 is storage slot 35 both in the player's own view and
        // under a one-row view.
        admin.getInventory().setItem(35, stack);
        run(admin, command);
        click(admin, 35);
        // Clearing the slot afterwards keeps the picked stack out of later counts.
        admin.getInventory().setItem(35, null);
    }

    /** A tier whose target is the stack (its size the amount) and whose output is one of the output type. */
    void tier(String group, String tier, ItemStack target, Material output) {
        addTier(group, tier);
        // The stack's amount becomes the target amount: 9 Iron Ingots means nine ingots per
        // output.
        pick("/settarget " + tier, target);
        pick("/setcomp " + tier, stack(output, 1));
    }

    /** The tier's super stage turns the super target into one super output, its ultra stage likewise. */
    void stages(String tier, ItemStack superTarget, Material superOutput, ItemStack ultraTarget, Material ultraOutput) {
        pick("/super " + tier + " target", superTarget);
        pick("/super " + tier + " comp", stack(superOutput, 1));
        pick("/ultra " + tier + " target", ultraTarget);
        pick("/ultra " + tier + " comp", stack(ultraOutput, 1));
    }

    /** The player right-clicks an Auto-Compressor of the tier held in hotbar slot 0, then closes the GUI. */
    void equip(StandInPlayer player, String tier) {
        player.getInventory().setItem(0, plugin.getCompGUI().buildAutoComp(tier));
        // The right-click uses the held item and opens the comp GUI. Closing it lets the next
        // command or click start from the player's own view.
        player.rightClick();
        player.closeInventory();
        server.tick(20);
    }

    static List<String> lore(ItemStack stack) {
        return stack.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    YamlConfiguration data(String file) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), file));
    }
}
