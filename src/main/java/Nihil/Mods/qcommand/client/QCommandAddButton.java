/*
 * A "+" widget on the chat screen that saves the chat input's text as a new one-command entry.
 * With an empty input it opens the edit screen for a blank entry instead, returning to an empty
 * chat screen. On success it adds the entry to storage and reopens the chat screen with the same
 * text, and an IllegalStateException from storage is reported as a chat message rather than
 * propagated.
 */
package Nihil.Mods.qcommand.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ComponentPath;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.FocusNavigationEvent;
import net.minecraft.network.chat.Component;

public class QCommandAddButton extends AbstractWidget {
    private final EditBox chatInput;

    public QCommandAddButton(int x, int y, EditBox chatInput) {
        super(x, y, QCommandButton.SIZE, QCommandButton.SIZE, Component.literal("+"));
        this.chatInput = chatInput;
        setTooltip(Tooltip.create(Component.literal("Add current command")));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        // A null input box is treated like an empty one, which also keeps the later getValue call
        // from running on null.
        String command = chatInput == null ? "" : chatInput.getValue().trim();
        if (command.isEmpty()) {
            minecraft.setScreen(new QCommandEditScreen(
                QCommandActions.chatScreen(""),
                new CommandEntry("")
            ));
            return;
        }

        try {
            QCommandStorage.add(new CommandEntry(command));
            // A new chat screen is opened with the typed text so the input survives the screen
            // change.
            minecraft.setScreen(QCommandActions.chatScreen(chatInput.getValue()));
        } catch (IllegalStateException exception) {
            minecraft.gui.getChat().addMessage(Component.literal(exception.getMessage()));
        }
    }

    @Override
    public ComponentPath nextFocusPath(FocusNavigationEvent event) {
        // Returning null keeps keyboard focus navigation from landing on this widget.
        return null;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Colours are ARGB; hovering or focus brightens both the fill and the outline.
        int background = isHoveredOrFocused() ? 0xE03E6B3E : 0xB0204020;
        graphics.fill(getX(), getY(), getX() + width, getY() + height, background);
        graphics.renderOutline(getX(), getY(), width, height, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF80B080);
        graphics.drawCenteredString(Minecraft.getInstance().font, "+", getX() + width / 2, getY() + 6, 0xFFFFFFFF);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
