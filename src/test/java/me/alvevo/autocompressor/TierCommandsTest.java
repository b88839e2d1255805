/*
 * Checks the admin commands that build tiers and groups, and the data they leave in tiers.yml,
 * which each test reloads from disk through data. Outputs and targets are chosen by running the
 * command and then clicking a stack in the admin's inventory. A new group can be named by typing
 * it in chat after choosing that option in the group picker.
 */
package me.alvevo.autocompressor;

import static org.bukkit.Material.DIAMOND;
import static org.bukkit.Material.EMERALD_BLOCK;
import static org.bukkit.Material.IRON_BLOCK;
import static org.bukkit.Material.IRON_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class TierCommandsTest extends ServerTestBase {

    @Test
    void groupsAreCreatedOnceAndRemovedByName() {
        assertEquals("[AC] Group Metals created.", run(admin, "/addgroup Metals"));
        // Group names are unique: a second /addgroup with the same name is refused and changes
        // nothing.
        assertEquals("[AC] A group named Metals already exists.", run(admin, "/addgroup Metals"));
        assertTrue(data("tiers.yml").contains("groups.Metals"));
        assertEquals("[AC] Group Metals removed.", run(admin, "/delgroup Metals"));
        // Removing a group that does not exist gets its own reply.
        assertEquals("[AC] No group named Metals exists.", run(admin, "/delgroup Metals"));
        assertFalse(data("tiers.yml").contains("groups.Metals"));
    }

    @Test
    void addTierPicksAGroupInTheGuiOrMakesOneFromChat() {
        // A tier cannot be added while no group exists.
        assertEquals("[AC] No groups exist yet! Create one first with /addgroup <name>", run(admin, "/addtier Iron"));
        run(admin, "/addgroup Metals");
        assertEquals("[AC] Pick a group for tier Iron.", run(admin, "/addtier Iron"));
        assertEquals(GroupPickerGUI.TITLE, admin.getOpenInventory().getTitle());
        Inventory top = admin.getOpenInventory().getTopInventory();
        assertEquals("Metals", name(top.getItem(0)));
        // The picker lists the existing groups first and the New Group button after them, here in
        // slot 1.
        assertEquals("+ New Group", name(top.getItem(1)));
        click(admin, 0);
        assertEquals("[AC] Tier Iron added to group Metals!", lastMessage(admin));
        // After the pick the picker closes; Crafting is the title of the player's own view when no
        // GUI is open.
        assertEquals("Crafting", admin.getOpenInventory().getTitle());
        // A tier name already in use is refused before any picker opens.
        assertEquals("[AC] A tier named Iron already exists.", run(admin, "/addtier Iron"));

        StandInPlayer bob = server.join("Bob", false);
        run(admin, "/addtier Ruby");
        // Slot 1 is New Group: it closes the picker and waits for the group name in chat.
        click(admin, 1);
        assertEquals("Crafting", admin.getOpenInventory().getTitle());
        assertEquals("[AC] Type the name of the new group in chat.", lastMessage(admin));
        admin.chat("Gems");
        server.tick(1);
        // The admin's next chat line becomes the group name. It is not shown to Bob, and Gems is
        // created with Ruby as its only tier.
        assertEquals("[AC] Tier Ruby added to new group Gems!", lastMessage(admin));
        assertTrue(bob.getMessages().isEmpty());
        assertEquals(List.of("Ruby"), data("tiers.yml").getStringList("groups.Gems.order"));
        // Only that one line is taken; later chat reaches other players as usual.
        admin.chat("hello");
        assertEquals("<Admin> hello", lastMessage(bob));
    }

    @Test
    void delTierRemovesTheTierAndItsItems() {
        tier("Metals", "Iron", stack(IRON_INGOT, 9), IRON_BLOCK);
        assertTrue(data("tiers.yml").contains("tiers.Iron.comp"));
        // Deleting a tier removes its whole section and its entry in the group's order.
        assertEquals("[AC] Tier Iron removed.", run(admin, "/deltier Iron"));
        YamlConfiguration tiers = data("tiers.yml");
        assertFalse(tiers.contains("tiers.Iron"));
        assertEquals(List.of(), tiers.getStringList("groups.Metals.order"));
        assertEquals("[AC] No tier named Iron exists.", run(admin, "/deltier Iron"));
    }

    @Test
    void outputAndTargetArePickedByClickingAnItemAndCanBeRemoved() {
        addTier("Metals", "Iron");
        assertEquals("[AC] No tier named Nope exists.", run(admin, "/setcomp Nope"));
        admin.getInventory().setItem(35, stack(IRON_BLOCK, 1));
        run(admin, "/setcomp Iron");
        // The click on the picked stack is cancelled, so choosing an item does not move it.
        assertTrue(admin.click(35).isCancelled());
        assertEquals("[AC] Output for tier Iron is now 1x Iron Block.", lastMessage(admin));
        pick("/settarget Iron", stack(IRON_INGOT, 9));
        assertEquals("[AC] Target for tier Iron is now 9x Iron Ingot.", lastMessage(admin));

        YamlConfiguration tiers = data("tiers.yml");
        assertEquals(IRON_BLOCK, tiers.getItemStack("tiers.Iron.comp").getType());
        assertEquals(IRON_INGOT, tiers.getItemStack("tiers.Iron.target").getType());
        // A target is stored as a single item, with its size kept separately in target-amount,
        // here 9.
        assertEquals(1, tiers.getItemStack("tiers.Iron.target").getAmount());
        assertEquals(9, tiers.getInt("tiers.Iron.target-amount"));

        assertEquals("[AC] Output for Iron removed.", run(admin, "/delcomp Iron"));
        assertEquals("[AC] Target for Iron removed.", run(admin, "/deltarget Iron"));
        tiers = data("tiers.yml");
        // /delcomp drops the output, and /deltarget drops both the target and its amount.
        assertFalse(tiers.contains("tiers.Iron.comp"));
        assertFalse(tiers.contains("tiers.Iron.target"));
        assertFalse(tiers.contains("tiers.Iron.target-amount"));
    }

    @Test
    void superAndUltraStagesAreSetInOrderAndRemoved() {
        addTier("Metals", "Iron");
        // The ultra stage depends on the super stage: its output needs a super output first, and
        // its target needs a super comp first, each with its own reply.
        assertEquals("[AC] You need to set a Super Comp output for Iron first!", run(admin, "/ultra Iron comp"));
        assertEquals("[AC] You need to set a Super Comp first for Iron!", run(admin, "/ultra Iron target"));
        // Only comp and target are accepted as the second word.
        assertEquals("[AC] Usage: /super <tier> <comp|target>", run(admin, "/super Iron output"));
        pick("/super Iron comp", stack(DIAMOND, 1));
        // Output replies name just the item, while target replies include the count, as in 3x
        // Diamond.
        assertEquals("[AC] Super comp output for tier Iron is now Diamond.", lastMessage(admin));
        pick("/super Iron target", stack(IRON_BLOCK, 2));
        assertEquals("[AC] Usage: /ultra <tier> <comp|target>", run(admin, "/ultra Iron output"));
        pick("/ultra Iron target", stack(DIAMOND, 3));
        assertEquals("[AC] Ultra comp target for tier Iron is now 3x Diamond.", lastMessage(admin));
        pick("/ultra Iron comp", stack(EMERALD_BLOCK, 1));

        YamlConfiguration tiers = data("tiers.yml");
        assertEquals(DIAMOND, tiers.getItemStack("tiers.Iron.super-comp").getType());
        // Super and ultra targets keep their amounts in separate keys, as the main target does.
        assertEquals(2, tiers.getInt("tiers.Iron.super-target-amount"));
        assertEquals(3, tiers.getInt("tiers.Iron.ultra-target-amount"));
        assertEquals(EMERALD_BLOCK, tiers.getItemStack("tiers.Iron.ultra-comp").getType());

        // Ultra is removed first, and its target key goes with it.
        assertEquals("[AC] Ultra comp for Iron removed.", run(admin, "/delultra Iron"));
        assertFalse(data("tiers.yml").contains("tiers.Iron.ultra-target"));
        // Removing super drops its output and its amount.
        assertEquals("[AC] Super comp for Iron removed.", run(admin, "/delsuper Iron"));
        tiers = data("tiers.yml");
        assertFalse(tiers.contains("tiers.Iron.super-comp"));
        assertFalse(tiers.contains("tiers.Iron.super-target-amount"));
    }

    @Test
    void setOrderMovesATierWithinItsGroup() {
        addTier("Metals", "Iron");
        addTier("Metals", "Gold");
        // up moves Gold one place earlier in Metals, and down moves it back.
        assertEquals("[AC] Moved Gold up.", run(admin, "/setorder Gold up"));
        assertEquals(List.of("Gold", "Iron"), data("tiers.yml").getStringList("groups.Metals.order"));
        run(admin, "/setorder Gold down");
        assertEquals(List.of("Iron", "Gold"), data("tiers.yml").getStringList("groups.Metals.order"));
        // Any direction other than up or down is refused.
        assertEquals("[AC] Direction must be up or down.", run(admin, "/setorder Gold sideways"));
    }

    @Test
    void renameTierKeepsItsItemsAndReplacesEveryCompressorOfIt() {
        tier("Metals", "Iron", stack(IRON_INGOT, 9), IRON_BLOCK);
        addTier("Metals", "Gold");
        StandInPlayer bob = server.join("Bob", false);
        // Bob equips Iron and leaves, so his compressor is held for an offline player.
        equip(bob, "Iron");
        server.quit("Bob");
        equip(admin, "Iron");
        admin.getInventory().setItem(5, plugin.getCompGUI().buildAutoComp("Iron"));
        admin.getEnderChest().setItem(3, plugin.getCompGUI().buildAutoComp("Iron"));
        // There are five Iron compressors in all: Bob's equipped one, the admin's equipped one,
        // one in inventory slot 5, one in the ender chest and one dropped in the world. The rename
        // reports all 5.
        server.getWorld().drop(plugin.getCompGUI().buildAutoComp("Iron"));

        // The old name must exist and the new one must not.
        assertEquals("[AC] No tier named Tin exists.", run(admin, "/renametier Tin Steel"));
        assertEquals("[AC] A tier named Gold already exists.", run(admin, "/renametier Iron Gold"));
        assertEquals("[AC] Tier Iron renamed to Steel. Updated 5 Auto-Compressor(s).", run(admin, "/renametier Iron Steel"));

        YamlConfiguration tiers = data("tiers.yml");
        // Steel takes Iron's place in the order, and Iron's output and target amount move to the
        // new name.
        assertEquals(List.of("Steel", "Gold"), tiers.getStringList("groups.Metals.order"));
        assertFalse(tiers.contains("tiers.Iron"));
        assertEquals(IRON_BLOCK, tiers.getItemStack("tiers.Steel.comp").getType());
        assertEquals(9, tiers.getInt("tiers.Steel.target-amount"));

        assertEquals("Steel Auto-Compressor", name(admin.getInventory().getItem(5)));
        assertEquals("Steel Auto-Compressor", name(admin.getEnderChest().getItem(3)));
        assertEquals("Steel Auto-Compressor", name(((org.bukkit.entity.Item) server.getWorld().getEntities().get(0)).getItemStack()));
        // Bob rejoins after the rename, and his equipped compressor now reads Steel, as does the
        // admin's.
        for (StandInPlayer player : List.of(admin, server.join("Bob", false))) {
            run(player, "/comp");
            assertEquals("Steel", plugin.getCompGUI().getTierFromItem(player.getOpenInventory().getTopInventory().getItem(0)));
        }
    }
}
