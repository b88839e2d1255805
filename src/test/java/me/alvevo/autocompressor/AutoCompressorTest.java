package me.alvevo.autocompressor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.Test;

class AutoCompressorTest extends ServerTestBase {

    @Test
    void enablesFromPluginYmlWithEveryCommandAndItsDataFiles() {
        List<String> names = List.of("comp", "compress", "setcomp", "delcomp", "settarget", "deltarget", "addtier",
                "deltier", "opcomp", "setorder", "setslots", "autocompressor", "tierorder", "addgroup", "renametier",
                "super", "delsuper", "ultra", "delultra", "delgroup");
        for (String name : names) {
            PluginCommand command = server.getCommand(name);
            assertSame(plugin.getCommands(), command.getExecutor(), name);
            assertSame(plugin.getCommands(), command.getTabCompleter(), name);
        }
        assertTrue(new File(plugin.getDataFolder(), "tiers.yml").isFile());
        assertTrue(new File(plugin.getDataFolder(), "playerdata.yml").isFile());

        server.dispatchCommand(server.getConsole(), "autocompressor help");
        List<String> help = server.getConsole().getMessages();
        assertEquals("=== AutoCompressor Help ===", ChatColor.stripColor(help.get(0)));
        assertTrue(help.stream().anyMatch(l -> ChatColor.stripColor(l).equals("/setslots <player> <amount> - Set a player's slot count (max 9)")));
        assertEquals(22, help.size());
    }
}
