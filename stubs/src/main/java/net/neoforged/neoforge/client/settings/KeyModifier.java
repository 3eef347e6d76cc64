// Stand-in for the loader's KeyModifier: the modifier a key binding needs.
package net.neoforged.neoforge.client.settings;

public enum KeyModifier {
    CONTROL,
    SHIFT,
    ALT,
    NONE
}
