/*
 * Runs the command scheduler by hand, one tick() per simulated tick, with a sink that logs each
 * command along with the tick it went out on. The tests check per-command delays, the wait between
 * runs, cancelling, and a cap of 100 sends per pass.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class QCommandSchedulerTest {
    private final List<String> sent = new ArrayList<>();
    private int tick;
    /**
     * An entry such as "3 b" means b went out during the third tick() call.
     */
    private QCommandScheduler scheduler = new QCommandScheduler(command -> sent.add(tick + " " + command));

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            tick++;
            scheduler.tick();
        }
    }

    @Test
    void eachCommandWaitsItsDelayAndEachRunTheRepeatDelay() {
        // Here a waits 1 tick and b 2 more, so b goes at tick 3. The next run starts 3 ticks
        // later, so a goes at 7 and b at 9, and the entry is still running after 8 ticks because b
        // is pending.
        CommandEntry entry = Game.entry(List.of("a", "b"), List.of(1, 2), 2, 3);

        scheduler.execute(entry);
        ticks(8);
        assertTrue(scheduler.isExecuting(entry));
        ticks(1);

        assertEquals(List.of("1 a", "3 b", "7 a", "9 b"), sent);
        assertFalse(scheduler.isExecuting(entry));
    }

    @Test
    void cancellingDropsPendingRunsAndStopsTheRunThatCancels() {
        scheduler.execute(Game.entry(List.of("a"), List.of(2), 1, 0));
        scheduler.cancelAll();
        ticks(3);
        assertEquals(List.of(), sent);

        // This sink cancels from inside a send, so y, due in the same pass, must not follow x.
        scheduler = new QCommandScheduler(command -> {
            sent.add(command);
            scheduler.cancelAll();
        });
        scheduler.execute(Game.entry(List.of("x", "y"), List.of(0, 0), 1, 0));
        ticks(3);
        assertEquals(List.of("x"), sent);
    }

    @Test
    void onePassSendsAtMostAHundredCommands() {
        // execute itself sends the first 100 before any tick, and each later tick sends up to 100
        // more.
        scheduler.execute(Game.entry(List.of("a"), List.of(0), 250, 0));
        assertEquals(100, sent.size());
        ticks(1);
        assertEquals(200, sent.size());
        ticks(1);
        assertEquals(250, sent.size());
    }
}
