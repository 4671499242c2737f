// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): SlotActionType, intermediary class_1713.
package net.minecraft;

public enum class_1713 {
    /** PICKUP: a plain click. */
    field_7790
}
