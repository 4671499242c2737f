// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PlayerActionC2SPacket, intermediary class_2846.
package net.minecraft;

public final class class_2846 implements class_2596<Object> {
    private final class_2847 action;

    /**
     * The game's packet also carries a block position, a direction and a sequence.
     */
    public class_2846(class_2847 action) {
        this.action = action;
    }

    /** getAction. */
    public class_2847 method_12363() {
        return action;
    }

    /** Action. */
    public enum class_2847 {
        /** DROP_ALL_ITEMS. */
        field_12970("drop stack"),
        /** DROP_ITEM. */
        field_12975("drop item"),
        /** SWAP_ITEM_WITH_OFFHAND. */
        field_12969("swap hands");

        private final String description;

        class_2847(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
