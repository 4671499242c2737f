/*
 * Replaces the result of the injected name method on class_1657 with the runtime's public
 * character name. This applies only when the instance is also a class_3222 and the runtime exists;
 * in every other case the original method runs.
 */
package net.quaneren.namebound.mixin;

import net.quaneren.namebound.NameboundMod;
import net.quaneren.namebound.NameboundRuntime;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerDisplayNameMixin {
    @Inject(method = "method_5476()Lnet/minecraft/class_2561;", at = @At("HEAD"), cancellable = true)
    private void namebound$usePublicCharacterName(CallbackInfoReturnable<class_2561> cir) {
        if ((Object) this instanceof class_3222 player) {
            NameboundRuntime runtime = NameboundMod.getRuntimeNullable();
            // A null runtime leaves the callback untouched, so the original method body still runs
            // and returns its usual name.
            if (runtime != null) {
                cir.setReturnValue(runtime.identities().resolvePublic(player));
            }
        }
    }
}
