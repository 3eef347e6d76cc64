// Stand-in for the game's CommandSuggestions: completes a "/" command in an EditBox from the client commands; implements the mod's accessors as its Mixin would.
package net.minecraft.client.gui.components;

import Nihil.Mods.qcommand.mixin.CommandSuggestionsAccessor;
import Nihil.Mods.qcommand.mixin.SuggestionsListAccessor;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.neoforge.client.ClientCommandHandler;
import org.lwjgl.glfw.GLFW;

public class CommandSuggestions implements CommandSuggestionsAccessor {
    private static final int LINE_HEIGHT = 12;
    private final EditBox input;
    private final Font font;
    private final int suggestionLineLimit;
    private final boolean anchorToBottom;
    private boolean allowSuggestions;
    private SuggestionsList suggestions;

    public CommandSuggestions(Minecraft minecraft, Screen screen, EditBox input, Font font, boolean commandsOnly,
                              boolean onlyShowIfCursorPastError, int lineStartOffset, int suggestionLineLimit,
                              boolean anchorToBottom, int fillColor) {
        // The screen, commandsOnly, onlyShowIfCursorPastError, lineStartOffset and fillColor
        // arguments are ignored, though the game uses them.
        this.input = input;
        this.font = font;
        this.suggestionLineLimit = suggestionLineLimit;
        this.anchorToBottom = anchorToBottom;
    }

    public void setAllowSuggestions(boolean allowSuggestions) {
        this.allowSuggestions = allowSuggestions;
    }

    /**
     * Lists the completions of the last word below the box (above it when anchored to the bottom),
     * or drops the list when there are none.
     */
    public void updateCommandInfo() {
        String text = input.getValue();
        suggestions = null;
        // Completes only text starting with "/" and takes the whole text, whereas the game also
        // completes plain chat and stops at the cursor.
        if (!allowSuggestions || !text.startsWith("/")) {
            return;
        }
        Suggestions found = ClientCommandHandler.getDispatcher().getCompletionSuggestions(text.substring(1), new CommandSourceStack());
        if (!found.getList().isEmpty()) {
            int start = found.getStart() + 1;
            int width = found.getList().stream().mapToInt(font::width).max().orElse(0) + 2;
            int lines = Math.min(found.getList().size(), suggestionLineLimit);
            int y = anchorToBottom ? input.getY() - 2 - lines * LINE_HEIGHT : input.getY() + input.getHeight() + 2;
            Rect2i rect = new Rect2i(input.getX() + font.width(text.substring(0, start)), y, width, lines * LINE_HEIGHT);
            suggestions = new SuggestionsList(rect, start, found.getList());
        }
    }

    public void hide() {
        suggestions = null;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return suggestions != null && suggestions.keyPressed(keyCode);
    }

    public boolean mouseScrolled(double delta) {
        return suggestions != null && suggestions.mouseScrolled(delta);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return suggestions != null && suggestions.mouseClicked((int) mouseX, (int) mouseY);
    }

    public void renderSuggestions(GuiGraphics graphics, int mouseX, int mouseY) {
        if (suggestions != null) {
            suggestions.render(graphics);
        }
    }

    @Override
    public SuggestionsList qcommand$getSuggestions() {
        return suggestions;
    }

    public class SuggestionsList implements SuggestionsListAccessor {
        private final Rect2i rect;
        private final int start;
        private final List<String> list;
        private int offset;
        private int current;

        SuggestionsList(Rect2i rect, int start, List<String> list) {
            this.rect = rect;
            this.start = start;
            this.list = list;
        }

        boolean keyPressed(int keyCode) {
            // Each Tab inserts the same entry again, whereas the game moves to the next entry on
            // each further Tab.
            if (keyCode == GLFW.GLFW_KEY_TAB) {
                useSuggestion();
            } else if (keyCode == InputConstants.KEY_UP || keyCode == InputConstants.KEY_DOWN) {
                select(current + (keyCode == InputConstants.KEY_UP ? -1 : 1));
            } else if (keyCode == InputConstants.KEY_ESCAPE) {
                hide();
            } else {
                return false;
            }
            return true;
        }

        /**
         * Scrolls a list longer than the line limit.
         */
        boolean mouseScrolled(double delta) {
            if (list.size() <= suggestionLineLimit) {
                return false;
            }
            offset = Math.max(0, Math.min(list.size() - suggestionLineLimit, offset - (int) Math.signum(delta)));
            return true;
        }

        boolean mouseClicked(int mouseX, int mouseY) {
            if (!rect.contains(mouseX, mouseY)) {
                return false;
            }
            select(offset + (mouseY - rect.getY()) / LINE_HEIGHT);
            useSuggestion();
            return true;
        }

        private void select(int index) {
            current = Math.floorMod(index, list.size());
            offset = Math.max(Math.min(offset, current), current - suggestionLineLimit + 1);
        }

        private void useSuggestion() {
            input.setValue(input.getValue().substring(0, start) + list.get(current));
        }

        void render(GuiGraphics graphics) {
            // Draws only the entry texts, whereas the game also fills a background behind them.
            for (int line = 0; line * LINE_HEIGHT < rect.getHeight(); line++) {
                int index = offset + line;
                graphics.drawString(font, list.get(index), rect.getX() + 1, rect.getY() + 2 + line * LINE_HEIGHT,
                        index == current ? 0xFFFFFF00 : 0xFFAAAAAA, true);
            }
        }

        @Override
        public Rect2i qcommand$getRect() {
            return rect;
        }
    }
}
