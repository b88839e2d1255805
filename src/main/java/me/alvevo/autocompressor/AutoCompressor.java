/*
 * Plugin entry point that builds the shared components and exposes them through getters to the
 * other classes, which each receive this instance. onEnable creates the data folder, then the
 * managers, menus and updater, then the command handler, binds it to every command name and
 * registers the two listeners. If any of these steps throws, the error is logged and the plugin
 * disables itself. onDisable saves player data, but only if the data manager was created.
 */
package me.alvevo.autocompressor;

import org.bukkit.plugin.java.JavaPlugin;

public class AutoCompressor extends JavaPlugin {

    private TierManager tierManager;
    private PlayerDataManager playerDataManager;
    private CompGUI compGUI;
    private TierOrderGUI tierOrderGUI;
    private ACUpdater acUpdater;
    private GroupPickerGUI groupPickerGUI;
    private Commands commands;

    @Override
    public void onEnable() {
        try {
            // Makes sure the plugin's data folder exists before any component is constructed.
            getDataFolder().mkdirs();
            tierManager       = new TierManager(this);
            playerDataManager = new PlayerDataManager(this);
            compGUI           = new CompGUI(this);
            tierOrderGUI      = new TierOrderGUI(this);
            groupPickerGUI    = new GroupPickerGUI(this);
            acUpdater         = new ACUpdater(this);

            // Built only after every component field above is assigned, so any getter it calls on
            // the plugin returns a constructed instance rather than null.
            commands = new Commands(this);

            // Register all commands
            registerCmd("comp",             commands);
            registerCmd("compress",         commands);
            registerCmd("setcomp",          commands);
            registerCmd("delcomp",          commands);
            registerCmd("settarget",        commands);
            registerCmd("deltarget",        commands);
            registerCmd("addtier",          commands);
            registerCmd("deltier",          commands);
            registerCmd("opcomp",           commands);
            registerCmd("setorder",         commands);
            registerCmd("setslots",         commands);
            registerCmd("autocompressor",   commands);
            registerCmd("tierorder",        commands);
            registerCmd("addgroup",         commands);
            registerCmd("renametier",       commands);

            registerCmd("super",            commands);
            registerCmd("delsuper",         commands);
            registerCmd("ultra",            commands);
            registerCmd("delultra",         commands);
            registerCmd("delgroup",         commands);

            getServer().getPluginManager().registerEvents(new CompListener(this), this);
            // SetupListener is handed the same Commands instance as the executors, so any state
            // held in it is shared between them.
            getServer().getPluginManager().registerEvents(new SetupListener(this, commands), this);

            getLogger().info("AutoCompressor enabled!");
        } catch (Exception e) {
            getLogger().severe("AutoCompressor failed to enable!");
            e.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    private void registerCmd(String name, Commands executor) {
        if (getCommand(name) != null) {
            getCommand(name).setExecutor(executor);
            getCommand(name).setTabCompleter(executor);
        }
    }

    @Override
    public void onDisable() {
        // The null check covers an enable that failed before the data manager was constructed.
        if (playerDataManager != null) playerDataManager.saveData();
        getLogger().info("AutoCompressor disabled.");
    }



    // ── Getters ──────────────────────────────────────────────────────────────

    public TierManager getTierManager()             { return tierManager; }
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public CompGUI getCompGUI()                     { return compGUI; }
    public TierOrderGUI getTierOrderGUI()           { return tierOrderGUI; }
    public GroupPickerGUI getGroupPickerGUI()       { return groupPickerGUI; }
    public ACUpdater getACUpdater()                 { return acUpdater; }
    public Commands getCommands()                   { return commands; }
}
