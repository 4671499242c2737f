// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): CloseScreenS2CPacket, intermediary class_2645.
package net.minecraft;

public record class_2645(int syncId) implements class_2596<Object> {
    @Override
    public String toString() {
        return "close screen #" + syncId;
    }
}
