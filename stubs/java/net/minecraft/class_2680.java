// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): BlockState, intermediary class_2680.
package net.minecraft;

public record class_2680(String block) {
}
