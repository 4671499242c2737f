// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): AbstractTeam, intermediary class_270.
package net.minecraft;

public abstract class class_270 {
    /** getName. */
    public abstract String method_1197();

    /** VisibilityRule. */
    public enum class_272 {
        /** ALWAYS. */
        field_1442,
        /** NEVER. */
        field_1443,
        HIDE_FOR_OTHER_TEAMS,
        HIDE_FOR_OWN_TEAM
    }

    /** CollisionRule. */
    public enum class_271 {
        /** ALWAYS. */
        field_1437,
        NEVER,
        PUSH_OTHER_TEAMS,
        PUSH_OWN_TEAM
    }
}
