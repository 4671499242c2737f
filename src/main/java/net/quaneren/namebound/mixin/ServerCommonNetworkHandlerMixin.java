/*
 * Intercepts each packet as it is passed to the connection send call. For player list packets
 * whose action set includes field_29139, it returns a new packet whose display names come from
 * resolveForViewer. The viewer is the field_14140 player of a class_3244 handler, so packets going
 * through any other handler type are not changed. Packets of other types, other action sets, or
 * any packet sent while the runtime is missing are returned as the original instance.
 */
package net.quaneren.namebound.mixin;

import java.util.ArrayList;
import java.util.List;

import net.quaneren.namebound.NameboundMod;
import net.quaneren.namebound.NameboundRuntime;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2703;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8609;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_8609.class)
public abstract class ServerCommonNetworkHandlerMixin {
    @ModifyArg(
            method = "method_52391(Lnet/minecraft/class_2596;Lnet/minecraft/class_7648;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2535;method_52906(Lnet/minecraft/class_2596;Lnet/minecraft/class_7648;Z)V"),
            index = 0,
            require = 1
    )
    private class_2596<?> namebound$rewriteTabNamesForViewer(class_2596<?> original) {
        if (!(original instanceof class_2703 playerList)) return original;
        if (!playerList.method_46327().contains(class_2703.class_5893.field_29139)) return original;
        class_8609 self = (class_8609) (Object) this;
        if (!(self instanceof class_3244 handler)) return original;
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();
        if (runtime == null) return original;

        List<class_2703.class_2705> entries = new ArrayList<>(playerList.method_46329().size());
        for (class_2703.class_2705 entry : playerList.method_46329()) {
            // Each entry is matched to an online player by the UUID from comp_1106. An entry with
            // no online match keeps its existing comp_1111 name, and every other component is
            // copied across in the same constructor order.
            class_3222 target = handler.field_14140.method_5682().method_3760().method_14602(entry.comp_1106());
            class_2561 displayName = target == null
                    ? entry.comp_1111()
                    : runtime.identities().resolveForViewer(handler.field_14140, target);
            entries.add(new class_2703.class_2705(
                    entry.comp_1106(),
                    entry.comp_1107(),
                    entry.comp_1108(),
                    entry.comp_1109(),
                    entry.comp_1110(),
                    displayName,
                    entry.comp_1112()
            ));
        }

        // Build a fresh packet and swap in the per-viewer entries.
        class_2703 rewritten = new class_2703(playerList.method_46327(), List.of());
        ((PlayerListS2CPacketAccessor) rewritten).namebound$setEntries(List.copyOf(entries));
        return rewritten;
    }
}
