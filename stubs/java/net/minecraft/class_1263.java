// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Inventory, intermediary class_1263.
package net.minecraft;

public interface class_1263 {
    /** size. */
    int method_5439();

    /** getStack. */
    class_1799 method_5438(int slot);

    /** setStack. */
    void method_5447(int slot, class_1799 stack);

    /** clear. */
    void method_5448();

    /** markDirty. */
    default void method_5431() {
    }
}
