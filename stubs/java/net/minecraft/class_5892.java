// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): DeathMessageS2CPacket, intermediary class_5892.
package net.minecraft;

public record class_5892(int playerId, class_2561 message) implements class_2596<Object> {
    @Override
    public String toString() {
        return "death screen: " + message;
    }
}
