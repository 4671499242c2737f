/*
 * Sends each viewer player-list packets whose display name is the one ViewerIdentityService
 * resolves for that viewer, so different players can see different names for the same entry.
 * refreshEntry builds one packet for one viewer and target pair, and the other methods loop it
 * over the server's player list in one or both roles.
 */
package net.quaneren.namebound.identity;

import java.util.List;

import net.quaneren.namebound.mixin.PlayerListS2CPacketAccessor;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ViewerPlayerListService {
    private final MinecraftServer server;
    private final ViewerIdentityService identities;

    public ViewerPlayerListService(MinecraftServer server, ViewerIdentityService identities) {
        this.server = server;
        this.identities = identities;
    }

    public void refreshEntry(class_3222 viewer, class_3222 target) {
        // Skips the pair when either player reports method_14239 true.
        if (viewer.method_14239() || target.method_14239()) {
            return;
        }
        class_2561 visibleName = identities.resolveForViewer(viewer, target);
        class_2703 packet = new class_2703(
                class_2703.class_5893.field_29139,
                target);
        // The packet is built from the target and only its first entry is read. The copy keeps
        // every component but replaces the sixth with visibleName, then swaps in the new entry
        // list through PlayerListS2CPacketAccessor.
        class_2703.class_2705 source = packet.method_46329().getFirst();
        class_2703.class_2705 customized = new class_2703.class_2705(
                source.comp_1106(),
                source.comp_1107(),
                source.comp_1108(),
                source.comp_1109(),
                source.comp_1110(),
                visibleName,
                source.comp_1112());
        ((PlayerListS2CPacketAccessor) packet).namebound$setEntries(List.of(customized));
        // Sent only on this viewer's connection, so other players keep whatever name they were
        // last sent.
        viewer.field_13987.method_14364(packet);
    }

    public void refreshAllForViewer(class_3222 viewer) {
        // The viewer is not skipped, so it also receives its own entry.
        for (class_3222 target : server.method_3760().method_14571()) {
            refreshEntry(viewer, target);
        }
    }

    public void refreshAllForTarget(class_3222 target) {
        for (class_3222 viewer : server.method_3760().method_14571()) {
            refreshEntry(viewer, target);
        }
    }

    public void refreshAll() {
        // Sends one packet per ordered pair, including self pairs: 10 online players give 100
        // packets.
        for (class_3222 viewer : server.method_3760().method_14571()) {
            refreshAllForViewer(viewer);
        }
    }

    /**
     * The joining player first gets names for everyone, then everyone gets the joiner's name. On
     * join the joiner is not in the list yet; the list packets that follow carry per-viewer names.
     */
    public void handleJoin(class_3222 joined) {
        refreshAllForViewer(joined);
        refreshAllForTarget(joined);
    }
}
