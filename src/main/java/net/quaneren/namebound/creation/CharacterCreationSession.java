/*
 * Holds one player's creation progress: the current stage, the names accepted so far, and whether
 * an open of the stage's screen is waiting for a given server tick. Each transition changes stage
 * and names, then calls scheduleOpen. The controller's tick reads that request through
 * reopenScheduled and scheduledOpenTick, and opened clears it once the screen has been opened.
 */
package net.quaneren.namebound.creation;

import java.util.Objects;
import java.util.UUID;

/** Mutable server-owned state for one in-progress creation. */
public final class CharacterCreationSession {
    private final UUID playerUuid;
    private CreationStage stage;
    private String pendingFirstName;
    private String pendingLastName;
    private boolean reopenScheduled;
    private long scheduledOpenTick;

    /**
     * A new session starts at FIRST_NAME with an open already pending at firstOpenTick.
     */
    CharacterCreationSession(UUID playerUuid, long firstOpenTick) {
        this.playerUuid = Objects.requireNonNull(playerUuid, "playerUuid");
        this.stage = CreationStage.FIRST_NAME;
        scheduleOpen(firstOpenTick);
    }

    public UUID playerUuid() {
        return playerUuid;
    }

    public CreationStage stage() {
        return stage;
    }

    public String pendingFirstName() {
        return pendingFirstName;
    }

    public String pendingLastName() {
        return pendingLastName;
    }

    public boolean reopenScheduled() {
        return reopenScheduled;
    }

    public long scheduledOpenTick() {
        return scheduledOpenTick;
    }

    void acceptFirstName(String normalizedFirstName, long nextOpenTick) {
        this.pendingFirstName = requireName(normalizedFirstName, "normalizedFirstName");
        // A new first name clears any earlier last name.
        this.pendingLastName = null;
        this.stage = CreationStage.LAST_NAME;
        scheduleOpen(nextOpenTick);
    }

    void acceptLastName(String normalizedLastName, long nextOpenTick) {
        // Keeps the stage order: a last name before a first name throws IllegalStateException.
        if (pendingFirstName == null) {
            throw new IllegalStateException("A first name is required before a last name");
        }
        this.pendingLastName = requireName(normalizedLastName, "normalizedLastName");
        this.stage = CreationStage.CONFIRMATION;
        scheduleOpen(nextOpenTick);
    }

    /**
     * Replaces both names without touching the stage or the pending open.
     */
    void setNormalizedNames(String firstName, String lastName) {
        this.pendingFirstName = requireName(firstName, "firstName");
        this.pendingLastName = requireName(lastName, "lastName");
    }

    void restart(long nextOpenTick) {
        this.stage = CreationStage.FIRST_NAME;
        this.pendingFirstName = null;
        this.pendingLastName = null;
        scheduleOpen(nextOpenTick);
    }

    /**
     * A later call overwrites the earlier tick. For example, an open scheduled for 1008 and
     * rescheduled at tick 1002 for 1003 happens at 1003.
     */
    void scheduleOpen(long tick) {
        this.reopenScheduled = true;
        this.scheduledOpenTick = tick;
    }

    void opened() {
        this.reopenScheduled = false;
    }

    /**
     * A null value throws NullPointerException naming the field. Blank input such as "  " throws
     * IllegalArgumentException.
     */
    private static String requireName(String value, String field) {
        Objects.requireNonNull(value, field);
        if (value.isBlank()) {
            throw new IllegalArgumentException(field + " must not be blank");
        }
        return value;
    }
}
