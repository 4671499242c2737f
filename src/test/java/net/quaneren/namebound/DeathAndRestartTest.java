/*
 * Checks what a death ends and what a restart keeps, by running the server and reading its output.
 * A death deletes the character and replaces the death message, and creation waits for the
 * respawn. Characters, surname mode and view mode are read back by a second run in the same
 * folder.
 */
package net.quaneren.namebound;

import static net.quaneren.namebound.StandInServer.after;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathAndRestartTest {
    @Test
    void deathDeletesTheCharacterAndCreationStartsAfterRespawn(@TempDir Path folder) throws Exception {
        // Dead names are not reused, so Anna Smith stays taken after her death.
        StandInServer.writeConfig(folder, "{\"allowDeadNameReuse\": false}");
        String output = StandInServer.run(folder,
                "join Anna", "join Bob", "tick 1", "Anna: /character create Anna Smith",
                "Anna die", "Bob: /character create Anna Smith", "Bob: /character create Bob Jones", "Anna respawn", "tick 8",
                "Anna: /character create Anna Smyth", "Anna: /character info");

        String death = after(output, "Anna die");
        assertTrue(death.contains("Anna <- death screen: Someone died."), death);
        // Everyone gets the configured death message, and no usual "<name> died" line is printed.
        assertTrue(death.contains("Bob <- Someone died.") && !death.contains(" died\n"), death);
        // Anna's label #3 disappears, and Bob's tab list shows her as creating again.
        assertTrue(death.contains("Bob <- destroy #3") && death.contains("Bob <- player list: Creating Character…"), death);
        assertTrue(death.contains("INFO NameBound - Character Anna Smith belonging to Anna/"), death);
        assertTrue(after(output, "Bob: /character create Anna Smith").contains("That character name is already in use."), output);
        String respawned = after(output, "Anna respawn");
        // After respawning, Anna is sent Bob's label #6 and it is not destroyed.
        assertTrue(respawned.contains("Anna <- spawn text_display #6") && !respawned.contains("Anna <- destroy #6"), respawned);
        assertTrue(after(output, "tick 8").contains("Anna <- screen \"Choose your first name\""), output);
        // The new character is generation 2: the count goes on across her death.
        assertTrue(after(output, "Anna: /character info").contains("Anna <- Character: Anna Smyth | Public name: Anna S. | Generation: 2"), output);
    }

    @Test
    void charactersAndSettingsSurviveARestart(@TempDir Path folder) throws Exception {
        String first = StandInServer.run(folder,
                "join Anna", "join Staff", "op Staff 2", "tick 1", "Anna: /character create Anna Smith",
                "Staff: /namebound view username", "/namebound surname full");

        // Runs in the same folder as the first server, so it reads what that run saved.
        String second = StandInServer.run(folder,
                "join Anna", "join Staff", "op Staff 2", "tick 1", "Anna: /character info", "/namebound whois anna smith",
                "Staff: /namebound view status", "join Bob", "Bob: /character create Anna Smith");

        assertTrue(first.contains("Character created: Anna Smith."), first);
        // The public name shows the full surname because full mode was kept.
        assertTrue(after(second, "Anna: /character info").contains("Anna <- Character: Anna Smith | Public name: Anna Smith | Generation: 1"), second);
        assertTrue(after(second, "/namebound whois anna smith").contains("Character Anna Smith belongs to Minecraft account Anna"), second);
        // Staff's username view was kept across the restart.
        assertTrue(after(second, "Staff: /namebound view status").contains("real Minecraft usernames"), second);
        assertTrue(after(second, "join Bob").contains("Bob <- player list: Anna Smith"), second);
        // A new player sees the saved name straight away, and Anna gets no creation screen on
        // joining.
        assertFalse(after(second, "join Bob").contains("Bob <- screen"), second);
        assertTrue(after(second, "Bob: /character create Anna Smith").contains("That character name is already in use."), second);
    }
}
