package net.quaneren.namebound.character;

import java.util.UUID;

/** One player's active character: the names as stored, when it was made and its generation. */
public record CharacterRecord(UUID playerUuid, String firstName, String lastName, long createdAt, int generation) {
    /** First name, one space, last name. */
    public String fullName() {
        // Nothing is trimmed or checked here; a null part shows as the text "null".
        return firstName + " " + lastName;
    }
}
