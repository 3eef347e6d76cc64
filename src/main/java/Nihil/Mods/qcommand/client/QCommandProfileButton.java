/*
 * A small "P" button beside the chat input that opens the profile screen. It hands over the text
 * typed so far, so the chat screen built by QCommandActions.chatScreen can get it back.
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

final class QCommandProfileButton extends AbstractWidget {
    private final EditBox chatInput;

    QCommandProfileButton(int x, int y, EditBox chatInput) {
        super(x, y, QCommandButton.SIZE, QCommandButton.SIZE, Component.literal("Profiles"));
        this.chatInput = chatInput;
        // The tooltip is fixed at construction, so a change of active profile shows only once the
        // button is created again.
        setTooltip(Tooltip.create(Component.literal("Profile: " + QCommandStorage.activeProfile().name() + "\nManage profiles")));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // With no chat input, empty text is carried over.
        String text = chatInput == null ? "" : chatInput.getValue();
        Minecraft.getInstance().setScreen(new QCommandProfileScreen(QCommandActions.chatScreen(text)));
    }

    @Override
    public ComponentPath nextFocusPath(FocusNavigationEvent event) {
        // Returning null means keyboard focus navigation never lands on this button.
        return null;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height,
                isHoveredOrFocused() ? 0xE0506070 : 0xB0202020);
        graphics.renderOutline(getX(), getY(), width, height, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF80A0D0);
        graphics.drawCenteredString(Minecraft.getInstance().font, "P", getX() + width / 2, getY() + 6, 0xFFFFFFFF);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
