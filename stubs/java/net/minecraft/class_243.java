// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Vec3d, intermediary class_243.
package net.minecraft;

public class class_243 {
    /** ZERO. */
    public static final class_243 field_1353 = new class_243(0.0D, 0.0D, 0.0D);

    /** x. */
    public final double field_1352;
    /** y. */
    public final double field_1351;
    /** z. */
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** add. */
    public class_243 method_1019(class_243 other) {
        return new class_243(field_1352 + other.field_1352, field_1351 + other.field_1351, field_1350 + other.field_1350);
    }

    /** multiply. */
    public class_243 method_1021(double factor) {
        return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor);
    }

    /** squaredDistanceTo. */
    public double method_1025(class_243 other) {
        double dx = other.field_1352 - field_1352;
        double dy = other.field_1351 - field_1351;
        double dz = other.field_1350 - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The coordinates rounded to thousandths, as the console prints them. */
    @Override
    public String toString() {
        // Minecraft's Vec3d prints the coordinates unrounded in parentheses.
        return round(field_1352) + " " + round(field_1351) + " " + round(field_1350);
    }

    private static double round(double value) {
        return Math.round(value * 1000.0D) / 1000.0D;
    }
}
