// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): GenericContainerScreenHandler, intermediary class_1707.
package net.minecraft;

public class class_1707 extends class_1703 {
    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        // Unlike Minecraft, no player inventory slots are added and rows is ignored.
        addInventorySlots(inventory);
    }
}
