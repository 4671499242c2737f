// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): SignedMessage, intermediary class_7471.
package net.minecraft;

import java.util.UUID;

/** A chat message from a player; signatures are not modelled. */
public record class_7471(UUID sender, class_7608 body) {
}
