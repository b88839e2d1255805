/*
 * Checks when and how equipped compressors turn a player's items into outputs, carrying each
 * tier's result through its super and ultra stages. Also checks how /setslots validates, stores
 * and trims a player's slots. The counts come from the base class's count, which skips named
 * items, so named stacks that are not a tier's target are checked on their own.
 */
package me.alvevo.autocompressor;

import static org.bukkit.Material.COBBLESTONE;
import static org.bukkit.Material.DIAMOND;
import static org.bukkit.Material.DIAMOND_BLOCK;
import static org.bukkit.Material.EMERALD;
import static org.bukkit.Material.EMERALD_BLOCK;
import static org.bukkit.Material.GOLD_BLOCK;
import static org.bukkit.Material.GOLD_INGOT;
import static org.bukkit.Material.GRAY_STAINED_GLASS_PANE;
import static org.bukkit.Material.IRON_BLOCK;
import static org.bukkit.Material.IRON_INGOT;
import static org.bukkit.Material.LIME_STAINED_GLASS_PANE;
import static org.bukkit.Material.NETHER_STAR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class CompressionTest extends ServerTestBase {

    @Test
    void compressesEveryTierUpToTheEquippedOneThroughSuperAndUltraOnPickupBreakAndClose() {
        // Gold follows Iron in Metals, so with Iron equipped the gold ingots added below are left
        // as they are.
        tier("Metals", "Iron", stack(IRON_INGOT, 9), IRON_BLOCK);
        tier("Metals", "Gold", stack(GOLD_INGOT, 9), GOLD_BLOCK);
        stages("Iron", stack(IRON_BLOCK, 2), DIAMOND, stack(DIAMOND, 2), EMERALD_BLOCK);
        tier("Gems", "Gem", named(EMERALD, 2, "Gem"), DIAMOND_BLOCK);
        StandInPlayer steve = server.join("Steve", false);
        equip(steve, "Iron");
        equip(steve, "Gem");
        // Slot 0 is empty after equipping, so the 9 gold ingots land there and the 9 ingots named
        // Shiny go to slot 1. The 2 plain emeralds do not match the Gem target, which needs the
        // name.
        steve.getInventory().addItem(stack(GOLD_INGOT, 9), named(IRON_INGOT, 9, "Shiny"), stack(EMERALD, 2), named(EMERALD, 4, "Gem"));

        // 40 ingots give 4 blocks and leave 4 ingots. The super stage turns the 4 blocks into 2
        // diamonds, and the ultra stage turns those 2 into 1 emerald block, so no block or diamond
        // is left.
        steve.pickup(stack(IRON_INGOT, 40));
        server.tick(1);
        assertEquals(4, count(steve, IRON_INGOT));
        assertEquals(0, count(steve, IRON_BLOCK));
        assertEquals(0, count(steve, DIAMOND));
        assertEquals(1, count(steve, EMERALD_BLOCK));
        assertEquals(9, count(steve, GOLD_INGOT));
        assertEquals(2, count(steve, EMERALD));
        // The 4 emeralds named Gem, at 2 per output, make 2 diamond blocks.
        assertEquals(2, count(steve, DIAMOND_BLOCK));
        assertEquals(9, steve.getInventory().getItem(1).getAmount());

        steve.getInventory().addItem(stack(IRON_INGOT, 9));
        // Breaking a block also starts compression: 13 ingots give 1 block and leave 4, and 1
        // block is below the super stage's 2.
        steve.breakBlock();
        server.tick(2);
        assertEquals(1, count(steve, IRON_BLOCK));
        assertEquals(4, count(steve, IRON_INGOT));

        steve.getInventory().addItem(stack(IRON_INGOT, 5));
        // Opening and then closing /comp compresses too: 9 ingots add a second block, and the 2
        // blocks become 1 diamond.
        run(steve, "/comp");
        steve.closeInventory();
        server.tick(1);
        assertEquals(0, count(steve, IRON_INGOT));
        assertEquals(0, count(steve, IRON_BLOCK));
        assertEquals(1, count(steve, DIAMOND));

        // Every slot is filled, 35 with cobblestone and the last with 55 ingots, so the pickup
        // brings the total to 64 ingots: 7 blocks and 1 ingot left over.
        for (int i = 0; i < 35; i++) steve.getInventory().setItem(i, stack(COBBLESTONE, 64));
        steve.getInventory().setItem(35, stack(IRON_INGOT, 55));
        steve.pickup(stack(IRON_INGOT, 9));
        server.tick(1);
        assertEquals(1, count(steve, IRON_INGOT));
        // With no room left, the 7 blocks are dropped as separate item entities, and they are not
        // compressed further by the super stage.
        assertEquals(Collections.nCopies(7, IRON_BLOCK),
                server.getWorld().getEntities().stream().map(e -> ((Item) e).getItemStack().getType()).toList());
    }

    @Test
    void setSlotsChecksItsArgumentsEmptiesRemovedSlotsAndYieldsToTheSlotPermission() {
        addTier("Metals", "Iron");
        server.join("Bob", false);
        // Bob has joined and left, so he is known but offline.
        server.quit("Bob");
        StandInPlayer steve = server.join("Steve", false);
        assertEquals("[AC] Player Bob is not online.", run(admin, "/setslots Bob 3"));
        // Amounts below 1, above 9 or not a number are each refused with their own reply.
        assertEquals("[AC] Amount must be at least 1.", run(admin, "/setslots Steve 0"));
        assertEquals("[AC] Amount cannot be more than 9.", run(admin, "/setslots Steve 10"));
        assertEquals("[AC] three is not a valid number.", run(admin, "/setslots Steve three"));
        assertEquals("[AC] Set Steve's slots to 3.", run(admin, "/setslots Steve 3"));
        assertEquals("[AC] Your compressor slots have been set to 3. Open /comp to use them.", lastMessage(steve));

        for (int i = 0; i < 3; i++) equip(steve, "Iron");
        // Cutting from 3 slots to 1 keeps slot0 and deletes the keys of the other two from
        // playerdata.yml.
        run(admin, "/setslots Steve 1");
        String player = "players." + steve.getUniqueId();
        YamlConfiguration data = data("playerdata.yml");
        assertEquals(1, data.getInt(player + ".slots"));
        assertEquals(NETHER_STAR, data.getItemStack(player + ".slot0").getType());
        assertFalse(data.contains(player + ".slot1"));
        assertFalse(data.contains(player + ".slot2"));

        // The slots.4 permission gives 4 slots, which wins over the stored 1. So this second equip
        // works, and the second /setslots 1 keeps both compressors.
        steve.setPermission("autocompressor.slots.4", true);
        equip(steve, "Iron");
        run(admin, "/setslots Steve 1");
        run(steve, "/comp");
        Inventory top = steve.getOpenInventory().getTopInventory();
        assertEquals(NETHER_STAR, top.getItem(0).getType());
        assertEquals(NETHER_STAR, top.getItem(1).getType());
        // Of the 4 slots, indices 2 and 3 are free and index 4 is locked.
        assertEquals("Empty Slot 3/4", name(top.getItem(2)));
        assertEquals(LIME_STAINED_GLASS_PANE, top.getItem(3).getType());
        assertEquals(GRAY_STAINED_GLASS_PANE, top.getItem(4).getType());
    }
}
