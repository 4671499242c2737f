/*
 * Keeps a per-viewer nameplate for each pair of players in which one player tracks another, and
 * keeps it in step with that pair's name, view range and the target's box. trackedPairs holds the
 * pairs the manager follows, and virtualNameplates holds the nameplates spawned for them. A pair
 * can stay tracked with no nameplate while shouldDisplay is false. startTracking, rebuild and
 * rebuildViewer add pairs, tick and the refresh methods re-run reconcilePair on them, and the
 * remove and cleanup methods drop pairs and destroy their nameplates. Keys carry the viewer and
 * target UUIDs, and each pass looks both players up again by UUID.
 */
package net.quaneren.namebound.display;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.DoubleSupplier;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.quaneren.namebound.data.CharacterPersistentState;
import net.quaneren.namebound.identity.ViewerIdentityService;
import net.minecraft.class_1299;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_4050;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

/**
 * Creates transient, per-viewer Text Display entities above character players.
 *
 * <p>The entities are deliberately not supplied to normal entity-tracking sources; an individual
 * spawn sends a private copy only to a viewer that should see the replacement.</p>
 */
public final class VirtualNameplateManager {
    /**
     * Used when the configured offset is NaN or infinite; finite values are clamped to the range
     * on the next two lines instead.
     */
    private static final double DEFAULT_VERTICAL_OFFSET = 0.35D;
    private static final double MIN_VERTICAL_OFFSET = -4.0D;
    private static final double MAX_VERTICAL_OFFSET = 4.0D;
    /**
     * Fallback view range for a non-finite setting; finite settings are clamped to 0.01 through
     * 64.
     */
    private static final float DEFAULT_VIEW_RANGE = 1.0F;
    private static final float MIN_VIEW_RANGE = 0.01F;
    private static final float MAX_VIEW_RANGE = 64.0F;
    private static final int TELEPORT_INTERPOLATION_TICKS = 1;
    private static final int TRANSPARENT_BACKGROUND = 0;

    private final MinecraftServer server;
    private final CharacterPersistentState state;
    private final ViewerIdentityService identities;
    /**
     * Read on every reconcile rather than cached, so a changed setting reaches every nameplate on
     * the next tick.
     */
    private final DoubleSupplier verticalOffset;
    private final DoubleSupplier viewRange;

    /**
     * Holds only pairs that currently have a spawned nameplate; entries are added only by
     * reconcilePair, which runs only for keys already in trackedPairs.
     */
    private final Map<ViewerTargetKey, VirtualNameplate> virtualNameplates = new HashMap<>();
    /**
     * Pairs the manager follows. A key here with no nameplate means the relationship is valid but
     * shouldDisplay is false, so the nameplate can return on a later tick without a new
     * startTracking call.
     */
    private final Set<ViewerTargetKey> trackedPairs = new HashSet<>();

    public VirtualNameplateManager(
            MinecraftServer server,
            CharacterPersistentState state,
            ViewerIdentityService identities,
            DoubleSupplier verticalOffset,
            DoubleSupplier viewRange) {
        // Every dependency is required up front, so a null argument fails here with its parameter
        // name rather than later inside a tick.
        this.server = Objects.requireNonNull(server, "server");
        this.state = Objects.requireNonNull(state, "state");
        this.identities = Objects.requireNonNull(identities, "identities");
        this.verticalOffset = Objects.requireNonNull(verticalOffset, "verticalOffset");
        this.viewRange = Objects.requireNonNull(viewRange, "viewRange");
    }

    public void startTracking(class_3222 viewer, class_3222 target) {
        Objects.requireNonNull(viewer, "viewer");
        Objects.requireNonNull(target, "target");

        ViewerTargetKey key = ViewerTargetKey.of(viewer, target);
        // An invalid pair is dropped from both collections, so a nameplate left from an earlier
        // valid state is destroyed as well.
        if (!isTrackingRelationshipValid(viewer, target)) {
            removePair(key, viewer);
            trackedPairs.remove(key);
            return;
        }

        // The key must be added before reconcilePair, since tick and refreshText only refresh
        // tracked keys.
        trackedPairs.add(key);
        reconcilePair(key, viewer, target);
    }

