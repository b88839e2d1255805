/*
 * Holds the compression setup in memory and mirrors it to tiers.yml in the plugin data folder.
 * Named groups each keep an ordered list of tier names. Per tier, up to nine values are stored:
 * comp, target and target amount for the base, super and ultra levels. The constructor loads the
 * file once. Every mutating method then updates the maps and calls saveTiers, which rewrites the
 * present entries into the same loaded configuration and saves it. Deleting methods null the
 * matching config paths themselves, because saveTiers only writes and never removes keys.
 */
package me.alvevo.autocompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Manages item tiers grouped in ordered lists, their comp/target items,
 * super/ultra comp items, and persistence to tiers.yml.
 */
public class TierManager {

    private final AutoCompressor plugin;
    private File tiersFile;
    private FileConfiguration tiersConfig;

    /** Group names → ordered list of tier names within the group */
    private final Map<String, List<String>> groups = new LinkedHashMap<>();

    private final Map<String, ItemStack> compItems = new HashMap<>();
    private final Map<String, ItemStack> targetItems = new HashMap<>();
    /**
     * Amounts live apart from the target stacks, which are stored with size 1. A tier with no
     * entry reads as 64 through getTargetAmount.
     */
    private final Map<String, Integer> targetAmounts = new HashMap<>();

    private final Map<String, ItemStack> superCompItems = new HashMap<>();
    private final Map<String, ItemStack> superTargetItems = new HashMap<>();
    private final Map<String, Integer> superTargetAmounts = new HashMap<>();

    private final Map<String, ItemStack> ultraCompItems = new HashMap<>();
    private final Map<String, ItemStack> ultraTargetItems = new HashMap<>();
    private final Map<String, Integer> ultraTargetAmounts = new HashMap<>();

    public TierManager(AutoCompressor plugin) {
        this.plugin = plugin;
        loadTiers();
    }

    // -------------------------------------------------- Persistence

