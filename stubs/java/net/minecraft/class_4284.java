// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): DataFixTypes, intermediary class_4284.
package net.minecraft;

/** The stand-in upgrades no data, so it names no fix types. */
public enum class_4284 {
}
