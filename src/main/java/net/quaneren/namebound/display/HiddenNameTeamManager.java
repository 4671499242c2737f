/*
 * Puts each online player into a scoreboard team named from their UUID and configures that team on
 * every pass. When the player already sits in a different team, the supplier's current policy
 * decides: WARN_AND_SKIP leaves the player there and returns false, and any other value continues
 * with method_1172 and the player's own team. warnedConflicts remembers the last team-and-policy
 * pair logged for each player, so repeated reconciles stay quiet until that pair changes or
 * refreshAll clears it.
 */
package net.quaneren.namebound.display;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.quaneren.namebound.config.ExistingTeamBehaviour;
import net.minecraft.class_268;
import net.minecraft.class_270;
import net.minecraft.class_2995;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Hides vanilla name tags by putting each player in a dedicated scoreboard team.
 *
 * <p>If the player already belongs to a different team, the conflict is logged once per
 * team/policy pair and handled according to the configured behaviour.</p>
 */
public final class HiddenNameTeamManager {
    private static final String PREFIX = "nb_";

    private final MinecraftServer server;
    private final Logger logger;
    private final Supplier<ExistingTeamBehaviour> conflictBehaviour;
    /**
     * Player UUID to "team|policy", the last conflict logged.
     */
    private final Map<UUID, String> warnedConflicts = new HashMap<>();

    public HiddenNameTeamManager(
            MinecraftServer server,
            Logger logger,
            Supplier<ExistingTeamBehaviour> conflictBehaviour
    ) {
        this.server = server;
        this.logger = logger;
        this.conflictBehaviour = conflictBehaviour;
    }

    public boolean hideVanillaName(class_3222 player) {
        class_2995 scoreboard = server.method_3845();
        String profileName = player.method_7334().getName();
        String expectedName = teamName(player.method_5667());
        // Membership is looked up by profile name, not by UUID.
        class_268 existingMembership = scoreboard.method_1164(profileName);

        if (existingMembership != null && !existingMembership.method_1197().equals(expectedName)) {
            ExistingTeamBehaviour behaviour = conflictBehaviour.get();
            String conflictKey = existingMembership.method_1197() + "|" + behaviour.name();
            // put hands back the previous key. The same team with a different policy, or a
            // different team, produces a new warning.
            String previousConflict = warnedConflicts.put(player.method_5667(), conflictKey);

            if (!conflictKey.equals(previousConflict)) {
                logger.warn(
                        "NameBound team conflict for {} ({}): already belongs to team '{}'. Policy is {}. Minecraft supports only one scoreboard team per player.",
                        profileName,
                        player.method_5667(),
                        existingMembership.method_1197(),
                        behaviour
                );
            }

            if (behaviour == ExistingTeamBehaviour.WARN_AND_SKIP) {
                return false;
            }
        } else {
            // With no conflict the record is dropped, so the same conflict arising again later is
            // logged afresh.
            warnedConflicts.remove(player.method_5667());
        }

        // Reuses the team by name if present; otherwise it is created.
        class_268 team = scoreboard.method_1153(expectedName);

        if (team == null) {
            team = scoreboard.method_1171(expectedName);
        }

        // Runs every call so settings changed elsewhere are restored; each setter is called only
        // when its value differs.
        configure(team);

        // A reference comparison skips re-adding a player who is already in the expected team.
        if (existingMembership != team) {
            scoreboard.method_1172(profileName, team);
        }

        return true;
    }

    /**
     * Clearing first makes every conflict that still exists log once more.
     */
    public void refreshAll() {
        warnedConflicts.clear();
        reconcileAll();
    }

    public void reconcileAll() {
        for (class_3222 player : server.method_3760().method_14571()) {
            hideVanillaName(player);
        }

        // Drops entries whose UUID method_14602 returns null for, so the map does not keep players
        // who are no longer listed.
        warnedConflicts.keySet().removeIf(uuid ->
                server.method_3760().method_14602(uuid) == null
        );
    }

    /**
     * Takes the first 12 lowercase hex digits: 123e4567-e89b-12d3-a456-426614174000 gives
     * "nb_123e4567e89b", 15 characters in all.
     */
    public static String teamName(UUID playerUuid) {
        String compact = playerUuid.toString().replace("-", "").toLowerCase(Locale.ROOT);
        return PREFIX + compact.substring(0, 12);
    }

    private static void configure(class_268 team) {
        if (team.method_1201() != class_270.class_272.field_1443) {
            team.method_1149(class_270.class_272.field_1443);
        }

        if (!team.method_1205()) {
            team.method_1135(true);
        }

        if (team.method_1199()) {
            team.method_1143(false);
        }

        if (team.method_1203() != class_270.class_271.field_1437) {
            team.method_1145(class_270.class_271.field_1437);
        }
    }
}
