/*
 * Drives the enabled plug-in through commands on a test server and checks the command wiring, the
 * help text, permission and sender checks, tab completion, and that tiers, groups and player slots
 * survive a restart. Each test starts from the base class's fresh server with an operator named
 * Admin. Replies are read through run, which returns the sender's last message with colours
 * stripped.
 */
package me.alvevo.autocompressor;

import static org.bukkit.Material.DIAMOND;
import static org.bukkit.Material.EMERALD;
import static org.bukkit.Material.EMERALD_BLOCK;
import static org.bukkit.Material.GRAY_STAINED_GLASS_PANE;
import static org.bukkit.Material.IRON_BLOCK;
import static org.bukkit.Material.IRON_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class AutoCompressorTest extends ServerTestBase {

    @Test
    void enablesFromPluginYmlWithEveryCommandAndItsDataFiles() {
        // Twenty command names are checked; each must use one shared object as both executor and
        // tab completer, so a command left without that wiring fails under its own name.
        List<String> names = List.of("comp", "compress", "setcomp", "delcomp", "settarget", "deltarget", "addtier",
                "deltier", "opcomp", "setorder", "setslots", "autocompressor", "tierorder", "addgroup", "renametier",
                "super", "delsuper", "ultra", "delultra", "delgroup");
        for (String name : names) {
            PluginCommand command = server.getCommand(name);
            assertSame(plugin.getCommands(), command.getExecutor(), name);
            assertSame(plugin.getCommands(), command.getTabCompleter(), name);
        }
        // Both data files exist right after enabling, before any command has written to them.
        assertTrue(new File(plugin.getDataFolder(), "tiers.yml").isFile());
        assertTrue(new File(plugin.getDataFolder(), "playerdata.yml").isFile());

        server.dispatchCommand(server.getConsole(), "autocompressor help");
        List<String> help = server.getConsole().getMessages();
        assertEquals("=== AutoCompressor Help ===", ChatColor.stripColor(help.get(0)));
        assertTrue(help.stream().anyMatch(l -> ChatColor.stripColor(l).equals("/setslots <player> <amount> - Set a player's slot count (max 9)")));
        // The 22 lines include the header and the dashed separator that the next test shows as the
        // last line, so changing the help text changes this count.
        assertEquals(22, help.size());
    }

    @Test
    void helpWithoutSubcommandAndUnknownSubcommand() {
        StandInPlayer steve = server.join("Steve", false);
        // With no subcommand the help is sent as well; its last line is the separator, and a
        // freshly joined player holds exactly those 22 messages.
        assertEquals("----------------------------", run(steve, "/autocompressor"));
        assertEquals(22, steve.getMessages().size());
        // Only help is a known subcommand, so any other word, here reload, gets the
        // unknown-subcommand reply.
        assertEquals("[AC] Unknown subcommand. Try /autocompressor help", run(steve, "/autocompressor reload"));
    }

    @Test
    void commandsCheckPermissionsAndPlayerSenders() {
        StandInPlayer bob = server.join("Bob", false);
        // These seventeen admin commands refuse a non-operator before looking at their arguments,
        // since tiers T and U and group G do not exist.
        for (String command : List.of("/opcomp", "/tierorder", "/addgroup G", "/delgroup G", "/addtier T", "/deltier T",
                "/setcomp T", "/delcomp T", "/settarget T", "/deltarget T", "/renametier T U", "/super T comp",
                "/delsuper T", "/ultra T comp", "/delultra T", "/setorder T up", "/setslots Bob 3"))
            assertEquals("[AC] You do not have permission.", run(bob, command), command);
        // The console gets the player-only reply even for /opcomp and /tierorder, which Bob is
        // refused for lack of permission.
        for (String command : List.of("/comp", "/compress", "/opcomp", "/tierorder", "/addtier T", "/setcomp T",
                "/settarget T", "/super T comp", "/ultra T comp"))
            assertEquals("[AC] Only players can use this.", run(server.getConsole(), command), command);
        // /comp needs no permission: a plain player gets the compressor GUI.
        run(bob, "/comp");
        assertEquals(CompGUI.COMP_GUI_TITLE, bob.getOpenInventory().getTitle());
    }

    @Test
    void tabCompletesWhatEachCommandTakes() {
        addTier("Metals", "Iron");
        addTier("Metals", "Gold");
        run(admin, "/addgroup Gems");
        server.join("Bob", false);
        // Completion matches the typed prefix regardless of case and keeps tiers in the order they
        // were added.
        assertEquals(List.of("Iron"), server.tabComplete(admin, "/setcomp i"));
        assertEquals(List.of("Iron", "Gold"), server.tabComplete(admin, "/renametier "));
        assertEquals(List.of("Gems"), server.tabComplete(admin, "/delgroup Ge"));
        // The first argument of /setslots lists online players in join order: Admin from setup,
        // then Bob.
        assertEquals(List.of("Admin", "Bob"), server.tabComplete(admin, "/setslots "));
        assertEquals(List.of("comp", "target"), server.tabComplete(admin, "/ultra Iron "));
        assertEquals(List.of("down"), server.tabComplete(admin, "/setorder Iron d"));
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9"), server.tabComplete(admin, "/setslots Bob "));
        assertEquals(List.of("help"), server.tabComplete(admin, "/autocompressor "));
        // /deltier takes one argument, so nothing is offered after it.
        assertEquals(List.of(), server.tabComplete(admin, "/deltier Iron "));
    }

    @Test
    void tiersAndPlayersAreKeptAcrossARestart() throws Exception {
        // Zinc is made before Metals, so the check after the restart shows that groups keep their
        // creation order rather than being sorted by name.
        run(admin, "/addgroup Zinc");
        tier("Metals", "Iron", stack(IRON_INGOT, 9), IRON_BLOCK);
        stages("Iron", stack(IRON_BLOCK, 2), DIAMOND, stack(DIAMOND, 2), EMERALD_BLOCK);
        // Gem's target is 3 emeralds named Gem, and its output is an iron block, which then feeds
        // Iron's super stage.
        tier("Metals", "Gem", named(EMERALD, 3, "Gem"), IRON_BLOCK);
        run(admin, "/setslots Admin 3");
        equip(admin, "Iron");

        // The plug-in is enabled afresh on the same folder, so everything checked after this comes
        // from the data files.
        restart();
        assertEquals(List.of("Zinc", "Metals"), plugin.getTierManager().getGroupNames());
        run(admin, "/opcomp");
        List<String> lore = lore(admin.getOpenInventory().getTopInventory().getItem(0));
        assertTrue(lore.containsAll(List.of("Group: Metals", "Needs: 9x Iron Ingot", "Gives: Iron Block")), lore.toString());
        assertTrue(lore.stream().anyMatch(l -> l.startsWith("Super: 2x Iron Block") && l.endsWith("Diamond")), lore.toString());
        assertTrue(lore.stream().anyMatch(l -> l.startsWith("Ultra: 2x Diamond") && l.endsWith("Emerald Block")), lore.toString());
        run(admin, "/comp");
        Inventory top = admin.getOpenInventory().getTopInventory();
        assertEquals("Iron", plugin.getCompGUI().getTierFromItem(top.getItem(0)));
        // With three slots set, index 2 is the third slot and still empty, and index 3 is a locked
        // pane.
        assertEquals("Empty Slot 3/3", name(top.getItem(2)));
        assertEquals(GRAY_STAINED_GLASS_PANE, top.getItem(3).getType());
        admin.closeInventory();

        equip(admin, "Gem");
        admin.pickup(named(EMERALD, 3, "Gem"));
        // The 18 ingots make 2 iron blocks and the 3 Gem emeralds make a third; 2 of those 3
        // blocks become one diamond through Iron's super stage. That leaves 1 block and 1 diamond,
        // short of the 2 diamonds the ultra stage needs.
        admin.pickup(stack(IRON_INGOT, 18));
        server.tick(1);
        assertEquals(0, count(admin, IRON_INGOT));
        assertEquals(1, count(admin, DIAMOND));
        assertEquals(1, count(admin, IRON_BLOCK));
    }
}
