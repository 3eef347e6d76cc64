// Stand-in for the game's KeyMapping: a control bound to a key in game, with no modifier.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;

    public KeyMapping(String name, int keyCode) {
        this.name = name;
        this.key = InputConstants.getKey(keyCode, 0);
    }

    public boolean isUnbound() {
        return key.getValue() == -1;
    }

    public IKeyConflictContext getKeyConflictContext() {
        // Fixed in this stub, whereas the game returns the context the mapping was given.
        return KeyConflictContext.IN_GAME;
    }

    public KeyModifier getKeyModifier() {
        return KeyModifier.NONE;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