    public void stopTracking(class_3222 viewer, class_3222 target) {
        Objects.requireNonNull(viewer, "viewer");
        Objects.requireNonNull(target, "target");

        ViewerTargetKey key = ViewerTargetKey.of(viewer, target);
        trackedPairs.remove(key);
        removePair(key, viewer);
    }

    public void rebuild(class_3222 target) {
        Objects.requireNonNull(target, "target");
        // Clearing the target's pairs first means viewers that no longer track it lose their
        // nameplates, while the rest are rebuilt with new displays.
        removeTarget(target);
        if (target.method_14239() || target.method_31481()) {
            return;
        }
        // Candidate viewers come from Fabric's PlayerLookup.tracking, so only players already
        // tracking the target entity get a pair.
        for (class_3222 viewer : PlayerLookup.tracking(target)) {
            startTracking(viewer, target);
        }
    }

    public void rebuildViewer(class_3222 viewer) {
        Objects.requireNonNull(viewer, "viewer");
        removeViewer(viewer);
        if (viewer.method_14239() || viewer.method_31481()) {
            return;
        }
        for (class_3222 target : server.method_3760().method_14571()) {
            // Skips the viewer itself by UUID; isTrackingRelationshipValid would reject that pair
            // anyway.
            if (viewer.method_5667().equals(target.method_5667())) {
                continue;
            }
            // Checks the viewer against each target's tracking set, which is the reverse of
            // rebuild's lookup.
            if (PlayerLookup.tracking(target).contains(viewer)) {
                startTracking(viewer, target);
            }
        }
    }

    public void refreshText(class_3222 viewer, class_3222 target) {
        Objects.requireNonNull(viewer, "viewer");
        Objects.requireNonNull(target, "target");
        ViewerTargetKey key = ViewerTargetKey.of(viewer, target);
        // Untracked pairs are ignored, so this never creates a pair that startTracking did not.
        if (trackedPairs.contains(key)) {
            reconcilePair(key, viewer, target);
        }
    }

    public void refreshViewer(class_3222 viewer) {
        Objects.requireNonNull(viewer, "viewer");
        UUID viewerUuid = viewer.method_5667();
        // Iterates a copy because the loop body removes keys from trackedPairs, which would
        // otherwise make the iterator throw ConcurrentModificationException.
        for (ViewerTargetKey key : List.copyOf(trackedPairs)) {
            if (!key.viewerUuid().equals(viewerUuid)) {
                continue;
            }
            class_3222 target = findPlayer(key.targetUuid());
            // findPlayer yields null once the target is off the player list. The pair is then
            // dropped, and its nameplate is destroyed for the viewer, who is still present.
            if (target == null) {
                trackedPairs.remove(key);
                removePair(key, viewer);
                continue;
            }
            reconcilePair(key, viewer, target);
        }
    }

    public void refreshAllForViewer(class_3222 viewer) {
        refreshViewer(viewer);
    }

    public void refreshTarget(class_3222 target) {
        Objects.requireNonNull(target, "target");
        UUID targetUuid = target.method_5667();
        for (ViewerTargetKey key : List.copyOf(trackedPairs)) {
            if (!key.targetUuid().equals(targetUuid)) {
                continue;
            }
            class_3222 viewer = findPlayer(key.viewerUuid());
            if (viewer == null) {
                trackedPairs.remove(key);
                // The viewer is offline here, so destroy receives null rather than a player.
                removePair(key, null);
                continue;
            }
            reconcilePair(key, viewer, target);
        }
    }

    public void refreshAllForTarget(class_3222 target) {
        refreshTarget(target);
    }

    public void refreshAll() {
        for (ViewerTargetKey key : List.copyOf(trackedPairs)) {
            reconcileByKey(key);
        }
    }

    public void tick() {
        // Same pass as refreshAll: every tracked pair is re-validated and reconciled. Appearance
        // is re-sent each time, and a nameplate moves only when needsPositionUpdate reports a
        // change.
        for (ViewerTargetKey key : List.copyOf(trackedPairs)) {
            reconcileByKey(key);
        }
    }

