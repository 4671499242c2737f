// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PersistentState, intermediary class_18.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/** Data saved with a world; written on save only when marked dirty. */
public abstract class class_18 {
    private boolean dirty;

    /** writeNbt. */
    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup);

    /** markDirty. */
    public void method_80() {
        method_78(true);
    }

    /** setDirty. */
    public void method_78(boolean dirty) {
        this.dirty = dirty;
    }

    /** isDirty. */
    public boolean method_79() {
        return dirty;
    }

    /** Type: how to make a new state and how to read one back. */
    public record class_8645<T extends class_18>(
            Supplier<T> constructor,
            BiFunction<class_2487, class_7225.class_7874, T> deserializer,
            class_4284 type) {
    }
}
