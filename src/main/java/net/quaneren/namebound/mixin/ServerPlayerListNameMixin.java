/*
 * Makes the player-list name method of class_3222 return the runtime's public character name
 * whenever the runtime exists, matching what PlayerDisplayNameMixin supplies. For packets with the
 * field_29139 action, ServerCommonNetworkHandlerMixin then swaps in per-viewer names for entries
 * that match an online player.
 */
package net.quaneren.namebound.mixin;

import net.quaneren.namebound.NameboundMod;
import net.quaneren.namebound.NameboundRuntime;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class ServerPlayerListNameMixin {
    @Inject(method = "method_14206()Lnet/minecraft/class_2561;", at = @At("HEAD"), cancellable = true)
    private void namebound$useSafeTabFallback(CallbackInfoReturnable<class_2561> cir) {
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();
        // With no runtime the callback is left alone and the original method computes the name.
        if (runtime != null) {
            cir.setReturnValue(runtime.identities().resolvePublic((class_3222) (Object) this));
        }
    }
}
