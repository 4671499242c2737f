// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): EntityPose, intermediary class_4050.
package net.minecraft;

public enum class_4050 {
    /** STANDING. */
    field_18076
}
