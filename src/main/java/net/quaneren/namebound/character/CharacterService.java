/*
 * Coordinates every change to characters. Each mutating call first checks that it is on the main
 * server thread and reads the current NameboundConfig once. It then validates names with a fresh
 * CharacterNameValidator, applies the change through CharacterPersistentState, and notifies the
 * lifecycle listener. Read-only helpers pass straight through to the state, and display names come
 * from the formatter, with a configured fallback for players who have no character.
 */
package net.quaneren.namebound.character;

import java.time.Instant;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.quaneren.namebound.config.NameboundConfig;
import net.quaneren.namebound.data.CharacterPersistentState;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.LoggerFactory;

/** Server-authoritative facade for all character ownership and name mutations. */
public final class CharacterService {
    private final MinecraftServer server;
    private final CharacterPersistentState state;
    private final CharacterNameFormatter formatter;
    private final Supplier<NameboundConfig> config;
    /**
     * Starts as NO_OP, and setLifecycleListener maps null back to NO_OP, so notification never
     * needs a null check.
     */
    private CharacterLifecycleListener lifecycleListener = CharacterLifecycleListener.NO_OP;

    public CharacterService(
        MinecraftServer server,
        CharacterPersistentState state,
        CharacterNameFormatter formatter,
        Supplier<NameboundConfig> config
    ) {
        this.server = server;
        this.state = state;
        this.formatter = formatter;
        this.config = config;
    }

    public void setLifecycleListener(CharacterLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener == null
            ? CharacterLifecycleListener.NO_OP
            : lifecycleListener;
    }

    public Optional<CharacterRecord> getCharacter(UUID playerUuid) {
        return state.getCharacter(playerUuid);
    }

    public boolean hasCharacter(UUID playerUuid) {
        return state.hasCharacter(playerUuid);
    }

    public CharacterValidationResult validateNames(String firstName, String lastName) {
        // A new validator is built on each call, so it sees whatever config the supplier returns
        // now.
        return new CharacterNameValidator(config.get()).validate(firstName, lastName);
    }

    public CharacterValidationResult validateNameSyntax(String firstName, String lastName) {
        return new CharacterNameValidator(config.get()).validateSyntax(firstName, lastName);
    }

    public CharacterCreationResult createCharacter(class_3222 player, String firstName, String lastName) {
        requireServerThread();
        UUID playerUuid = player.method_5667();
        // Config is read once, so every check and the tryCreate call below see the same settings
        // even if the supplier's value changes.
        NameboundConfig currentConfig = config.get();
        if (state.hasCharacter(playerUuid)) {
            return CharacterCreationResult.ALREADY_HAS_CHARACTER;
        }

        CharacterNameValidator validator = new CharacterNameValidator(currentConfig);
        // Only syntax is validated here; uniqueness is checked next and the blacklist after that,
        // so a name that is both taken and blacklisted reports NAME_ALREADY_IN_USE.
        CharacterValidationResult validation = validator.validateSyntax(firstName, lastName);
        if (!validation.isValid()) {
            return validation.creationResult();
        }
        if (state.isNameUnavailable(
            validation.fullName(),
            currentConfig.requireUniqueActiveNames(),
            currentConfig.allowDeadNameReuse()
        )) {
            return CharacterCreationResult.NAME_ALREADY_IN_USE;
        }
        if (validator.isBlocked(validation.fullName())) {
            return CharacterCreationResult.NAME_BLOCKED;
        }

        if (state.hasCharacter(playerUuid)) {
            return CharacterCreationResult.ALREADY_HAS_CHARACTER;
        }

        // tryCreate is given the same uniqueness flags as the check above, along with the creation
        // time in epoch milliseconds.
        Optional<CharacterRecord> created = state.tryCreate(
            playerUuid,
            validation.normalizedFirstName(),
            validation.normalizedLastName(),
            Instant.now().toEpochMilli(),
            currentConfig.requireUniqueActiveNames(),
            currentConfig.allowDeadNameReuse()
        );

        // An empty result is classified afterwards: if the player now owns a character it is
        // ALREADY_HAS_CHARACTER, otherwise the name is treated as taken.
        if (created.isEmpty()) {
            return state.hasCharacter(playerUuid)
                ? CharacterCreationResult.ALREADY_HAS_CHARACTER
                : CharacterCreationResult.NAME_ALREADY_IN_USE;
        }

        lifecycleListener.onCharacterCreated(player, created.get());
        return CharacterCreationResult.SUCCESS;
    }

