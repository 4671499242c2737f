// Stand-in for Mojang's authlib (host code that cannot be had here): GameProfile.
package com.mojang.authlib;

import java.util.UUID;

/** A player account: its UUID and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
