/*
 * Registers three Brigadier command roots: one for players managing their own character, one for
 * admins acting on any account or on the configuration, and one for staff surname display,
 * personal view mode and identity lookups. Each handler fetches the runtime through
 * NameboundMod.getRuntimeNullable() and, while it is null, replies "NameBound is not ready yet."
 * and returns 0 instead of failing. Handlers return 1 on success and 0 after reporting a failure.
 * Shared helpers build the info and confirmation text, find the player a viewer is aiming at,
 * require exactly one selected profile, and turn a UUID back into a username. Permission
 * predicates read their levels from NameboundMod.getConfig() when Brigadier checks them, not when
 * the commands are registered.
 */
package net.quaneren.namebound.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.quaneren.namebound.NameboundMod;
import net.quaneren.namebound.NameboundRuntime;
import net.quaneren.namebound.character.CharacterCreationResult;
import net.quaneren.namebound.character.CharacterRecord;
import net.quaneren.namebound.identity.StaffIdentityViewMode;
import net.quaneren.namebound.identity.SurnameDisplayMode;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2191;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3312;

/**
 * Holds only static members: command registration, permission predicates, handlers and the helpers
 * they share.
 */
public final class NameboundCommands {
    /**
     * Reach in blocks for the look-based identify. It sets the ray length, the block raycast
     * distance, a cap of 8 * 8 = 64 on the squared hit distance, and the "8" in the error text
     * through an int cast.
     */
    private static final double IDENTIFY_RANGE = 8.0D;
    /**
     * Grows each candidate's box by 0.3 on every side, so its width grows by 0.6 and a ray that
     * passes just beside a player still counts as a hit.
     */
    private static final double TARGET_BOX_EXPANSION = 0.3D;

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private NameboundCommands() {
    }

