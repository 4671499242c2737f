/*
 * Chooses the name one player sees for another. resolveForViewer returns the target's profile name
 * only when REAL_USERNAME is the effective mode, which requires the staff permission; otherwise it
 * gives the public name. The public name comes from CharacterNameFormatter when the state holds a
 * character for the target's UUID, and from the configured unnamed-player string when it does not.
 */
package net.quaneren.namebound.identity;

import java.util.function.Supplier;

import net.quaneren.namebound.character.CharacterNameFormatter;
import net.quaneren.namebound.character.CharacterRecord;
import net.quaneren.namebound.data.CharacterPersistentState;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class ViewerIdentityService {
    private final CharacterPersistentState state;
    private final CharacterNameFormatter formatter;
    private final IdentityPermissionService permissions;
    private final Supplier<String> unnamedPlayerDisplay;

    public ViewerIdentityService(
            CharacterPersistentState state,
            CharacterNameFormatter formatter,
            IdentityPermissionService permissions,
            Supplier<String> unnamedPlayerDisplay) {
        this.state = state;
        this.formatter = formatter;
        this.permissions = permissions;
        this.unnamedPlayerDisplay = unnamedPlayerDisplay;
    }

    public class_2561 resolveForViewer(class_3222 viewer, class_3222 target) {
        if (permissions.getEffectiveViewMode(viewer) == StaffIdentityViewMode.REAL_USERNAME) {
            return resolveRealUsername(target);
        }
        return resolvePublic(target);
    }

    public class_2561 resolvePublic(class_3222 target) {
        // The fallback supplier is read only when no character exists, and again on each such
        // call, so a changed setting takes effect at once.
        return state.getCharacter(target.method_5667())
                .map(formatter::getPublicName)
                .orElseGet(() -> class_2561.method_43470(unnamedPlayerDisplay.get()));
    }

    public class_2561 resolvePublic(CharacterRecord character) {
        return formatter.getPublicName(character);
    }

    public class_2561 resolveRealUsername(class_3222 target) {
        // Built from method_7334().getName() rather than from any character record.
        return class_2561.method_43470(target.method_7334().getName());
    }
}
