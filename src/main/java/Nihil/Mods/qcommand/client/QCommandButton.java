/*
 * A square chat-screen widget that runs, edits or copies one stored command entry. Left click
 * executes the entry and starts mouse-held repeating, which mouseReleased stops for this entry.
 * Right click opens the edit screen for the entry, and shift with either button puts the first
 * command into the chat input instead. The tooltip lists every command and the key binding, if
 * any.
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
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class QCommandButton extends AbstractWidget {
    /**
     * Shared square size used by the add and profile buttons and by the chat-screen layout.
     */
    public static final int SIZE = 20;

    private final CommandEntry entry;
    private final EditBox chatInput;

    public QCommandButton(int x, int y, CommandEntry entry, EditBox chatInput) {
        super(x, y, SIZE, SIZE, Component.literal("QCommand"));
        this.entry = entry;
        this.chatInput = chatInput;
        // The tooltip is built once here, so edits to the entry after construction are not
        // reflected until the button is recreated.
        MutableComponent tooltip = Component.literal(String.join("\n", entry.allCommands()));
        if (entry.shortcut().isBound()) {
            tooltip.append("\nKeybind: ").append(QCommandShortcuts.label(entry.shortcut()));
        }
        setTooltip(Tooltip.create(tooltip.append("\nShift-click to put first command in chat\nRight-click to edit")));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left and right clicks are handled; returning true consumes the click so the chat
        // screen does not also act on it.
        if (active && visible && (button == 0 || button == 1) && clicked(mouseX, mouseY)) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            // Shift is tested first, so shift with either button fills the chat input and never
            // runs or edits the entry.
            if (Screen.hasShiftDown()) {
                if (chatInput != null) {
                    chatInput.setValue(entry.allCommands().isEmpty() ? "" : entry.allCommands().get(0));
                    chatInput.moveCursorToEnd(false);
                }
            } else if (button == 1) {
                String chatText = chatInput == null ? "" : chatInput.getValue();
                // The edit screen receives a chat screen holding the current input text to return
                // to.
                Minecraft.getInstance().setScreen(new QCommandEditScreen(QCommandActions.chatScreen(chatText), entry));
            } else if (button == 0) {
                QCommandActions.execute(entry);
                // Execution happens once immediately; the repeat controller then takes over while
                // the button is held.
                QCommandRepeatController.startMouse(entry);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Only the left button started a repeat, so only its release stops one.
        if (button == 0) {
            QCommandRepeatController.stop(entry);
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public ComponentPath nextFocusPath(FocusNavigationEvent event) {
        return null;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int background = isHoveredOrFocused() ? 0xE0506070 : 0xB0202020;
        graphics.fill(getX(), getY(), getX() + width, getY() + height, background);
        graphics.renderOutline(getX(), getY(), width, height, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF808080);

        // The icon is drawn inset by 2 pixels inside the 20-pixel frame.
        QCommandIcon.resolve(entry).render(graphics, getX() + 2, getY() + 2);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
