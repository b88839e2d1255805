// Stand-in for the Bukkit server's console sender (a Minecraft server can't be had here).
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

/** A sender that keeps the messages sent to it; as the console it has every permission. */
public class StandInSender implements CommandSender {

    protected final StandInServer server;
    private final String name;
    private final List<String> messages = new ArrayList<>();

    StandInSender(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override public String getName() { return name; }
    /**
     * Always true here; Bukkit's console lacks a node whose default is false.
     */
    @Override public boolean hasPermission(String node) { return true; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.echo(name, message);
    }

    /** Every message sent so far, oldest first (the list itself: clear it to start afresh). */
    public List<String> getMessages() { return messages; }
}
