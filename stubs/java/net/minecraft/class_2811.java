// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ButtonClickC2SPacket, intermediary class_2811.
package net.minecraft;

public record class_2811(int syncId, int buttonId) implements class_2596<Object> {
}
