// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Direction, intermediary class_2350.
package net.minecraft;

public enum class_2350 {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
