/*
 * Exercises the three inventory GUIs by clicking raw slots of the open view. These are the
 * tier-order editor opened by /tierorder, the /opcomp catalogue that hands out compressors, and
 * the player's /comp slot view with equipping and removing. Raw slots below the top inventory's
 * size hit the GUI. Higher ones hit the player's own inventory, which is how items are clicked
 * into a GUI. Each click lets 20 ticks pass before the checks.
 */
package me.alvevo.autocompressor;

import static org.bukkit.Material.ARROW;
import static org.bukkit.Material.COBBLESTONE;
import static org.bukkit.Material.DIAMOND;
import static org.bukkit.Material.EMERALD_BLOCK;
import static org.bukkit.Material.GRAY_STAINED_GLASS_PANE;
import static org.bukkit.Material.IRON_BLOCK;
import static org.bukkit.Material.IRON_INGOT;
import static org.bukkit.Material.LIME_STAINED_GLASS_PANE;
import static org.bukkit.Material.NETHER_STAR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class GuiTest extends ServerTestBase {

    @Test
    void tierOrderSelectsSwapsCancelsRefusesAndPages() {
        // Groups get rows in creation order: Metals, Gems, G3 to G6, then G7, seven rows in all.
        addTier("Metals", "Iron");
        addTier("Metals", "Gold");
        addTier("Metals", "Copper");
        addTier("Gems", "Ruby");
        for (int i = 3; i <= 6; i++) run(admin, "/addgroup G" + i);
        addTier("G7", "T7");
        run(admin, "/tierorder");
        Inventory top = admin.getOpenInventory().getTopInventory();
        // Each row has the group name in its first slot and its tiers after it, numbered from 1,
        // so Gems starts the second row at slot 9.
        assertEquals("Metals", name(top.getItem(0)));
        assertEquals("#1 Iron", name(top.getItem(1)));
        assertEquals("Gems", name(top.getItem(9)));
        assertEquals("#1 Ruby", name(top.getItem(10)));

        int messages = admin.getMessages().size();
        // Raw slot 55 lies past the 54-slot top inventory, in the player's own inventory, so
        // clicking it must produce no message.
        click(admin, 55);
        assertEquals(messages, admin.getMessages().size());
        click(admin, 1);
        assertEquals("[AC] Selected Iron. Click another tier in the same group to swap.", lastMessage(admin));
        // While a tier is selected, its lore tells how to cancel; clicking it again cancels and
        // restores its name.
        assertTrue(lore(top.getItem(1)).contains("Click this again to cancel."));
        click(admin, 1);
        assertEquals("[AC] Selection cancelled.", lastMessage(admin));
        assertEquals("#1 Iron", name(top.getItem(1)));

        click(admin, 1);
        // Ruby is in Gems, so pairing it with Iron from Metals is refused, and Iron stays selected
        // for the next click.
        click(admin, 10);
        assertEquals("[AC] You can only reorder tiers within the same group!", lastMessage(admin));
        // Slot 3 holds Copper, third in Metals. Iron and Copper swap places, Gold stays second,
        // and the new order is saved to tiers.yml.
        click(admin, 3);
        assertEquals("[AC] Reordered tiers in Metals!", lastMessage(admin));
        assertEquals("#1 Copper", name(top.getItem(1)));
        assertEquals(List.of("Copper", "Gold", "Iron"), data("tiers.yml").getStringList("groups.Metals.order"));

        // Five rows fit on a page above the arrow row, so slot 53 moves to the second page, which
        // starts with G6; slot 45 then goes back.
        click(admin, 53);
        assertEquals("G6", name(top.getItem(0)));
        assertEquals(ARROW, top.getItem(45).getType());
        click(admin, 45);
        assertEquals("Metals", name(top.getItem(0)));
    }

    @Test
    void opCompShowsEachTierAndHandsOutItsCompressorOnEveryPage() {
        tier("Metals", "Iron", stack(IRON_INGOT, 9), IRON_BLOCK);
        // The ultra stage needs 3 diamonds here, which the lore checked below shows.
        stages("Iron", stack(IRON_BLOCK, 2), DIAMOND, stack(DIAMOND, 3), EMERALD_BLOCK);
        // Iron plus 45 Bulk tiers make 46, one more than a page's 45 slots, so T45 comes first on
        // the second page.
        for (int i = 1; i <= 45; i++) addTier("Bulk", "T" + i);

        run(admin, "/opcomp");
        Inventory top = admin.getOpenInventory().getTopInventory();
        List<String> lore = lore(top.getItem(0));
        assertEquals("Iron Auto-Compressor", name(top.getItem(0)));
        assertTrue(lore.containsAll(List.of("Group: Metals", "Needs: 9x Iron Ingot", "Gives: Iron Block")), lore.toString());
        assertTrue(lore.stream().anyMatch(l -> l.startsWith("Super: 2x Iron Block") && l.endsWith("Diamond")), lore.toString());
        assertTrue(lore.stream().anyMatch(l -> l.startsWith("Ultra: 3x Diamond") && l.endsWith("Emerald Block")), lore.toString());
        // A tier with nothing set shows Not set both for what it needs and for what it gives.
        assertTrue(lore(top.getItem(1)).containsAll(List.of("Group: Bulk", "Needs: Not set", "Gives: Not set")));

        click(admin, 0);
        // The handed-out compressor goes into the first free slot, 0, as a nether star that
        // getTierFromItem maps back to Iron.
        assertEquals("[AC] You received a Iron Auto-Compressor!", lastMessage(admin));
        ItemStack given = admin.getInventory().getItem(0);
        assertEquals(NETHER_STAR, given.getType());
        assertEquals("Iron", plugin.getCompGUI().getTierFromItem(given));

        assertEquals(ARROW, top.getItem(53).getType());
        click(admin, 53);
        assertEquals("T45 Auto-Compressor", name(top.getItem(0)));
        click(admin, 0);
        // Giving from the second page works the same way and fills the next free slot, 1.
        assertEquals("T45", plugin.getCompGUI().getTierFromItem(admin.getInventory().getItem(1)));
        click(admin, 45);
        assertEquals("Iron Auto-Compressor", name(top.getItem(0)));

        // With all 36 storage slots full, the compressor is dropped into the world instead.
        for (int i = 0; i < 36; i++) admin.getInventory().setItem(i, stack(COBBLESTONE, 64));
        click(admin, 0);
        assertEquals("Iron", plugin.getCompGUI().getTierFromItem(((Item) server.getWorld().getEntities().get(0)).getItemStack()));
    }

    @Test
    void compShowsEquippedCompressorsFreeSlotsAndLockedOnes() {
        addTier("Metals", "Iron");
        StandInPlayer steve = server.join("Steve", false);
        equip(steve, "Iron");
        run(steve, "/compress");
        Inventory top = steve.getOpenInventory().getTopInventory();
        // /compress opens the same GUI as /comp.
        assertEquals(CompGUI.COMP_GUI_TITLE, steve.getOpenInventory().getTitle());
        assertEquals("Iron Auto-Compressor", name(top.getItem(0)));
        // A player without a slot setting gets two slots: the second is a free lime pane, and
        // indices 2 to 8 are locked.
        assertEquals(LIME_STAINED_GLASS_PANE, top.getItem(1).getType());
        assertEquals("Empty Slot 2/2", name(top.getItem(1)));
        for (int i = 2; i < 9; i++) assertEquals(GRAY_STAINED_GLASS_PANE, top.getItem(i).getType());
    }

    @Test
    void equipsByRightClickOrGuiClickUntilTheSlotsAreFull() {
        addTier("Metals", "Iron");
        StandInPlayer steve = server.join("Steve", false);
        steve.getInventory().setItem(0, plugin.getCompGUI().buildAutoComp("Iron"));
        // Right-clicking a held compressor equips it, empties the hand slot and opens the slot
        // view.
        assertTrue(steve.rightClick());
        assertEquals("[AC] Auto-Compressor equipped!", lastMessage(steve));
        assertNull(steve.getInventory().getItem(0));
        Inventory top = steve.getOpenInventory().getTopInventory();
        assertEquals("Iron Auto-Compressor", name(top.getItem(0)));

        steve.getInventory().setItem(9, plugin.getCompGUI().buildAutoComp("Iron"));
        // The top inventory has 9 slots, so raw slot 9 is storage slot 9 of the player's
        // inventory; clicking a compressor there equips it into the second slot.
        click(steve, 9);
        assertEquals("[AC] Auto-Compressor equipped!", lastMessage(steve));
        assertNull(steve.getInventory().getItem(9));
        assertEquals("Iron Auto-Compressor", name(top.getItem(1)));

        steve.getInventory().setItem(0, plugin.getCompGUI().buildAutoComp("Iron"));
        // Raw slot 36 is hotbar slot 0; with both slots taken, the click is refused.
        click(steve, 36);
        assertEquals("[AC] No free slots! Click an equipped compressor to remove it first.", lastMessage(steve));
        steve.closeInventory();
        // Right-clicking while all slots are full keeps the item in hand and opens the slot view
        // instead.
        steve.rightClick();
        assertEquals("[AC] Your compressor slots are full! Open /comp to manage them.", lastMessage(steve));
        assertEquals(NETHER_STAR, steve.getInventory().getItem(0).getType());
        assertEquals(CompGUI.COMP_GUI_TITLE, steve.getOpenInventory().getTitle());
    }

    @Test
    void unequipReturnsTheCompressorUnlessTheInventoryIsFull() {
        addTier("Metals", "Iron");
        StandInPlayer steve = server.join("Steve", false);
        equip(steve, "Iron");
        // Slot 35 is left one short of a full stack, so there is room for one more cobblestone but
        // none for the returned compressor.
        for (int i = 0; i < 36; i++) steve.getInventory().setItem(i, stack(COBBLESTONE, 64));
        steve.getInventory().setItem(35, stack(COBBLESTONE, 63));
        run(steve, "/comp");
        click(steve, 0);
        assertEquals("[AC] Your inventory is full! Clear some space, then try removing your Auto-Compressor again.", lastMessage(steve));
        assertEquals(NETHER_STAR, steve.getOpenInventory().getTopInventory().getItem(0).getType());

        // Clearing slot 5 makes room: the compressor comes back into that slot, and its GUI slot
        // becomes a free lime pane.
        steve.getInventory().setItem(5, null);
        click(steve, 0);
        assertEquals("[AC] Auto-Compressor removed and returned to your inventory.", lastMessage(steve));
        assertEquals("Iron", plugin.getCompGUI().getTierFromItem(steve.getInventory().getItem(5)));
        run(steve, "/comp");
        assertEquals(LIME_STAINED_GLASS_PANE, steve.getOpenInventory().getTopInventory().getItem(0).getType());
    }
}
