// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): CreativeInventoryActionC2SPacket, intermediary class_2873.
package net.minecraft;

public record class_2873(int slot, class_1799 stack) implements class_2596<Object> {
}
