// Stand-in for the game's Component: plain text; a few of the game's control names are translated.
package net.minecraft.network.chat;

import java.util.Map;

public interface Component {
    Map<String, String> LANGUAGE = Map.of(
            "key.forward", "Walk Forwards",
            "key.jump", "Jump",
            "key.sneak", "Sneak",
            "key.sprint", "Sprint",
            "key.inventory", "Open/Close Inventory",
            "key.chat", "Open Chat",
            "key.command", "Open Command");

    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return literal(LANGUAGE.getOrDefault(key, key));
    }
}
