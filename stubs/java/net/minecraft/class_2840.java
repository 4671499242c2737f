// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): CraftRequestC2SPacket, intermediary class_2840.
package net.minecraft;

public record class_2840(int syncId) implements class_2596<Object> {
}
