// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Hand, intermediary class_1268.
package net.minecraft;

public enum class_1268 {
    MAIN_HAND, OFF_HAND
}
