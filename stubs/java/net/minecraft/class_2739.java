// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): EntityTrackerUpdateS2CPacket, intermediary class_2739.
package net.minecraft;

import java.util.List;

public record class_2739(int id, List<class_2945.class_7834<?>> trackedValues) implements class_2596<Object> {
    @Override
    public String toString() {
        return "metadata #" + id + " " + trackedValues;
    }
}
