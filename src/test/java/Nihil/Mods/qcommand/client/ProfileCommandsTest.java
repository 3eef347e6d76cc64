/*
 * Sends each /qcommand profile subcommand through chat and checks the replies it prints, including
 * names with spaces and escaped quotes, name suggestions while typing, and the message for each
 * refused request.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProfileCommandsTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
        Game.play("join world commands");
    }

    /**
     * Each command typed into chat and sent; returns the chat lines they printed.
     */
    private static List<String> chat(String... commands) {
        // Each command becomes two played lines: typing it into chat and pressing Enter.
        String[] lines = Arrays.stream(commands).flatMap(command -> List.of("chat " + command, "key enter").stream())
                .toArray(String[]::new);
        // substring(7) drops the seven characters of the "[chat] " prefix.
        return Game.play(lines).lines().filter(line -> line.startsWith("[chat] ")).map(line -> line.substring(7)).toList();
    }

    @Test
    void eachProfileCommandDoesWhatItSaysWithQuotedNames() {
        // Duplicate finds "Night Shift" from "night shift", so names match ignoring case; the
        // rename's escaped quotes yield the name Day "D" Shift.
        List<String> replies = chat("/qcommand profile create \"Night Shift\"",
                "/qcommand profile duplicate \"night shift\" Copy",
                "/qcommand profile rename Copy \"Day \\\"D\\\" Shift\"",
                "/qcommand profile use \"Day \\\"D\\\" Shift\"",
                "/qcommand profile delete \"Night Shift\"",
                "/qcommand profile list");

        assertEquals(List.of(
                "Created profile: Night Shift. Select it with /qcommand profile use \"Night Shift\"",
                "Duplicated Night Shift as Copy.",
                "Profile renamed to: Day \"D\" Shift",
                "Using profile: Day \"D\" Shift",
                "Deleted profile: Night Shift. Active profile: Day \"D\" Shift"), replies.subList(0, 5));
        assertTrue(replies.get(5).startsWith("Profiles: Default, "));
        assertTrue(replies.get(5).endsWith("Day \"D\" Shift [active]"));
    }

    @Test
    void typingANameArgumentSuggestsTheExistingNames() {
        QCommandStorage.createProfile("Two Words");

        // The typed text is a space, a quote and t, so only names starting with t are offered, and
        // Two Words is offered in quotes because it holds a space.
        String output = Game.play("chat /qcommand profile use", "type  \"t", "screen", "key escape", "key escape");

        assertTrue(output.contains("#FFFF00 \"\"Two Words\"\""));
        assertFalse(output.contains("\"Default\""));
    }

    @Test
    void aFailureIsReportedInChat() {
        // The empty name and the 49-character one fall outside 1 to 48 characters, DEFAULT clashes
        // with Default despite case, and an unknown subcommand gets the command parser's own
        // reply.
        List<String> replies = chat("/qcommand profile use Nobody",
                "/qcommand profile create \"\"",
                "/qcommand profile create " + "x".repeat(49),
                "/qcommand profile create DEFAULT",
                "/qcommand profile rename Nobody X",
                "/qcommand profile bogus");

        assertEquals(List.of("No profile named 'Nobody'.",
                "Use a profile name of 1 to 48 characters.",
                "Use a profile name of 1 to 48 characters.",
                "A profile with that name already exists.",
                "No profile named 'Nobody'.",
                "Unknown or incomplete command"), replies);

        // After the other profiles go, the first one's name is escaped so a name with spaces or
        // quotes still parses as one argument.
        Game.keepOnlyTheFirstProfile();
        assertEquals(List.of("You must keep at least one profile."),
                chat("/qcommand profile delete " + StringArgumentType.escapeIfRequired(QCommandStorage.profiles().get(0).name())));
    }
}
