/*
 * Runs the whole server through StandInServer with a script of console lines and checks what each
 * player was sent, covering a character from the first name screen to the finished name. A line
 * prefixed "Name:" is chat or a command from that player, "tick n" advances n ticks, and other
 * verbs act for a player. Checks slice the printed output with after, which reads from the first
 * echo of a line to the next echo. When a line repeats, such as "Anna click 2", from starts the
 * search at a later line. Script order therefore decides which output each check sees.
 */
package net.quaneren.namebound;

import static net.quaneren.namebound.StandInServer.after;
import static net.quaneren.namebound.StandInServer.from;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CharacterCreationTest {
    /**
     * Anna types each name into the rename field and submits it by clicking slot 2. Slot 15 starts
     * over and slot 13 confirms. Bob takes her chosen name by command while she is confirming, so
     * she has to pick another.
     */
    @Test
    void namesAreChosenInAnvilsAndConfirmed(@TempDir Path folder) throws Exception {
        String output = StandInServer.run(folder,
                "join Anna", "join Bob", "tick 8", "Anna close", "tick 2",
                "Anna rename x1", "Anna click 2",
                "Anna rename anna", "Anna click 2", "tick 1",
                "Anna rename smith", "Anna click 2", "tick 1",
                "Anna click 15", "tick 3",
                "Anna rename Anna", "Anna click 2", "tick 4",
                "Anna rename Smith", "Anna click 2", "tick 5",
                "Bob: /character create Anna Smith", "Anna click 13", "tick 6",
                "Anna rename ANNA", "Anna click 2", "tick 7",
                "Anna rename Smyth", "Anna click 2", "tick 8",
                "Anna click 13", "Anna: hello");

        // The first "tick 8" is the one right after both joins, so the first-name screen appears
        // within eight ticks of joining.
        assertTrue(after(output, "tick 8").contains("Anna <- screen \"Choose your first name\""), output);
        // The first "tick 2" follows "Anna close": closing the screen without a name brings it
        // back.
        assertTrue(after(output, "tick 2").contains("Anna <- screen \"Choose your first name\""), output);
        // The first "Anna click 2" submits "x1", so this is the refusal, and the screen must stay
        // open for her to retype.
        String invalid = after(output, "Anna click 2");
        assertTrue(invalid.contains("Anna <- [red] Names may contain only A-Z letters"), invalid);
        assertFalse(invalid.contains("close screen"), invalid);
        // Lowercase "anna" is accepted, and one tick later the last-name screen follows.
        assertTrue(after(from(output, "Anna rename anna"), "tick 1").contains("Anna <- screen \"Choose your last name\""), output);
        // After "smith" the confirmation screen shows both names capitalized.
        String confirmation = after(from(output, "Anna rename smith"), "tick 1");
        assertTrue(confirmation.contains("Anna <- screen \"Confirm Character\""), confirmation);
        // Length 10/16 is "Anna Smith" counted as 4 + 1 + 5 = 10 against a maximum of 16, and the
        // public name keeps only the surname's first letter plus a full stop.
        assertTrue(confirmation.contains("slot 11: name_tag \"Character Information\" [Full name: Anna Smith / "
                + "Public name: Anna S. / Length: 10/16"), confirmation);
        assertTrue(confirmation.contains("slot 13: lime_dye \"Create Character\""), confirmation);
        assertTrue(confirmation.contains("slot 15: red_dye \"Start Again\""), confirmation);
        // The first "tick 3" follows "Anna click 15", the Start Again button, which returns her to
        // the first-name screen.
        assertTrue(after(output, "tick 3").contains("Anna <- screen \"Choose your first name\""), output);
        // The first "Anna click 13" comes after Bob's command took Anna Smith, so confirming is
        // refused although the name was free when she typed it.
        assertTrue(after(output, "Anna click 13").contains("Anna <- [red] That character name is already in use."), output);
        // After that refusal, creation starts again at the first name.
        assertTrue(after(output, "tick 6").contains("Anna <- screen \"Choose your first name\""), output);
        // from moves on to the second "Anna click 13", where "ANNA Smyth" is free and is accepted.
        String created = after(from(output, "Anna rename Smyth"), "Anna click 13");
        // Every tab list switches to the public name Anna S. at once, and Bob is sent a
        // text_display label for her.
        assertTrue(created.contains("Bob <- player list: Anna S.") && created.contains("Anna <- player list: Anna S."), created);
        assertTrue(created.contains("Bob <- spawn text_display"), created);
        assertTrue(created.contains("Anna <- close screen"), created);
        // Later chat carries the public name in the angle brackets, not the account name.
        assertTrue(after(output, "Anna: hello").contains("Bob <- chat <Anna S.> hello"), output);
    }

    /**
     * Each action runs twice: first while Anna is still on the creation screen, then after both
     * players have characters. The columns give the line sent, what she gets while creating, and
     * the action's normal effect.
     */
    @Test
    void everyActionIsLockedUntilTheCharacterExists(@TempDir Path folder) throws Exception {
        // Each action, what the creating player gets, and what the action does once it passes.
        String[][] actions = {
            {"Anna: hi", "Anna <- You must create a character before using chat.", "Bob <- chat <Anna S.> hi"},
            {"Anna: /help", "Anna <- You must create a character before using commands.", "Unknown or incomplete command"},
            {"Anna signed /help", "Anna <- You must create a character before using commands.", "Unknown or incomplete command"},
            {"Anna hurt 5", "Anna hurt: refused", "Anna hurt: health 15.0"},
            {"Anna attack Bob", "Anna attack Bob: refused", "Anna attack Bob: done"},
            {"Anna use", "Anna use item: refused", "Anna use item: done"},
            {"Anna use block", "Anna use block: refused", "Anna use block: done"},
            {"Anna use Bob", "Anna use Bob: refused", "Anna use Bob: done"},
            {"Anna break", "Anna break block: refused", "Anna break block: done"},
            {"Anna drop", "Anna <- screen #1 items", "Anna drop item: done"},
            {"Anna drop stack", "Anna <- screen #1 items", "Anna drop stack: done"},
            {"Anna swap", "Anna <- screen #1 items", "Anna swap hands: done"},
            {"Anna craft", "Anna <- screen #1 items", "Anna craft request: done"},
            {"Anna button", "Anna <- screen #1 items", "Anna button click: done"},
            {"Anna creative", "Anna <- screen #1 items", "Anna creative inventory action: done"},
            {"Anna pick", "Anna <- screen #1 items", "Anna pick from inventory: done"},
        };
        // Eight ticks after joining, the creation screen is open before the first pass of actions.
        List<String> lines = new ArrayList<>(List.of("join Anna", "join Bob", "tick 8"));
        Stream.of(actions).forEach(action -> lines.add(action[0]));
        // Closing the screen and clicking slot 5 checks her own inventory; the command then
        // creates her character without the screens.
        lines.addAll(List.of("Anna close", "Anna click 5", "Anna: /character create Anna Smith", "Bob: /character create Bob Jones"));
        Stream.of(actions).forEach(action -> lines.add(action[0]));
        lines.addAll(List.of("Anna click 5"));

        String output = StandInServer.run(folder, lines.toArray(String[]::new));

        // created starts at the creation command, so after(created, ...) finds each action's
        // second run, while after(output, ...) finds its first.
        String created = from(output, "Anna: /character create Anna Smith");
        // assertAll runs the checks for every action and reports all failures together instead of
        // stopping at the first.
        assertAll(Stream.of(actions).map(action -> () -> {
            assertTrue(after(output, action[0]).contains(action[1]), action[0] + " while creating:\n" + output);
            // A refused action must also lack its normal effect; for example "Anna hurt 5" must
            // not bring her health to 15.0, which is 5 below 20.
            assertFalse(after(output, action[0]).contains(action[2]), action[0] + " while creating:\n" + output);
            assertTrue(after(created, action[0]).contains(action[2]), action[0] + " after creation:\n" + created);
        }));
        // The first "Anna click 5" follows the close and makes the server resend screen #0, while
        // the one after creation does not.
        assertTrue(after(output, "Anna click 5").contains("Anna <- screen #0 items"), output);
        assertFalse(after(created, "Anna click 5").contains("Anna <- screen #0 items"), created);
    }

    /**
     * Creates a character by command with quoted lowercase names, then checks /character info, the
     * refusals, and the delayed screen for a player who rejoins without a character.
     */
    @Test
    void characterCommandCreatesAndShowsTheCharacter(@TempDir Path folder) throws Exception {
        String output = StandInServer.run(folder,
                "join Anna", "join Bob", "tick 1",
                "Anna: /character info",
                "Anna: /character create \"anna\" \"o'neil\"",
                "Anna: /character info",
                "Anna: /character create Other Name",
                "Bob: /character create ANNA \"O'Neil\"",
                "leave Bob", "join Bob", "tick 7", "tick 2");

        assertTrue(after(output, "Anna: /character info").contains("Anna <- [red] You do not have an active character."), output);
        // The quoted "anna" and "o'neil" are stored capitalized as Anna O'Neil.
        assertTrue(output.contains("Anna <- Character created: Anna O'Neil."), output);
        assertTrue(after(from(output, "Anna: /character create \"anna\" \"o'neil\""), "Anna: /character info")
                .contains("Anna <- Character: Anna O'Neil | Public name: Anna O. | Generation: 1"), output);
        assertTrue(after(output, "Anna: /character create Other Name").contains("You already have an active character."), output);
        // ANNA O'Neil differs only in case from Anna's name, yet it still counts as taken.
        assertTrue(after(output, "Bob: /character create ANNA \"O'Neil\"").contains("That character name is already in use."), output);
        // Leaving removes the label #3 that Bob had been shown.
        assertTrue(after(output, "leave Bob").contains("Bob <- destroy #3"), output);
        // After rejoining, Bob still has no character: seven ticks open nothing, and two more
        // bring his first-name screen, while Anna, who has a character, gets none.
        assertFalse(after(output, "tick 7").contains("<- screen"), output);
        assertTrue(after(output, "tick 2").contains("Bob <- screen \"Choose your first name\""), output);
        assertFalse(after(output, "tick 2").contains("Anna <- screen"), output);
    }
}
