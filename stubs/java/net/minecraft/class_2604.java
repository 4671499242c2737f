// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): EntitySpawnS2CPacket, intermediary class_2604.
package net.minecraft;

import java.util.UUID;

public record class_2604(int entityId, UUID uuid, double x, double y, double z, float pitch, float yaw,
        class_1299<?> entityType, int entityData, class_243 velocity, double headYaw) implements class_2596<Object> {
    @Override
    public String toString() {
        return "spawn " + entityType + " #" + entityId + " at " + new class_243(x, y, z);
    }
}
