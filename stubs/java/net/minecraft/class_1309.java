// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): LivingEntity, intermediary class_1309.
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

/** An entity with health that can be hurt and die. */
public abstract class class_1309 extends class_1297 {
    private float health = 20.0F;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public float health() {
        return health;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    /**
     * damage: Fabric API's ALLOW_DAMAGE may refuse it; health at or below zero is a death.
     * Returns whether the damage was taken.
     */
    public boolean method_5643(class_1282 source, float amount) {
        // Unlike Minecraft, neither the invulnerable flag nor a damage cooldown is checked here.
        if (!method_5805() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        if (health <= 0.0F) {
            method_6078(source);
        }
        return true;
    }

    /** onDeath. */
    public void method_6078(class_1282 damageSource) {
        health = 0.0F;
    }

    /** getStackInHand: stand-in players hold nothing. */
    public class_1799 method_5998(class_1268 hand) {
        return class_1799.field_8037;
    }
}