    public void updateTargetPosition(class_3222 target) {
        Objects.requireNonNull(target, "target");
        UUID targetUuid = target.method_5667();
        for (ViewerTargetKey key : List.copyOf(trackedPairs)) {
            if (!key.targetUuid().equals(targetUuid)) {
                continue;
            }
            class_3222 viewer = findPlayer(key.viewerUuid());
            if (viewer == null) {
                trackedPairs.remove(key);
                removePair(key, null);
                continue;
            }
            // Identical to refreshTarget, so the name and view range are refreshed along with the
            // position.
            reconcilePair(key, viewer, target);
        }
    }

    public void removeViewer(class_3222 viewer) {
        Objects.requireNonNull(viewer, "viewer");
        UUID viewerUuid = viewer.method_5667();
        // Tracking entries are removed first, then the viewer's nameplates are destroyed. The
        // keySet is copied because removePair removes entries from the map.
        trackedPairs.removeIf(key -> key.viewerUuid().equals(viewerUuid));
        for (ViewerTargetKey key : List.copyOf(virtualNameplates.keySet())) {
            if (key.viewerUuid().equals(viewerUuid)) {
                removePair(key, viewer);
            }
        }
    }

    public void removeTarget(class_3222 target) {
        Objects.requireNonNull(target, "target");
        UUID targetUuid = target.method_5667();
        trackedPairs.removeIf(key -> key.targetUuid().equals(targetUuid));
        for (ViewerTargetKey key : List.copyOf(virtualNameplates.keySet())) {
            if (key.targetUuid().equals(targetUuid)) {
                // The viewer may be offline, in which case findPlayer gives null and destroy is
                // called with null.
                removePair(key, findPlayer(key.viewerUuid()));
            }
        }
    }

    public void cleanup() {
        // Each nameplate is destroyed for its viewer if that viewer is online, and with null
        // otherwise, before both collections are emptied.
        for (Map.Entry<ViewerTargetKey, VirtualNameplate> entry : List.copyOf(virtualNameplates.entrySet())) {
            entry.getValue().destroy(findPlayer(entry.getKey().viewerUuid()));
        }
        virtualNameplates.clear();
        trackedPairs.clear();
    }

    public void cleanupAndRebuild() {
        cleanup();
        for (class_3222 target : server.method_3760().method_14571()) {
            rebuild(target);
        }
    }

    public void cleanupAndRebuild(class_3222 player) {
        Objects.requireNonNull(player, "player");
        // The player is cleared in both roles, then rebuilt first as a viewer of others and then
        // as a target seen by others.
        removeViewer(player);
        removeTarget(player);
        rebuildViewer(player);
        rebuild(player);
    }

    public int activeNameplateCount() {
        return virtualNameplates.size();
    }

    private void reconcileByKey(ViewerTargetKey key) {
        class_3222 viewer = findPlayer(key.viewerUuid());
        class_3222 target = findPlayer(key.targetUuid());
        // Used by tick and refreshAll, where only the key is known, so both players are looked up
        // and a missing one ends the pair.
        if (viewer == null || target == null || !isTrackingRelationshipValid(viewer, target)) {
            trackedPairs.remove(key);
            removePair(key, viewer);
            return;
        }
        reconcilePair(key, viewer, target);
    }

    private void reconcilePair(ViewerTargetKey key, class_3222 viewer, class_3222 target) {
        // A broken relationship drops the pair from tracking entirely. A failed shouldDisplay
        // below only removes the nameplate and keeps the pair for later ticks.
        if (!isTrackingRelationshipValid(viewer, target)) {
            trackedPairs.remove(key);
            removePair(key, viewer);
            return;
        }
        if (!shouldDisplay(viewer, target)) {
            removePair(key, viewer);
            return;
        }

        class_2561 visibleName = identities.resolveForViewer(viewer, target);
        float currentViewRange = currentViewRange();
        class_243 position = labelPosition(target);
        class_4050 pose = target.method_18376();
        double height = target.method_5829().method_17940();

        // A new nameplate is built with the current values and spawned for this viewer alone. The
        // method then returns, since nothing needs updating.
        VirtualNameplate nameplate = virtualNameplates.get(key);
        if (nameplate == null) {
            class_8113.class_8123 display = createDisplay(target, visibleName, currentViewRange);
            nameplate = new VirtualNameplate(key, display, visibleName, position, pose, height, currentViewRange);
            virtualNameplates.put(key, nameplate);
            nameplate.spawn(viewer);
            return;
        }

        // Appearance is pushed on every reconcile. Position, pose and height only move the
        // nameplate when needsPositionUpdate says they changed.
        nameplate.updateAppearance(viewer, visibleName, currentViewRange);
        if (nameplate.needsPositionUpdate(position, pose, height)) {
            nameplate.updatePosition(viewer, position, pose, height);
        }
    }

