// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Items, intermediary class_1802.
package net.minecraft;

/** The item registry entries that the mod uses. */
public final class class_1802 {
    public static final class_1792 field_8407 = new class_1792("paper");
    public static final class_1792 field_8448 = new class_1792("name_tag");
    public static final class_1792 field_8131 = new class_1792("lime_dye");
    public static final class_1792 field_8264 = new class_1792("red_dye");

    private class_1802() {
    }
}
