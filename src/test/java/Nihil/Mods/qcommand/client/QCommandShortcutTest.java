/*
 * Checks how a shortcut, made of a key name plus GLFW modifier bits, matches presses, when a held
 * shortcut stops repeating, and when it clashes with another shortcut or with a game control. In
 * these bits, 1 is Shift, 2 is Control and 0x10 is Caps Lock.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class QCommandShortcutTest {
    private static final String K = "key.keyboard.k";
    private static final String CTRL = "key.keyboard.left.control";
    private static final QCommandShortcut CTRL_K = new QCommandShortcut(K, 2);

    @Test
    void pressesMatchWithoutTheKeysOwnBitOrLockBitsButNeverAnUnboundKey() {
        // A press of left Control carries its own Control bit, which is not held against a
        // shortcut on that key with no modifiers.
        assertTrue(new QCommandShortcut(CTRL, 0).matches("key.keyboard.left.control", 2));
        // The Caps Lock bit is ignored.
        assertTrue(CTRL_K.matches(K, 2 | 0x10));
        // The extra Shift bit makes this a different press.
        assertFalse(CTRL_K.matches(K, 3));
        // Unknown and empty key names never match, not even an identical press.
        assertFalse(new QCommandShortcut("key.keyboard.unknown", 0).matches("key.keyboard.unknown", 0));
        assertFalse(new QCommandShortcut("", 2).matches("", 0));
    }

    @Test
    void aHeldShortcutStopsOnItsKeysReleaseOrAChangeOfModifiers() {
        assertTrue(CTRL_K.stopsRepeat(K, true, 2));
        assertFalse(CTRL_K.stopsRepeat("key.keyboard.j", true, 2));
        // Bits 3 add Shift to the held Control, a change that stops the repeat even though the
        // event is for another key.
        assertTrue(CTRL_K.stopsRepeat("key.keyboard.j", false, 3));
        // On Control itself, its own bit is not taken as a change.
        assertFalse(new QCommandShortcut(CTRL, 0).stopsRepeat(CTRL, false, 2));
    }

    @Test
    void shortcutsConflictWhenEqualOrWhenOneHoldsTheOthersKeyAsAModifier() {
        assertTrue(CTRL_K.conflictsWith(new QCommandShortcut(K, 2)));
        // Plain Control clashes with Control+K, since pressing Control+K holds Control.
        assertTrue(CTRL_K.conflictsWith(new QCommandShortcut(CTRL, 0)));
        assertTrue(new QCommandShortcut(CTRL, 0).conflictsWith(CTRL_K));
        // With Shift added, the Control shortcut needs a modifier that Control+K never holds.
        assertFalse(CTRL_K.conflictsWith(new QCommandShortcut(CTRL, 1)));
        // K alone and Control+K differ in modifiers, and neither key is the other's modifier.
        assertFalse(CTRL_K.conflictsWith(new QCommandShortcut(K, 0)));
        assertFalse(CTRL_K.conflictsWith(new QCommandShortcut("", 0)));
    }

    @Test
    void aShortcutConflictsWithAControlOnItsKeyOrOnAModifierItHoldsWhenItHoldsTheControlsModifier() {
        assertTrue(new QCommandShortcut("key.keyboard.w", 0).conflictsWithControl("key.keyboard.w", 0));
        // A control bound to left Control clashes because Control+K holds that key.
        assertTrue(CTRL_K.conflictsWithControl(CTRL, 0));
        assertTrue(CTRL_K.conflictsWithControl(K, 2));
        // K alone does not hold the Control that this control on K needs.
        assertFalse(new QCommandShortcut(K, 0).conflictsWithControl(K, 2));
        assertFalse(new QCommandShortcut(K, 0).conflictsWithControl("key.keyboard.w", 0));
    }
}
