/*
 * Holds the per-server services and routes lifecycle events among them. The constructor builds
 * persistent state first, then the name formatter and the permission, identity, player-list,
 * nameplate, team, character and creation services. Most config values are passed as suppliers
 * that call NameboundMod.getConfig on each use, so a reload applies without rebuilding anything.
 * Join, disconnect, respawn and world-change handlers update hidden teams, player lists,
 * nameplates and creation sessions, and tick drives creation, permission reconciliation,
 * nameplates and periodic team checks. As the character service's lifecycle listener, it also
 * reacts when characters are created or deleted.
 */
package net.quaneren.namebound;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quaneren.namebound.character.CharacterLifecycleListener;
import net.quaneren.namebound.character.CharacterNameFormatter;
import net.quaneren.namebound.character.CharacterRecord;
import net.quaneren.namebound.character.CharacterService;
import net.quaneren.namebound.creation.CharacterCreationController;
import net.quaneren.namebound.data.CharacterPersistentState;
import net.quaneren.namebound.display.HiddenNameTeamManager;
import net.quaneren.namebound.display.VirtualNameplateManager;
import net.quaneren.namebound.identity.IdentityPermissionService;
import net.quaneren.namebound.identity.StaffIdentityViewMode;
import net.quaneren.namebound.identity.SurnameDisplayMode;
import net.quaneren.namebound.identity.ViewerIdentityService;
import net.quaneren.namebound.identity.ViewerPlayerListService;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class NameboundRuntime implements CharacterLifecycleListener {
    private final MinecraftServer server;
    private final CharacterPersistentState state;
    private final CharacterNameFormatter formatter;
    private final CharacterService characters;
    private final IdentityPermissionService permissions;
    private final ViewerIdentityService identities;
    private final ViewerPlayerListService playerLists;
    private final VirtualNameplateManager nameplates;
    private final HiddenNameTeamManager hiddenTeams;
    private final CharacterCreationController creation;
    /**
     * Last effective staff view mode seen for each player UUID. reconcilePermissionChanges
     * compares against it to catch mode changes that did not go through setStaffViewMode.
     */
    private final Map<UUID, StaffIdentityViewMode> lastEffectiveViewModes = new HashMap<>();

    public NameboundRuntime(MinecraftServer server) {
        this.server = server;
        this.state = CharacterPersistentState.get(server);
        // The surname mode is seeded from the config before the formatter is built. The formatter
        // reads the mode from state through a method reference, so later changes to state show up
        // in its output.
        this.state.initializeSurnameDisplayMode(NameboundMod.getConfig().surnameDisplayMode());
        this.formatter = new CharacterNameFormatter(state::getSurnameDisplayMode);
        this.permissions = new IdentityPermissionService(
                state,
                () -> NameboundMod.getConfig().staffViewPermissionLevel(),
                () -> NameboundMod.getConfig().persistStaffViewPreferences()
        );
        this.identities = new ViewerIdentityService(
                state,
                formatter,
                permissions,
                () -> NameboundMod.getConfig().unnamedPlayerDisplay()
        );
        this.playerLists = new ViewerPlayerListService(server, identities);
        this.nameplates = new VirtualNameplateManager(
                server,
                state,
                identities,
                () -> NameboundMod.getConfig().nameplateVerticalOffset(),
                () -> NameboundMod.getConfig().nameplateViewRange()
        );
        this.hiddenTeams = new HiddenNameTeamManager(
                server,
                NameboundMod.LOGGER,
                () -> NameboundMod.getConfig().existingTeamBehaviour()
        );
        // The character service and creation controller take the whole config supplier instead of
        // single values.
        this.characters = new CharacterService(server, state, formatter, NameboundMod::getConfig);
        this.creation = new CharacterCreationController(server, characters, formatter, NameboundMod::getConfig);
        // The listener is attached only after every field is assigned, so onCharacterCreated and
        // onCharacterDeleted find creation, nameplates and the other services in place.
        this.characters.setLifecycleListener(this);
    }

    public void handleJoin(class_3222 player) {
        hiddenTeams.hideVanillaName(player);
        playerLists.handleJoin(player);
        // Seeding the cache here means a mode change between join and the next tick is caught,
        // because reconcilePermissionChanges refreshes only when a previous entry exists.
        lastEffectiveViewModes.put(player.method_5667(), permissions.getEffectiveViewMode(player));

        // There are three cases. A player with a character gets nameplates rebuilt. One without a
        // character starts creation when method_5805() is true. Otherwise any leftover creation
        // session is discarded, not begun.
        if (characters.hasCharacter(player.method_5667())) {
            nameplates.cleanupAndRebuild(player);
        } else if (player.method_5805()) {
            creation.begin(player);
        } else {
            creation.discardSession(player.method_5667());
        }
    }

    public void handleDisconnect(class_3222 player) {
        // Creation is told first. The player is then dropped as both nameplate viewer and
        // nameplate target, and finally the permission session and cached mode keyed by the UUID
        // are removed.
        creation.onDisconnect(player);
        nameplates.removeViewer(player);
        nameplates.removeTarget(player);
        permissions.removeSession(player.method_5667());
        lastEffectiveViewModes.remove(player.method_5667());
    }

    public void handleRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive) {
        // The respawned player is a new entity. The old one's nameplate state went as its tracking
        // stopped, and tracking of the new one has already begun, so nothing is dropped here.
        hiddenTeams.hideVanillaName(newPlayer);
        playerLists.handleJoin(newPlayer);

        // When alive is false, any old session is discarded before a new one is begun for a player
        // still without a character, so the new entity starts a fresh session. When alive is true,
        // only a player with a character gets nameplates rebuilt.
        if (!alive) {
            creation.discardSession(newPlayer.method_5667());
            if (!characters.hasCharacter(newPlayer.method_5667())) {
                creation.begin(newPlayer);
            }
        } else if (characters.hasCharacter(newPlayer.method_5667())) {
            nameplates.cleanupAndRebuild(newPlayer);
        }
    }

    public void handleWorldChange(class_3222 player) {
        nameplates.removeViewer(player);
        nameplates.removeTarget(player);
        // State is removed right away, with pairs the destination already tracks. Rebuilding is
        // deferred to the server thread's next task, after the dimension change finishes.
        server.execute(() -> {
            hiddenTeams.hideVanillaName(player);
            nameplates.cleanupAndRebuild(player);
            playerLists.refreshAllForViewer(player);
        });
    }

    public void tick() {
        creation.tick();
        reconcilePermissionChanges();
        nameplates.tick();
        // Team membership is re-checked every 20 ticks.
        if (server.method_3780() % 20 == 0) {
            hiddenTeams.reconcileAll();
        }
    }

    public void setSurnameDisplayMode(SurnameDisplayMode mode) {
        // The comparison uses what state holds after the set, not the requested mode. Every player
        // list and nameplate is refreshed only on a real change, so setting the current mode again
        // refreshes nothing.
        SurnameDisplayMode previous = state.getSurnameDisplayMode();
        state.setSurnameDisplayMode(mode);
        if (previous != state.getSurnameDisplayMode()) {
            playerLists.refreshAll();
            nameplates.refreshAll();
        }
    }

    public void setStaffViewMode(class_3222 viewer, StaffIdentityViewMode mode) {
        // The effective mode is read before and after the set because refreshes are keyed to the
        // effective mode, not the requested one. If both reads match, nothing is refreshed.
        StaffIdentityViewMode previous = permissions.getEffectiveViewMode(viewer);
        permissions.setViewMode(viewer, mode);
        StaffIdentityViewMode effective = permissions.getEffectiveViewMode(viewer);
        // Caching the new effective mode keeps the next tick's reconciliation from refreshing this
        // viewer a second time.
        lastEffectiveViewModes.put(viewer.method_5667(), effective);
        if (previous != effective) {
            playerLists.refreshAllForViewer(viewer);
            nameplates.refreshAllForViewer(viewer);
        }
    }

    public void reloadConfigEffects() {
        // Re-applies each config-driven display, teams first, then player lists, then nameplates,
        // each reading the reloaded values through its suppliers.
        hiddenTeams.refreshAll();
        playerLists.refreshAll();
        nameplates.refreshAll();
    }

    public void shutdown() {
        // Called from SERVER_STOPPING before NameboundMod drops its reference to this runtime.
        nameplates.cleanup();
        lastEffectiveViewModes.clear();
    }

    @Override
    public void onCharacterCreated(class_3222 player, CharacterRecord character) {
        // The vanilla name is hidden first. Next, every viewer's list entry for this player is
        // refreshed and the player's nameplates are built. Only then is the creation session
        // closed.
        hiddenTeams.hideVanillaName(player);
        playerLists.refreshAllForTarget(player);
        nameplates.rebuild(player);
        creation.finish(player);
    }

    @Override
    public void onCharacterDeleted(UUID playerUuid, CharacterRecord character, @Nullable class_3222 onlinePlayer) {
        // A living online player has the session finished. For an offline player or one where
        // method_5805() is false, any session is dropped by UUID, which still works when
        // onlinePlayer is null.
        if (onlinePlayer != null && onlinePlayer.method_5805()) {
            creation.finish(onlinePlayer);
        } else {
            creation.discardSession(playerUuid);
        }
        // Only an online player has nameplates or list entries to update.
        if (onlinePlayer != null) {
            nameplates.removeTarget(onlinePlayer);
            playerLists.refreshAllForTarget(onlinePlayer);
        }
    }

    private void reconcilePermissionChanges() {
        for (class_3222 viewer : server.method_3760().method_14571()) {
            StaffIdentityViewMode effective = permissions.getEffectiveViewMode(viewer);
            // Every online player is checked on each tick. A first sighting, where put returns
            // null, only records the mode and triggers no refresh.
            StaffIdentityViewMode previous = lastEffectiveViewModes.put(viewer.method_5667(), effective);
            if (previous != null && previous != effective) {
                playerLists.refreshAllForViewer(viewer);
                nameplates.refreshAllForViewer(viewer);
            }
        }

        // Entries whose UUID method_14602 no longer finds are pruned, so after each tick the map
        // holds only players who are online.
        lastEffectiveViewModes.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
    }

    /**
     * NameboundMod's tick handler compares this by identity to the server it was called for.
     */
    public MinecraftServer server() {
        return server;
    }

    public CharacterPersistentState state() {
        return state;
    }

    public CharacterNameFormatter formatter() {
        return formatter;
    }

    public CharacterService characters() {
        return characters;
    }

    public IdentityPermissionService permissions() {
        return permissions;
    }

    public ViewerIdentityService identities() {
        return identities;
    }

    public ViewerPlayerListService playerLists() {
        return playerLists;
    }

    public VirtualNameplateManager nameplates() {
        return nameplates;
    }

    public HiddenNameTeamManager hiddenTeams() {
        return hiddenTeams;
    }

    public CharacterCreationController creation() {
        return creation;
    }
}
