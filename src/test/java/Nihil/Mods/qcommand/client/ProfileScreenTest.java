/*
 * Drives the profile screen opened by the chat's profile button: creating, renaming, duplicating,
 * using and deleting profiles, the confirmation before a delete, paging, and following changes
 * made outside the screen.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * At 427x240 the screen shows two profiles a page at y 48 and 72, "<" and ">" at y 108, the name
 * field at y 144, Create, Rename and Duplicate at y 170 and Use, Delete and Done at y 194, 133 px
 * apart from x 16. The confirmation's Yes is at 58,136 and No at 218,136.
 */
class ProfileScreenTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
        Game.play("join world profiles");
    }

    @Test
    void pOpensTheProfilesWhereCreateMakesOneAndUseActivatesItAndReturnsToChat() {
        Game.profile("A", "/a");

        // With one entry and the plus below it, the profile button sits at 403,160; the name field
        // is set to B, Create at 50,180 makes the profile, and only Use at 50,204 activates it
        // before chat returns with its text.
        String[] screens = Game.play("chat typed", "click 410 166", "click 100 154", "key backspace", "type B",
                "click 50 180", "screen", "click 50 204", "screen").split("screen: ");

        assertTrue(screens[1].contains("Button 16,48 395x20 \"> B\""));
        assertTrue(screens[1].contains("\"Profile created. Click Use to activate it.\""));
        assertEquals("B", QCommandStorage.activeProfile().name());
        assertTrue(screens[2].startsWith("Chat screen"));
        assertTrue(screens[2].contains("EditBox 4,228 423x12 \"typed\""));
    }

    @Test
    void renameAndDuplicateTakeTheNameFieldAndARefusedNameShowsItsReasonInRed() {
        CommandProfile source = Game.profile("R", "/r");

        // Rename at 200,180 and Duplicate at 300,180 both read the name field, so R becomes R2 and
        // a copy named R2x is made; the last Rename asks for a name already taken.
        String output = Game.play("chat", "click 410 166", "click 100 154", "type 2", "click 200 180",
                "click 100 154", "type x", "click 300 180",
                "click 100 154", "key backspace", "click 200 180", "screen", "key escape");

        assertEquals("R2", source.name());
        assertEquals(List.of("/r"), QCommandStorage.profileByName("R2x").commands().get(0).allCommands());
        assertTrue(output.contains("text 16,218 #FF8080 \"A profile with that name already exists.\""));
    }

    @Test
    void deleteAsksFirstTheScreenFollowsChangesMadeElsewhereAndTheLastProfileCannotGo() {
        CommandProfile doomed = Game.profile("Doomed");

        // Doomed has no entries, so its profile button is at 403,182; No at 300,146 keeps the
        // profile and Yes at 100,146 deletes it.
        Game.play("chat", "click 410 188", "click 200 204", "click 300 146");
        assertNotNull(QCommandStorage.profile(doomed.id()));
        Game.play("click 200 204", "click 100 146");
        assertNull(QCommandStorage.profile(doomed.id()));

        Game.keepOnlyTheFirstProfile();
        // The tick lets the open screen see the profiles removed behind it, so the one left shows
        // as active and Delete is inactive.
        String output = Game.play("tick", "screen", "key escape");
        assertTrue(output.contains("Button 16,48 395x20 \"> " + QCommandStorage.profiles().get(0).name() + " [Active]\""));
        assertTrue(output.contains("Button 149,194 129x20 \"Delete\" inactive"));
    }

    @Test
    void profilesComeInPagesTurnedByTheArrowsOrTheWheelOverTheList() {
        Game.profile("P1");
        Game.profile("P2");
        Game.profile("P3");

        // The wheel turns pages only over the list: scrolling at y 200 keeps page 2, while at y 60
        // it goes back to page 1.
        String[] screens = Game.play("chat", "click 410 188", "click 400 115", "screen", "scroll 100 200 1", "screen",
                "scroll 100 60 1", "screen", "key escape").split("screen: ");

        assertTrue(screens[1].contains("text 198,114 #FFFFFF \"2 / "));
        assertTrue(screens[2].contains("text 198,114 #FFFFFF \"2 / "));
        assertTrue(screens[3].contains("text 198,114 #FFFFFF \"1 / "));
    }
}
