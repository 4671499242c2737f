/*
 * Decides whether a player may see real usernames and which identity view mode applies to them.
 * Permission comes from method_5687 with the configured level. The saved mode is read from
 * CharacterPersistentState when preferences persist, and from an in-memory map keyed by player
 * UUID otherwise. getEffectiveViewMode combines the two, so a player without permission is held to
 * CHARACTER_NAME whatever they saved.
 */
package net.quaneren.namebound.identity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import net.quaneren.namebound.data.CharacterPersistentState;
import net.minecraft.class_3222;

public final class IdentityPermissionService {
    private final CharacterPersistentState state;
    private final IntSupplier staffPermissionLevel;
    private final BooleanSupplier persistPreferences;
    private final Map<UUID, StaffIdentityViewMode> sessionPreferences = new HashMap<>();

    public IdentityPermissionService(
            CharacterPersistentState state,
            IntSupplier staffPermissionLevel,
            BooleanSupplier persistPreferences) {
        this.state = state;
        this.staffPermissionLevel = staffPermissionLevel;
        this.persistPreferences = persistPreferences;
    }

    public boolean canViewRealUsernames(class_3222 viewer) {
        // A negative configured level is raised to 0 before the check.
        return viewer.method_5687(Math.max(0, staffPermissionLevel.getAsInt()));
    }

    public StaffIdentityViewMode getSavedViewMode(class_3222 viewer) {
        if (persistPreferences.getAsBoolean()) {
            return state.getStaffViewPreference(viewer.method_5667());
        }
        // The persistence flag is read on each call, so turning it off switches lookups to this
        // map at once; players with no entry get CHARACTER_NAME.
        return sessionPreferences.getOrDefault(viewer.method_5667(), StaffIdentityViewMode.CHARACTER_NAME);
    }

    public StaffIdentityViewMode getEffectiveViewMode(class_3222 viewer) {
        if (!canViewRealUsernames(viewer)) {
            return StaffIdentityViewMode.CHARACTER_NAME;
        }
        return getSavedViewMode(viewer);
    }

    public void setViewMode(class_3222 viewer, StaffIdentityViewMode mode) {
        // The session map is written even when preferences persist, so it keeps the choice if
        // persistence is later switched off.
        sessionPreferences.put(viewer.method_5667(), mode);
        state.setStaffViewPreference(viewer.method_5667(), mode, persistPreferences.getAsBoolean());
    }

    public void removeSession(UUID playerUuid) {
        // Clears only the in-memory choice; anything saved in the state stays.
        sessionPreferences.remove(playerUuid);
    }
}
