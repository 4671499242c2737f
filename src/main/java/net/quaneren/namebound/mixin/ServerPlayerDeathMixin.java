/*
 * Takes over player death messaging whenever the runtime exists. The vanilla public death
 * broadcast is switched off, and the death screen text becomes the configured death message. After
 * the death method finishes, that same configured text is broadcast and the death is handed to
 * runtime.characters(). With no runtime, each hook yields the vanilla result.
 */
package net.quaneren.namebound.mixin;

import net.quaneren.namebound.NameboundMod;
import net.quaneren.namebound.NameboundRuntime;
import net.minecraft.class_1282;
import net.minecraft.class_1928;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerDeathMixin {
    @Redirect(
            method = "method_6078(Lnet/minecraft/class_1282;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1928;method_8355(Lnet/minecraft/class_1928$class_4313;)Z",
                    ordinal = 0
            ),
            require = 1
    )
    private boolean namebound$suppressVanillaPublicDeathBroadcast(class_1928 gameRules, class_1928.class_4313<class_1928.class_4310> rule) {
        // Replaces only the first game-rule check in the death method. While a runtime exists it
        // yields false regardless of the rule; otherwise it returns the rule's real value.
        return NameboundMod.getRuntimeNullable() == null && gameRules.method_8355(rule);
    }

    /**
     * With require = 2, the death method must contain two matching constructor calls, and each one
     * receives the same configured text.
     */
    @ModifyArg(
            method = "method_6078(Lnet/minecraft/class_1282;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_5892;<init>(ILnet/minecraft/class_2561;)V"),
            index = 1,
            require = 2
    )
    private class_2561 namebound$replaceDeathScreenMessage(class_2561 original) {
        return NameboundMod.getRuntimeNullable() == null
                ? original
                : class_2561.method_43470(NameboundMod.getConfig().deathMessage());
    }

    @Inject(method = "method_6078(Lnet/minecraft/class_1282;)V", at = @At("TAIL"))
    private void namebound$publishAndDeleteCharacterAfterDeath(class_1282 damageSource, CallbackInfo ci) {
        NameboundRuntime runtime = NameboundMod.getRuntimeNullable();
        if (runtime == null) return;

        class_3222 player = (class_3222) (Object) this;
        // This runs at TAIL, so the broadcast and handleCharacterDeath come after all of the death
        // method's own handling. The broadcast text is the literal configured message, built the
        // same way as the death screen text.
        player.method_5682().method_3760().method_43514(
                class_2561.method_43470(NameboundMod.getConfig().deathMessage()),
                false
        );
        runtime.characters().handleCharacterDeath(player);
    }
}