    private void loadTiers() {
        tiersFile = new File(plugin.getDataFolder(), "tiers.yml");
        if (!tiersFile.exists()) {
            plugin.getDataFolder().mkdirs();
            try { tiersFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        tiersConfig = YamlConfiguration.loadConfiguration(tiersFile);

        // Clearing first means the maps reflect only what the file holds after this call.
        groups.clear();
        compItems.clear();
        targetItems.clear();
        targetAmounts.clear();
        superCompItems.clear();
        superTargetItems.clear();
        superTargetAmounts.clear();
        ultraCompItems.clear();
        ultraTargetItems.clear();
        ultraTargetAmounts.clear();

        if (tiersConfig.getConfigurationSection("groups") != null) {
            for (String group : tiersConfig.getConfigurationSection("groups").getKeys(false)) {
                // Each group reads its list from groups.<name>.order. A missing list comes back
                // empty, which gives an empty group.
                groups.put(group, new ArrayList<>(
                        tiersConfig.getStringList("groups." + group + ".order")));
            }
        }

        if (tiersConfig.getConfigurationSection("tiers") != null) {
            for (String tier : tiersConfig.getConfigurationSection("tiers").getKeys(false)) {
                String p = "tiers." + tier + ".";
                // Each key is loaded only if present, so an unset value stays absent and its
                // getter returns null or the default of 64. Tier sections are read whether or not
                // any group lists the tier.
                if (tiersConfig.contains(p + "comp"))
                    compItems.put(tier, tiersConfig.getItemStack(p + "comp"));
                if (tiersConfig.contains(p + "target"))
                    targetItems.put(tier, tiersConfig.getItemStack(p + "target"));
                if (tiersConfig.contains(p + "target-amount"))
                    targetAmounts.put(tier, tiersConfig.getInt(p + "target-amount"));
                if (tiersConfig.contains(p + "super-comp"))
                    superCompItems.put(tier, tiersConfig.getItemStack(p + "super-comp"));
                if (tiersConfig.contains(p + "super-target"))
                    superTargetItems.put(tier, tiersConfig.getItemStack(p + "super-target"));
                if (tiersConfig.contains(p + "super-target-amount"))
                    superTargetAmounts.put(tier, tiersConfig.getInt(p + "super-target-amount"));
                if (tiersConfig.contains(p + "ultra-comp"))
                    ultraCompItems.put(tier, tiersConfig.getItemStack(p + "ultra-comp"));
                if (tiersConfig.contains(p + "ultra-target"))
                    ultraTargetItems.put(tier, tiersConfig.getItemStack(p + "ultra-target"));
                if (tiersConfig.contains(p + "ultra-target-amount"))
                    ultraTargetAmounts.put(tier, tiersConfig.getInt(p + "ultra-target-amount"));
            }
        }
    }

    public void saveTiers() {
        for (Map.Entry<String, List<String>> entry : groups.entrySet()) {
            tiersConfig.set("groups." + entry.getKey() + ".order", entry.getValue());
        }

        // Only tiers listed in some group are written. Entries for other names stay untouched in
        // the loaded configuration.
        for (String tier : getAllTiers()) {
            String p = "tiers." + tier + ".";
            if (compItems.containsKey(tier)) tiersConfig.set(p + "comp", compItems.get(tier));
            if (targetItems.containsKey(tier)) tiersConfig.set(p + "target", targetItems.get(tier));
            if (targetAmounts.containsKey(tier)) tiersConfig.set(p + "target-amount", targetAmounts.get(tier));
            if (superCompItems.containsKey(tier)) tiersConfig.set(p + "super-comp", superCompItems.get(tier));
            if (superTargetItems.containsKey(tier)) tiersConfig.set(p + "super-target", superTargetItems.get(tier));
            if (superTargetAmounts.containsKey(tier)) tiersConfig.set(p + "super-target-amount", superTargetAmounts.get(tier));
            if (ultraCompItems.containsKey(tier)) tiersConfig.set(p + "ultra-comp", ultraCompItems.get(tier));
            if (ultraTargetItems.containsKey(tier)) tiersConfig.set(p + "ultra-target", ultraTargetItems.get(tier));
            if (ultraTargetAmounts.containsKey(tier)) tiersConfig.set(p + "ultra-target-amount", ultraTargetAmounts.get(tier));
        }

        try { tiersConfig.save(tiersFile); } catch (IOException e) { e.printStackTrace(); }
    }

    // -------------------------------------------------- Groups

    public void addGroup(String name) {
        // A duplicate name is ignored without saving, so an existing group keeps its tiers.
        if (!groups.containsKey(name)) { groups.put(name, new ArrayList<>()); saveTiers(); }
    }

    public void removeGroup(String name) {
        // Only the group list is dropped. Item settings of its tiers stay in the maps and under
        // tiers in the file.
        groups.remove(name);
        tiersConfig.set("groups." + name, null);
        saveTiers();
    }

    public boolean groupExists(String name) { return groups.containsKey(name); }

    public List<String> getGroupNames() { return new ArrayList<>(groups.keySet()); }

    public List<String> getTiersInGroup(String group) {
        // For a known group this returns the stored list itself, so changes made through it alter
        // the group. An unknown group gets a new empty list.
        return groups.getOrDefault(group, new ArrayList<>());
    }

    public String getGroupOfTier(String tier) {
        for (Map.Entry<String, List<String>> e : groups.entrySet()) {
            // Returns the first group in insertion order whose list holds the tier, or null if
            // none does.
            if (e.getValue().contains(tier)) return e.getKey();
        }
        return null;
    }

    public void setGroupOrder(String group, List<String> newOrder) {
        // The list is copied, so later changes to the caller's list do not reach the group. An
        // unknown group name is created here.
        groups.put(group, new ArrayList<>(newOrder));
        saveTiers();
    }

    // -------------------------------------------------- Tiers

    public void addTier(String name, String group) {
        // A missing group is created first, and addGroup saves on its own.
        if (!groups.containsKey(group)) addGroup(group);
        List<String> tiers = groups.get(group);
        // The duplicate check covers only this group, so the same name can also appear in another
        // group.
        if (!tiers.contains(name)) { tiers.add(name); saveTiers(); }
    }

    public void removeTier(String name) {
        // The name is removed from every group and every per-tier map. Nulling the whole
        // tiers.<name> section is what removes it from the saved file.
        for (List<String> tiers : groups.values()) tiers.remove(name);
        compItems.remove(name);
        targetItems.remove(name);
        targetAmounts.remove(name);
        superCompItems.remove(name);
        superTargetItems.remove(name);
        superTargetAmounts.remove(name);
        ultraCompItems.remove(name);
        ultraTargetItems.remove(name);
        ultraTargetAmounts.remove(name);
        tiersConfig.set("tiers." + name, null);
        saveTiers();
    }

    public boolean tierExists(String name) {
        for (List<String> tiers : groups.values()) {
            if (tiers.contains(name)) return true;
        }
        return false;
    }

    /** Returns all tiers across all groups in insertion order. */
    public List<String> getAllTiers() {
        List<String> all = new ArrayList<>();
        for (List<String> tiers : groups.values()) all.addAll(tiers);
        return all;
    }

    /**
     * Returns tiers from the start of a group up to and including the given tier.
     * Returns empty list if the tier is not found.
     */
    public List<String> getTiersUpTo(String tier) {
        String group = getGroupOfTier(tier);
        // For group [a, b, c] and tier b, the loop adds a, then b, matches, and returns [a, b]. An
        // ungrouped tier gives an empty list.
        if (group == null) return new ArrayList<>();
        List<String> tiers = groups.get(group);
        List<String> result = new ArrayList<>();
        for (String t : tiers) {
            result.add(t);
            if (t.equals(tier)) break;
        }
        return result;
    }

    // -------------------------------------------------- Comp

    public void setComp(String tier, ItemStack item) {
        // The clone keeps the stack size, so the comp output is as many items as were in the
        // chosen stack.
        compItems.put(tier, item.clone());
        saveTiers();
    }

    /**
     * Only the comp entry is removed. The target and its amount stay set.
     */
    public void delComp(String tier) {
        compItems.remove(tier);
        tiersConfig.set("tiers." + tier + ".comp", null);
        saveTiers();
    }

    // -------------------------------------------------- Target

    public void setTarget(String tier, ItemStack item, int amount) {
        ItemStack t = item.clone();
        // Example: a clicked stack of 16 is stored as one item with amount 16 kept separately.
        t.setAmount(1);
        targetItems.put(tier, t);
        targetAmounts.put(tier, amount);
        saveTiers();
    }

    public void delTarget(String tier) {
        targetItems.remove(tier);
        targetAmounts.remove(tier);
        tiersConfig.set("tiers." + tier + ".target", null);
        tiersConfig.set("tiers." + tier + ".target-amount", null);
        saveTiers();
    }

    public ItemStack getComp(String tier) { return compItems.get(tier); }
    public ItemStack getTarget(String tier) { return targetItems.get(tier); }
    public int getTargetAmount(String tier) { return targetAmounts.getOrDefault(tier, 64); }

    // -------------------------------------------------- Super Comp

    public void setSuperComp(String tier, ItemStack item) {
        superCompItems.put(tier, item.clone());
        saveTiers();
    }

    public void setSuperTarget(String tier, ItemStack item, int amount) {
        ItemStack t = item.clone();
        t.setAmount(1);
        superTargetItems.put(tier, t);
        superTargetAmounts.put(tier, amount);
        saveTiers();
    }

    public void delSuperComp(String tier) {
        // Unlike delComp, this also clears the super target and its amount, removing the whole
        // super level of the tier.
        superCompItems.remove(tier);
        superTargetItems.remove(tier);
        superTargetAmounts.remove(tier);
        tiersConfig.set("tiers." + tier + ".super-comp", null);
        tiersConfig.set("tiers." + tier + ".super-target", null);
        tiersConfig.set("tiers." + tier + ".super-target-amount", null);
        saveTiers();
    }

    public ItemStack getSuperComp(String tier) { return superCompItems.get(tier); }
    public ItemStack getSuperTarget(String tier) { return superTargetItems.get(tier); }
    public int getSuperTargetAmount(String tier) { return superTargetAmounts.getOrDefault(tier, 64); }
    public boolean hasSuperComp(String tier) { return superCompItems.containsKey(tier); }

    // -------------------------------------------------- Ultra Comp

    public void setUltraComp(String tier, ItemStack item) {
        ultraCompItems.put(tier, item.clone());
        saveTiers();
    }

    public void setUltraTarget(String tier, ItemStack item, int amount) {
        ItemStack t = item.clone();
        t.setAmount(1);
        ultraTargetItems.put(tier, t);
        ultraTargetAmounts.put(tier, amount);
        saveTiers();
    }

    public void delUltraComp(String tier) {
        // Clears the ultra comp together with its target and amount, both in memory and in the
        // config.
        ultraCompItems.remove(tier);
        ultraTargetItems.remove(tier);
        ultraTargetAmounts.remove(tier);
        tiersConfig.set("tiers." + tier + ".ultra-comp", null);
        tiersConfig.set("tiers." + tier + ".ultra-target", null);
        tiersConfig.set("tiers." + tier + ".ultra-target-amount", null);
        saveTiers();
    }

    public ItemStack getUltraComp(String tier) { return ultraCompItems.get(tier); }
    public ItemStack getUltraTarget(String tier) { return ultraTargetItems.get(tier); }
    public int getUltraTargetAmount(String tier) { return ultraTargetAmounts.getOrDefault(tier, 64); }
    public boolean hasUltraComp(String tier) { return ultraCompItems.containsKey(tier); }

    // -------------------------------------------------- Rename

    public void renameTier(String oldName, String newName) {
        for (Map.Entry<String, List<String>> entry : groups.entrySet()) {
            int idx = entry.getValue().indexOf(oldName);
            // Each group holding the old name gets the new name at the same position, so ordering
            // is kept.
            if (idx >= 0) entry.getValue().set(idx, newName);
        }
        if (compItems.containsKey(oldName))
            compItems.put(newName, compItems.remove(oldName));
        if (targetItems.containsKey(oldName))
            targetItems.put(newName, targetItems.remove(oldName));
        if (targetAmounts.containsKey(oldName))
            targetAmounts.put(newName, targetAmounts.remove(oldName));
        if (superCompItems.containsKey(oldName))
            superCompItems.put(newName, superCompItems.remove(oldName));
        if (superTargetItems.containsKey(oldName))
            superTargetItems.put(newName, superTargetItems.remove(oldName));
        if (superTargetAmounts.containsKey(oldName))
            superTargetAmounts.put(newName, superTargetAmounts.remove(oldName));
        if (ultraCompItems.containsKey(oldName))
            ultraCompItems.put(newName, ultraCompItems.remove(oldName));
        if (ultraTargetItems.containsKey(oldName))
            ultraTargetItems.put(newName, ultraTargetItems.remove(oldName));
        if (ultraTargetAmounts.containsKey(oldName))
            ultraTargetAmounts.put(newName, ultraTargetAmounts.remove(oldName));
        // The old section must be nulled here, since saveTiers writes only under the new name and
        // would otherwise leave the old one in the file.
        tiersConfig.set("tiers." + oldName, null);
        saveTiers();
    }

    // -------------------------------------------------- Reorder

    public void moveTierUp(String tier) {
        String group = getGroupOfTier(tier);
        if (group == null) return;
        List<String> tiers = groups.get(group);
        int idx = tiers.indexOf(tier);
        // Index 0 is already first, and a missing tier cannot occur after the group check. In
        // either no-op case nothing is saved.
        if (idx > 0) { Collections.swap(tiers, idx, idx - 1); saveTiers(); }
    }

    public void moveTierDown(String tier) {
        String group = getGroupOfTier(tier);
        if (group == null) return;
        List<String> tiers = groups.get(group);
        int idx = tiers.indexOf(tier);
        // The last index cannot move down, so nothing is swapped or saved for it.
        if (idx >= 0 && idx < tiers.size() - 1) { Collections.swap(tiers, idx, idx + 1); saveTiers(); }
    }

    /** Returns all tiers in group-aware insertion order. */
    public List<String> getTierOrder() { return getAllTiers(); }
}
