// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): EntityPositionS2CPacket, intermediary class_2777.
package net.minecraft;

public final class class_2777 implements class_2596<Object> {
    private final int id;
    private final class_243 position;

    public class_2777(class_1297 entity) {
        this.id = entity.method_5628();
        this.position = new class_243(entity.x(), entity.y(), entity.z());
    }

    @Override
    public String toString() {
        return "position #" + id + " at " + position;
    }
}
