// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ScreenHandlerType, intermediary class_3917.
package net.minecraft;

public final class class_3917<T extends class_1703> {
    /** GENERIC_9X3. */
    public static final class_3917<class_1707> field_17326 = new class_3917<>("generic_9x3");
    public static final class_3917<class_1706> ANVIL = new class_3917<>("anvil");
    public static final class_3917<class_1703> INVENTORY = new class_3917<>("inventory");

    private final String id;

    private class_3917(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
