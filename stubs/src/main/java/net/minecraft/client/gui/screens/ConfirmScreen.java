// Stand-in for the game's ConfirmScreen: a question with Yes and No; Esc answers No.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        // The labels are plain literal text here, where the game's screen uses its translated Yes
        // and No texts.
        addRenderableWidget(Button.builder(Component.literal("Yes"), button -> callback.accept(true))
                .bounds(width / 2 - 155, height / 6 + 96, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("No"), button -> callback.accept(false))
                .bounds(width / 2 + 5, height / 6 + 96, 150, 20).build());
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 70, 0xFFFFFFFF);
        graphics.drawCenteredString(font, message, width / 2, 90, 0xFFFFFFFF);
    }
}
