// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ClickSlotC2SPacket, intermediary class_2813.
package net.minecraft;

public record class_2813(int syncId, int slot, int button, class_1713 actionType) implements class_2596<Object> {
}
