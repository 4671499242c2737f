// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): NbtElement, intermediary class_2520.
package net.minecraft;

/**
 * Declares nothing here, unlike the game's NbtElement.
 */
public interface class_2520 {
}
