// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ServerCommonNetworkHandler, intermediary class_8609.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_8609 implements class_2547 {
    protected final MinecraftServer server;
    protected final class_2535 connection;

    protected class_8609(MinecraftServer server, class_2535 connection) {
        this.server = server;
        this.connection = connection;
    }

    /** sendPacket. */
    public void method_14364(class_2596<?> packet) {
        method_52391(packet, null);
    }

    /** send: hands the packet to the connection. */
    public void method_52391(class_2596<?> packet, class_7648 callbacks) {
        connection.method_52906(packet, callbacks, true);
    }
}
