// Stand-in for the loader's KeyConflictContext: the in-game context of the game's controls.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME;

    @Override
    public boolean conflicts(IKeyConflictContext other) {
        return this == other;
    }
}
