// Stand-in for the Minecraft server's console (none can be had here): one person plays the server and its
// players by typing lines; `help` lists the verbs. Run it with: mvn -q compile exec:java [-Dexec.args=folder]
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class Console {

    private static final String USAGE = "verbs: join <player> [op] | quit <player> | perm <player> <node> <true|false>"
            + " | <player>|console /<command> [args] | tab <player> /<command> [args] | give <player> <MATERIAL> [amount] [name]"
            + " | hold <player> <0-8> | use <player> | click <player> <raw slot> | close <player> | chat <player> <message>"
            + " | pickup <player> <MATERIAL> [amount] | break <player> | drop <player> <slot> | ender <player> <slot>"
            + " | show <player> | world | stop";

    private final StandInServer server;

    private Console(StandInServer server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "server"));
        server.setEcho(System.out);
        server.loadPlugin();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                console.run(line.trim().split(" +"), line);
            } catch (RuntimeException e) {
                System.out.println(USAGE);
            }
            // Time passes only here, 20 ticks after each typed line, whereas a real server ticks
            // on its own about 20 times a second.
            server.tick(20);
        }
        server.stop();
    }

    private void run(String[] w, String line) {
        String verb = w[0];
        if (w.length > 1 && w[1].startsWith("/")) {
            String command = line.substring(line.indexOf('/'));
            server.dispatchCommand(verb.equalsIgnoreCase("console") ? server.getConsole() : player(verb), command);
            return;
        }
        switch (verb) {
            case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
            case "quit" -> server.quit(w[1]);
            case "perm" -> player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
            case "tab" -> System.out.println(server.tabComplete(player(w[1]), line.substring(line.indexOf('/'))));
            case "give" -> player(w[1]).getInventory().addItem(stack(w, true));
            case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "use" -> player(w[1]).rightClick();
            case "click" -> System.out.println(player(w[1]).click(Integer.parseInt(w[2])).isCancelled() ? "(click cancelled)" : "(click not cancelled)");
            case "close" -> player(w[1]).closeInventory();
            case "chat" -> player(w[1]).chat(String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
            case "pickup" -> player(w[1]).pickup(stack(w, false));
            case "break" -> player(w[1]).breakBlock();
            case "drop", "ender" -> {
                StandInPlayer player = player(w[1]);
                int slot = Integer.parseInt(w[2]);
                ItemStack stack = player.getInventory().getItem(slot);
                if (stack == null) throw new IllegalArgumentException("empty slot");
                player.getInventory().setItem(slot, null);
                if (verb.equals("drop")) server.getWorld().drop(stack);
                else player.getEnderChest().addItem(stack);
            }
            case "show" -> show(player(w[1]));
            case "world" -> {
                for (Entity entity : server.getWorld().getEntities()) System.out.println("  ground: " + describe(((Item) entity).getItemStack()));
            }
            default -> System.out.println(USAGE);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** MATERIAL [amount] [display name…] from the words after the player's name. */
    private static ItemStack stack(String[] w, boolean named) {
        ItemStack stack = new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1);
        if (named && w.length > 4) {
            ItemMeta meta = stack.getItemMeta();
            meta.setDisplayName(String.join(" ", Arrays.copyOfRange(w, 4, w.length)));
            stack.setItemMeta(meta);
        }
        return stack;
    }

    private void show(StandInPlayer player) {
        Inventory top = player.getOpenInventory().getTopInventory();
        System.out.println("  open: " + ChatColor.stripColor(player.getOpenInventory().getTitle()));
        print("raw", top);
        print("inventory", player.getInventory());
        print("ender chest", player.getEnderChest());
    }

    private static void print(String what, Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) if (contents[i] != null) System.out.println("  " + what + " " + i + ": " + describe(contents[i]));
    }

    private static String describe(ItemStack stack) {
        String text = stack.getAmount() + "x " + stack.getType();
        if (!stack.hasItemMeta()) return text;
        ItemMeta meta = stack.getItemMeta();
        if (meta.hasDisplayName()) text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
        List<String> lore = meta.getLore();
        if (lore != null) for (String l : lore) text += "\n      | " + ChatColor.stripColor(l);
        return text;
    }
}
