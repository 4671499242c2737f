// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ScreenHandler, intermediary class_1703.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's server side: its slots, its properties, and the player it syncs to. A client sees a
 * slot change only when sendContentUpdates or syncState sends it.
 */
public abstract class class_1703 {
    /** syncId. */
    public final int field_7763;
    private final class_3917<?> type;
    private final List<class_1263> slotInventories = new ArrayList<>();
    private final List<Integer> slotIndexes = new ArrayList<>();
    private final List<String> sentStacks = new ArrayList<>();
    private final int[] properties = new int[3];
    private class_3222 syncTarget;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /** Adds every slot of an inventory as the next screen slots. */
    protected final void addInventorySlots(class_1263 inventory) {
        for (int index = 0; index < inventory.method_5439(); index++) {
            slotInventories.add(inventory);
            slotIndexes.add(index);
            sentStacks.add(null);
        }
    }

    public class_3917<?> type() {
        return type;
    }

    public class_1799 stackInSlot(int slot) {
        return slotInventories.get(slot).method_5438(slotIndexes.get(slot));
    }

    /** quickMove: the stand-in moves nothing. */
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    /** canUse. */
    public boolean method_7597(class_1657 player) {
        return true;
    }

    /** onSlotClick: the stand-in has no cursor stack, so a plain click moves nothing. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
    }

    /** onClosed. */
    public void method_7595(class_1657 player) {
    }

    /** setProperty. */
    public void method_7606(int id, int value) {
        properties[id] = value;
    }

    /** Later updates of this screen go to the player. */
    void syncTo(class_3222 player) {
        syncTarget = player;
    }

    /** syncState: sends every slot. */
    public void method_34252() {
        List<class_1799> contents = new ArrayList<>();
        for (int slot = 0; slot < slotIndexes.size(); slot++) {
            contents.add(stackInSlot(slot));
            sentStacks.set(slot, stackInSlot(slot).toString());
        }
        if (syncTarget != null) {
            syncTarget.field_13987.method_14364(new class_2649(field_7763, contents));
        }
    }

    /** sendContentUpdates: sends the slots that changed since they were last sent. */
    public void method_7623() {
        if (syncTarget == null) {
            return;
        }
        for (int slot = 0; slot < slotIndexes.size(); slot++) {
            String current = stackInSlot(slot).toString();
            // Stacks are compared by their text, so a change only to a component that text omits
            // is never sent; Minecraft compares whole stacks.
            if (!current.equals(sentStacks.get(slot))) {
                sentStacks.set(slot, current);
                syncTarget.field_13987.method_14364(new class_2653(field_7763, slot, stackInSlot(slot)));
            }
        }
    }
}
