package me.alvevo.autocompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Manages persistent player data including compact slots and compacted items.
 * Handles saving and loading of per-player data from YAML.
 */
public class PlayerDataManager {

    private final AutoCompressor plugin;
    /** Maps player UUID to stored compacted items (index = slot number) */
    private final Map<UUID, List<ItemStack>> playerComps = new HashMap<>();
    /** Maps player UUID to number of available slots */
    private final Map<UUID, Integer> playerSlots = new HashMap<>();
    private File dataFile;
    private FileConfiguration dataConfig;

    /** Default number of slots for new players */
    public static final int DEFAULT_SLOTS = 2;

    /** Maximum number of slots a player can have */
    public static final int MAX_SLOTS = 9;

    /**
     * Constructs the PlayerDataManager and loads existing data.
     *
     * @param plugin The plugin instance
     */
    public PlayerDataManager(AutoCompressor plugin) {
        this.plugin = plugin;
        loadData();
    }

    /** Loads player data from the playerdata.yml file. */
    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        if (!dataFile.exists()) {
            plugin.getDataFolder().mkdirs();
            try { dataFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        if (dataConfig.getConfigurationSection("players") != null) {
            for (String uuidStr : dataConfig.getConfigurationSection("players").getKeys(false)) {
                try {
                    // A key that is not a valid UUID throws here, and that player is skipped by
                    // the catch below.
                    UUID uuid = UUID.fromString(uuidStr);
                    // A player with no saved count gets DEFAULT_SLOTS.
                    int slots = dataConfig.getInt("players." + uuidStr + ".slots", DEFAULT_SLOTS);
                    playerSlots.put(uuid, slots);

                    List<ItemStack> comps = new ArrayList<>();
                    // Always reads slot0 to slot8, so every loaded list has exactly MAX_SLOTS
                    // entries and any slot index is valid. Absent paths become null, meaning an
                    // empty slot.
                    for (int i = 0; i < MAX_SLOTS; i++) {
                        String path = "players." + uuidStr + ".slot" + i;
                        comps.add(dataConfig.contains(path) ? dataConfig.getItemStack(path) : null);
                    }
                    playerComps.put(uuid, comps);
                } catch (Exception ignored) {}
            }
        }
    }

    /** Saves all player data to the playerdata.yml file. */
    public void saveData() {
        for (Map.Entry<UUID, List<ItemStack>> entry : playerComps.entrySet()) {
            String uuidStr = entry.getKey().toString();
            dataConfig.set("players." + uuidStr + ".slots", playerSlots.getOrDefault(entry.getKey(), DEFAULT_SLOTS));
            List<ItemStack> comps = entry.getValue();
            for (int i = 0; i < comps.size(); i++) {
                // Null entries are written too. Setting null removes the key, so emptied slots
                // drop out of the file.
                dataConfig.set("players." + uuidStr + ".slot" + i, comps.get(i));
            }
        }
        try { dataConfig.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Gets the number of slots for a player.
     * Permission-based slots take precedence over manually set slots.
     *
     * @param uuid The player's UUID
     * @return The number of available slots
     */
    public int getSlots(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            int permSlots = getPermissionSlots(player);
            if (permSlots > 0) return permSlots;
        }
        return playerSlots.getOrDefault(uuid, DEFAULT_SLOTS);
    }

    /** Gets the highest slot count granted by permission. */
    private int getPermissionSlots(Player player) {
        // Counts down from MAX_SLOTS so the highest granted permission wins. A result of 0 means
        // none, so getSlots falls back to the stored count.
        for (int i = MAX_SLOTS; i >= 1; i--) {
            if (player.hasPermission("autocompressor.slots." + i)) return i;
        }
        return 0;
    }

    /**
     * Sets a specific number of slots for a player.
     * Reducing slots will remove stored comps from the deactivated slots.
     *
     * @param uuid  The player's UUID
     * @param slots The new number of slots
     */
    public void setSlots(UUID uuid, int slots) {
        // Fetched first so the player has a comps entry, because saveData only writes players
        // present in playerComps, including their slot count.
        List<ItemStack> comps = getComps(uuid);
        int current = getSlots(uuid);
        playerSlots.put(uuid, slots);
        // Read the effective count before storing the new value, so the range to clear is measured
        // from what the player could actually use.
        slots = getSlots(uuid); // permission slots still take precedence
        // Empties slots from the new effective count up to the old one. For example, going from 5
        // to 2 clears indices 2, 3 and 4. If a permission grants 4, the stored 2 is ignored and
        // only slots at 4 and above are cleared.
        if (slots < current) {
            for (int i = slots; i < current; i++) comps.set(i, null);
        }
        saveData();
    }

    /**
     * Gets the compacted item list for a player.
     *
     * @param uuid The player's UUID
     * @return List of ItemStacks (index = slot, null = empty)
     */
    public List<ItemStack> getComps(UUID uuid) {
        // On first use this creates a list of MAX_SLOTS nulls. The entry then counts as stored
        // data and is written by the next save.
        return playerComps.computeIfAbsent(uuid, k -> {
            List<ItemStack> list = new ArrayList<>();
            for (int i = 0; i < MAX_SLOTS; i++) list.add(null);
            return list;
        });
    }

    /**
     * Adds a compacted item to the player's first empty slot.
     *
     * @param uuid The player's UUID
     * @param item The item to store
     * @return true if the item was stored, false if all slots are full
     */
    public boolean addComp(UUID uuid, ItemStack item) {
        List<ItemStack> comps = getComps(uuid);
        int slots = getSlots(uuid);
        // Only the first getSlots entries are usable. Items held beyond that count stay in the
        // list but are neither filled nor counted.
        for (int i = 0; i < slots; i++) {
            if (comps.get(i) == null) {
                // Cloned so later changes to the caller's stack don't alter the stored item.
                comps.set(i, item.clone());
                saveData();
                return true;
            }
        }
        return false; // All slots full
    }

    /**
     * Removes (deletes) a compacted item from a given slot.
     *
     * @param uuid The player's UUID
     * @param slot The slot index to remove
     * @return true if the item was removed
     */
    public boolean removeComp(UUID uuid, int slot) {
        List<ItemStack> comps = getComps(uuid);
        // The bound is MAX_SLOTS, not the player's slot count, so an item left in a slot above the
        // current count can still be removed.
        if (slot < 0 || slot >= MAX_SLOTS || comps.get(slot) == null) return false;
        comps.set(slot, null);
        saveData();
        return true;
    }

    /**
     * Gets all player UUIDs that have data stored.
     *
     * @return Set of player UUIDs
     */
    public Set<UUID> getAllPlayerUUIDs() { return playerComps.keySet(); }

    /**
     * Checks if a player has any free compact slots.
     *
     * @param uuid The player's UUID
     * @return true if at least one slot is empty
     */
    public boolean hasSpace(UUID uuid) {
        List<ItemStack> comps = getComps(uuid);
        int slots = getSlots(uuid);
        // Same bound as addComp, so this agrees with whether addComp would succeed.
        for (int i = 0; i < slots; i++) {
            if (comps.get(i) == null) return true;
        }
        return false;
    }
}
