// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PlayerInventory, intermediary class_1661.
package net.minecraft;

/** The 36 main slots of a player's inventory. */
public class class_1661 extends class_1277 {
    public class_1661() {
        // Minecraft's inventory also holds armor and offhand slots.
        super(36);
    }
}
