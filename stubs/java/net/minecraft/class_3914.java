// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ScreenHandlerContext, intermediary class_3914.
package net.minecraft;

public interface class_3914 {
    /** EMPTY: a screen not tied to a block. */
    class_3914 field_17304 = new class_3914() {
    };
}
