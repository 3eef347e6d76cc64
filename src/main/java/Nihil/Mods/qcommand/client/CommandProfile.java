/*
 * A named group of command entries with a random UUID string as its id. Callers outside the
 * package get a read-only view through commands(), while package code edits the backing list
 * through mutableCommands(). normalize() gives the profile a fresh id when it has none and
 * replaces the list with copies of the non-null entries that still have at least one non-blank
 * command.
 */
package Nihil.Mods.qcommand.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class CommandProfile {
    private String id;
    private String name;
    private List<CommandEntry> commands = new ArrayList<>();

    CommandProfile(String name) {
        this.id = UUID.randomUUID().toString();
        this.name = name;
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public List<CommandEntry> commands() {
        return Collections.unmodifiableList(commands);
    }

    void rename(String name) {
        this.name = name;
    }

    /**
     * Returns the live backing list, so changes through it are visible in commands().
     */
    List<CommandEntry> mutableCommands() {
        return commands;
    }

    void normalize() {
        if (id == null || id.isBlank()) {
            regenerateId();
        }
        List<CommandEntry> normalized = new ArrayList<>();
        if (commands != null) {
            for (CommandEntry entry : commands) {
                if (entry != null && !entry.allCommands().isEmpty()) {
                    // Stored entries become copies, so references taken before normalize() no
                    // longer point into the profile.
                    normalized.add(entry.copy());
                }
            }
        }
        commands = normalized;
    }

    void regenerateId() {
        id = UUID.randomUUID().toString();
    }
}
