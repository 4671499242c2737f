// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): DataTracker, intermediary class_2945.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** An entity's synced values, each with its default and a dirty flag. */
public class class_2945 {
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    /** Adds a tracked value; ids follow the order of registration. */
    public void register(String name, Object defaultValue) {
        entries.put(name, new Entry(entries.size(), name, defaultValue));
    }

    public void set(String name, Object value) {
        Entry entry = entries.get(name);
        if (!Objects.equals(entry.value, value)) {
            // Unlike the game, the entity is not told of the change.
            entry.value = value;
            entry.dirty = true;
        }
    }

    /** getChangedEntries: every value that differs from its default, or null. */
    public List<class_7834<?>> method_46357() {
        List<class_7834<?>> changed = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (!Objects.equals(entry.value, entry.defaultValue)) {
                changed.add(entry.serialize());
            }
        }
        return changed.isEmpty() ? null : changed;
    }

    /** getDirtyEntries: the values set since the last call, or null; clears the dirty flags. */
    public List<class_7834<?>> method_12781() {
        List<class_7834<?>> dirty = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.dirty) {
                entry.dirty = false;
                dirty.add(entry.serialize());
            }
        }
        return dirty.isEmpty() ? null : dirty;
    }

    private static final class Entry {
        private final int id;
        private final String name;
        private final Object defaultValue;
        private Object value;
        private boolean dirty;

        private Entry(int id, String name, Object defaultValue) {
            this.id = id;
            this.name = name;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        private class_7834<Object> serialize() {
            return new class_7834<>(id, name, value);
        }
    }

    /** SerializedEntry. */
    public record class_7834<T>(int id, String name, T value) {
        @Override
        public String toString() {
            return name + "=" + (value instanceof class_2561 text ? "\"" + text.getString() + "\"" : value);
        }
    }
}
