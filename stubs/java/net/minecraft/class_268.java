// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Team, intermediary class_268.
package net.minecraft;

/** A scoreboard team and its rules; every rule change is printed, as the game syncs it to clients. */
public class class_268 extends class_270 {
    private final String name;
    private class_270.class_272 nameTagVisibilityRule = class_270.class_272.field_1442;
    private class_270.class_271 collisionRule = class_270.class_271.field_1437;
    private boolean friendlyFire = true;
    private boolean showFriendlyInvisibles = true;

    public class_268(String name) {
        this.name = name;
    }

    @Override
    public String method_1197() {
        return name;
    }

    /** getNameTagVisibilityRule. */
    public class_270.class_272 method_1201() {
        return nameTagVisibilityRule;
    }

    /** setNameTagVisibilityRule. */
    public void method_1149(class_270.class_272 rule) {
        nameTagVisibilityRule = rule;
        changed("name tags " + (rule == class_270.class_272.field_1443 ? "never shown" : rule));
    }

    /** isFriendlyFireAllowed. */
    public boolean method_1205() {
        return friendlyFire;
    }

    /** setFriendlyFireAllowed. */
    public void method_1135(boolean allowed) {
        friendlyFire = allowed;
        changed("friendly fire " + allowed);
    }

    /** shouldShowFriendlyInvisibles. */
    public boolean method_1199() {
        return showFriendlyInvisibles;
    }

    /** setShowFriendlyInvisibles. */
    public void method_1143(boolean show) {
        showFriendlyInvisibles = show;
        changed("show friendly invisibles " + show);
    }

    /** getCollisionRule. */
    public class_270.class_271 method_1203() {
        return collisionRule;
    }

    /** setCollisionRule. */
    public void method_1145(class_270.class_271 rule) {
        collisionRule = rule;
        changed("collision " + rule);
    }

    private void changed(String what) {
        System.out.println("[scoreboard] team " + name + ": " + what);
    }
}
