// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): BlockHitResult, intermediary class_3965.
package net.minecraft;

public class class_3965 extends class_239 {
    public class_3965(class_243 pos) {
        super(pos);
    }
}
