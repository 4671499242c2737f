// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): DamageSource, intermediary class_1282.
package net.minecraft;

/** What hurt an entity; its name builds the vanilla death message. */
public record class_1282(String name, class_1297 attacker) {
}
