// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PlayerRemoveS2CPacket, intermediary class_7828.
package net.minecraft;

import java.util.List;
import java.util.UUID;

public record class_7828(List<UUID> profileIds, String names) implements class_2596<Object> {
    @Override
    public String toString() {
        return "player list remove: " + names;
    }
}
