// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ItemStack, intermediary class_1799.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/** An item with its data components. The empty stack has no item. */
public final class class_1799 {
    /** EMPTY. */
    public static final class_1799 field_8037 = new class_1799(null);

    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this.item = item == null ? null : item.method_8389();
    }

    /** set: stores a component and returns the value it had. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** isEmpty. */
    public boolean method_7960() {
        // Stacks here have no count, so only a missing item is empty; Minecraft also treats a
        // count of zero as empty.
        return item == null;
    }

    /** copy. */
    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item);
        copy.components.putAll(components);
        return copy;
    }

    /** As a client shows it: the item, its custom name in quotes and its lore lines. */
    @Override
    public String toString() {
        if (method_7960()) {
            return "empty";
        }
        StringBuilder text = new StringBuilder(item.toString());
        class_2561 name = method_57824(class_9334.field_49631);
        if (name != null) {
            text.append(" \"").append(name.getString()).append('"');
        }
        class_9290 lore = method_57824(class_9334.field_49632);
        if (lore != null) {
            text.append(lore.lines().stream().map(class_2561::getString).collect(Collectors.joining(" / ", " [", "]")));
        }
        return text.toString();
    }
}
