// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): EntityHitResult, intermediary class_3966.
package net.minecraft;

public class class_3966 extends class_239 {
    public class_3966(class_1297 entity) {
        super(new class_243(entity.x(), entity.y(), entity.z()));
    }
}
