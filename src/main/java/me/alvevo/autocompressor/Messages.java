/*
 * Formats the plugin's chat text: info, success, error and warning put a shared bracketed prefix
 * before the message in their own colour, while the help header, help lines and separator are
 * built without the prefix.
 */
package me.alvevo.autocompressor;

import org.bukkit.ChatColor;

public class Messages {

    /**
     * The trailing RESET ends the bold and colour of the prefix, so each message's own colour
     * starts plain.
     */
    private static final String PREFIX =
            ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + ChatColor.BOLD + "AC"
            + ChatColor.DARK_GRAY + "] " + ChatColor.RESET;

    public static String info(String msg) {
        return PREFIX + ChatColor.GRAY + msg;
    }

    public static String success(String msg) {
        return PREFIX + ChatColor.GREEN + msg;
    }

    public static String error(String msg) {
        return PREFIX + ChatColor.RED + msg;
    }

    public static String warning(String msg) {
        return PREFIX + ChatColor.GOLD + msg;
    }

    public static String helpHeader() {
        return ChatColor.AQUA + "" + ChatColor.BOLD + "=== AutoCompressor Help ==="
                + ChatColor.RESET;
    }

    public static String helpLine(String command, String description) {
        return ChatColor.AQUA + "/" + command + ChatColor.DARK_GRAY + " - "
                + ChatColor.GRAY + description;
    }

    public static String separator() {
        return ChatColor.DARK_GRAY + "----------------------------";
    }
}
