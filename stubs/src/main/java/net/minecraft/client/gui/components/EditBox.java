// Stand-in for the game's EditBox: a one-line text field that takes typed characters and Backspace while focused.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private Predicate<String> filter = value -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            moveCursorToEnd(false);
            onValueChange();
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public Component getHint() {
        return hint;
    }

    /**
     * The game draws this grey after the text; the stand-in draws no text fields.
     */
    public void setSuggestion(String suggestion) {
    }

    public void moveCursorToEnd(boolean select) {
        cursorPos = value.length();
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Puts the cursor at the end, not under the click as in the game.
        moveCursorToEnd(false);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Takes any character, control characters included, whereas the game inserts only
        // characters allowed in chat.
        if (!visible || !isFocused()) {
            return false;
        }
        String next = value.substring(0, cursorPos) + codePoint + value.substring(cursorPos);
        if (next.length() <= maxLength && filter.test(next)) {
            value = next;
            cursorPos++;
            onValueChange();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled, whereas the game also handles arrows, Home, End, Delete,
        // copy, cut and paste.
        if (!visible || !isFocused() || keyCode != InputConstants.KEY_BACKSPACE) {
            return false;
        }
        String next = cursorPos == 0 ? value : value.substring(0, cursorPos - 1) + value.substring(cursorPos);
        if (!next.equals(value) && filter.test(next)) {
            value = next;
            cursorPos--;
            onValueChange();
        }
        return true;
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
