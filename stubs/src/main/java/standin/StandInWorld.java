// Stand-in for a Bukkit world (a Minecraft server can't be had here): only the items lying in it.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {

    /** An item stack lying on the ground. */
    public static class DroppedItem implements Item {
        private final StandInWorld world;
        private ItemStack stack;

        DroppedItem(StandInWorld world, ItemStack stack) {
            this.world = world;
            this.stack = stack.clone();
        }

        @Override public Location getLocation() { return new Location(); }
        @Override public StandInWorld getWorld() { return world; }

        @Override public ItemStack getItemStack() { return stack.clone(); }
        @Override public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
    }

    private final List<Entity> entities = new ArrayList<>();

    @Override
    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    /** Lays the stack on the ground. */
    public DroppedItem drop(ItemStack stack) {
        DroppedItem item = new DroppedItem(this, stack);
        entities.add(item);
        return item;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) { return drop(item); }
}
