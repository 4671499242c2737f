/*
 * Provides a name editor for one player and one name stage, whose slots hold only stacks built
 * here: a paper named with the candidate in slot 0 of field_22480, and a matching paper set by
 * method_24928 in field_22479. Each accepted rename updates candidateName and rebuilds that paper.
 * A click on slot 2 or the method_24923 path hands candidateName to the submission callback
 * supplied by the controller. Every interaction override ignores players other than the owner.
 */
package net.quaneren.namebound.creation;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3914;
import net.minecraft.class_9334;

/** Trusted server-authored anvil. Player-provided item stacks are never retained. */
public final class NameInputAnvilScreenHandler extends class_1706 {
    private final UUID playerUuid;
    private final CreationStage stage;
    private final Consumer<String> submission;
    /**
     * Changes only through the constructor's initialName and method_7625.
     */
    private String candidateName = "";

    public NameInputAnvilScreenHandler(
            int syncId,
            class_1661 playerInventory,
            UUID playerUuid,
            CreationStage stage,
            String initialName,
            Consumer<String> submission
    ) {
        super(syncId, playerInventory, class_3914.field_17304);
        // CONFIRMATION has no name to edit, so it is rejected before any field is set.
        if (stage != CreationStage.FIRST_NAME && stage != CreationStage.LAST_NAME) {
            throw new IllegalArgumentException("An anvil can only edit a first or last name");
        }
        this.playerUuid = Objects.requireNonNull(playerUuid, "playerUuid");
        this.stage = stage;
        this.submission = Objects.requireNonNull(submission, "submission");
        this.candidateName = Objects.requireNonNullElse(initialName, "");

        // The paper is created here, never taken from the player, and is named with the initial
        // candidate.
        class_1799 virtualPaper = new class_1799(class_1802.field_8407);
        virtualPaper.method_57379(class_9334.field_49631,
                class_2561.method_43470(candidateName));
        this.field_22480.method_5447(0, virtualPaper);
        // Builds the paper in field_22479 once, so it exists before any rename arrives.
        method_24928();
    }

    public CreationStage creationStage() {
        return stage;
    }

    public boolean isFor(UUID expectedPlayerUuid, CreationStage expectedStage) {
        return playerUuid.equals(expectedPlayerUuid) && stage == expectedStage;
    }

    public String candidateName() {
        return candidateName;
    }

    @Override
    public boolean method_7625(String newItemName) {
        String candidate = Objects.requireNonNullElse(newItemName, "");
        // Rejects text longer than 50 UTF-16 chars (51 fails) and an unchanged name, returning
        // false without rebuilding. Null counts as the empty string.
        if (candidate.length() > 50 || candidate.equals(candidateName)) {
            return false;
        }
        candidateName = candidate;
        method_24928();
        return true;
    }

    @Override
    public void method_24928() {
        // Always a new stack built from candidateName, so field_22479 holds nothing the player
        // placed.
        class_1799 result = new class_1799(class_1802.field_8407);
        result.method_57379(class_9334.field_49631,
                class_2561.method_43470(Objects.requireNonNullElse(candidateName, "")));
        this.field_22479.method_5447(0, result);
        this.method_7606(0, 0);
        this.method_7623();
    }

    @Override
    protected boolean method_24927(class_1657 player, boolean present) {
        // True only when present is set and the player is the owner.
        return present && playerUuid.equals(player.method_5667());
    }

    @Override
    protected void method_24923(class_1657 player, class_1799 stack) {
        // Submits candidateName rather than anything read from stack, so the stack argument has no
        // effect.
        if (playerUuid.equals(player.method_5667())) {
            submission.accept(candidateName);
        }
    }

    @Override
    public void method_7593(
            int slotIndex,
            int button,
            class_1713 actionType,
            class_1657 player
    ) {
        // Non-owners are ignored before any submission can happen.
        if (!playerUuid.equals(player.method_5667())) {
            return;
        }
        if (slotIndex == 2) {
            // Clicking the result slot submits the current name instead of taking the item.
            submission.accept(candidateName);
        } else {
            // Every index other than 2 goes to method_34252.
            method_34252();
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returns the same constant for every slot without reading either inventory.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return playerUuid.equals(player.method_5667());
    }

    @Override
    public void method_7595(class_1657 player) {
        // Acts on both inventories before the superclass handling runs for the closing player.
        this.field_22480.method_5448();
        this.field_22479.method_5448();
        super.method_7595(player);
    }
}
