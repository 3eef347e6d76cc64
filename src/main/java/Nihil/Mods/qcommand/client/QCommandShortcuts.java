/*
 * Presentation and polling helpers for shortcuts. label builds a readable text such as
 * Ctrl+Shift+K. conflicts lists other QCommand buttons and in-game key mappings that overlap a
 * shortcut. isHeld polls the window's live key state, so a held shortcut can be recognized without
 * waiting for key events.
 */
package Nihil.Mods.qcommand.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

final class QCommandShortcuts {
    private QCommandShortcuts() {
    }

    static Component label(QCommandShortcut shortcut) {
        if (!shortcut.isBound()) {
            return Component.literal("None");
        }

        // Modifiers are always written in the order Ctrl, Shift, Alt, Super, and Super is shown as
        // Cmd on macOS.
        var label = Component.empty();
        if ((shortcut.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0) {
            label.append("Ctrl+");
        }
        if ((shortcut.modifiers() & GLFW.GLFW_MOD_SHIFT) != 0) {
            label.append("Shift+");
        }
        if ((shortcut.modifiers() & GLFW.GLFW_MOD_ALT) != 0) {
            label.append("Alt+");
        }
        if ((shortcut.modifiers() & GLFW.GLFW_MOD_SUPER) != 0) {
            label.append(Minecraft.ON_OSX ? "Cmd+" : "Super+");
        }
        try {
            return label.append(InputConstants.getKey(shortcut.keyName()).getDisplayName());
        } catch (IllegalArgumentException exception) {
            // InputConstants.getKey throws for names it does not know, so the raw key name is
            // shown instead.
            return label.append(shortcut.keyName());
        }
    }

    static List<Component> conflicts(
            QCommandShortcut shortcut,
            List<CommandEntry> entries,
            CommandEntry currentEntry
    ) {
        var conflicts = new ArrayList<Component>();
        if (!shortcut.isBound()) {
            return conflicts;
        }

        for (int index = 0; index < entries.size(); index++) {
            var entry = entries.get(index);
            // The entry being edited is skipped by identity, so it never reports a conflict with
            // itself.
            if (entry == currentEntry || !shortcut.conflictsWith(entry.shortcut())) {
                continue;
            }
            var commands = entry.allCommands();
            var description = commands.isEmpty() ? "" : commands.get(0);
            // Buttons are numbered from 1 in the message and described by their first command, or
            // by nothing if they have no commands.
            conflicts.add(Component.literal("QCommand button " + (index + 1) + ": " + description));
        }

        for (var mapping : Minecraft.getInstance().options.keyMappings) {
            // Skips unbound mappings and any mapping whose conflict context does not overlap the
            // in-game context in either direction.
            if (mapping.isUnbound()
                    || !(mapping.getKeyConflictContext().conflicts(KeyConflictContext.IN_GAME)
                    || KeyConflictContext.IN_GAME.conflicts(mapping.getKeyConflictContext()))) {
                continue;
            }
            int modifiers = switch (mapping.getKeyModifier()) {
                // A CONTROL key modifier is treated as the Super bit on macOS.
                case CONTROL -> Minecraft.ON_OSX ? GLFW.GLFW_MOD_SUPER : GLFW.GLFW_MOD_CONTROL;
                case SHIFT -> GLFW.GLFW_MOD_SHIFT;
                case ALT -> GLFW.GLFW_MOD_ALT;
                case NONE -> 0;
            };
            if (shortcut.conflictsWithControl(mapping.getKey().getName(), modifiers)) {
                conflicts.add(Component.literal("Control: ").append(Component.translatable(mapping.getName())));
            }
        }
        return conflicts;
    }

    static boolean isHeld(QCommandShortcut shortcut) {
        var minecraft = Minecraft.getInstance();
        if (!minecraft.isWindowActive() || !shortcut.isBound()) {
            return false;
        }

        // Reads the raw GLFW window handle so keys can be polled directly.
        long window = minecraft.getWindow().getWindow();
        int modifiers = 0;
        if (eitherDown(window, InputConstants.KEY_LCONTROL, InputConstants.KEY_RCONTROL)) modifiers |= GLFW.GLFW_MOD_CONTROL;
        if (eitherDown(window, InputConstants.KEY_LSHIFT, InputConstants.KEY_RSHIFT)) modifiers |= GLFW.GLFW_MOD_SHIFT;
        if (eitherDown(window, InputConstants.KEY_LALT, InputConstants.KEY_RALT)) modifiers |= GLFW.GLFW_MOD_ALT;
        if (eitherDown(window, InputConstants.KEY_LWIN, InputConstants.KEY_RWIN)) modifiers |= GLFW.GLFW_MOD_SUPER;
        // Requires an exact modifier match after the main key's own bit is removed, so extra held
        // modifiers make the shortcut count as not held.
        if (!shortcut.modifiersMatch(modifiers)) {
            return false;
        }

        try {
            var key = InputConstants.getKey(shortcut.keyName());
            // Keyboard keysyms with a non-negative code are polled; mouse buttons count as not
            // held, and so do names that getKey rejects.
            return key.getType() == InputConstants.Type.SCANCODE
                    || (key.getType() == InputConstants.Type.KEYSYM
                    && key.getValue() >= 0
                    && InputConstants.isKeyDown(window, key.getValue()));
        } catch (IllegalArgumentException exception) {
            return false;
        }
    }

    private static boolean eitherDown(long window, int left, int right) {
        return InputConstants.isKeyDown(window, left) || InputConstants.isKeyDown(window, right);
    }
}
