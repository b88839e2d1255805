// Stand-in for a player on the Bukkit server (a Minecraft server can't be had here); its methods beside
// the Bukkit ones are what the player does: click, chat, pick up, break a block, right-click.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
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

public class StandInPlayer extends StandInSender implements Player {

    private final UUID id;
    /**
     * A player's inventory here has only the 36 storage slots; Bukkit's also counts armour and the
     * off hand, 41 in all.
     */
    private final StandInInventory inventory = new StandInInventory(36, null);
    private final StandInInventory enderChest = new StandInInventory(27, "Ender Chest");
    /** With nothing open: the crafting grid and armour (raw 0-8), then the player's own slots. */
    private final StandInView defaultView = new StandInView(new StandInInventory(9, "Crafting"), inventory);
    private final Map<String, Boolean> permissions = new HashMap<>();
    private StandInView openView = defaultView;
    private boolean op;
    private boolean online;

    StandInPlayer(StandInServer server, String name) {
        super(server, name);
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return online; }
    void setOnline(boolean online) { this.online = online; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }

    /** Grants (true) or denies (false) a permission, whatever its default. */
    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : server.permissionDefault(this, node);
    }

    @Override public StandInInventory getInventory() { return inventory; }
    @Override public StandInInventory getEnderChest() { return enderChest; }
    @Override public InventoryView getOpenInventory() { return openView; }
    @Override public StandInWorld getWorld() { return server.getWorld(); }
    /**
     * This is not the player's position, unlike Bukkit, which returns where the player stands.
     */
    @Override public Location getLocation() { return new Location(); }

    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new StandInView((StandInInventory) top, inventory);
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView == defaultView) return;
        server.callEvent(new InventoryCloseEvent(this, openView));
        openView = defaultView;
    }

    // ── What the player does ────────────────────────────────────────────────

    /** Clicks a raw slot of the open view; returns the event, cancelled or not. */
    public InventoryClickEvent click(int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(this, openView, rawSlot);
        server.callEvent(event);
        return event;
    }

    /** Says something in chat: everyone online reads it unless a handler cancels it. */
    public void chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
        server.callEvent(event);
        if (!event.isCancelled()) for (StandInPlayer p : server.getOnlinePlayers()) p.sendMessage("<" + getName() + "> " + message);
    }

    /** Picks up a stack from the ground: the pickup event, then the items go into the inventory. */
    public void pickup(ItemStack stack) {
        EntityPickupItemEvent event = new EntityPickupItemEvent(this);
        server.callEvent(event);
        if (!event.isCancelled()) inventory.addItem(stack);
    }

    public void breakBlock() { server.callEvent(new BlockBreakEvent(this)); }

    /** Right-clicks the air with the held item; returns whether a handler cancelled it. */
    public boolean rightClick() {
        PlayerInteractEvent event = new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR);
        server.callEvent(event);
        return event.isCancelled();
    }
}
