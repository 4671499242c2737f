/*
 * Checks the admin and staff commands against a whole running server. Lines without a "Name:"
 * prefix run on the console, and "op Name level" sets a player's permission level, which decides
 * whether /characteradmin and the /namebound subcommands answer that player. Most tests type one
 * script and read the output with after and from. The reload test keeps one server alive with
 * start, send, await and stop, so the config file can be rewritten between commands.
 */
package net.quaneren.namebound;

import static net.quaneren.namebound.StandInServer.after;
import static net.quaneren.namebound.StandInServer.from;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    /**
     * Carl joins, makes no character and leaves, so the info and reset commands are also tried on
     * an offline account. Bob dies before his turn, so his reset has to wait for a respawn.
     */
    @Test
    void adminInfoResetAndSet(@TempDir Path folder) throws Exception {
        String output = StandInServer.run(folder,
                "join Anna", "join Bob", "join Carl", "tick 1",
                "Anna: /character create Anna Smith", "Bob: /character create Bob Jones", "leave Carl",
                "/characteradmin info Anna", "/characteradmin info Carl",
                "Bob: /characteradmin info Anna", "op Bob 3", "Bob: /characteradmin info anna",
                "/characteradmin set Anna Anna Smith", "/characteradmin set Anna Bob Jones", "/characteradmin set Anna Anne Smyth", "/characteradmin info ANNA",
                "/characteradmin reset Anna", "tick 9", "/characteradmin reset Carl",
                "Bob die", "/characteradmin set Bob Bob Jones", "/characteradmin reset Bob", "Bob respawn", "tick 8");

        assertTrue(after(output, "/characteradmin info Anna").contains("console <- Minecraft username: Anna | UUID: "), output);
        assertTrue(after(output, "/characteradmin info Anna").contains("| Character: Anna Smith | Public name: Anna S. | Generation: 1"), output);
        // Carl has left before this query, so info also finds offline accounts, reporting none for
        // a player without a character.
        assertTrue(after(output, "/characteradmin info Carl").contains("Minecraft username: Carl | UUID: "), output);
        assertTrue(after(output, "/characteradmin info Carl").contains("| Character: none"), output);
        // Without an op level, Bob is told the command does not exist. After "op Bob 3" the
        // lowercase "anna" still finds Anna's account.
        assertTrue(after(output, "Bob: /characteradmin info Anna").contains("Bob <- [red] Unknown or incomplete command"), output);
        assertTrue(after(output, "Bob: /characteradmin info anna").contains("Bob <- Minecraft username: Anna"), output);
        // Setting Anna to the name she already holds is accepted, because she is its only holder.
        assertTrue(after(output, "/characteradmin set Anna Anna Smith").contains("console <- Set Anna's character to Anna Smith."), output);
        // Bob Jones belongs to Bob, so this set is refused.
        assertTrue(after(output, "/characteradmin set Anna Bob Jones").contains("[red] That character name is already in use."), output);
        // An accepted set reaches other players' tab lists at once as the new public name.
        assertTrue(after(output, "/characteradmin set Anna Anne Smyth").contains("Bob <- player list: Anne S."), output);
        // Generation 3 is 1 from creation plus one for each of the two accepted sets; the refused
        // set adds nothing.
        assertTrue(after(output, "/characteradmin info ANNA").contains("Character: Anne Smyth | Public name: Anne S. | Generation: 3"), output);
        // Resetting an online player starts creation straight away. Other players see the creating
        // label, and nine ticks later Anna has her first-name screen.
        String reset = after(output, "/characteradmin reset Anna");
        assertTrue(reset.contains("Reset Anna's character Anne Smyth. Character creation has started."), reset);
        assertTrue(reset.contains("Bob <- player list: Creating Character…"), reset);
        assertTrue(after(output, "tick 9").contains("Anna <- screen \"Choose your first name\""), output);
        assertTrue(after(output, "/characteradmin reset Carl")
                .contains("Carl had no active character. Character creation will start when they next join."), output);
        // Bob's death already ended his character, so the set gives him Bob Jones while he is
        // dead. The reset therefore defers creation until the respawn, and the screen opens within
        // eight ticks of it.
        assertTrue(after(output, "/characteradmin reset Bob")
                .contains("Reset Bob's character Bob Jones. Character creation will start after they respawn."), output);
        assertTrue(after(output, "tick 8").contains("Bob <- screen \"Choose your first name\""), output);
    }

    /**
     * Rewrites the config between commands on one running server: a valid file that is reloaded,
     * then an unparsable one.
     */
    @Test
    void reloadAppliesTheFileAndCleanupRebuildsLabels(@TempDir Path folder) throws Exception {
        // await blocks until every line sent so far has run, so the file is only replaced after
        // these commands, and the reload is the step that reads it.
        StandInServer server = StandInServer.start(folder)
                .send("join Anna", "join Bob", "join Carl", "tick 1", "Anna: /character create Anna Smith",
                        "Bob: /character create Bob Jones", "tick 1", "/characteradmin cleanup-labels")
                .await();
        StandInServer.writeConfig(folder, "{\"unnamedPlayerDisplay\": \"Nameless\", \"deathMessage\": \"A soul departs.\"}");
        server.send("/characteradmin reload", "Anna die").await();
        StandInServer.writeConfig(folder, "{ broken");
        String output = server.send("/characteradmin reload").stop();

        String cleanup = after(output, "/characteradmin cleanup-labels");
        // cleanup-labels destroys and respawns the labels, counting them before and after; Carl is
        // sent both a destroy and a spawn.
        assertTrue(cleanup.contains("console <- Rebuilt NameBound labels (4 before, 4 now)."), cleanup);
        assertTrue(cleanup.contains("Carl <- destroy #") && cleanup.contains("Carl <- spawn text_display"), cleanup);
        String reload = after(output, "/characteradmin reload");
        // With the new file, Carl, who has no character, shows as Nameless instead of the creating
        // label.
        assertTrue(reload.contains("Anna <- player list: Nameless"), reload);
        assertTrue(reload.contains("console <- NameBound configuration reloaded."), reload);
        // The next death message comes from the reloaded file.
        assertTrue(after(output, "Anna die").contains("Bob <- A soul departs."), output);
        // from starts at "Anna die", so this after finds the second reload, the one with the
        // broken file.
        String broken = after(from(output, "Anna die"), "/characteradmin reload");
        // The unparsable file is logged as a warning and the defaults apply, so the default
        // creation label returns.
        assertTrue(broken.contains("WARN NameBound - The NameBound config could not be loaded; safe defaults are being used"), broken);
        assertTrue(broken.contains("Bob <- player list: Creating Character…"), broken);
    }

    /**
     * Surname mode is global and set from the console. View mode is per viewer and needs op level
     * 2.
     */
    @Test
    void surnameAndViewModesChangeWhatViewersSee(@TempDir Path folder) throws Exception {
        String output = StandInServer.run(folder,
                "join Anna", "join Staff", "tick 1", "op Staff 2",
                "Anna: /character create Anna Smith", "Staff: /character create Sam Stone", "tick 1",
                "Anna: /namebound surname full", "/namebound surname full", "Anna: hi", "/namebound surname toggle",
                "Anna: /namebound view username", "Staff: /namebound view username", "Anna: hello", "op Staff 1", "tick 2",
                "/namebound surname status", "/namebound view status");

        // A player without an op level is refused with an argument error.
        assertTrue(after(output, "Anna: /namebound surname full").contains("Anna <- [red] Incorrect argument for command"), output);
        String full = after(output, "/namebound surname full");
        // Full mode changes every viewer's names: Staff sees Anna Smith and Anna sees Sam Stone.
        assertTrue(full.contains("Staff <- player list: Anna Smith") && full.contains("Anna <- player list: Sam Stone"), full);
        // Labels already spawned are updated in place through a metadata packet carrying the new
        // text.
        assertTrue(full.contains("Staff <- metadata #") && full.contains("[text=\"Anna Smith\"]"), full);
        assertTrue(after(output, "Anna: hi").contains("Staff <- chat <Anna Smith> hi"), output);
        // Toggle turns full mode back to shortened.
        assertTrue(after(output, "/namebound surname toggle").contains("Staff <- player list: Anna S."), output);
        assertTrue(after(output, "Anna: /namebound view username").contains("Anna <- [red] Incorrect argument for command"), output);
        // Only Staff's tab list changes, to the account name Anna; Anna is sent no tab-list
        // update.
        String username = after(output, "Staff: /namebound view username");
        assertTrue(username.contains("Staff <- player list: Anna") && username.contains("[text=\"Anna\"]"), username);
        assertFalse(username.contains("Anna <- player list"), username);
        String chat = after(output, "Anna: hello");
        // One chat line is rendered per viewer: Staff sees the account name and Anna the public
        // name.
        assertTrue(chat.contains("Staff <- chat <Anna> hello") && chat.contains("Anna <- chat <Anna S.> hello"), chat);
        // Once Staff drops from level 2 to level 1, within two ticks his view falls back to
        // character names.
        assertTrue(after(output, "tick 2").contains("Staff <- player list: Anna S."), output);
        assertTrue(after(output, "/namebound surname status").contains("Character surnames are shortened"), output);
        // The console is not a viewer, so view status fails there.
        assertTrue(after(output, "/namebound view status").contains("console <- [red] Incorrect argument for command"), output);
    }

    /**
     * identify reads the character of the player being looked at or named; whois goes from a
     * character name back to the account.
     */
    @Test
    void identifyAndWhoisFindTheAccount(@TempDir Path folder) throws Exception {
        // With yaw 0, Staff at z -3 faces toward positive z, where Anna is; yaw 180 turns him
        // away.
        String output = StandInServer.run(folder,
                "join Anna", "join Staff", "op Staff 2", "tick 1", "Anna: /character create Anna Smith",
                "Staff tp 0 64 -3 0 0", "Staff: /namebound identify",
                "Staff tp 0 64 -3 180 0", "Staff: /namebound identify Anna", "Staff: /namebound identify",
                "/namebound identify", "Anna: /namebound whois Anna Smith",
                "/namebound whois \"anna SMITH\"", "Staff: /namebound whois   Anna   Smith", "/namebound whois Nobody Here");

        // The first identify runs while Staff faces Anna and reports both names, the account name
        // and the UUID.
        assertTrue(after(output, "Staff: /namebound identify").contains("Staff <- Character: Anna Smith | Public name: Anna S. | "
                + "Minecraft username: Anna | UUID: "), output);
        assertTrue(after(output, "Staff: /namebound identify Anna").contains("Staff <- Character: Anna Smith"), output);
        // The third identify runs while Staff faces away, so it finds nobody within 8 blocks.
        assertTrue(after(from(output, "Staff: /namebound identify Anna"), "Staff: /namebound identify")
                .contains("Staff <- [red] Look directly at a player within 8 blocks."), output);
        // Identifying without a name needs a player who looks, so the console is refused.
        assertTrue(after(output, "/namebound identify").contains("console <- [red] A player is required to run this command here"), output);
        assertTrue(after(output, "Anna: /namebound whois Anna Smith").contains("Anna <- [red] Incorrect argument for command"), output);
        // The quoted "anna SMITH" matches regardless of case.
        assertTrue(after(output, "/namebound whois \"anna SMITH\"").contains("console <- Character Anna Smith belongs to Minecraft account Anna ("), output);
        // Extra spaces between the two words still find the character.
        assertTrue(after(output, "Staff: /namebound whois   Anna   Smith").contains("Staff <- Character Anna Smith belongs to"), output);
        assertTrue(after(output, "/namebound whois Nobody Here").contains("No active character named Nobody Here was found."), output);
    }
}
