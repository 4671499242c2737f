// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ComponentType, intermediary class_9331.
package net.minecraft;

/** The key of one data component on an item stack. */
public final class class_9331<T> {
    private final String id;

    public class_9331(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
