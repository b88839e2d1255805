// Stand-in for the Bukkit server (a Minecraft server can't be had here): it loads the plug-in from plugin.yml,
// dispatches commands, fires events, runs scheduled tasks as ticks pass, and holds the players and the world.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private record Handler(EventPriority priority, Listener listener, Method method, Plugin plugin) {}

    private record Task(long due, long order, Plugin plugin, Runnable run) implements BukkitTask {}

    private final File folder;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final PriorityQueue<Task> tasks =
            new PriorityQueue<>(Comparator.comparingLong(Task::due).thenComparingLong(Task::order));
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final StandInWorld world = new StandInWorld();
    private final StandInSender console = new StandInSender(this, "CONSOLE");
    private JavaPlugin plugin;
    private PrintStream echo;
    private long currentTick;
    private long taskCount;

    /** A server whose plug-ins keep their data under folder/plugins/. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Prints every message sent to a player or the console to out, colour codes stripped. */
    public void setEcho(PrintStream out) { this.echo = out; }

    void echo(String name, String message) {
        if (echo != null) echo.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    // ── Plug-in loading ──────────────────────────────────────────────────────

    /** Reads plugin.yml from the class path, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("plugin.yml is not on the class path");
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) declared.forEach((command, props) -> commands.put(command.toLowerCase(),
                new PluginCommand(command, props == null ? null : (String) props.get("usage"))));
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        if (permissions != null) permissions.forEach((node, props) -> {
            if (props != null && props.get("default") != null) permissionDefaults.put(node, String.valueOf(props.get("default")));
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        plugin.setEnabled(true);
        // This stub never calls onLoad, unlike Bukkit, which calls it on each plug-in before
        // enabling it.
        plugin.onEnable();
        return plugin;
    }

    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        ((JavaPlugin) plugin).setEnabled(false);
        plugin.onDisable();
        handlers.removeIf(h -> h.plugin() == plugin);
        tasks.removeIf(t -> t.plugin() == plugin);
    }

    /** Stops the server: its players leave and the plug-in is disabled. */
    public void stop() {
        for (StandInPlayer player : new ArrayList<>(getOnlinePlayers())) quit(player.getName());
        if (plugin != null) disablePlugin(plugin);
    }

    // ── Commands and permissions ─────────────────────────────────────────────

    public StandInSender getConsole() { return console; }

    /** Runs "/label args…" as the sender; false if the command is unknown or sent its usage. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        // Only the declared command names match here, unlike Bukkit, which also accepts the
        // aliases from plugin.yml and the name prefixed with the plug-in's name and a colon.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last argument of "/label args…" (an empty one when the line ends in a space). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? new ArrayList<>() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A player's permission without a grant or denial of its own: plugin.yml's default, else the op status. */
    boolean permissionDefault(StandInPlayer player, String node) {
        String def = permissionDefaults.get(node);
        if (def == null) return player.isOp();
        return switch (def.toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            // Only the spelling "not op" gives the not-op default here, unlike Bukkit, which also
            // reads "notop" and "!op" that way and rejects an unknown value at load instead of
            // falling back to op status.
            case "not op" -> !player.isOp();
            default -> player.isOp();
        };
    }

    // ── Events ───────────────────────────────────────────────────────────────

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            // Only public methods are taken and ignoreCancelled is never read, unlike Bukkit,
            // which also registers the listener class's non-public handlers and skips
            // ignoreCancelled handlers once the event is cancelled.
            if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            handlers.add(new Handler(handler.priority(), listener, method, plugin));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + h.plugin().getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ── Scheduler ────────────────────────────────────────────────────────────

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskLater(plugin, task, 1); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // A disabled plug-in's task is queued here, unlike Bukkit, which throws
        // IllegalPluginAccessException.
        Task t = new Task(currentTick + Math.max(1, delay), taskCount++, plugin, task);
        tasks.add(t);
        return t;
    }

    /** Lets ticks pass, running the tasks that fall due in the order they are due. */
    public void tick(int ticks) {
        // A task that throws stops tick here, unlike Bukkit, which logs the exception and goes on
        // with the next task.
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            while (!tasks.isEmpty() && tasks.peek().due() <= currentTick) tasks.poll().run().run();
        }
    }

    // ── Players, world, inventories ──────────────────────────────────────────

    @Override
    public PluginManager getPluginManager() { return this; }

    /** The player of that name joins (the same player, with the same inventory, on a later join). */
    public StandInPlayer join(String name, boolean op) {
        StandInPlayer player = players.computeIfAbsent(name.toLowerCase(), k -> new StandInPlayer(this, name));
        player.setOp(op);
        player.setOnline(true);
        return player;
    }

    /** The player closes what is open and leaves. */
    public void quit(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null || !player.isOnline()) return;
        player.closeInventory();
        player.setOnline(false);
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return players.values().stream().filter(StandInPlayer::isOnline).toList();
    }

    @Override
    public StandInPlayer getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public StandInPlayer getPlayer(String name) {
        // An exact name only, unlike Bukkit, which falls back to an online player whose name
        // starts with the given text.
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    @Override
    public List<World> getWorlds() { return List.of(world); }

    public StandInWorld getWorld() { return world; }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandInInventory(size, title); }
}
