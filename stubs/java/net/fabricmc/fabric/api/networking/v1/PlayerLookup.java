// Stand-in for Fabric API (host code that cannot be had here): PlayerLookup.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    private PlayerLookup() {
    }

    /** The players tracking the entity in its server world. */
    public static Collection<class_3222> tracking(class_1297 entity) {
        // Non-server world: empty, Fabric throws.
        return entity.method_37908() instanceof class_3218 world ? world.trackingPlayers(entity) : List.of();
    }
}
