// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): CraftingResultInventory, intermediary class_1731.
package net.minecraft;

public class class_1731 extends class_1277 {
    public class_1731() {
        super(1);
    }
}
