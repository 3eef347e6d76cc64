// Stand-in for the game's ChatScreen: a focused input holding the initial text, with command completion; Enter sends it, as a command when it starts with "/".
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    private final String initial;
    protected EditBox input;
    private CommandSuggestions commandSuggestions;

    public ChatScreen(String initial) {
        super(Component.literal("Chat screen"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.literal("Chat"));
        input.setMaxLength(256);
        input.setValue(initial);
        addWidget(input);
        setInitialFocus(input);
        commandSuggestions = new CommandSuggestions(minecraft, this, input, font, false, false, 1, 10, true, 0xD0000000);
        commandSuggestions.setAllowSuggestions(true);
        input.setResponder(value -> commandSuggestions.updateCommandInfo());
        commandSuggestions.updateCommandInfo();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return commandSuggestions.mouseClicked(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        commandSuggestions.renderSuggestions(graphics, mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (commandSuggestions.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Only the main Enter key sends here; the game also sends on keypad Enter.
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            handleChatInput(input.getValue());
            if (minecraft.screen == this) {
                minecraft.setScreen(null);
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    public void handleChatInput(String message) {
        // Trims only the ends and keeps no chat history, whereas the game also collapses inner
        // spaces and records the message.
        message = message.trim();
        if (message.isEmpty() || minecraft.player == null) {
            return;
        }
        if (message.startsWith("/")) {
            minecraft.player.connection.sendCommand(message.substring(1));
        } else {
            minecraft.player.connection.sendChat(message);
        }
    }
}
