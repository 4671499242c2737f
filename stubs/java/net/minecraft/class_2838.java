// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PickFromInventoryC2SPacket, intermediary class_2838.
package net.minecraft;

public record class_2838(int slot) implements class_2596<Object> {
}
