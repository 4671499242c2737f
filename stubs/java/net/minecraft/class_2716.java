// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): EntitiesDestroyS2CPacket, intermediary class_2716.
package net.minecraft;

import java.util.Arrays;

public final class class_2716 implements class_2596<Object> {
    private final int[] entityIds;

    public class_2716(int... entityIds) {
        this.entityIds = entityIds.clone();
    }

    @Override
    public String toString() {
        return "destroy " + Arrays.toString(entityIds).replace("[", "#").replace("]", "").replace(", ", " #");
    }
}
