// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): MutableText, intermediary class_5250.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/** Literal text with its formatting. Equal when text and formatting are equal, as in the game. */
public final class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_124> formatting = new ArrayList<>();

    class_5250(String literal) {
        this.literal = Objects.requireNonNull(literal, "literal");
    }

    /** MutableText.formatted: adds the formatting to this text and returns it. */
    public class_5250 method_27692(class_124 format) {
        // Repeats are kept, so equals differs where the game's style would merge them.
        formatting.add(format);
        return this;
    }

    @Override
    public String getString() {
        return literal;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_5250 text && literal.equals(text.literal) && formatting.equals(text.formatting);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, formatting);
    }

    /** The text as the console shows it: formatting in brackets, then the text on one line. */
    @Override
    public String toString() {
        String prefix = formatting.isEmpty() ? ""
                : formatting.stream().map(class_124::toString).collect(Collectors.joining(",", "[", "] "));
        return prefix + literal.replace("\n", " | ");
    }
}
