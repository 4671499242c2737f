// Stand-in for Fabric API (host code that cannot be had here): PacketSender.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2596;

@FunctionalInterface
public interface PacketSender {
    void sendPacket(class_2596<?> packet);
}
