// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): InventoryS2CPacket, intermediary class_2649.
package net.minecraft;

import java.util.List;
import java.util.StringJoiner;

public record class_2649(int syncId, List<class_1799> contents) implements class_2596<Object> {
    @Override
    public String toString() {
        StringJoiner slots = new StringJoiner(", ");
        for (int slot = 0; slot < contents.size(); slot++) {
            if (!contents.get(slot).method_7960()) {
                slots.add("slot " + slot + ": " + contents.get(slot));
            }
        }
        return "screen #" + syncId + " items: " + (slots.length() == 0 ? "none" : slots);
    }
}
