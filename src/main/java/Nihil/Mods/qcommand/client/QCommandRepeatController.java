/*
 * Repeats a held command button or shortcut. A start method records the entry, and each tick
 * counts down, running the entry through QCommandActions after an 8-tick delay and then every 4
 * ticks. All state is static, so only one entry repeats at a time and a new start replaces the old
 * one. Mouse repeats stop when the chat screen closes or buttons are hidden. Keybind repeats stop
 * when any screen opens, when the shortcut is no longer held, or when onKeyInput reports its
 * release.
 */
package Nihil.Mods.qcommand.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import org.lwjgl.glfw.GLFW;

public final class QCommandRepeatController {
    private static final int INITIAL_DELAY_TICKS = 8;
    private static final int REPEAT_INTERVAL_TICKS = 4;

    private static CommandEntry heldEntry;
    private static RepeatMode repeatMode;
    private static int ticksUntilRepeat;

    private QCommandRepeatController() {
    }

    public static void startMouse(CommandEntry entry) {
        // Entries not in the current command list are ignored.
        if (!QCommandStorage.commands().contains(entry)) {
            return;
        }
        heldEntry = entry;
        repeatMode = RepeatMode.MOUSE_CHAT_BUTTON;
        ticksUntilRepeat = INITIAL_DELAY_TICKS;
    }

    public static void startKeybind(CommandEntry entry) {
        if (!QCommandStorage.commands().contains(entry)) {
            return;
        }
        heldEntry = entry;
        repeatMode = RepeatMode.KEYBIND;
        ticksUntilRepeat = INITIAL_DELAY_TICKS;
    }

    public static void stop(CommandEntry entry) {
        // Compared by identity, so releasing a different entry leaves the current repeat running.
        if (heldEntry == entry) {
            stop();
        }
    }

    public static void onKeyInput(String keyName, int action, int modifiers) {
        if (heldEntry != null
                && repeatMode == RepeatMode.KEYBIND
                && heldEntry.shortcut().stopsRepeat(keyName, action == GLFW.GLFW_RELEASE, modifiers)) {
            stop();
        }
    }

    public static void stop() {
        heldEntry = null;
        repeatMode = null;
        ticksUntilRepeat = 0;
    }

    public static void tick() {
        if (heldEntry == null) {
            return;
        }
        if (repeatMode == RepeatMode.MOUSE_CHAT_BUTTON
                && (!(Minecraft.getInstance().screen instanceof ChatScreen) || !QCommandStorage.buttonsVisible())) {
            stop();
            return;
        }
        if (repeatMode == RepeatMode.KEYBIND
                && (Minecraft.getInstance().screen != null || !QCommandShortcuts.isHeld(heldEntry.shortcut()))) {
            stop();
            return;
        }

        ticksUntilRepeat--;
        // With these delays the first repeat runs on the 8th tick after start. While the entry is
        // still executing, the counter keeps falling below zero, so the next run happens on the
        // first tick the entry is free.
        if (ticksUntilRepeat > 0 || QCommandActions.isExecuting(heldEntry)) {
            return;
        }
        QCommandActions.execute(heldEntry);
        ticksUntilRepeat = REPEAT_INTERVAL_TICKS;
    }

    private enum RepeatMode {
        MOUSE_CHAT_BUTTON,
        KEYBIND
    }
}
