// Stand-in for the Bukkit server's item meta, which no registry here serves.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** An item's display name, lore, enchants, flags and persistent data (the meta is its own data container). */
public class StandInMeta implements ItemMeta, PersistentDataContainer {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = new LinkedHashSet<>();
    private Map<String, Object> data = new LinkedHashMap<>();

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { this.displayName = name; }
    @Override public boolean hasLore() { return lore != null; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level is stored whatever ignoreLevelRestriction says, unlike Bukkit, which returns
        // false and stores nothing when that flag is false and the level lies outside the
        // enchantment's start-to-max range.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override public void addItemFlags(ItemFlag... flags) { this.flags.addAll(List.of(flags)); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return this; }

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key.toString(), value); }

    /**
     * The type argument is ignored here, unlike Bukkit, where get throws IllegalArgumentException
     * and has returns false when the stored value does not match the type asked for.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return (C) data.get(key.toString()); }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return data.containsKey(key.toString()); }

    @Override
    public StandInMeta clone() {
        StandInMeta copy = new StandInMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants = new LinkedHashMap<>(enchants);
        copy.flags = new LinkedHashSet<>(flags);
        copy.data = new LinkedHashMap<>(data);
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", lore);
        Map<String, Object> levels = new LinkedHashMap<>();
        enchants.forEach((e, level) -> levels.put(e.getName(), level));
        if (!levels.isEmpty()) map.put("enchants", levels);
        if (!flags.isEmpty()) map.put("flags", flags.stream().map(Enum::name).toList());
        if (!data.isEmpty()) map.put("data", data);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static StandInMeta deserialize(Map<String, Object> map) {
        StandInMeta meta = new StandInMeta();
        meta.displayName = (String) map.get("display-name");
        meta.setLore((List<String>) map.get("lore"));
        if (map.get("enchants") instanceof Map<?, ?> levels)
            levels.forEach((name, level) -> meta.enchants.put(Enchantment.getByName((String) name), ((Number) level).intValue()));
        if (map.get("flags") instanceof List<?> names) for (Object n : names) meta.flags.add(ItemFlag.valueOf((String) n));
        if (map.get("data") instanceof Map<?, ?> values) values.forEach((k, v) -> meta.data.put((String) k, v));
        return meta;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && enchants.equals(m.enchants) && flags.equals(m.flags) && data.equals(m.data);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, enchants, data); }
}
