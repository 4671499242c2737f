/*
 * Drives each player's character creation through first-name entry, last-name entry and
 * confirmation, keeping one CharacterCreationSession per UUID in the sessions map. begin creates a
 * session or reschedules an existing one. Each call to tick walks every session: it drops the
 * session when the player is gone, finishes it once characterService reports a character, and
 * opens the stage's screen when the scheduled tick arrives. Screens are built with callbacks that
 * carry only the player UUID, and submitNamePart, confirm and restart look the session and player
 * up again when they fire. Stage changes go through session methods that also schedule the next
 * open, so tick is what actually shows each new screen.
 */
package net.quaneren.namebound.creation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.quaneren.namebound.character.CharacterCreationResult;
import net.quaneren.namebound.character.CharacterNameFormatter;
import net.quaneren.namebound.character.CharacterRecord;
import net.quaneren.namebound.character.CharacterService;
import net.quaneren.namebound.character.CharacterValidationResult;
import net.quaneren.namebound.config.NameboundConfig;
import net.minecraft.class_124;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.server.MinecraftServer;

/**
 * Server-authoritative anvil creation state machine. All UI operations are
 * validated against the trusted player UUID, not merely the open screen class.
 */
public final class CharacterCreationController {
    /**
     * begin adds this many ticks to the current server tick. For example, a call at tick 1000
     * opens the first anvil at 1008. Later reopens use a one-tick delay.
     */
    public static final int INITIAL_OPEN_DELAY_TICKS = 8;

    private final MinecraftServer server;
    private final CharacterService characterService;
    private final CharacterNameFormatter formatter;
    private final Supplier<NameboundConfig> configSupplier;
    /**
     * Keyed by player UUID, and a key's presence is what isCreating reports. Entries are removed
     * by finish, onDisconnect, discardSession and tick.
     */
    private final Map<UUID, CharacterCreationSession> sessions = new HashMap<>();

    public CharacterCreationController(
            MinecraftServer server,
            CharacterService characterService,
            CharacterNameFormatter formatter,
            Supplier<NameboundConfig> configSupplier
    ) {
        this.server = Objects.requireNonNull(server, "server");
        this.characterService = Objects.requireNonNull(characterService, "characterService");
        this.formatter = Objects.requireNonNull(formatter, "formatter");
        this.configSupplier = Objects.requireNonNull(configSupplier, "configSupplier");
    }

    public void begin(class_3222 player) {
        Objects.requireNonNull(player, "player");
        UUID playerUuid = player.method_5667();
        // A player failing these checks loses any existing session instead of getting a new one.
        if (!player.method_5805() || player.method_14239()) {
            discardSession(playerUuid);
            return;
        }
        // A player who already has a character never gets a session, and finish also closes any
        // creation screen still open.
        if (characterService.hasCharacter(playerUuid)) {
            finish(player);
            return;
        }
        // Calling begin again keeps the existing stage and pending names and only requests a
        // reopen one tick later.
        CharacterCreationSession existing = sessions.get(playerUuid);
        if (existing != null) {
            existing.scheduleOpen(server.method_3780() + 1L);
            return;
        }
        CharacterCreationSession session =
                new CharacterCreationSession(playerUuid, server.method_3780() + INITIAL_OPEN_DELAY_TICKS);
        sessions.put(playerUuid, session);
    }

    public boolean isCreating(UUID playerUuid) {
        return playerUuid != null && sessions.containsKey(playerUuid);
    }

    public boolean isCreating(class_3222 player) {
        return player != null && isCreating(player.method_5667());
    }

    /**
     * Empty when no session exists. A present value is the live session object held in the map.
     */
    public Optional<CharacterCreationSession> session(UUID playerUuid) {
        return Optional.ofNullable(sessions.get(playerUuid));
    }

