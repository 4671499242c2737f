// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): GameRules, intermediary class_1928.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    /** SHOW_DEATH_MESSAGES. */
    public static final class_4313<class_4310> field_19398 = new class_4313<>("showDeathMessages");

    private final Map<class_4313<?>, Boolean> values = new HashMap<>();

    /** getBoolean: rules that were never set are on. */
    public boolean method_8355(class_4313<class_4310> rule) {
        return values.getOrDefault(rule, true);
    }

    public void set(class_4313<class_4310> rule, boolean value) {
        values.put(rule, value);
    }

    /** Key. */
    public static final class class_4313<T> {
        private final String name;

        public class_4313(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** BooleanRule. */
    public static class class_4310 {
    }
}
