/*
 * Names the two name views a staff viewer can use; toggle flips between them and parseOrDefault
 * reads one from text.
 */
package net.quaneren.namebound.identity;

import java.util.Locale;

public enum StaffIdentityViewMode {
    CHARACTER_NAME,
    REAL_USERNAME;

    public StaffIdentityViewMode toggle() {
        return this == CHARACTER_NAME ? REAL_USERNAME : CHARACTER_NAME;
    }

    public static StaffIdentityViewMode parseOrDefault(String value, StaffIdentityViewMode fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            // Padding and any letter case are accepted, so " real_username " parses; unknown text
            // gives the fallback.
            return StaffIdentityViewMode.valueOf(value.strip().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