    /**
     * Drops sessions of players who left or died, and reopens the required stage
     * when the expected creation screen is no longer open.
     */
    public void tick() {
        // The tick value is read once, so every session in this pass compares against the same
        // number.
        long currentTick = server.method_3780();
        // Iterates a snapshot of the keys because finish, onDisconnect and discardSession remove
        // entries during the loop. The null check skips keys that are already gone from the map.
        for (UUID playerUuid : new ArrayList<>(sessions.keySet())) {
            CharacterCreationSession session = sessions.get(playerUuid);
            if (session == null) {
                continue;
            }
            class_3222 player = server.method_3760().method_14602(playerUuid);
            // An offline player's session is removed without closing anything.
            if (player == null) {
                sessions.remove(playerUuid);
                continue;
            }
            if (player.method_14239()) {
                onDisconnect(player);
                continue;
            }
            if (!player.method_5805()) {
                discardSession(playerUuid);
                continue;
            }
            // Checked on every pass, so the session ends whenever characterService reports a
            // character, whichever path created it.
            if (characterService.hasCharacter(playerUuid)) {
                finish(player);
                continue;
            }
            // While an open is pending, the screen check below is skipped. The stage opens on the
            // first pass where currentTick has reached scheduledOpenTick. For example, an open
            // scheduled for 1008 happens at 1008, or on the next pass after that.
            if (session.reopenScheduled()) {
                if (currentTick >= session.scheduledOpenTick()) {
                    openCurrentStage(player, session);
                }
                continue;
            }
            // A screen in field_7512 that belongs to another stage also counts as unexpected. With
            // forceCreationScreenReopen off, the session stays alive but nothing is reopened here.
            if (!isExpectedScreen(player.field_7512, playerUuid, session.stage())) {
                if (currentConfig().forceCreationScreenReopen()) {
                    session.scheduleOpen(currentTick + 1L);
                }
            }
        }
    }

    /**
     * Ignores its argument and uses the server given to the constructor.
     */
    public void tick(MinecraftServer ignoredServer) {
        tick();
    }

    public void onDisconnect(class_3222 player) {
        if (player == null) {
            return;
        }
        // Pending, non-persistent input is deliberately lost and must be re-entered.
        sessions.remove(player.method_5667());
    }

    public void handleDisconnect(class_3222 player) {
        onDisconnect(player);
    }

    /**
     * Null UUIDs are ignored. Unlike finish, this never closes a screen.
     */
    public void discardSession(UUID playerUuid) {
        if (playerUuid != null) {
            sessions.remove(playerUuid);
        }
    }

    public void finish(class_3222 player) {
        if (player == null) {
            return;
        }
        // The session is removed before any close, so no later tick reopens the screen. The close
        // happens only for a creation screen owned by this player, so an unrelated open screen
        // stays open.
        sessions.remove(player.method_5667());
        if (isCreationScreen(player.field_7512, player.method_5667())) {
            player.method_7346();
        }
    }

