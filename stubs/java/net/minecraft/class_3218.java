// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ServerWorld, intermediary class_3218.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.MinecraftServer;

/**
 * One dimension: its players, its saved states, and which players track which. Players in the
 * world within 48 blocks of each other (on x and z) track each other.
 */
public class class_3218 extends class_1937 {
    public static final double TRACKING_DISTANCE = 48.0D;

    private final MinecraftServer server;
    private final class_26 persistentStateManager;
    private final List<class_3222> players = new ArrayList<>();
    private final Map<class_1297, Set<class_3222>> trackers = new LinkedHashMap<>();

    public class_3218(MinecraftServer server, String id, Path dataDirectory) {
        super(id);
        this.server = server;
        this.persistentStateManager = new class_26(dataDirectory, server.registries());
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    /** getPersistentStateManager. */
    public class_26 method_17983() {
        return persistentStateManager;
    }

    /**
     * Loads the player: the players in range start tracking it, then it starts tracking them,
     * at once (not on the next tick).
     */
    public void addPlayer(class_3222 player) {
        for (class_3222 viewer : List.copyOf(players)) {
            updateTracking(player, viewer);
        }
        players.add(player);
        for (class_3222 target : List.copyOf(players)) {
            if (target != player) {
                updateTracking(target, player);
            }
        }
    }

    /** Unloads the player: everyone stops tracking it, and it stops tracking everyone. */
    public void removePlayer(class_3222 player) {
        players.remove(player);
        Set<class_3222> viewers = trackers.remove(player);
        if (viewers != null) {
            for (class_3222 viewer : viewers) {
                EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(player, viewer);
            }
        }
        for (Map.Entry<class_1297, Set<class_3222>> entry : trackers.entrySet()) {
            if (entry.getValue().remove(player)) {
                EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(entry.getKey(), player);
            }
        }
    }

    /** Starts and stops tracking as players come within or leave the tracking distance. */
    public void updateTracking() {
        for (class_3222 target : List.copyOf(players)) {
            for (class_3222 viewer : List.copyOf(players)) {
                if (viewer != target) {
                    updateTracking(target, viewer);
                }
            }
        }
    }

    /** Starts or stops the viewer's tracking of the target as it is within or out of range. */
    private void updateTracking(class_3222 target, class_3222 viewer) {
        Set<class_3222> viewers = trackers.computeIfAbsent(target, ignored -> new LinkedHashSet<>());
        // This checks a square on x and z; the game compares horizontal distance against a
        // tracking range.
        boolean inRange = Math.abs(viewer.x() - target.x()) <= TRACKING_DISTANCE
                && Math.abs(viewer.z() - target.z()) <= TRACKING_DISTANCE;
        if (inRange && viewers.add(viewer)) {
            EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(target, viewer);
        } else if (!inRange && viewers.remove(viewer)) {
            EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(target, viewer);
        }
    }

    /** The players tracking an entity, in the order they started. */
    public Collection<class_3222> trackingPlayers(class_1297 entity) {
        return new ArrayList<>(trackers.getOrDefault(entity, Set.of()));
    }
}
