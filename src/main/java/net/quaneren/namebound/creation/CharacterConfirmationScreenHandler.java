/*
 * Shows a character-creation confirmation menu backed by a 27-slot virtual inventory that holds
 * three display stacks: an information item with the full name, the public name and the name
 * length, a confirm item, and a restart item. The controller supplies confirmAction and
 * restartAction. A click by the owning player on slot 13 or slot 15 runs one of them, so this
 * handler never changes session state itself. Each interaction override compares the acting
 * player's UUID with the one fixed at construction. The controller calls isFor to tell whether
 * this menu is the one its session expects.
 */
package net.quaneren.namebound.creation;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3917;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/** Creation-owned virtual inventory. Its slots never contain real player items. */
public final class CharacterConfirmationScreenHandler extends class_1707 {
    /**
     * The constructor places the stacks at these indices and method_7593 matches on the same
     * constants, so changing a value moves the item and its click action together.
     */
    public static final int INFORMATION_SLOT = 11;
    public static final int CONFIRM_SLOT = 13;
    public static final int RESTART_SLOT = 15;

    /**
     * Must be larger than RESTART_SLOT (15) so that every display stack set in the constructor has
     * a slot to land in.
     */
    private static final int INVENTORY_SIZE = 27;

    /**
     * Only this UUID passes the checks in method_7593 and method_7597 and the match in isFor.
     */
    private final UUID playerUuid;
    private final class_1277 virtualInventory;
    /**
     * Runs once for each qualifying click. The controller's callbacks look the session up again by
     * UUID when they run.
     */
    private final Runnable confirmAction;
    private final Runnable restartAction;

    public CharacterConfirmationScreenHandler(
            int syncId,
            class_1661 playerInventory,
            UUID playerUuid,
            String fullName,
            String publicName,
            int nameLength,
            int maximumNameLength,
            Runnable confirmAction,
            Runnable restartAction
    ) {
        // Creates a fresh virtual inventory for each menu, so two open menus never share display
        // stacks.
        this(syncId, playerInventory, new class_1277(INVENTORY_SIZE), playerUuid, fullName,
                publicName, nameLength, maximumNameLength, confirmAction, restartAction);
    }

    private CharacterConfirmationScreenHandler(
            int syncId,
            class_1661 playerInventory,
            class_1277 virtualInventory,
            UUID playerUuid,
            String fullName,
            String publicName,
            int nameLength,
            int maximumNameLength,
            Runnable confirmAction,
            Runnable restartAction
    ) {
        // super receives the same virtualInventory that is stored in the field, so the stacks
        // placed below go into the menu's own inventory.
        super(class_3917.field_17326, syncId, playerInventory, virtualInventory, 3);
        this.virtualInventory = virtualInventory;
        // A null UUID or a null callback fails here with NullPointerException, after super has
        // already run.
        this.playerUuid = Objects.requireNonNull(playerUuid, "playerUuid");
        this.confirmAction = Objects.requireNonNull(confirmAction, "confirmAction");
        this.restartAction = Objects.requireNonNull(restartAction, "restartAction");

        // The length line's format depends on nameLength <= maximumNameLength. For example, 24/32
        // gets field_1063, while 40/32 gets field_1061, the same format as the death warning. The
        // argument-less method_43473 component sits between the name lines and the warnings.
        virtualInventory.method_5447(INFORMATION_SLOT, namedItem(
                class_1802.field_8448,
                class_2561.method_43470("Character Information")
                        .method_27692(class_124.field_1065),
                List.of(
                        class_2561.method_43470("Full name: " + fullName)
                                .method_27692(class_124.field_1080),
                        class_2561.method_43470("Public name: " + publicName)
                                .method_27692(class_124.field_1080),
                        class_2561.method_43470(
                                        "Length: " + nameLength + "/" + maximumNameLength)
                                .method_27692(nameLength <= maximumNameLength
                                        ? class_124.field_1063
                                        : class_124.field_1061),
                        class_2561.method_43473(),
                        class_2561.method_43470(
                                        "Your character name cannot be changed.")
                                .method_27692(class_124.field_1054),
                        class_2561.method_43470(
                                        "Death permanently deletes this character.")
                                .method_27692(class_124.field_1061)
                )
        ));
        virtualInventory.method_5447(CONFIRM_SLOT, namedItem(
                class_1802.field_8131,
                class_2561.method_43470("Create Character")
                        .method_27692(class_124.field_1060),
                List.of(class_2561.method_43470("Click to confirm this identity.")
                        .method_27692(class_124.field_1080))
        ));
        virtualInventory.method_5447(RESTART_SLOT, namedItem(
                class_1802.field_8264,
                class_2561.method_43470("Start Again")
                        .method_27692(class_124.field_1061),
                List.of(class_2561.method_43470("Return to first-name entry.")
                        .method_27692(class_124.field_1080))
        ));
    }

    /**
     * Returns true only for the CONFIRMATION stage and the owning UUID. Any other stage gives
     * false even for the right player, which is how the controller notices a session that has gone
     * back to name entry.
     */
    public boolean isFor(UUID expectedPlayerUuid, CreationStage expectedStage) {
        return expectedStage == CreationStage.CONFIRMATION
                && playerUuid.equals(expectedPlayerUuid);
    }

    @Override
    public void method_7593(
            int slotIndex,
            int button,
            class_1713 actionType,
            class_1657 player
    ) {
        // Clicks from any player other than the owner are dropped before any callback runs.
        if (!playerUuid.equals(player.method_5667())) {
            return;
        }
        // Only slots 13 and 15 act. Every other index goes to method_34252, and no callback runs.
        if (slotIndex == CONFIRM_SLOT) {
            confirmAction.run();
        } else if (slotIndex == RESTART_SLOT) {
            restartAction.run();
        } else {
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
        // Only the owning player keeps this menu valid; any other UUID yields false.
        return playerUuid.equals(player.method_5667());
    }

    @Override
    public void method_7595(class_1657 player) {
        // Acts on the virtual inventory before the superclass handling runs for the closing
        // player.
        virtualInventory.method_5448();
        super.method_7595(player);
    }

    private static class_1799 namedItem(
            class_1792 item,
            class_2561 name,
            List<class_2561> lore
    ) {
        // Builds a fresh stack on every call, so the three display slots never share one instance.
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49631, name);
        stack.method_57379(class_9334.field_49632, new class_9290(lore));
        return stack;
    }
}
