// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PublicPlayerSession, intermediary class_7822.
package net.minecraft;

import java.util.UUID;

public final class class_7822 {
    private class_7822() {
    }

    /** Serialized: chat sessions are not modelled, so entries carry none. */
    public record class_7823(UUID sessionId) {
    }
}
