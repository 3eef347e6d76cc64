/*
 * Holds one saved quick command: an ordered list of command strings, a tick value for each, repeat
 * settings, an icon item and a key binding. The single `command` field and the `commands`/`ticks`
 * lists are kept in step by setCommands. Readers go through allCommands/allTicks, which trim, skip
 * blank entries and fall back to `command` when the list yields nothing. The repeat and modifier
 * getters return normalized values, so stored fields may hold out-of-range numbers.
 */
package Nihil.Mods.qcommand.client;

import java.util.ArrayList;
import java.util.List;

public class CommandEntry {
    public String command = "";
    public List<String> commands = new ArrayList<>();
    public List<Integer> ticks = new ArrayList<>();
    public int repeatCount = 1;
    public int repeatDelayTicks = 0;
    public String iconItem = "";
    public String keyName = "";
    public int keyModifiers = 0;

    public CommandEntry() {
    }

    public CommandEntry(String command) {
        this.command = command;
        this.commands.add(command);
        this.ticks.add(0);
    }

    /**
     * The copy is rebuilt through allCommands/allTicks rather than by sharing lists, so blank
     * entries are dropped, ticks and repeat values come out clamped, and a null icon or key name
     * becomes an empty string.
     */
    public CommandEntry copy() {
        CommandEntry copy = new CommandEntry();
        copy.setCommands(allCommands(), allTicks());
        copy.repeatCount = getRepeatCount();
        copy.repeatDelayTicks = getRepeatDelayTicks();
        copy.iconItem = iconItem == null ? "" : iconItem;
        copy.keyName = keyName == null ? "" : keyName;
        copy.keyModifiers = getKeyModifiers();
        return copy;
    }

    public int getKeyModifiers() {
        return shortcut().modifiers();
    }

    QCommandShortcut shortcut() {
        return new QCommandShortcut(keyName, keyModifiers);
    }

    public int getRepeatCount() {
        // Any stored count below 1 reads as 1, e.g. 0 or -3 both give a single run.
        return Math.max(1, repeatCount);
    }

    public int getRepeatDelayTicks() {
        return Math.max(0, repeatDelayTicks);
    }

    /**
     * Blank strings are skipped and the rest trimmed; only if nothing survives is the single
     * `command` field used, so an entry whose list is all blank still reports its fallback
     * command.
     */
    public List<String> allCommands() {
        List<String> result = new ArrayList<>();
        if (commands != null) {
            for (String value : commands) {
                addIfNotBlank(result, value);
            }
        }
        if (result.isEmpty()) {
            addIfNotBlank(result, command);
        }
        return result;
    }

    /**
     * Ticks are looked up by the command's original index, so commands ["a", " ", "b"] with ticks
     * [5, 7, 9] give [5, 9]; the fallback branch mirrors allCommands, so both lists always have
     * the same length.
     */
    public List<Integer> allTicks() {
        List<Integer> result = new ArrayList<>();
        if (commands != null) {
            for (int i = 0; i < commands.size(); i++) {
                if (isNotBlank(commands.get(i))) {
                    result.add(tickAt(i));
                }
            }
        }
        if (result.isEmpty() && isNotBlank(command)) {
            result.add(tickAt(0));
        }
        return result;
    }

    public void setCommands(List<String> values) {
        setCommands(values, null);
    }

    /**
     * Each kept value's tick comes from the same position in tickValues; a null list, a short
     * list, a null element or a negative value all store 0.
     */
    public void setCommands(List<String> values, List<Integer> tickValues) {
        commands = new ArrayList<>();
        ticks = new ArrayList<>();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                String value = values.get(i);
                if (isNotBlank(value)) {
                    commands.add(value.trim());
                    ticks.add(normalizeTick(tickValues != null && i < tickValues.size() ? tickValues.get(i) : null));
                }
            }
        }
        // `command` is reset to the first kept command, or "" when every value was blank.
        command = commands.isEmpty() ? "" : commands.get(0);
    }

    private int tickAt(int index) {
        // A null list or an index past its end reads as tick 0.
        return normalizeTick(ticks != null && index < ticks.size() ? ticks.get(index) : null);
    }

    private static int normalizeTick(Integer value) {
        return value == null ? 0 : Math.max(0, value);
    }

    private static void addIfNotBlank(List<String> result, String value) {
        if (isNotBlank(value)) {
            result.add(value.trim());
        }
    }

    private static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
