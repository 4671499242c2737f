// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): the offline-mode player UUID.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** An offline-mode server names each account by a UUID made from "OfflinePlayer:" and its name. */
final class OfflineUuid {
    private OfflineUuid() {
    }

    static UUID of(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
