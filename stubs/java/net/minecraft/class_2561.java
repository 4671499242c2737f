// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Text, intermediary class_2561.
package net.minecraft;

/** A chat component. Only literal text with formatting is modelled. */
public interface class_2561 {
    /** Text.literal. */
    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }

    /** Text.empty. */
    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** The plain text, without formatting. */
    String getString();
}
