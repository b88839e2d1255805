// Stand-in for the Bukkit API, which no registry here serves: only the members AutoCompressor and the stand-in call.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
    WHITE('f'), BOLD('l'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    /**
     * Bukkit also strips the hex marker x.
     */
    private static final Pattern CODE = Pattern.compile(COLOR_CHAR + "[0-9a-fk-or]", Pattern.CASE_INSENSITIVE);

    private final String text;

    ChatColor(char code) { this.text = new String(new char[] {COLOR_CHAR, code}); }

    @Override
    public String toString() { return text; }

    public static String stripColor(String input) {
        return input == null ? null : CODE.matcher(input).replaceAll("");
    }
}
