// Stand-in for the game's MutableComponent: text that appends in place; styles change no text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) {
        this.text = new StringBuilder(text);
    }

    public MutableComponent append(String value) {
        text.append(value);
        return this;
    }

    public MutableComponent append(Component value) {
        return append(value.getString());
    }

    /**
     * Ignores the format and changes nothing, unlike the game's withStyle, which adds the format
     * to this component's style.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        return text.toString();
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(getString());
    }
}
