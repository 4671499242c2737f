/*
 * Checks what viewers are shown by running the server: tab-list names, join and leave messages,
 * nameplate labels that track a player, and team handling. Labels are text_display entities sent
 * only to other players; each respawn gets a new entity number. Team conflicts are read from the
 * warnings and the scoreboard lines, under each of two config policies.
 */
package net.quaneren.namebound;

import static net.quaneren.namebound.StandInServer.after;
import static net.quaneren.namebound.StandInServer.from;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerNamesTest {
    @Test
    void aJoiningPlayerSeesCharacterNamesInTheTabList(@TempDir Path folder) throws Exception {
        String output = StandInServer.run(folder, "join Anna", "Anna: /character create Anna Smith", "join Carl", "leave Anna");

        String joined = after(output, "join Carl");
        // Carl's first tab list already shows Anna's public name, and Carl himself shows as
        // creating.
        assertTrue(joined.contains("Carl <- player list: Anna S., Creating Character…\n"), joined);
        assertTrue(joined.contains("Anna <- player list: Creating Character…"), joined);
        // The join message uses Carl's creating label, not his account name.
        assertTrue(joined.contains("Anna <- [yellow] Creating Character… joined the game"), joined);
        // The leave message uses Anna's public name.
        assertTrue(after(output, "leave Anna").contains("Carl <- [yellow] Anna S. left the game"), output);
    }

    @Test
    void nameplateFollowsItsTargetAndIsRebuiltAfterAWorldChange(@TempDir Path folder) throws Exception {
        String output = StandInServer.run(folder,
                "join Anna", "join Bob", "tick 1", "Anna: /character create Anna Smith",
                "Anna tp 10 64 0", "tick 1", "Anna tp 60 64 0", "tick 2", "Anna tp 10 64 0", "tick 3",
                "Anna dimension nether", "tick 4", "Bob: /character create Bob Jones", "Anna dimension overworld", "tick 5");

        String spawned = after(output, "Anna: /character create Anna Smith");
        // The label floats at 66.15, that is 2.15 above a player standing at y 64.
        assertTrue(spawned.contains("Bob <- spawn text_display #3 at 0.0 66.15 0.0"), spawned);
        assertTrue(spawned.contains("Bob <- metadata #3 [") && spawned.contains("text=\"Anna S.\""), spawned);
        // A player is not sent her own label.
        assertFalse(spawned.contains("Anna <- spawn"), spawned);
        // Moving 10 blocks produces exactly one line, a position update of the same entity.
        assertEquals("Bob <- position #3 at 10.0 66.15 0.0\n", after(from(output, "Anna tp 10 64 0"), "tick 1"));
        // At 60 blocks away, the label is destroyed.
        assertEquals("Bob <- destroy #3\n", after(output, "tick 2"));
        // Coming back within range spawns a new entity, #4, not #3 again.
        assertTrue(after(output, "tick 3").contains("Bob <- spawn text_display #4 at 10.0 66.15 0.0"), output);
        assertTrue(after(output, "Anna dimension nether").contains("Bob <- destroy #4"), output);
        // Bob is in another dimension, so he is sent no label for Anna.
        assertFalse(after(output, "tick 4").contains("Bob <- spawn"), output);
        String back = after(output, "tick 5");
        // Back in the same dimension, each player gets a fresh label for the other.
        assertTrue(back.contains("Bob <- spawn text_display #8 at 10.0 66.15 0.0") && back.contains("Anna <- spawn text_display #7 at 0.0"), output);
    }

    @Test
    void playersInOtherTeamsAreMovedOrLeftAsConfigured(@TempDir Path folder) throws Exception {
        // The skip folder gets a WARN_AND_SKIP config; the override folder gets none, so it shows
        // the default policy.
        Path skipping = folder.resolve("skip");
        StandInServer.writeConfig(skipping, "{\"existingTeamBehaviour\": \"WARN_AND_SKIP\"}");
        String[] lines = {"join Bob", "team red Bob", "tick 20", "tick 40"};

        // The process is started in this folder, so it has to exist first; writeConfig had already
        // created the skip folder.
        String overriding = StandInServer.run(Files.createDirectories(folder.resolve("override")), lines);
        String skipped = StandInServer.run(skipping, lines);

        // On joining, Bob is put in an nb_ team before the join message is printed.
        assertTrue(after(overriding, "join Bob").matches("(?s).*\\[scoreboard] Bob joined team nb_.* joined the game.*"), overriding);
        String reconciled = after(overriding, "tick 20");
        // With no config, the policy is WARN_AND_OVERRIDE. By tick 20 Bob has been taken out of
        // red and put back in an nb_ team.
        assertTrue(reconciled.contains("WARN NameBound - NameBound team conflict for Bob") && reconciled.contains("Policy is WARN_AND_OVERRIDE"), reconciled);
        assertTrue(reconciled.contains("[scoreboard] Bob left team red\n[scoreboard] Bob joined team nb_"), reconciled);
        // The warning is not repeated by tick 40.
        assertFalse(after(overriding, "tick 40").contains("WARN"), overriding);
        String kept = after(skipped, "tick 20");
        // With WARN_AND_SKIP, the server only warns and leaves the teams as they are.
        assertTrue(kept.contains("Policy is WARN_AND_SKIP") && !kept.contains("[scoreboard]"), kept);
        assertFalse(after(skipped, "tick 40").contains("WARN"), skipped);
    }
}
