// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ChatMessageS2CPacket, intermediary class_7438.
package net.minecraft;

import java.util.UUID;

public record class_7438(UUID sender, int index, class_7469 signature, class_7608.class_7824 body,
        class_2561 unsignedContent, class_7649 filterMask, class_2556.class_7602 serializedParameters)
        implements class_2596<Object> {
    @Override
    public String toString() {
        return "chat " + String.format(serializedParameters.comp_919().value().format(),
                serializedParameters.comp_920().getString(), body.content());
    }
}