    /**
     * The three roots use different literal names, so the order in which they are registered does
     * not matter.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        registerCharacter(dispatcher);
        registerCharacterAdmin(dispatcher);
        registerNamebound(dispatcher);
    }

    /**
     * The requires check admits only sources whose method_44023() is non-null.
     * canChangePersonalView relies on this same method returning null for a non-player. Both names
     * use StringArgumentType.string(), which accepts one word or a quoted string, so a name
     * containing a space must be quoted.
     */
    private static void registerCharacter(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("character")
                .requires(source -> source.method_44023() != null)
                .then(class_2170.method_9247("info")
                        .executes(NameboundCommands::characterInfo))
                .then(class_2170.method_9247("create")
                        .then(class_2170.method_9244(
                                "firstName",
                                StringArgumentType.string()
                        ).then(class_2170.method_9244(
                                "lastName",
                                StringArgumentType.string()
                        ).executes(NameboundCommands::characterCreate)))));
    }

    /**
     * The whole root is hidden unless the source has the configured admin level. The player
     * argument resolves to a collection of GameProfile, so each handler narrows it to exactly one
     * through getSingleProfile.
     */
    private static void registerCharacterAdmin(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("characteradmin")
                .requires(NameboundCommands::canAdministerCharacters)
                .then(class_2170.method_9247("info")
                        .then(class_2170.method_9244(
                                "player",
                                class_2191.method_9329()
                        ).executes(NameboundCommands::characterAdminInfo)))
                .then(class_2170.method_9247("reset")
                        .then(class_2170.method_9244(
                                "player",
                                class_2191.method_9329()
                        ).executes(NameboundCommands::characterAdminReset)))
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244(
                                "player",
                                class_2191.method_9329()
                        ).then(class_2170.method_9244(
                                "firstName",
                                StringArgumentType.string()
                        ).then(class_2170.method_9244(
                                "lastName",
                                StringArgumentType.string()
                        ).executes(NameboundCommands::characterAdminSet)))))
                .then(class_2170.method_9247("reload")
                        .executes(NameboundCommands::characterAdminReload))
                .then(class_2170.method_9247("cleanup-labels")
                        .executes(NameboundCommands::characterAdminCleanupLabels)));
    }

    /**
     * The root itself has no requires, so each branch carries its own permission check. identify
     * runs on its own for a look-based lookup or takes an optional player argument. whois uses
     * greedyString, so it captures the rest of the input, spaces and any quotes included, which is
     * why whois unquotes the text itself.
     */
    private static void registerNamebound(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("namebound")
                .then(class_2170.method_9247("surname")
                        .requires(NameboundCommands::canChangeSurnameMode)
                        .then(class_2170.method_9247("shortened")
                                .executes(context -> setSurnameMode(
                                        context,
                                        SurnameDisplayMode.SHORTENED
                                )))
                        .then(class_2170.method_9247("full")
                                .executes(context -> setSurnameMode(
                                        context,
                                        SurnameDisplayMode.FULL
                                )))
                        .then(class_2170.method_9247("toggle")
                                .executes(NameboundCommands::toggleSurnameMode))
                        .then(class_2170.method_9247("status")
                                .executes(NameboundCommands::surnameModeStatus)))
                .then(class_2170.method_9247("view")
                        .requires(NameboundCommands::canChangePersonalView)
                        .then(class_2170.method_9247("character")
                                .executes(context -> setViewMode(
                                        context,
                                        StaffIdentityViewMode.CHARACTER_NAME
                                )))
                        .then(class_2170.method_9247("username")
                                .executes(context -> setViewMode(
                                        context,
                                        StaffIdentityViewMode.REAL_USERNAME
                                )))
                        .then(class_2170.method_9247("toggle")
                                .executes(NameboundCommands::toggleViewMode))
                        .then(class_2170.method_9247("status")
                                .executes(NameboundCommands::viewModeStatus)))
                .then(class_2170.method_9247("identify")
                        .requires(NameboundCommands::canInspectIdentities)
                        .executes(NameboundCommands::identifyLookedAtPlayer)
                        .then(class_2170.method_9244(
                                "player",
                                class_2186.method_9305()
                        ).executes(NameboundCommands::identifyNamedPlayer)))
                .then(class_2170.method_9247("whois")
                        .requires(NameboundCommands::canInspectIdentities)
                        .then(class_2170.method_9244(
                                "fullName",
                                StringArgumentType.greedyString()
                        ).executes(NameboundCommands::whois))));
    }

    /**
     * Evaluated by Brigadier for the characteradmin root. The level comes from the config each
     * time it is checked.
     */
    private static boolean canAdministerCharacters(class_2168 source) {
        return source.method_9259(
                NameboundMod.getConfig().adminPermissionLevel()
        );
    }

    /**
     * Guards the surname branch. It uses its own configured level, separate from the admin level.
     */
    private static boolean canChangeSurnameMode(class_2168 source) {
        return source.method_9259(
                NameboundMod.getConfig().surnameAdminPermissionLevel()
        );
    }

    /**
     * Non-players always fail. Once the runtime exists, the runtime's permission service decides.
     * Before that, the check falls back to the staff view level in the config, so the result can
     * change once the runtime becomes available.
     */
    private static boolean canChangePersonalView(class_2168 source) {
        class_3222 player = source.method_44023();

        if (player == null) {
            return false;
        }

        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        return runtime != null
                ? runtime.permissions().canViewRealUsernames(player)
                : source.method_9259(
                        NameboundMod.getConfig().staffViewPermissionLevel()
                );
    }

    /**
     * Gates both identify and whois by the staff view level, with no per-player override.
     */
    private static boolean canInspectIdentities(class_2168 source) {
        return source.method_9259(
                NameboundMod.getConfig().staffViewPermissionLevel()
        );
    }

    /**
     * Shows the caller's own character. The root's requires check ensures the source is a player.
     */
    private static int characterInfo(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3222 player = source.method_9207();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        Optional<CharacterRecord> character =
                runtime.characters().getCharacter(player.method_5667());

        // Having no character counts as a failure here, unlike the admin info command, which
        // reports "Character: none" as a success.
        if (character.isEmpty()) {
            source.method_9213(class_2561.method_43470(
                    "You do not have an active character."
            ));
            return 0;
        }

        // Passing false leaves out the username and UUID lines, which the caller already knows.
        sendCharacterInfo(
                source,
                player.method_7334(),
                character.get(),
                false
        );
        return 1;
    }

    /**
     * Passes both names to the runtime's character service. Any validation failure is relayed to
     * the player word for word through the result's message.
     */
    private static int characterCreate(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3222 player = source.method_9207();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        String firstName =
                StringArgumentType.getString(context, "firstName");
        String lastName =
                StringArgumentType.getString(context, "lastName");

        CharacterCreationResult result = runtime.characters().createCharacter(
                player,
                firstName,
                lastName
        );

        // Stops before any confirmation, so nothing is printed as created when the service
        // rejected it.
        if (!result.successful()) {
            source.method_9213(class_2561.method_43470(result.message()));
            return 0;
        }

        // Reads the stored record back so the confirmation shows the stored full name. If the
        // lookup comes back empty, it joins the raw arguments instead, for example "Ann" and "Lee"
        // become "Ann Lee".
        CharacterRecord character = runtime.characters()
                .getCharacter(player.method_5667())
                .orElse(null);

        String createdName = character == null
                ? firstName + " " + lastName
                : character.fullName();

        source.method_9226(
                () -> class_2561.method_43470(
                        "Character created: " + createdName + "."
                ),
                false
        );
        return 1;
    }

    /**
     * Checks run in this order: exactly one profile, a non-null UUID, then the runtime.
     * getSingleProfile has already replied when it returns null, so the early return adds no
     * second message.
     */
    private static int characterAdminInfo(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        GameProfile targetProfile = getSingleProfile(context);

        if (targetProfile == null) {
            return 0;
        }

        UUID targetUuid = targetProfile.getId();

        // A profile can carry a null id. Every record lookup is keyed by UUID, so the command
        // cannot continue without one.
        if (targetUuid == null) {
            source.method_9213(class_2561.method_43470(
                    "That profile does not have an authenticated UUID."
            ));
            return 0;
        }

        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        Optional<CharacterRecord> character =
                runtime.characters().getCharacter(targetUuid);

        // An account without a character still succeeds and returns 1, showing its username, its
        // UUID and "Character: none".
        if (character.isEmpty()) {
            source.method_9226(
                    () -> class_2561.method_43470(
                            "Minecraft username: " + targetProfile.getName()
                                    + "\nUUID: " + targetUuid
                                    + "\nCharacter: none"
                    ),
                    false
            );
            return 1;
        }

        // Passing true adds the username and UUID lines, because the admin may not know which
        // account a character belongs to.
        sendCharacterInfo(
                source,
                targetProfile,
                character.get(),
                true
        );
        return 1;
    }

    /**
     * Deletes the target's character and then handles character creation according to whether the
     * account is online, reporting both results in one message. It works for offline accounts
     * because it needs only the profile's UUID.
     */
    private static int characterAdminReset(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        GameProfile targetProfile = getSingleProfile(context);

        if (targetProfile == null) {
            return 0;
        }

        UUID targetUuid = targetProfile.getId();

        if (targetUuid == null) {
            source.method_9213(class_2561.method_43470(
                    "That profile does not have an authenticated UUID."
            ));
            return 0;
        }

        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        // The deletion runs before the online check, so the creation flow started below does not
        // find the old character.
        Optional<CharacterRecord> removed =
                runtime.characters().deleteCharacter(targetUuid);
        // Looks up the online player with this UUID. A null result means the account is offline.
        class_3222 onlineTarget = source.method_9211()
                .method_3760()
                .method_14602(targetUuid);

        String creationMessage;

        // Offline: nothing is started now. The message only tells the admin what to expect.
        if (onlineTarget == null) {
            creationMessage = "Character creation will start when they next join.";
        } else if (!onlineTarget.method_5805()) {
            runtime.creation().discardSession(targetUuid);
            creationMessage = "Character creation will start after they respawn.";
        } else {
            // Online and method_5805() is true: the creation flow starts immediately.
            runtime.creation().begin(onlineTarget);
            creationMessage = "Character creation has started.";
        }

        String username = targetProfile.getName();

        // Both branches return 1, so resetting an account that had no character is not an error.
        if (removed.isPresent()) {
            source.method_9226(
                    () -> class_2561.method_43470(
                            "Reset " + username + "'s character "
                                    + removed.get().fullName() + ". "
                                    + creationMessage
                    ),
                    false
            );
        } else {
            source.method_9226(
                    () -> class_2561.method_43470(
                            username + " had no active character. " + creationMessage
                    ),
                    false
            );
        }
        return 1;
    }

    /**
     * Sets both names for one account by UUID through the character service. The account does not
     * need to be online.
     */
    private static int characterAdminSet(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        GameProfile targetProfile = getSingleProfile(context);

        if (targetProfile == null) {
            return 0;
        }

        UUID targetUuid = targetProfile.getId();

        if (targetUuid == null) {
            source.method_9213(class_2561.method_43470(
                    "That profile does not have an authenticated UUID."
            ));
            return 0;
        }

        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        String firstName =
                StringArgumentType.getString(context, "firstName");
        String lastName =
                StringArgumentType.getString(context, "lastName");

        CharacterCreationResult result = runtime.characters().setCharacter(
                targetUuid,
                firstName,
                lastName
        );

        // The service's failure message is shown as-is, and nothing is confirmed.
        if (!result.successful()) {
            source.method_9213(class_2561.method_43470(result.message()));
            return 0;
        }

        // As in characterCreate, the stored full name is preferred and the raw arguments are only
        // a fallback.
        CharacterRecord character = runtime.characters()
                .getCharacter(targetUuid)
                .orElse(null);

        String fullName = character == null
                ? firstName + " " + lastName
                : character.fullName();

        source.method_9226(
                () -> class_2561.method_43470(
                        "Set " + targetProfile.getName() + "'s character to "
                                + fullName + "."
                ),
                false
        );
        return 1;
    }

    /**
     * Requires the runtime even though the reload itself is a static call. Only RuntimeException
     * is caught and reported with result 0; anything else propagates to the dispatcher.
     */
    private static int characterAdminReload(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        try {
            NameboundMod.reloadConfig();
            source.method_9226(
                    () -> class_2561.method_43470("NameBound configuration reloaded."),
                    false
            );
            return 1;
        } catch (RuntimeException exception) {
            source.method_9213(class_2561.method_43470(
                    "Could not reload the NameBound configuration: "
                            + safeExceptionMessage(exception)
            ));
            return 0;
        }
    }

    /**
     * Records the active nameplate count before and after cleanupAndRebuild, so the admin sees the
     * change, for example "(12 before, 9 now)".
     */
    private static int characterAdminCleanupLabels(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        int previousCount = runtime.nameplates().activeNameplateCount();
        runtime.nameplates().cleanupAndRebuild();
        int currentCount = runtime.nameplates().activeNameplateCount();
        source.method_9226(
                () -> class_2561.method_43470(
                        "Rebuilt NameBound labels ("
                                + previousCount + " before, "
                                + currentCount + " now)."
                ),
                false
        );
        return 1;
    }

    /**
     * Shared by the shortened and full literals. The runtime applies the mode before the
     * confirmation is sent.
     */
    private static int setSurnameMode(
            CommandContext<class_2168> context,
            SurnameDisplayMode mode
    ) {
        class_2168 source = context.getSource();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        runtime.setSurnameDisplayMode(mode);
        sendSurnameModeConfirmation(source, mode);
        return 1;
    }

    /**
     * Reads the current mode from the runtime state and flips it with the enum's toggle, then
     * applies it the same way as setSurnameMode.
     */
    private static int toggleSurnameMode(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        SurnameDisplayMode mode =
                runtime.state().getSurnameDisplayMode().toggle();

        runtime.setSurnameDisplayMode(mode);
        sendSurnameModeConfirmation(source, mode);
        return 1;
    }

    /**
     * Read-only. Any mode other than FULL is described as shortened.
     */
    private static int surnameModeStatus(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        SurnameDisplayMode mode =
                runtime.state().getSurnameDisplayMode();
        String status = mode == SurnameDisplayMode.FULL
                ? "Full character surnames are displayed (example: John Smith)."
                : "Character surnames are shortened (example: John S.).";

        source.method_9226(
                () -> class_2561.method_43470(status),
                false
        );
        return 1;
    }

    /**
     * Stores the mode for this player only, through the runtime. The branch's requires check
     * already limited it to permitted players.
     */
    private static int setViewMode(
            CommandContext<class_2168> context,
            StaffIdentityViewMode mode
    ) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3222 player = source.method_9207();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        runtime.setStaffViewMode(player, mode);
        sendViewModeConfirmation(source, mode);
        return 1;
    }

    /**
     * Starts from the effective mode reported by the permission service rather than a stored
     * value, so the toggle always flips what the player currently sees.
     */
    private static int toggleViewMode(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3222 player = source.method_9207();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        StaffIdentityViewMode mode = runtime.permissions()
                .getEffectiveViewMode(player)
                .toggle();

        runtime.setStaffViewMode(player, mode);
        sendViewModeConfirmation(source, mode);
        return 1;
    }

    /**
     * Reports the effective mode. Any value other than REAL_USERNAME is described as character
     * names.
     */
    private static int viewModeStatus(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3222 player = source.method_9207();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        StaffIdentityViewMode mode = runtime.permissions()
                .getEffectiveViewMode(player);
        String status = mode == StaffIdentityViewMode.REAL_USERNAME
                ? "Your personal identity view is set to real Minecraft usernames."
                : "Your personal identity view is set to character names.";

        source.method_9226(
                () -> class_2561.method_43470(status),
                false
        );
        return 1;
    }

    /**
     * Identifies the player the viewer is aiming at. No hit within range counts as a failure and
     * returns 0.
     */
    private static int identifyLookedAtPlayer(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3222 viewer = source.method_9207();
        class_3222 target = findLookedAtPlayer(viewer);

        if (target == null) {
            source.method_9213(class_2561.method_43470(
                    "Look directly at a player within "
                            + (int) IDENTIFY_RANGE
                            + " blocks."
            ));
            return 0;
        }

        return sendIdentityDetails(source, target);
    }

    /**
     * Resolves the player argument into a single player, then reports on that player. A selector
     * that fails to resolve throws CommandSyntaxException to the dispatcher.
     */
    private static int identifyNamedPlayer(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        return sendIdentityDetails(
                context.getSource(),
                class_2186.method_9315(context, "player")
        );
    }

    /**
     * Shared by both identify paths. A target without a character shows "none" as its character,
     * and its public name falls back to the config's unnamedPlayerDisplay.
     */
    private static int sendIdentityDetails(class_2168 source, class_3222 target) {
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        Optional<CharacterRecord> character =
                runtime.characters().getCharacter(target.method_5667());
        String fullName = character
                .map(CharacterRecord::fullName)
                .orElse("none");
        String publicName = character
                .map(runtime.formatter()::publicName)
                .orElse(NameboundMod.getConfig().unnamedPlayerDisplay());

        source.method_9226(
                () -> class_2561.method_43470(
                        "Character: " + fullName
                                + "\nPublic name: " + publicName
                                + "\nMinecraft username: "
                                + target.method_7334().getName()
                                + "\nUUID: " + target.method_5667()
                ),
                false
        );
        return 1;
    }

    /**
     * Finds which account owns an active character with the given full name, then reports that
     * account's username and UUID.
     */
    private static int whois(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            return runtimeUnavailable(source);
        }

        // The greedy argument keeps surrounding quotes, so unquote removes them and strip trims
        // the result. For example, "\"John Smith\" " becomes John Smith.
        String fullName = unquote(
                StringArgumentType.getString(context, "fullName")
        ).strip();

        // Rejects input that is empty after stripping, such as a pair of empty quotes, before any
        // lookup.
        if (fullName.isEmpty()) {
            source.method_9213(class_2561.method_43470(
                    "Enter a full character name."
            ));
            return 0;
        }

        Optional<UUID> owner =
                runtime.characters().findOwnerByFullName(fullName);

        if (owner.isEmpty()) {
            source.method_9213(class_2561.method_43470(
                    "No active character named " + fullName + " was found."
            ));
            return 0;
        }

        UUID ownerUuid = owner.get();
        // The owner may be offline, so the name comes from the online list or the user cache.
        String username = resolveUsername(source, ownerUuid);
        CharacterRecord character =
                runtime.characters().getCharacter(ownerUuid).orElse(null);
        // If the record cannot be read back after the owner was found, the typed name is echoed
        // instead.
        String canonicalName = character == null
                ? fullName
                : character.fullName();

        source.method_9226(
                () -> class_2561.method_43470(
                        "Character " + canonicalName
                                + " belongs to Minecraft account "
                                + username + " (" + ownerUuid + ")."
                ),
                false
        );
        return 1;
    }

    /**
     * Builds a multi-line block: account lines only when includeAccount is true, followed by the
     * full name, the formatter's public name and the generation. Callers have already checked the
     * runtime, but it is fetched again here because the formatter needs it.
     */
    private static void sendCharacterInfo(
            class_2168 source,
            GameProfile profile,
            CharacterRecord character,
            boolean includeAccount
    ) {
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();

        if (runtime == null) {
            // This method returns void, so it sends the not-ready message but has no result code
            // to pass back.
            runtimeUnavailable(source);
            return;
        }

        StringBuilder message = new StringBuilder();

        if (includeAccount) {
            message.append("Minecraft username: ")
                    .append(profile.getName())
                    .append('\n')
                    .append("UUID: ")
                    .append(profile.getId())
                    .append('\n');
        }

        message.append("Character: ")
                .append(character.fullName())
                .append('\n')
                .append("Public name: ")
                .append(runtime.formatter().publicName(character))
                .append('\n')
                .append("Generation: ")
                .append(character.generation());
        source.method_9226(
                () -> class_2561.method_43470(message.toString()),
                false
        );
    }

    /**
     * Shows a before and after example so staff can see what the chosen mode does to the same
     * name.
     */
    private static void sendSurnameModeConfirmation(
            class_2168 source,
            SurnameDisplayMode mode
    ) {
        String message = mode == SurnameDisplayMode.FULL
                ? "Full character surnames are now displayed.\n"
                + "Example: John Smith -> John Smith"
                : "Character surnames are now shortened.\n"
                + "Example: John Smith -> John S.";

        source.method_9226(
                () -> class_2561.method_43470(message),
                false
        );
    }

    /**
     * Only the REAL_USERNAME text adds that the change affects the caller's view alone.
     */
    private static void sendViewModeConfirmation(
            class_2168 source,
            StaffIdentityViewMode mode
    ) {
        String message = mode == StaffIdentityViewMode.REAL_USERNAME
                ? "You will now see players' real Minecraft usernames.\n"
                + "This only changes your personal view."
                : "You will now see players' character names.";

        source.method_9226(
                () -> class_2561.method_43470(message),
                false
        );
    }

    /**
     * Casts a segment of IDENTIFY_RANGE blocks from method_5836 along method_5828 and returns the
     * player whose expanded box it enters nearest the start. Returns null when no player
     * qualifies.
     */
    private static class_3222 findLookedAtPlayer(class_3222 viewer) {
        class_243 start = viewer.method_5836(1.0F);
        class_243 direction = viewer.method_5828(1.0F);
        // The direction is multiplied by IDENTIFY_RANGE, so the segment's end lies 8 units from
        // start.
        class_243 end = start.method_1019(direction.method_1021(IDENTIFY_RANGE));
        class_243 blockHit = viewer.method_5745(
                IDENTIFY_RANGE,
                1.0F,
                false
        ).method_17784();
        // The starting bound is the smaller of 64 and the squared distance to the raycast point,
        // so a box entered beyond that point is rejected. For example, a hit point 5 blocks away
        // gives a bound of 25, and a player entered at 6 blocks gives 36, which is too far.
        double closestDistanceSquared = Math.min(
                IDENTIFY_RANGE * IDENTIFY_RANGE,
                start.method_1025(blockHit)
        );
        class_3222 closest = null;

        for (class_3222 candidate
                : viewer.method_5682().method_3760().method_14571()) {
            // Skips the viewer, players whose method_37908() differs from the viewer's, and any
            // player for which method_14239() or method_31481() is true or method_5805() is false.
            if (candidate == viewer
                    || candidate.method_37908() != viewer.method_37908()
                    || candidate.method_14239()
                    || candidate.method_31481()
                    || !candidate.method_5805()) {
                continue;
            }

            class_238 targetBox = candidate.method_5829().method_1014(
                    TARGET_BOX_EXPANSION
            );
            // The result is the point where the segment enters the box, or empty when the segment
            // misses it.
            Optional<class_243> intersection =
                    targetBox.method_992(start, end);

            if (intersection.isEmpty()) {
                continue;
            }

            double distanceSquared = start.method_1025(intersection.get());

            // Using <= accepts a hit exactly at the bound and lets a later candidate in the list
            // win a tie. Each accepted hit shrinks the bound, so the nearest player wins.
            if (distanceSquared <= closestDistanceSquared) {
                closestDistanceSquared = distanceSquared;
                closest = candidate;
            }
        }

        return closest;
    }

    /**
     * The profile argument may match zero or several accounts. Anything other than exactly one
     * sends a message and returns null, for example an argument that matches three accounts.
     */
    private static GameProfile getSingleProfile(CommandContext<class_2168> context)
            throws CommandSyntaxException {
        Collection<GameProfile> profiles =
                class_2191.method_9330(context, "player");

        if (profiles.size() != 1) {
            context.getSource().method_9213(class_2561.method_43470(
                    "Select exactly one Minecraft account."
            ));
            return null;
        }

        return profiles.iterator().next();
    }

    /**
     * Tries the online player list first, then the server's user cache. Falls back to "unknown
     * account" when method_3793() returns null or the cache has no entry.
     */
    private static String resolveUsername(class_2168 source, UUID playerUuid) {
        class_3222 online = source.method_9211()
                .method_3760()
                .method_14602(playerUuid);

        if (online != null) {
            return online.method_7334().getName();
        }

        class_3312 userCache = source.method_9211().method_3793();

        if (userCache == null) {
            return "unknown account";
        }

        return userCache.method_14512(playerUuid)
                .map(profile -> profile.getName())
                .orElse("unknown account");
    }

    /**
     * Strips one pair of enclosing double quotes, then unescapes \" and then \\. For example, "Ann
     * \"Red\" Lee" wrapped in quotes becomes Ann "Red" Lee. A value shorter than 2 characters, or
     * one not quoted at both ends, is returned unchanged.
     */
    private static String unquote(String value) {
        if (value.length() >= 2
                && value.charAt(0) == '"'
                && value.charAt(value.length() - 1) == '"') {
            return value.substring(1, value.length() - 1)
                    .replace("\\\"", "\"")
                    .replace("\\\\", "\\");
        }

        return value;
    }

    /**
     * Returns 0 so that every handler can end with return runtimeUnavailable(source).
     */
    private static int runtimeUnavailable(class_2168 source) {
        source.method_9213(class_2561.method_43470("NameBound is not ready yet."));
        return 0;
    }

    /**
     * Falls back to the exception's simple class name when its message is null or blank, so the
     * reply never ends with "null" or nothing. For example, an IllegalStateException without a
     * message is shown as "IllegalStateException".
     */
    private static String safeExceptionMessage(RuntimeException exception) {
        String message = exception.getMessage();
        return message == null || message.isBlank()
                ? exception.getClass().getSimpleName()
                : message;
    }
}