    /**
     * Replaces the player's character, whether or not one already exists.
     *
     * <p>Unlike {@link #createCharacter}, this method does not block on current
     * ownership.</p>
     */
    public CharacterCreationResult setCharacter(class_3222 player, String firstName, String lastName) {
        return setCharacter(player.method_5667(), firstName, lastName);
    }

    /** UUID overload; the lifecycle listener is only notified if the player is online. */
    public CharacterCreationResult setCharacter(UUID playerUuid, String firstName, String lastName) {
        requireServerThread();
        NameboundConfig currentConfig = config.get();

        CharacterNameValidator validator = new CharacterNameValidator(currentConfig);
        CharacterValidationResult validation = validator.validateSyntax(firstName, lastName);
        if (!validation.isValid()) {
            return validation.creationResult();
        }

        Optional<UUID> currentNameOwner = state.findOwnerByFullName(validation.fullName());
        // This pre-check runs only when unique active names are required. A name already owned by
        // this same player is not a conflict, so re-applying one's current name passes this check.
        if (currentConfig.requireUniqueActiveNames()
            && currentNameOwner.isPresent()
            && !currentNameOwner.get().equals(playerUuid)) {
            return CharacterCreationResult.NAME_ALREADY_IN_USE;
        }
        if (validator.isBlocked(validation.fullName())) {
            return CharacterCreationResult.NAME_BLOCKED;
        }

        // tryReplace makes the final decision using the same flags, and an empty result is always
        // reported as NAME_ALREADY_IN_USE.
        Optional<CharacterRecord> replacement = state.tryReplace(
            playerUuid,
            validation.normalizedFirstName(),
            validation.normalizedLastName(),
            Instant.now().toEpochMilli(),
            currentConfig.requireUniqueActiveNames(),
            currentConfig.allowDeadNameReuse()
        );
        if (replacement.isEmpty()) {
            return CharacterCreationResult.NAME_ALREADY_IN_USE;
        }

        // A null lookup result skips notification, but the stored replacement stands either way.
        class_3222 onlinePlayer = server.method_3760().method_14602(playerUuid);
        if (onlinePlayer != null) {
            lifecycleListener.onCharacterCreated(onlinePlayer, replacement.get());
        }
        return CharacterCreationResult.SUCCESS;
    }

    public Optional<CharacterRecord> deleteCharacter(UUID playerUuid) {
        requireServerThread();
        NameboundConfig currentConfig = config.get();
        // The second argument is true exactly when dead-name reuse is disabled.
        Optional<CharacterRecord> removed = state.removeCharacter(
            playerUuid,
            !currentConfig.allowDeadNameReuse()
        );
        // The listener fires only when something was removed, and it receives the online player,
        // or null, from the same lookup that setCharacter uses.
        removed.ifPresent(character -> lifecycleListener.onCharacterDeleted(
            playerUuid,
            character,
            server.method_3760().method_14602(playerUuid)
        ));
        return removed;
    }

    public Optional<CharacterRecord> handleCharacterDeath(class_3222 player) {
        // Goes through deleteCharacter, so the server-thread check and listener notification apply
        // here too. Logging happens only when a character was actually removed and
        // logCharacterDeaths is on.
        Optional<CharacterRecord> removed = deleteCharacter(player.method_5667());
        if (removed.isPresent() && config.get().logCharacterDeaths()) {
            CharacterRecord character = removed.get();
            LoggerFactory.getLogger("NameBound").info(
                "Character {} belonging to {}/{} was deleted after death.",
                character.fullName(),
                player.method_7334().getName(),
                player.method_5667()
            );
        }
        return removed;
    }

    public Optional<UUID> findOwnerByFullName(String fullName) {
        return state.findOwnerByFullName(fullName);
    }

    public class_2561 getPublicDisplayName(class_3222 player) {
        // A player without a character gets the configured unnamedPlayerDisplay text, read from
        // the current config on each call.
        return state.getCharacter(player.method_5667())
            .map(formatter::getPublicName)
            .orElseGet(() -> class_2561.method_43470(config.get().unnamedPlayerDisplay()));
    }

    public void refreshPlayerIdentity(class_3222 player) {
        // Reuses onCharacterCreated to announce an existing character again, and does nothing when
        // the player has none. This method does not check the server thread.
        state.getCharacter(player.method_5667())
            .ifPresent(character -> lifecycleListener.onCharacterCreated(player, character));
    }

    private void requireServerThread() {
        // Throws IllegalStateException whenever server.method_18854() returns false;
        // createCharacter, setCharacter and deleteCharacter call this check first.
        if (!server.method_18854()) {
            throw new IllegalStateException("Character state may only be mutated on the main server thread");
        }
    }
}
