/*
 * Names two policies for an existing team and parses config text into one, with a caller-chosen
 * fallback.
 */
package net.quaneren.namebound.config;

import java.util.Locale;

public enum ExistingTeamBehaviour {
    WARN_AND_OVERRIDE,
    WARN_AND_SKIP;

    public static ExistingTeamBehaviour parseOrDefault(String value, ExistingTeamBehaviour fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            // Trims and upper-cases with the root locale, so " warn_and_skip " matches
            // WARN_AND_SKIP; unknown text gives the fallback.
            return ExistingTeamBehaviour.valueOf(value.strip().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