    private class_8113.class_8123 createDisplay(
            class_3222 target,
            class_2561 text,
            float currentViewRange) {
        // Created with the target's method_37908 value. This method does not add the display
        // anywhere, so it reaches a player only through the nameplate's spawn.
        class_8113.class_8123 display = new class_8113.class_8123(
                class_1299.field_42457,
                target.method_37908());
        display.method_48911(text);
        display.method_48847(class_8113.class_8114.field_42409);
        display.method_48910(TRANSPARENT_BACKGROUND);
        display.method_48912((byte) 1);
        // Carries the interpolation ticks and the clamped view range, read once for this display;
        // later range changes go through updateAppearance.
        display.method_52526(TELEPORT_INTERPOLATION_TICKS);
        display.method_48861(currentViewRange);
        display.method_5875(true);
        display.method_5684(true);
        display.method_5803(true);
        return display;
    }

    private boolean isTrackingRelationshipValid(class_3222 viewer, class_3222 target) {
        // The two players must differ by UUID and belong to this server instance by reference.
        // Both must have method_14239 and method_31481 false, and both must return the same
        // method_37908 object.
        return !viewer.method_5667().equals(target.method_5667())
                && viewer.method_5682() == server
                && target.method_5682() == server
                && !viewer.method_14239()
                && !target.method_14239()
                && !viewer.method_31481()
                && !target.method_31481()
                && viewer.method_37908() == target.method_37908();
    }

    private boolean shouldDisplay(class_3222 viewer, class_3222 target) {
        // Requires a stored character for the target, method_5805 true and method_5756(viewer)
        // false. Failing any of these hides the nameplate but keeps the pair.
        return state.hasCharacter(target.method_5667())
                && target.method_5805()
                && !target.method_5756(viewer);
    }

    private class_243 labelPosition(class_3222 target) {
        class_238 box = target.method_5829();
        // The first and third coordinates are midpoints of the box bounds, and the second is
        // field_1325 plus the clamped offset. For example, bounds 10.0 and 10.6 give 10.3, and a
        // field_1325 of 65.8 with the default 0.35 gives 66.15.
        return new class_243(
                (box.field_1323 + box.field_1320) * 0.5D,
                box.field_1325 + currentVerticalOffset(),
                (box.field_1321 + box.field_1324) * 0.5D);
    }

    private double currentVerticalOffset() {
        double candidate = verticalOffset.getAsDouble();
        if (!Double.isFinite(candidate)) {
            return DEFAULT_VERTICAL_OFFSET;
        }
        // Example: a setting of 6.0 yields 4.0, -10.0 yields -4.0, and 1.2 passes through
        // unchanged.
        return Math.max(MIN_VERTICAL_OFFSET, Math.min(MAX_VERTICAL_OFFSET, candidate));
    }

    private float currentViewRange() {
        double candidate = viewRange.getAsDouble();
        if (!Double.isFinite(candidate)) {
            return DEFAULT_VIEW_RANGE;
        }
        // Clamps before narrowing to float, so 0.0 becomes 0.01 and 100.0 becomes 64.0.
        return (float) Math.max(MIN_VIEW_RANGE, Math.min(MAX_VIEW_RANGE, candidate));
    }

    private class_3222 findPlayer(UUID uuid) {
        // Callers treat a null result as the player having left.
        return server.method_3760().method_14602(uuid);
    }

    private void removePair(ViewerTargetKey key, class_3222 viewer) {
        // Removing the map entry first means a later call for the same key finds nothing and skips
        // destroy.
        VirtualNameplate removed = virtualNameplates.remove(key);
        if (removed != null) {
            removed.destroy(viewer);
        }
    }
}
