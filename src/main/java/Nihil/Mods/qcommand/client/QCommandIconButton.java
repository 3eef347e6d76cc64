/*
 * A square widget that previews the icon of an entry, fetched through a supplier on every frame,
 * and runs a callback when clicked.
 */
package Nihil.Mods.qcommand.client;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class QCommandIconButton extends AbstractWidget {
    private final Runnable onPress;
    /**
     * The supplier is read on every render, so the preview follows edits to the entry without
     * rebuilding the widget.
     */
    private final Supplier<CommandEntry> previewEntry;

    public QCommandIconButton(int x, int y, int size, Supplier<CommandEntry> previewEntry, Runnable onPress) {
        super(x, y, size, size, Component.literal("Icon"));
        this.previewEntry = previewEntry;
        this.onPress = onPress;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int background = isHoveredOrFocused() ? 0xE0506070 : 0xB0202020;
        graphics.fill(getX(), getY(), getX() + width, getY() + height, background);
        graphics.renderOutline(getX(), getY(), width, height, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF808080);
        // The icon is resolved each frame and inset by 2px, which centers a 16px icon when the
        // button size is 20.
        QCommandIcon.resolve(previewEntry.get()).render(graphics, getX() + 2, getY() + 2);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
