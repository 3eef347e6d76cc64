/*
 * Runs a command entry's commands through the executor callback, waiting the per-command tick
 * delays and repeating the whole list as many times as the entry asks, with an extra delay between
 * runs. execute runs whatever is ready at once, and only unfinished sequences are kept in the
 * pending list, which tick advances by one step per call. cancelAll bumps a shared generation
 * counter. Each sequence compares that counter with the value it captured when it was created, and
 * stops on a mismatch. A single pass runs at most a fixed number of commands.
 */
package Nihil.Mods.qcommand.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

final class QCommandScheduler {
    /**
     * Caps each pass so zero delays cannot run everything in one call: 3 commands repeated 50
     * times with no delays give 150 commands, 100 in the first pass and 50 on the next tick.
     */
    private static final int MAX_COMMANDS_PER_PASS = 100;
    private final Consumer<String> executor;
    private final List<PendingSequence> pending = new ArrayList<>();
    private long generation;

    QCommandScheduler(Consumer<String> executor) {
        this.executor = executor;
    }

    void execute(CommandEntry entry) {
        if (entry == null || entry.allCommands().isEmpty()) {
            return;
        }
        var sequence = new PendingSequence(entry);
        // A true result means the sequence already finished, so it never enters the pending list.
        if (!sequence.runReadyCommands()) {
            pending.add(sequence);
        }
    }

    void tick() {
        // Iterates over a snapshot so that finished sequences can be removed from the list inside
        // the loop.
        for (var sequence : List.copyOf(pending)) {
            if (sequence.tick()) {
                pending.remove(sequence);
            }
        }
    }

    void cancelAll() {
        // Sequences started under an older generation stop on their next pass.
        generation++;
        pending.clear();
    }

    boolean isExecuting(CommandEntry entry) {
        // Compares entries by identity, not equals.
        return pending.stream().anyMatch(sequence -> sequence.entry == entry);
    }

    private final class PendingSequence {
        private final CommandEntry entry;
        private final List<String> commands;
        private final List<Integer> ticks;
        private final int repeatDelayTicks;
        /**
         * Captures the outer generation at construction, so a later cancelAll makes this sequence
         * stale.
         */
        private final long startedGeneration = generation;
        private int nextCommand;
        private int runsRemaining;
        /**
         * Kept as long because a repeat delay plus a first-command delay can exceed the int range.
         */
        private long ticksRemaining;

        private PendingSequence(CommandEntry entry) {
            this.entry = entry;
            this.commands = List.copyOf(entry.allCommands());
            this.ticks = List.copyOf(entry.allTicks());
            this.runsRemaining = entry.getRepeatCount();
            this.repeatDelayTicks = entry.getRepeatDelayTicks();
            this.ticksRemaining = delayFor(0);
        }

        private boolean tick() {
            // Decrements before running: a delay of 2 set by execute runs the command on the
            // second tick; a delay of 0 runs it inside execute itself.
            if (ticksRemaining > 0) {
                ticksRemaining--;
            }
            return runReadyCommands();
        }

        private boolean runReadyCommands() {
            int executed = 0;
            while (startedGeneration == generation
                    && runsRemaining > 0
                    && ticksRemaining <= 0
                    && executed < MAX_COMMANDS_PER_PASS) {
                executor.accept(commands.get(nextCommand));
                executed++;
                nextCommand++;

                // When a run ends, the wait before the next run is the repeat delay plus the first
                // command's delay, for example 20 + 5 = 25 ticks.
                if (nextCommand == commands.size()) {
                    runsRemaining--;
                    nextCommand = 0;
                    ticksRemaining = (long) repeatDelayTicks + delayFor(0);
                } else {
                    ticksRemaining = delayFor(nextCommand);
                }
            }
            return startedGeneration != generation || runsRemaining == 0;
        }

        private int delayFor(int index) {
            // The tick list may be shorter than the command list; missing or negative delays count
            // as 0.
            return index < ticks.size() ? Math.max(0, ticks.get(index)) : 0;
        }
    }
}