    public void finish(UUID playerUuid) {
        if (playerUuid == null) {
            return;
        }
        // For an offline player, only the session entry can be removed.
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player != null) {
            finish(player);
        } else {
            sessions.remove(playerUuid);
        }
    }

    private void openCurrentStage(class_3222 player, CharacterCreationSession session) {
        if (!player.method_5805() || player.method_14239()) {
            discardSession(player.method_5667());
            return;
        }
        if (characterService.hasCharacter(player.method_5667())) {
            finish(player);
            return;
        }
        // opened() clears the pending flag before the open, so a retry scheduled just below
        // survives. Calling it afterwards would wipe that retry.
        session.opened();
        switch (session.stage()) {
            case FIRST_NAME -> openNameInput(player, session, CreationStage.FIRST_NAME);
            case LAST_NAME -> openNameInput(player, session, CreationStage.LAST_NAME);
            case CONFIRMATION -> openConfirmation(player, session);
        }
        // Also covers openConfirmation restarting the session: the stage is then FIRST_NAME and no
        // matching screen is open, so this sets the same next-tick open that restart already
        // scheduled.
        if (!isExpectedScreen(player.field_7512, player.method_5667(), session.stage())) {
            // The screen did not open as expected; retry on the next tick.
            session.scheduleOpen(server.method_3780() + 1L);
        }
    }

    private void openNameInput(class_3222 player, CharacterCreationSession session, CreationStage stage) {
        // Refills the anvil with the pending name for that stage. After acceptFirstName the last
        // name is null, so the last-name anvil starts empty.
        String initialName = stage == CreationStage.FIRST_NAME
                ? Objects.requireNonNullElse(session.pendingFirstName(), "")
                : Objects.requireNonNullElse(session.pendingLastName(), "");
        class_2561 title = class_2561.method_43470(
                stage == CreationStage.FIRST_NAME
                        ? "Choose your first name"
                        : "Choose your last name");
        UUID playerUuid = player.method_5667();
        // The callback captures stage, so a submission that arrives after the session has moved on
        // is dropped by the stage check in submitNamePart.
        player.method_17355(new class_747(
                (syncId, playerInventory, ignoredPlayer) -> new NameInputAnvilScreenHandler(
                        syncId, playerInventory, playerUuid, stage, initialName,
                        candidate -> submitNamePart(playerUuid, stage, candidate)),
                title));
    }

    private void openConfirmation(class_3222 player, CharacterCreationSession session) {
        String firstName = session.pendingFirstName();
        String lastName = session.pendingLastName();
        // Missing names send the player back to first-name entry at the next tick.
        if (firstName == null || lastName == null) {
            session.restart(server.method_3780() + 1L);
            return;
        }
        CharacterValidationResult validation =
                characterService.validateNameSyntax(firstName, lastName);
        // The names are checked again before the summary is shown. A failure reports the message
        // and restarts from the first name.
        if (!validation.isValid()) {
            sendError(player, validation.message());
            session.restart(server.method_3780() + 1L);
            return;
        }
        session.setNormalizedNames(
                validation.normalizedFirstName(), validation.normalizedLastName());

        // The preview record only serves to derive fullName and publicName. It is not passed to
        // characterService.
        CharacterRecord preview = new CharacterRecord(player.method_5667(),
                validation.normalizedFirstName(), validation.normalizedLastName(), 0L, 1);
        String fullName = preview.fullName();
        String publicName = formatter.publicName(preview);
        // Counts code points, so a supplementary character counts once. For example, a name with
        // ten characters, one of them supplementary, has length() 11 but nameLength 10.
        int nameLength = fullName.codePointCount(0, fullName.length());
        int maximumLength = currentConfig().maximumFullNameLength();
        UUID playerUuid = player.method_5667();
        // The confirm and restart callbacks capture only the UUID and read the session again when
        // clicked.
        player.method_17355(new class_747(
                (syncId, playerInventory, ignoredPlayer) -> new CharacterConfirmationScreenHandler(
                        syncId, playerInventory, playerUuid, fullName, publicName,
                        nameLength, maximumLength,
                        () -> confirm(playerUuid), () -> restart(playerUuid)),
                class_2561.method_43470("Confirm Character")));
    }

    private void submitNamePart(UUID playerUuid, CreationStage expectedStage, String rawValue) {
        CharacterCreationSession session = sessions.get(playerUuid);
        class_3222 player = server.method_3760().method_14602(playerUuid);
        // Drops submissions when the session has ended, the player is offline, or the anvil's
        // stage is stale. An example is a second submission from the first-name anvil after the
        // stage has become LAST_NAME.
        if (session == null || player == null || session.stage() != expectedStage) {
            return;
        }
        if (expectedStage == CreationStage.FIRST_NAME) {
            validateFirstName(player, session, rawValue);
            return;
        }

        String firstName = session.pendingFirstName();
        if (firstName == null) {
            session.restart(server.method_3780() + 1L);
            return;
        }
        CharacterValidationResult validation =
                characterService.validateNameSyntax(firstName, rawValue);
        // An invalid last name only reports the error. The stage stays LAST_NAME and no reopen is
        // scheduled.
        if (!validation.isValid()) {
            sendError(player, validation.message());
            return;
        }
        // Stores the normalized pair, so the first name also takes the form returned for this
        // combination, then advances to CONFIRMATION.
        session.setNormalizedNames(
                validation.normalizedFirstName(), validation.normalizedLastName());
        session.acceptLastName(
                validation.normalizedLastName(), server.method_3780() + 1L);
    }

    private void validateFirstName(
            class_3222 player,
            CharacterCreationSession session,
            String rawFirstName
    ) {
        NameboundConfig config = currentConfig();
        // validateNameSyntax checks both parts together, so the first name is paired with a last
        // name of the configured minimum length; a minimum of 3 gives "AAA". Only the normalized
        // first name from the result is kept.
        String placeholderLastName = "A".repeat(config.minimumLastNameLength());
        CharacterValidationResult validation =
                characterService.validateNameSyntax(rawFirstName, placeholderLastName);
        if (!validation.isValid()) {
            sendError(player, validation.message());
            return;
        }
        session.acceptFirstName(
                validation.normalizedFirstName(), server.method_3780() + 1L);
    }

    private void confirm(UUID playerUuid) {
        CharacterCreationSession session = sessions.get(playerUuid);
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (session == null || player == null
                || session.stage() != CreationStage.CONFIRMATION) {
            return;
        }
        String firstName = session.pendingFirstName();
        String lastName = session.pendingLastName();
        if (firstName == null || lastName == null) {
            session.restart(server.method_3780() + 1L);
            return;
        }
        CharacterValidationResult validation =
                characterService.validateNameSyntax(firstName, lastName);
        // Names are validated once more at click time, right before creation.
        if (!validation.isValid()) {
            sendError(player, validation.message());
            session.restart(server.method_3780() + 1L);
            return;
        }
        session.setNormalizedNames(
                validation.normalizedFirstName(), validation.normalizedLastName());
        // A null result from createCharacter is treated as INTERNAL_ERROR.
        CharacterCreationResult result = Objects.requireNonNullElse(
                characterService.createCharacter(
                        player, validation.normalizedFirstName(), validation.normalizedLastName()),
                CharacterCreationResult.INTERNAL_ERROR);
        // hasCharacter also counts as done, so a non-success result still ends the session when a
        // character exists for this UUID.
        if (result == CharacterCreationResult.SUCCESS
                || characterService.hasCharacter(playerUuid)) {
            finish(player);
            return;
        }
        sendError(player, result.message());
        // INTERNAL_ERROR leaves the session at CONFIRMATION with no reopen scheduled, so confirm
        // can be clicked again. Any other failure restarts from the first name.
        if (result != CharacterCreationResult.INTERNAL_ERROR) {
            session.restart(server.method_3780() + 1L);
        }
    }

    private void restart(UUID playerUuid) {
        // Clears both names and reopens first-name entry on the next tick; without a session
        // nothing happens.
        CharacterCreationSession session = sessions.get(playerUuid);
        if (session != null) {
            session.restart(server.method_3780() + 1L);
        }
    }

    private static boolean isExpectedScreen(
            class_1703 screen,
            UUID playerUuid,
            CreationStage stage
    ) {
        // Requires the stage to match as well, so a screen left over from an earlier stage counts
        // as unexpected.
        if (screen instanceof NameInputAnvilScreenHandler anvil) {
            return anvil.isFor(playerUuid, stage);
        }
        if (screen instanceof CharacterConfirmationScreenHandler confirmation) {
            return confirmation.isFor(playerUuid, stage);
        }
        return false;
    }

    private static boolean isCreationScreen(class_1703 screen, UUID playerUuid) {
        // Matches any creation screen the player owns, whatever the session's stage, so finish
        // also closes stale screens.
        if (screen instanceof NameInputAnvilScreenHandler anvil) {
            return anvil.isFor(playerUuid, anvil.creationStage());
        }
        if (screen instanceof CharacterConfirmationScreenHandler confirmation) {
            return confirmation.isFor(playerUuid, CreationStage.CONFIRMATION);
        }
        return false;
    }

    private NameboundConfig currentConfig() {
        // A null config from the supplier falls back to NameboundConfig.defaults().
        return Objects.requireNonNullElseGet(configSupplier.get(), NameboundConfig::defaults);
    }

    private static void sendError(class_3222 player, String message) {
        player.method_7353(class_2561.method_43470(message)
                .method_27692(class_124.field_1061), false);
    }
}
