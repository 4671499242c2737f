// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ScreenHandlerSlotUpdateS2CPacket, intermediary class_2653.
package net.minecraft;

public record class_2653(int syncId, int slot, class_1799 stack) implements class_2596<Object> {
    @Override
    public String toString() {
        return "screen #" + syncId + " slot " + slot + ": " + stack;
    }
}
