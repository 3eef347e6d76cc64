/*
 * Holds a key name plus a GLFW modifier bitmask, and decides matching and overlap between
 * shortcuts and game controls. The compact constructor normalizes every instance, so record
 * equality can compare a stored shortcut directly with the pressed input. A modifier bit that
 * belongs to the main key itself is dropped, so holding that key cannot count twice.
 */
package Nihil.Mods.qcommand.client;

import java.util.List;

import org.lwjgl.glfw.GLFW;

record QCommandShortcut(String keyName, int modifiers) {
    /**
     * Covers exactly the GLFW shift, control, alt and super bits.
     */
    private static final int SUPPORTED_MODIFIERS = 0b1111;

    QCommandShortcut {
        keyName = keyName == null ? "" : keyName;
        // Example: key left.shift with Shift|Control keeps only Control; an empty key or negative
        // modifiers give 0.
        modifiers = keyName.isEmpty() ? 0 : Math.max(0, modifiers) & SUPPORTED_MODIFIERS & ~modifierForKey(keyName);
    }

    boolean isBound() {
        return !keyName.isEmpty() && !keyName.equals("key.keyboard.unknown");
    }

    boolean matches(String pressedKeyName, int pressedModifiers) {
        // Builds a shortcut from the pressed input so it passes through the same normalization
        // before comparing.
        return isBound() && equals(new QCommandShortcut(pressedKeyName, pressedModifiers));
    }

    boolean modifiersMatch(int pressedModifiers) {
        // Strips the main key's own bit from the pressed modifiers, since pressing left Control as
        // the key also sets the Control flag.
        return modifiers == (pressedModifiers & SUPPORTED_MODIFIERS & ~modifierForKey(keyName));
    }

    boolean stopsRepeat(String pressedKeyName, boolean released, int openModifiers) {
        // Repeating stops when this key is released or the held modifiers no longer match exactly.
        return (released && keyName.equals(pressedKeyName)) || !modifiersMatch(openModifiers);
    }

    boolean conflictsWith(QCommandShortcut other) {
        return isBound()
                && other.isBound()
                && (equals(other) || usesModifierShortcut(other) || other.usesModifierShortcut(this));
    }

    /**
     * Example: Ctrl+K against a shortcut on left.control with no modifiers conflicts, because
     * pressing Ctrl+K first presses plain Ctrl.
     */
    private boolean usesModifierShortcut(QCommandShortcut other) {
        int modifierKey = modifierForKey(other.keyName);
        return modifierKey != 0
                && (modifiers & modifierKey) != 0
                && (modifiers & other.modifiers) == other.modifiers;
    }

    boolean conflictsWithControl(String controlKeyName, int controlModifier) {
        if (!isBound()) {
            return false;
        }
        int heldModifiers = modifiers | modifierForKey(keyName);
        int controlModifierKey = modifierForKey(controlKeyName);
        // The control's key counts as used if it is this shortcut's main key or one of its held
        // modifiers; then every modifier the control requires must also be held.
        boolean usesControlKey = keyName.equals(controlKeyName)
                || (controlModifierKey != 0 && (modifiers & controlModifierKey) != 0);
        return usesControlKey && (heldModifiers & controlModifier) == controlModifier;
    }

    /**
     * Returns the first match in list order, or null.
     */
    static CommandEntry findMatch(List<CommandEntry> entries, String keyName, int modifiers) {
        for (var entry : entries) {
            if (entry.shortcut().matches(keyName, modifiers)) {
                return entry;
            }
        }
        return null;
    }

    static int modifierForKey(String keyName) {
        if (keyName == null) {
            return 0;
        }
        return switch (keyName) {
            case "key.keyboard.left.control", "key.keyboard.right.control" -> GLFW.GLFW_MOD_CONTROL;
            case "key.keyboard.left.shift", "key.keyboard.right.shift" -> GLFW.GLFW_MOD_SHIFT;
            case "key.keyboard.left.alt", "key.keyboard.right.alt" -> GLFW.GLFW_MOD_ALT;
            case "key.keyboard.left.win", "key.keyboard.right.win" -> GLFW.GLFW_MOD_SUPER;
            default -> 0;
        };
    }

}
