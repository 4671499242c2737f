// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Entity, intermediary class_1297.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

/** An entity: id, UUID, world, position, facing and synced data. */
public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id = NEXT_ID.getAndIncrement();
    private final class_1299<?> type;
    private final class_2945 dataTracker = new class_2945();
    protected class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private boolean removed;
    private boolean invulnerable;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        dataTracker.register("silent", false);
        dataTracker.register("no_gravity", false);
    }

    /** getId. */
    public int method_5628() {
        return id;
    }

    /** getUuid. */
    public UUID method_5667() {
        return uuid;
    }

    /** setId: a respawned player keeps the old entity's id. */
    public void setId(int id) {
        this.id = id;
    }

    protected void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /** getType. */
    public class_1299<?> method_5864() {
        return type;
    }

    /** getWorld. */
    public class_1937 method_37908() {
        return world;
    }

    /** getServer. */
    public MinecraftServer method_5682() {
        return world == null ? null : world.method_8503();
    }

    /** getDataTracker. */
    public class_2945 method_5841() {
        return dataTracker;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    /** setPosition. */
    public void method_33574(class_243 pos) {
        setPosition(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** getYaw. */
    public float method_36454() {
        return yaw;
    }

    /** getPitch. */
    public float method_36455() {
        return pitch;
    }

    /** getBoundingBox: the type's size around the feet position. */
    public class_238 method_5829() {
        // Unlike Minecraft, the entity's own scale and pose do not change the box; only the type's
        // fixed size is used.
        double half = type.width() / 2.0D;
        return new class_238(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    /** getPose. */
    public class_4050 method_18376() {
        // Always standing in this stub; Minecraft returns the pose the entity is currently in.
        return class_4050.field_18076;
    }

    /** getEyePos. */
    public class_243 method_5836(float tickDelta) {
        // tickDelta is ignored here; Minecraft blends the last tick's position into the eye
        // position.
        return new class_243(x, y + type.eyeHeight(), z);
    }

    /** getRotationVec: the unit vector the entity faces (yaw 0 faces +z, pitch 90 faces down). */
    public class_243 method_5828(float tickDelta) {
        double pitchRadians = Math.toRadians(pitch);
        double yawRadians = Math.toRadians(-yaw);
        double horizontal = Math.cos(pitchRadians);
        return new class_243(Math.sin(yawRadians) * horizontal, -Math.sin(pitchRadians), Math.cos(yawRadians) * horizontal);
    }

    /** raycast against blocks: the stand-in world has none, so the ray misses at its end. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 start = method_5836(tickDelta);
        class_243 end = start.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        return new class_3965(end);
    }

    /** isInvisibleTo: the stand-in has no invisibility. */
    public boolean method_5756(class_1657 player) {
        return false;
    }

    /** isRemoved. */
    public boolean method_31481() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }

    /** isAlive. */
    public boolean method_5805() {
        return !removed;
    }

    /** setNoGravity. */
    public void method_5875(boolean noGravity) {
        dataTracker.set("no_gravity", noGravity);
    }

    /** setInvulnerable. */
    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** setSilent. */
    public void method_5803(boolean silent) {
        dataTracker.set("silent", silent);
    }

    /** getDisplayName. */
    public class_2561 method_5476() {
        // Here this is the type's id as plain text; Minecraft uses the custom name or the type's
        // translated name.
        return class_2561.method_43470(type.toString());
    }

    /** hasPermissionLevel. */
    public boolean method_5687(int level) {
        return permissionLevel() >= level;
    }

    protected int permissionLevel() {
        return 0;
    }
}
