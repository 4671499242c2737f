// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): DisplayEntity, intermediary class_8113.
package net.minecraft;

/**
 * An entity that only shows something; clients get its settings as synced data. Its setters are
 * private, as in the game.
 */
public abstract class class_8113 extends class_1297 {
    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
        method_5841().register("teleport_duration", 0);
        method_5841().register("billboard", class_8114.FIXED);
        method_5841().register("view_range", 1.0F);
    }

    /** setTeleportDuration. */
    private void method_52526(int ticks) {
        method_5841().set("teleport_duration", ticks);
    }

    /** setBillboardMode. */
    private void method_48847(class_8114 mode) {
        method_5841().set("billboard", mode);
    }

    /** setViewRange. */
    private void method_48861(float range) {
        method_5841().set("view_range", range);
    }

    /** BillboardMode. */
    public enum class_8114 {
        FIXED,
        VERTICAL,
        HORIZONTAL,
        /** CENTER. */
        field_42409;

        @Override
        public String toString() {
            return this == field_42409 ? "CENTER" : name();
        }
    }

    /** TextDisplayEntity. */
    public static class class_8123 extends class_8113 {
        public class_8123(class_1299<?> type, class_1937 world) {
            super(type, world);
            method_5841().register("text", class_2561.method_43473());
            method_5841().register("background", 0x40000000);
            method_5841().register("text_flags", (byte) 0);
        }

        /** setText. */
        private void method_48911(class_2561 text) {
            method_5841().set("text", text);
        }

        /** setBackground. */
        private void method_48910(int background) {
            method_5841().set("background", background);
        }

        /** setDisplayFlags. */
        private void method_48912(byte flags) {
            method_5841().set("text_flags", flags);
        }
    }
}
