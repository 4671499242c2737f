// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): AnvilScreenHandler, intermediary class_1706.
package net.minecraft;

/** Slots 0 and 1 are the input, slot 2 the result. */
public class class_1706 extends class_1703 {
    /** input. */
    protected final class_1263 field_22480 = new class_1277(2);
    /** output. */
    protected final class_1731 field_22479 = new class_1731();
    private String newItemName = "";

    public class_1706(int syncId, class_1661 playerInventory, class_3914 context) {
        super(class_3917.ANVIL, syncId);
        addInventorySlots(field_22480);
        addInventorySlots(field_22479);
    }

    /** setNewItemName: the text field changed. */
    public boolean method_7625(String newItemName) {
        this.newItemName = newItemName;
        method_24928();
        return true;
    }

    /** updateResult: the first input renamed to the text field's name. */
    public void method_24928() {
        class_1799 input = field_22480.method_5438(0);
        class_1799 result = input.method_7972();
        if (!result.method_7960()) {
            // An empty name is stored as is; Minecraft's anvil removes the custom name instead.
            result.method_57379(class_9334.field_49631, class_2561.method_43470(newItemName));
        }
        field_22479.method_5447(0, result);
        method_7623();
    }

    /** canTakeOutput. */
    protected boolean method_24927(class_1657 player, boolean present) {
        return present;
    }

    /** onTakeOutput. */
    protected void method_24923(class_1657 player, class_1799 stack) {
        field_22480.method_5448();
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        class_1799 output = field_22479.method_5438(0);
        if (slotIndex == 2 && method_24927(player, !output.method_7960())) {
            method_24923(player, output);
        }
    }
}
