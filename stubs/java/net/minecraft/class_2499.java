// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): NbtList, intermediary class_2499.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of NBT elements, all of one type. Only lists of compounds are written by the mod. */
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        // Non-compounds throw here; the game's list takes any element of its one type.
        if (!(element instanceof class_2487)) {
            throw new UnsupportedOperationException("Only lists of compounds are supported");
        }
        elements.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return elements.remove(index);
    }

    /** getCompound: an empty compound when the element is not one. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof class_2487 compound
                ? compound : new class_2487();
    }

    byte elementType() {
        return elements.isEmpty() ? 0 : class_2487.COMPOUND;
    }
}
