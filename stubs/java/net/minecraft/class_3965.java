// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): BlockHitResult, intermediary class_3965.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 blockPos;
    private final boolean missed;

    public class_3965(class_243 pos, class_2338 blockPos, boolean missed) {
        super(pos);
        this.blockPos = blockPos;
        this.missed = missed;
    }

    public class_2338 blockPos() {
        return blockPos;
    }

    public boolean missed() {
        return missed;
    }
}
