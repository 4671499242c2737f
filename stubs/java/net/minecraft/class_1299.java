// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): EntityType, intermediary class_1299.
package net.minecraft;

/** An entity type with its box size and eye height. */
public final class class_1299<T extends class_1297> {
    /** PLAYER. */
    public static final class_1299<class_3222> field_6097 = new class_1299<>("player", 0.6F, 1.8F, 1.62F);
    /** TEXT_DISPLAY. */
    public static final class_1299<class_8113.class_8123> field_42457 = new class_1299<>("text_display", 0.0F, 0.0F, 0.0F);

    private final String id;
    private final float width;
    private final float height;
    private final float eyeHeight;

    private class_1299(String id, float width, float height, float eyeHeight) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public float eyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        return id;
    }
}
