// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): RegistryEntry, intermediary class_6880.
package net.minecraft;

public interface class_6880<T> {
    T value();

    static <T> class_6880<T> of(T value) {
        return () -> value;
    }
}
