// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): OpenScreenS2CPacket, intermediary class_3944.
package net.minecraft;

public record class_3944(int syncId, class_3917<?> type, class_2561 name) implements class_2596<Object> {
    @Override
    public String toString() {
        return "screen \"" + name.getString() + "\" (" + type + " #" + syncId + ")";
    }
}
