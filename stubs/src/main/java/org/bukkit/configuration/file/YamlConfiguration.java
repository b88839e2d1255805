// Stand-in for the Bukkit API, which no registry here serves: only the members AutoCompressor and the stand-in call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration kept in a YAML file; an ItemStack is written as a map tagged "==: ItemStack". */
public class YamlConfiguration extends FileConfiguration {

    /**
     * A file that cannot be read or parsed is reported on standard error and yields an empty
     * configuration, whereas Bukkit logs the error through its own logger.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                if (new Yaml().load(in) instanceof Map<?, ?> map) config.root.putAll(fromYaml(map));
            } catch (Exception e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    /**
     * Unlike Bukkit, this save creates no missing parent folders, so writing into a folder that
     * does not exist throws.
     */
    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(toYaml(root), out);
        }
    }

    /**
     * Only maps tagged "ItemStack" become objects here, and only as map values: a list of items is
     * written tagged but read back as plain maps, while Bukkit restores any registered
     * serializable type, inside lists too.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> fromYaml(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object value = e.getValue();
            if (value instanceof Map<?, ?> child) {
                value = "ItemStack".equals(child.get("==")) ? ItemStack.deserialize((Map<String, Object>) child) : fromYaml(child);
            }
            result.put(String.valueOf(e.getKey()), value);
        }
        return result;
    }

    private static Object toYaml(Object value) {
        if (value instanceof ItemStack item) return item.serialize();
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> result = new LinkedHashMap<>();
            map.forEach((k, v) -> result.put(String.valueOf(k), toYaml(v)));
            return result;
        }
        if (value instanceof List<?> list) {
            List<Object> result = new ArrayList<>();
            for (Object v : list) result.add(toYaml(v));
            return result;
        }
        return value;
    }
}
