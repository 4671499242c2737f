// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): MessageType, intermediary class_2556.
package net.minecraft;

import java.util.Optional;

/** How a chat message is decorated: a format with the sender's name, then the content. */
public record class_2556(String format) {
    /** CHAT: "<name> message". */
    public static final class_6880<class_2556> CHAT = class_6880.of(new class_2556("<%s> %s"));

    /** Parameters: the type, the sender's name as shown, and an optional target name. */
    public record class_7602(class_6880<class_2556> comp_919, class_2561 comp_920, Optional<class_2561> comp_921) {
    }
}
