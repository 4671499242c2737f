// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): GameMode, intermediary class_1934.
package net.minecraft;

public enum class_1934 {
    /** SURVIVAL. */
    field_9215
}
