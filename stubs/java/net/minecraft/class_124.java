// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Formatting, intermediary class_124.
package net.minecraft;

import java.util.Locale;

/** Chat colours; only those the mod uses. */
public enum class_124 {
    field_1061("RED"),
    field_1065("GOLD"),
    field_1080("GRAY"),
    field_1063("DARK_GRAY"),
    field_1054("YELLOW"),
    field_1060("GREEN");

    private final String colour;

    class_124(String colour) {
        this.colour = colour;
    }

    /**
     * Lower-case name; vanilla gives code.
     */
    @Override
    public String toString() {
        return colour.toLowerCase(Locale.ROOT);
    }
}
