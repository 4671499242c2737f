// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): MessageBody, intermediary class_7608.
package net.minecraft;

public record class_7608(String content) {
    public class_7824 toSerialized() {
        return new class_7824(content);
    }

    /** Serialized. */
    public record class_7824(String content) {
    }
}
