/*
 * Hooks the play network handler to tailor chat sender names for each recipient. It also locks a
 * player out of inventory actions and most commands while the runtime's creation tracker reports
 * them as creating. Chat names are rewritten where the outgoing message object is constructed,
 * with this handler's player as the viewer. The inventory hooks fire right after the server-thread
 * handoff; when blocking, they resync the inventory and cancel the rest of the handling. The
 * command hooks run at the method head and, during creation, let through only the character,
 * characteradmin and namebound roots.
 */
package net.quaneren.namebound.mixin;

import java.util.Locale;
import java.util.UUID;

import net.quaneren.namebound.NameboundMod;
import net.quaneren.namebound.NameboundRuntime;
import net.quaneren.namebound.creation.CharacterConfirmationScreenHandler;
import net.quaneren.namebound.creation.NameInputAnvilScreenHandler;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2811;
import net.minecraft.class_2813;
import net.minecraft.class_2838;
import net.minecraft.class_2840;
import net.minecraft.class_2846;
import net.minecraft.class_2873;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7472;
import net.minecraft.class_9449;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_3244.class)
public abstract class ServerPlayNetworkHandlerMixin {
    /**
     * The player this handler serves: the viewer for chat name resolution and the subject of every
     * creation check.
     */
    @Shadow public class_3222 field_14140;

    /**
     * The inventory hooks run after the handler's handoff to the server thread
     * (NetworkThreadUtils.forceMainThread), so creation state, inventory and screen are only read
     * and changed there.
     */
    private static final String ON_SERVER_THREAD =
            "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_3218;)V";

