// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ActionResult, intermediary class_1269.
package net.minecraft;

public enum class_1269 {
    /** SUCCESS. */
    SUCCESS,
    /** PASS. */
    field_5811,
    /** FAIL. */
    field_5814
}
