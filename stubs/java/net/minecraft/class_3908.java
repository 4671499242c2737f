// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): NamedScreenHandlerFactory, intermediary class_3908.
package net.minecraft;

public interface class_3908 extends class_1270 {
    /** getDisplayName: the screen's title. */
    class_2561 method_5476();
}