    /**
     * Targets the constructor call for the outgoing message inside method_45170. With require = 1,
     * mixin application fails if that call cannot be found.
     */
    @ModifyArgs(
            method = "method_45170(Lnet/minecraft/class_7471;Lnet/minecraft/class_2556$class_7602;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_7438;<init>(Ljava/util/UUID;ILnet/minecraft/class_7469;Lnet/minecraft/class_7608$class_7824;Lnet/minecraft/class_2561;Lnet/minecraft/class_7649;Lnet/minecraft/class_2556$class_7602;)V"
            ),
            require = 1
    )
    private void namebound$decorateChatForRecipient(Args args) {
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();
        if (runtime == null) return;

        // Argument 0 is the sender UUID. If no online player has it, all arguments stay untouched
        // and the recipient sees the original name.
        UUID senderUuid = args.get(0);
        class_3222 sender = field_14140.method_5682().method_3760().method_14602(senderUuid);
        if (sender == null) return;

        // Argument 6 carries the message parameters with the sender's name.
        class_2556.class_7602 old = args.get(6);
        class_2561 visibleName = runtime.identities().resolveForViewer(field_14140, sender);
        // Only the name component is replaced; comp_919 and comp_921 are carried over from the old
        // parameters.
        args.set(6, new class_2556.class_7602(old.comp_919(), visibleName, old.comp_921()));
    }

    /**
     * Shifted after the handoff call, so the hook runs on the thread named in the comment above.
     * Cancelling here skips the remainder of the handler's processing of the packet.
     */
    @Inject(method = "method_12066(Lnet/minecraft/class_2846;)V", at = @At(value = "INVOKE", target = ON_SERVER_THREAD, shift = At.Shift.AFTER), cancellable = true)
    private void namebound$blockInventoryPlayerActions(class_2846 packet, CallbackInfo ci) {
        if (!namebound$isCreating()) return;
        class_2846.class_2847 action = packet.method_12363();
        // Only these three action constants are blocked during creation; any other action type
        // proceeds normally, even for a creating player.
        if (action == class_2846.class_2847.field_12975
                || action == class_2846.class_2847.field_12970
                || action == class_2846.class_2847.field_12969) {
            namebound$resyncInventory();
            ci.cancel();
        }
    }

    @Inject(method = "method_12076(Lnet/minecraft/class_2813;)V", at = @At(value = "INVOKE", target = ON_SERVER_THREAD, shift = At.Shift.AFTER), cancellable = true)
    private void namebound$blockInventoryClicks(class_2813 packet, CallbackInfo ci) {
        if (!namebound$isCreating()) return;
        // Clicks in the mod's name-input and confirmation screens are let through so those screens
        // keep working during creation. Clicks in any other screen are resynced and dropped.
        if (field_14140.field_7512 instanceof NameInputAnvilScreenHandler
                || field_14140.field_7512 instanceof CharacterConfirmationScreenHandler) return;
        namebound$resyncInventory();
        ci.cancel();
    }

    /**
     * This hook and the three after it block their packet unconditionally while the player is
     * creating, with no exception for any action or screen.
     */
    @Inject(method = "method_12061(Lnet/minecraft/class_2840;)V", at = @At(value = "INVOKE", target = ON_SERVER_THREAD, shift = At.Shift.AFTER), cancellable = true)
    private void namebound$blockCraftRequests(class_2840 packet, CallbackInfo ci) {
        if (!namebound$isCreating()) return;
        namebound$resyncInventory();
        ci.cancel();
    }

    @Inject(method = "method_12055(Lnet/minecraft/class_2811;)V", at = @At(value = "INVOKE", target = ON_SERVER_THREAD, shift = At.Shift.AFTER), cancellable = true)
    private void namebound$blockInventoryButtons(class_2811 packet, CallbackInfo ci) {
        if (!namebound$isCreating()) return;
        namebound$resyncInventory();
        ci.cancel();
    }

    @Inject(method = "method_12070(Lnet/minecraft/class_2873;)V", at = @At(value = "INVOKE", target = ON_SERVER_THREAD, shift = At.Shift.AFTER), cancellable = true)
    private void namebound$blockCreativeInventoryActions(class_2873 packet, CallbackInfo ci) {
        if (!namebound$isCreating()) return;
        namebound$resyncInventory();
        ci.cancel();
    }

    @Inject(method = "method_12084(Lnet/minecraft/class_2838;)V", at = @At(value = "INVOKE", target = ON_SERVER_THREAD, shift = At.Shift.AFTER), cancellable = true)
    private void namebound$blockInventoryPick(class_2838 packet, CallbackInfo ci) {
        if (!namebound$isCreating()) return;
        namebound$resyncInventory();
        ci.cancel();
    }

    /**
     * The unsigned and signed command hooks share namebound$shouldBlockCommand. Cancelling at the
     * head drops the command before any of the handler's own code runs.
     */
    @Inject(method = "method_43667(Lnet/minecraft/class_7472;)V", at = @At("HEAD"), cancellable = true)
    private void namebound$blockUnsignedCommandsDuringCreation(class_7472 packet, CallbackInfo ci) {
        if (namebound$shouldBlockCommand(packet.comp_808())) {
            ci.cancel();
        }
    }

    @Inject(method = "method_58580(Lnet/minecraft/class_9449;)V", at = @At("HEAD"), cancellable = true)
    private void namebound$blockSignedCommandsDuringCreation(class_9449 packet, CallbackInfo ci) {
        if (namebound$shouldBlockCommand(packet.comp_2532())) {
            ci.cancel();
        }
    }

    /**
     * A missing runtime counts as not creating, so every blocking hook stays inert until the
     * runtime exists.
     */
    private boolean namebound$isCreating() {
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();
        return runtime != null && runtime.creation().isCreating(field_14140.method_5667());
    }

    /**
     * Called just before each cancellation. It touches the player inventory through method_5431
     * and the open screen handler through method_34252, matching what the name says: bringing the
     * client back in line with the unchanged server state.
     */
    private void namebound$resyncInventory() {
        field_14140.method_31548().method_5431();
        field_14140.field_7512.method_34252();
    }

    private boolean namebound$shouldBlockCommand(String command) {
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();
        if (runtime == null || !runtime.creation().isCreating(field_14140.method_5667())) return false;
        // Only the first word decides. Leading whitespace is stripped, the text is split once on a
        // whitespace run, and the result is lower-cased with Locale.ROOT. For example, "
        // Character list" gives root "character" and is allowed, while "tp @s 0 0 0" gives "tp"
        // and is blocked.
        String root = command.stripLeading().split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
        if (root.equals("character") || root.equals("characteradmin") || root.equals("namebound")) return false;
        // A blocked command sends this message to the player, with false as the second argument,
        // and the calling hook then cancels the packet.
        field_14140.method_7353(class_2561.method_43470("You must create a character before using commands."), false);
        return true;
    }
}
