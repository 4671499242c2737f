/*
 * Receives character creation and deletion events; every method defaults to doing nothing, so
 * NO_OP and any implementer override only what they need.
 */
package net.quaneren.namebound.character;

import java.util.UUID;

import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public interface CharacterLifecycleListener {
    default void onCharacterCreated(class_3222 player, CharacterRecord character) {
    }

    /**
     * onlinePlayer is null when the service's player lookup finds no one online for that UUID.
     */
    default void onCharacterDeleted(UUID playerUuid, CharacterRecord character, @Nullable class_3222 onlinePlayer) {
    }

    CharacterLifecycleListener NO_OP = new CharacterLifecycleListener() {
    };
}
