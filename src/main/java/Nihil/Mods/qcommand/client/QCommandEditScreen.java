/*
 * Lets the user edit one command entry. The screen shows a scrollable list of command rows, each
 * with its own tick delay, plus fields for total runs and repeat delay, a shortcut capture button,
 * an icon picker and Done, Cancel and Delete buttons. The draft lists hold the row, repeat, key
 * and icon values while widgets are torn down and rebuilt: init creates widgets from the drafts,
 * and captureCommandDrafts reads the widgets back before any add, remove, move, resize or screen
 * removal. Input handlers check states in a fixed order: a swallowed bind key, row dragging,
 * shortcut capture, Alt+arrow moves, command suggestions, then the default screen behaviour.
 * Saving trims the commands, drops blank rows, writes the entry and stores it through
 * QCommandStorage.
 */
package Nihil.Mods.qcommand.client;

import Nihil.Mods.qcommand.mixin.CommandSuggestionsAccessor;
import Nihil.Mods.qcommand.mixin.SuggestionsListAccessor;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.lwjgl.glfw.GLFW;

public class QCommandEditScreen extends Screen {
    private static final int FIELD_HEIGHT = 20;
    private static final int TICKS_FIELD_WIDTH = 52;
    private static final int DRAG_HANDLE_WIDTH = 14;
    /**
     * Distance above the list bottom where a dragged row starts auto-scrolling down; the top edge
     * uses FADE_HEIGHT instead (see tick).
     */
    private static final int DRAG_SCROLL_MARGIN = 18;
    /**
     * Pixels scrolled per tick while a dragged row sits in an auto-scroll zone.
     */
    private static final int DRAG_SCROLL_SPEED = 6;
    private static final int DRAG_COLOR = 0xFF80C0FF;
    /**
     * Gap between widgets; one list row step is FIELD_HEIGHT + GAP = 28 pixels, used for layout,
     * wheel scrolling and drop-slot math.
     */
    private static final int GAP = 8;
    /**
     * Y of the first row at zero scroll; column headers are drawn 11 pixels above it.
     */
    private static final int LIST_TOP = 42;
    private static final int FADE_HEIGHT = 18;
    private static final int LIST_BACKGROUND = 0x55000000;
    private static final int FADE_OPAQUE = 0xE0000000;
    private static final int FADE_CLEAR = 0x00000000;
    private static final int SUGGESTION_BACKGROUND = 0xF0101010;
    private static final int SUGGESTION_SCREEN_MARGIN = 6;
    /**
     * Compared against keyCode in keyPressed so that accepting a visible suggestion with Tab also
     * hides the list.
     */
    private static final int KEY_TAB = 258;

    private final Screen parent;
    private final CommandEntry entry;
    /**
     * Fixed at construction so saves, deletes and conflict checks target the profile that was
     * active when the screen opened.
     */
    private final String profileId;
    /**
     * True when the entry was already in the stored command list on open; this decides between add
     * and save and enables Delete.
     */
    private final boolean existing;

    /**
     * Parallel to tickDrafts: index i is row i. The constructor guarantees at least one row, and
     * init relies on that through commandBoxes.get(0).
     */
    private final List<String> commandDrafts = new ArrayList<>();
    private final List<Integer> tickDrafts = new ArrayList<>();
    /**
     * These three lists are rebuilt by every init and stay index-aligned with the drafts;
     * removeButtons holds null at index 0 because the first row has no remove button.
     */
    private final List<EditBox> commandBoxes = new ArrayList<>();
    private final List<EditBox> tickBoxes = new ArrayList<>();
    private final List<Button> removeButtons = new ArrayList<>();
    /**
     * The command box that the single CommandSuggestions helper is bound to; it is switched
     * whenever focus moves to another command box.
     */
    private EditBox activeCommandBox;
    private EditBox repeatCountBox;
    private EditBox repeatDelayBox;
    /** Last repeat values captured from the EditBoxes; kept across widget rebuilds. */
    private int repeatCountDraft;
    /**
     * Same rule as repeatCountDraft, but without the minimum of 1.
     */
    private int repeatDelayDraft;
    private QCommandIconButton iconButton;

    private Button addButton;
    private Button keyButton;
    private CommandSuggestions commandSuggestions;
    /**
     * While true, key presses set the shortcut instead of reaching widgets; it is cleared by
     * setShortcut, cancelKeyCapture, a click or init.
     */
    private boolean capturingKey;
    /**
     * Set by addCommandLine so the next init scrolls to show the newly appended row.
     */
    private boolean scrollToBottomOnInit;

    /**
     * Vertical offset of the list in pixels, kept within 0..maxScroll() by clampScroll.
     */
    private int scrollPixels;

    // Row drag-reorder state. draggedRow is the dragged index; dropRow is the slot
    // it would move to, in post-removal terms (valid range 0..last row).
    private int draggedRow = -1;
    private int dropRow = -1;
    /**
     * Last pointer position seen during a drag; tick uses it for auto-scroll even when the mouse
     * is not moving.
     */
    private double dragMouseX;
    private double dragMouseY;
    /**
     * Distance from the grabbed row's top to the cursor, so the floating row keeps the same grip
     * point while it follows the mouse.
     */
    private double dragOffsetY;

    private String selectedKeyName;
    private int selectedKeyModifiers;
    /**
     * A modifier key pressed alone during capture; it is bound as a modifier-only shortcut if that
     * same key is released before another key is pressed.
     */
    private QCommandShortcut pendingModifierShortcut;
    /**
     * Name of the key that was just bound; further presses of it and all typed characters are
     * swallowed until it is released, so the binding keystroke does not also edit a field.
     */
    private String capturedKeyUntilRelease;
    private String selectedIconKey;

    /**
     * Copies the entry into drafts, turning null key and icon names into empty strings; an entry
     * with no commands gets one empty row with delay 0 so the screen always has a first row.
     */
    public QCommandEditScreen(Screen parent, CommandEntry entry) {
        super(Component.literal("QCommand Settings"));
        this.parent = parent;
        this.entry = entry;
        this.profileId = QCommandStorage.activeProfile().id();
        this.existing = QCommandStorage.commands().contains(entry);
        this.selectedKeyName = entry.keyName == null ? "" : entry.keyName;
        this.selectedKeyModifiers = entry.getKeyModifiers();
        this.selectedIconKey = entry.iconItem == null ? "" : entry.iconItem;
        commandDrafts.addAll(entry.allCommands());
        tickDrafts.addAll(entry.allTicks());
        this.repeatCountDraft = entry.getRepeatCount();
        this.repeatDelayDraft = entry.getRepeatDelayTicks();
        if (commandDrafts.isEmpty()) {
            commandDrafts.add("");
            tickDrafts.add(0);
        }
    }

    @Override
    protected void init() {
        cancelRowDrag();
        capturingKey = false;
        pendingModifierShortcut = null;
        capturedKeyUntilRelease = null;
        clearCommandSuggestions();
        commandBoxes.clear();
        tickBoxes.clear();
        removeButtons.clear();

        int panelWidth = panelWidth();
        int left = left();
        int iconSize = FIELD_HEIGHT;
        int commandWidth = commandFieldWidth();
        int ticksX = ticksFieldX();
        int actionX = ticksX + TICKS_FIELD_WIDTH + GAP;

        for (int i = 0; i < commandDrafts.size(); i++) {
            // Every row is created at LIST_TOP and moved to its real position later by
            // updateCommandWidgetPositions.
            EditBox box = new EditBox(font, commandFieldX(), LIST_TOP, commandWidth, FIELD_HEIGHT,
                    Component.literal("Command " + (i + 1)));
            box.setMaxLength(256);
            box.setValue(commandDrafts.get(i));
            box.setHint(Component.literal("/command"));
            // Only edits in the active box refresh suggestions; the other boxes share the one
            // helper and must not rebind it.
            box.setResponder(value -> {
                if (box == activeCommandBox && commandSuggestions != null) {
                    commandSuggestions.updateCommandInfo();
                }
            });
            commandBoxes.add(box);
            addRenderableWidget(box);

            EditBox tickBox = new EditBox(font, ticksX, LIST_TOP, TICKS_FIELD_WIDTH, FIELD_HEIGHT,
                    Component.literal("Delay before command " + (i + 1) + " in ticks"));
            tickBox.setMaxLength(10);
            // The filter allows only digits up to Integer.MAX_VALUE, so parseTicks sees either an
            // empty string or a non-negative int.
            tickBox.setFilter(QCommandEditScreen::isValidTickText);
            tickBox.setValue(Integer.toString(tickDrafts.get(i)));
            tickBox.setHint(Component.literal("Ticks"));
            tickBox.setTooltip(Tooltip.create(Component.literal("Delay before this command, in ticks")));
            tickBoxes.add(tickBox);
            addRenderableWidget(tickBox);

            if (i > 0) {
                // Copied into a local so the lambda removes the row number that was valid at build
                // time; init runs again after each removal, so the number stays in step.
                int index = i;
                removeButtons.add(addRenderableWidget(Button.builder(Component.literal("-"),
                        button -> removeCommandLine(index))
                        .bounds(actionX, LIST_TOP, iconSize, FIELD_HEIGHT)
                        .build()));
            } else {
                // Placeholder keeps removeButtons aligned with row indexes;
                // updateCommandWidgetPositions skips nulls.
                removeButtons.add(null);
            }
        }

        // Occupies the action column of row 0, where a remove button would otherwise be;
        // previewEntry supplies what it draws, and the selector receives a callback that stores
        // the chosen key in selectedIconKey.
        iconButton = addRenderableWidget(new QCommandIconButton(actionX, LIST_TOP, iconSize, this::previewEntry,
                () -> minecraft.setScreen(new QCommandIconSelectorScreen(this, key -> selectedIconKey = key))));

        addButton = addRenderableWidget(Button.builder(Component.literal("+"), button -> addCommandLine())
                .bounds(left, addButtonY(), 24, FIELD_HEIGHT)
                .build());

        // Two equal fields split the panel with GAP between them; for example, a 360-pixel panel
        // gives (360 - 8) / 2 = 176 each.
        int repeatFieldWidth = (panelWidth - GAP) / 2;
        repeatCountBox = new EditBox(font, left, repeatFieldsY(), repeatFieldWidth, FIELD_HEIGHT,
                Component.literal("Total runs"));
        repeatCountBox.setMaxLength(10);
        // Reuses the tick filter; the minimum of one run is enforced only when the value is
        // captured.
        repeatCountBox.setFilter(QCommandEditScreen::isValidTickText);
        repeatCountBox.setValue(Integer.toString(repeatCountDraft));
        repeatCountBox.setTooltip(Tooltip.create(Component.literal(
                "Total times to run the entire command list (minimum 1)")));
        addRenderableWidget(repeatCountBox);

        repeatDelayBox = new EditBox(font, left + repeatFieldWidth + GAP, repeatFieldsY(),
                repeatFieldWidth, FIELD_HEIGHT, Component.literal("Repeat delay in ticks"));
        repeatDelayBox.setMaxLength(10);
        repeatDelayBox.setFilter(QCommandEditScreen::isValidTickText);
        repeatDelayBox.setValue(Integer.toString(repeatDelayDraft));
        repeatDelayBox.setTooltip(Tooltip.create(Component.literal(
                "Extra ticks between complete runs. Each command's delay still applies.")));
        addRenderableWidget(repeatDelayBox);

        keyButton = addRenderableWidget(Button.builder(keyLabel(), button -> {
            // Focusing the key button keeps later key presses away from the edit boxes, and open
            // suggestions are hidden while capturing.
            capturingKey = true;
            pendingModifierShortcut = null;
            clearCommandSuggestions();
            setFocused(button);
            button.setMessage(Component.literal("Press a shortcut..."));
            button.setTooltip(Tooltip.create(Component.literal(
                    "Hold Ctrl, Shift, Alt, or Super, then press a key.\n"
                            + "Press and release a modifier to bind it alone.\n"
                            + "Esc: cancel. Backspace/Delete: clear.")));
        })
                .bounds(left, keyButtonY(), panelWidth - 56, FIELD_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("Clear"), button ->
                setShortcut(new QCommandShortcut("", 0)))
                .bounds(left + panelWidth - 48, keyButtonY(), 48, FIELD_HEIGHT).build());
        updateKeyButton();

        int buttonY = height - 32;
        // Three equal bottom buttons; for a 360-pixel panel each is (360 - 16) / 3 = 114 wide.
        int third = (panelWidth - GAP * 2) / 3;
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> saveAndClose())
                .bounds(left, buttonY, third, FIELD_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> closeWithoutSaving())
                .bounds(left + third + GAP, buttonY, third, FIELD_HEIGHT).build());
        Button deleteButton = addRenderableWidget(Button.builder(Component.literal("Delete"), button -> deleteAndClose())
                .bounds(left + (third + GAP) * 2, buttonY, third, FIELD_HEIGHT)
                .build());
        deleteButton.active = existing;

        // After each rebuild the first row becomes active; moveCommandLine and
        // updateActiveCommandBox change it afterwards.
        activeCommandBox = commandBoxes.get(0);
        if (scrollToBottomOnInit) {
            scrollPixels = maxScroll();
            scrollToBottomOnInit = false;
        } else {
            scrollPixels = clampScroll(scrollPixels);
        }
        // Positions are set before suggestions are rebuilt, so the helper and positionSuggestions
        // work with the box's real coordinates.
        updateCommandWidgetPositions();
        rebuildCommandSuggestions();
        setInitialFocus(activeCommandBox);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Handled in priority order: swallow the just-bound key, then the row drag, shortcut
        // capture, Alt+Up/Down, suggestions, and finally the default handling.
        InputConstants.Key key = InputConstants.getKey(keyCode, scanCode);
        if (key.getName().equals(capturedKeyUntilRelease)) return true;

        // While dragging a row every key is consumed; only Escape has an effect, cancelling the
        // drag without moving anything.
        if (draggedRow >= 0) {
            if (keyCode == InputConstants.KEY_ESCAPE) cancelRowDrag();
            return true;
        }

        if (capturingKey) {
            if (keyCode == InputConstants.KEY_ESCAPE) {
                cancelKeyCapture();
            } else if (keyCode == InputConstants.KEY_BACKSPACE || keyCode == InputConstants.KEY_DELETE) {
                setShortcut(new QCommandShortcut("", 0));
            } else {
                QCommandShortcut shortcut = new QCommandShortcut(key.getName(), modifiers);
                // A modifier pressed alone is held as pending and the button shows "+ ..." until a
                // real key or the modifier's release decides; any other key is bound at once
                // together with the held modifiers.
                if (QCommandShortcut.modifierForKey(shortcut.keyName()) != 0) {
                    pendingModifierShortcut = shortcut;
                    keyButton.setMessage(QCommandShortcuts.label(shortcut).copy().append(" + ..."));
                } else {
                    setShortcut(shortcut);
                    capturedKeyUntilRelease = shortcut.keyName();
                }
            }
            return true;
        }

        // Alt + Up/Down moves the focused row
        if ((modifiers & GLFW.GLFW_MOD_ALT) != 0
                && (keyCode == InputConstants.KEY_UP || keyCode == InputConstants.KEY_DOWN)) {
            for (int i = 0; i < commandBoxes.size(); i++) {
                if (getFocused() == commandBoxes.get(i) || getFocused() == tickBoxes.get(i)) {
                    // The target is clamped to the list, so Alt+Up on row 0 gives to = 0 and
                    // moveCommandLine returns without a change.
                    int to = keyCode == InputConstants.KEY_UP ? i - 1 : i + 1;
                    moveCommandLine(i, Math.max(0, Math.min(commandBoxes.size() - 1, to)));
                    return true;
                }
            }
        }
        // Rebinding first means that focus changed by Tab or a click is reflected before
        // suggestions see the key.
        updateActiveCommandBox();
        if (commandSuggestions != null) {
            if (!canShowCommandSuggestions()) {
                clearCommandSuggestions();
            } else {
                boolean hadSuggestions = hasCommandSuggestions();
                if (commandSuggestions.keyPressed(keyCode, scanCode, modifiers)) {
                    // Tab with a list showing accepts a suggestion, so the list is hidden; other
                    // handled keys may regenerate the list at its default place, so it is
                    // repositioned.
                    if (keyCode == KEY_TAB && hadSuggestions) {
                        clearCommandSuggestions();
                    } else {
                        positionSuggestions();
                    }
                    return true;
                }
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        // Releasing the bound key ends the swallowing started in keyPressed.
        if (InputConstants.getKey(keyCode, scanCode).getName().equals(capturedKeyUntilRelease)) {
            capturedKeyUntilRelease = null;
            return true;
        }
        if (capturingKey) {
            // Only the release of the same pending modifier commits it; during capture other
            // releases are consumed without effect.
            if (pendingModifierShortcut != null && pendingModifierShortcut.keyName()
                    .equals(InputConstants.getKey(keyCode, scanCode).getName())) {
                setShortcut(pendingModifierShortcut);
            }
            return true;
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (draggedRow >= 0) return true;
        // Blocks typing both during capture and while a just-bound key is still held.
        if (capturingKey || capturedKeyUntilRelease != null) return true;
        updateActiveCommandBox();
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double delta) {
        if (draggedRow >= 0) {
            // During a drag the wheel moves exactly one row step whatever the delta's size (delta
            // 1 scrolls up 28 pixels), then the drop slot is recomputed for the new offset.
            scrollPixels = clampScroll(scrollPixels - (int) Math.signum(delta) * (FIELD_HEIGHT + GAP));
            updateCommandWidgetPositions();
            updateDropRow();
            return true;
        }
        // An open suggestion list takes the wheel first, so scrolling it does not also scroll the
        // rows.
        if (commandSuggestions != null && canShowCommandSuggestions()
                && commandSuggestions.mouseScrolled(delta)) {
            return true;
        }
        // Only the vertical band of the list is tested, and only when the content overflows the
        // viewport.
        if (mouseY >= LIST_TOP && mouseY <= listBottom() && maxScroll() > 0) {
            scrollPixels = clampScroll(scrollPixels - (int) Math.signum(delta) * (FIELD_HEIGHT + GAP));
            updateCommandWidgetPositions();
            positionSuggestions();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, delta);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (draggedRow >= 0) return true;
        // Any click ends shortcut capture without changing the binding.
        if (capturingKey) cancelKeyCapture();
        if (commandSuggestions != null) {
            if (!canShowCommandSuggestions()) {
                clearCommandSuggestions();
            } else if (commandSuggestions.mouseClicked((int) mouseX, (int) mouseY, button)) {
                clearCommandSuggestions();
                return true;
            }
        }
        int handleRow = dragHandleAt(mouseX, mouseY);
        // A drag starts only with the left button on an active row's grip, and only when there are
        // at least two rows to reorder.
        if (button == 0 && handleRow >= 0 && commandBoxes.size() > 1) {
            clearCommandSuggestions();
            draggedRow = handleRow;
            dropRow = handleRow;
            dragMouseX = mouseX;
            dragMouseY = mouseY;
            dragOffsetY = mouseY - commandBoxes.get(handleRow).getY();
            // Keeps the base screen from forwarding this drag to a focused widget; this screen
            // handles the drag itself.
            setDragging(false);
            return true;
        }
        boolean handled = super.mouseClicked(mouseX, mouseY, button);
        updateActiveCommandBox();
        return handled;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (draggedRow >= 0 && button == 0) {
            dragMouseX = mouseX;
            dragMouseY = mouseY;
            updateDropRow();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (draggedRow >= 0 && button == 0) {
            dragMouseX = mouseX;
            dragMouseY = mouseY;
            updateDropRow();
            // from and to are read before cancelRowDrag, which resets both to -1.
            int from = draggedRow;
            int to = dropRow;
            // A release outside the panel or the list viewport cancels the drag without moving the
            // row.
            boolean inside = mouseX >= left() && mouseX < left() + panelWidth()
                    && mouseY >= LIST_TOP && mouseY < listBottom();
            cancelRowDrag();
            if (inside) moveCommandLine(from, to);
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    // Auto-scrolls the list while a row is dragged near its top or bottom edge.
    @Override
    public void tick() {
        // Does nothing unless a row is being dragged; a drag is also cancelled when the game
        // window is not active.
        if (draggedRow < 0) return;
        if (!minecraft.isWindowActive()) {
            cancelRowDrag();
            return;
        }
        boolean insideList = dragMouseX >= left() && dragMouseX < left() + panelWidth();
        if (insideList) {
            // Scrolls up while the pointer is within the top fade band (above LIST_TOP + 18) and
            // down within 18 pixels of the list bottom, by 6 pixels per tick; the drop slot
            // follows the new offset.
            int direction = dragMouseY < LIST_TOP + FADE_HEIGHT ? -1
                    : dragMouseY >= listBottom() - DRAG_SCROLL_MARGIN ? 1 : 0;
            scrollPixels = clampScroll(scrollPixels + direction * DRAG_SCROLL_SPEED);
            updateCommandWidgetPositions();
            updateDropRow();
        }
    }

    @Override
    public void resize(Minecraft minecraft, int width, int height) {
        cancelRowDrag();
        // The drafts are captured before super.resize rebuilds the widgets from them, so typed
        // text survives the resize.
        captureCommandDrafts();
        super.resize(minecraft, width, height);
    }

    @Override
    public void removed() {
        cancelRowDrag();
        // Captures the drafts so they match the fields when this screen is replaced, for example
        // by the icon selector.
        captureCommandDrafts();
        super.removed();
    }

    private void cancelRowDrag() {
        draggedRow = -1;
        dropRow = -1;
        setDragging(false);
    }

    private void updateDropRow() {
        // Converts the floating row's top into content coordinates and rounds to the nearest row
        // step; for example, a top 60 pixels into the content gives 60 / 28 ≈ 2.14, so slot 2. The
        // result is clamped to 0..last row.
        double rowTop = dragMouseY - dragOffsetY + scrollPixels - LIST_TOP;
        dropRow = Math.max(0, Math.min(commandBoxes.size() - 1,
                (int) Math.round(rowTop / (FIELD_HEIGHT + GAP))));
    }

    private int dragHandleAt(double mouseX, double mouseY) {
        // Only the grip strip at the panel's left edge, inside the list viewport, can start a
        // drag.
        if (mouseX < left() || mouseX >= left() + DRAG_HANDLE_WIDTH
                || mouseY < LIST_TOP || mouseY >= listBottom()) {
            return -1;
        }
        for (int i = 0; i < commandBoxes.size(); i++) {
            EditBox box = commandBoxes.get(i);
            // Rows that are only partly visible are inactive and cannot be grabbed.
            if (box.active && mouseY >= box.getY() && mouseY < box.getY() + FIELD_HEIGHT) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClose() {
        saveAndClose();
    }

    private void closeWithoutSaving() {
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // List widgets are drawn under a scissor so rows scrolled past the viewport are clipped;
        // the edge fades are drawn afterwards outside it, then the other widgets, labels, scroll
        // bar, suggestions and finally the grip tooltip on top.
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 14, 0xFFFFFFFF);
        graphics.drawString(font, Component.literal("Command"), commandFieldX(), LIST_TOP - 11, 0xFFA0A0A0, false);
        graphics.drawString(font, Component.literal("Ticks"), ticksFieldX(), LIST_TOP - 11, 0xFFA0A0A0, false);
        graphics.fill(left() - 2, LIST_TOP - 2, left() + panelWidth() + 2, listBottom() + 2, LIST_BACKGROUND);

        graphics.enableScissor(left() - 2, LIST_TOP, left() + panelWidth() + 2, listBottom());
        renderCommandList(graphics, mouseX, mouseY, partialTick);
        renderDragHandles(graphics, mouseX, mouseY);
        if (draggedRow >= 0) {
            renderDraggedRow(graphics);
        }
        graphics.disableScissor();
        renderCommandFades(graphics);

        renderNonCommandWidgets(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, Component.literal("Total runs"), repeatCountBox.getX(),
                repeatFieldsY() - 11, 0xFFA0A0A0, false);
        graphics.drawString(font, Component.literal("Repeat delay (ticks)"), repeatDelayBox.getX(),
                repeatFieldsY() - 11, 0xFFA0A0A0, false);
        renderScrollBar(graphics);
        if (commandSuggestions != null && canShowCommandSuggestions()) {
            positionSuggestions();
            commandSuggestions.renderSuggestions(graphics, mouseX, mouseY);
        }
        if (draggedRow < 0 && commandBoxes.size() > 1 && dragHandleAt(mouseX, mouseY) >= 0) {
            graphics.renderTooltip(font, Component.literal(
                            "Drag to reorder with its delay. Alt+Up/Down also moves the focused row."),
                    mouseX, mouseY);
        }
    }

    private void renderDragHandles(GuiGraphics graphics, int mouseX, int mouseY) {
        int hovered = dragHandleAt(mouseX, mouseY);
        for (int i = 0; i < commandBoxes.size(); i++) {
            EditBox box = commandBoxes.get(i);
            if (!box.visible) continue;
            // Grips are greyed out when there is only one row or the row is only partly visible; a
            // hovered or dragged row's grip is highlighted.
            boolean enabled = commandBoxes.size() > 1 && box.active;
            int color = !enabled ? 0xFF505050
                    : i == hovered || i == draggedRow ? DRAG_COLOR : 0xFFA0A0A0;
            if (enabled && i == hovered && draggedRow < 0) {
                graphics.fill(left(), box.getY(), left() + DRAG_HANDLE_WIDTH,
                        box.getY() + FIELD_HEIGHT, 0x60506070);
            }
            renderGrip(graphics, box.getY(), color);
        }
    }

    private void renderGrip(GuiGraphics graphics, int y, int color) {
        // Draws a 2 × 3 pattern of 2-pixel dots, columns 5 pixels apart and rows 4 pixels apart,
        // starting 3 pixels in from the left and 5 pixels down.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 2; column++) {
                int x = left() + 3 + column * 5;
                int top = y + 5 + row * 4;
                graphics.fill(x, top, x + 2, top + 2, color);
            }
        }
    }

    private void renderDraggedRow(GuiGraphics graphics) {
        int right = ticksFieldX() + TICKS_FIELD_WIDTH;
        // The source row is darkened in place while a floating copy follows the cursor, offset by
        // dragOffsetY.
        int sourceY = commandBoxes.get(draggedRow).getY();
        graphics.fill(left(), sourceY, right, sourceY + FIELD_HEIGHT, 0xA0000000);

        int y = (int) Math.round(dragMouseY - dragOffsetY);
        graphics.fill(left(), y, right, y + FIELD_HEIGHT, 0xF0203040);
        graphics.renderOutline(left(), y, right - left(), FIELD_HEIGHT, DRAG_COLOR);
        renderGrip(graphics, y, DRAG_COLOR);
        // Field text is cut to fit the floating row with 4 pixels of padding on each side.
        graphics.drawString(font, font.plainSubstrByWidth(commandBoxes.get(draggedRow).getValue(),
                commandFieldWidth() - 8), commandFieldX() + 4, y + 6, 0xFFFFFFFF, false);
        graphics.drawString(font, font.plainSubstrByWidth(tickBoxes.get(draggedRow).getValue(), TICKS_FIELD_WIDTH - 8),
                ticksFieldX() + 4, y + 6, 0xFFFFFFFF, false);

        if (dragMouseX >= left() && dragMouseX < left() + panelWidth()) {
            // The marker sits just below the target row when moving down and 4 pixels above it
            // when moving up; for example, dropRow 2 from row 0 at zero scroll gives 42 + 56 + 24
            // = 122. It is clamped into the viewport.
            int markerY = LIST_TOP + dropRow * (FIELD_HEIGHT + GAP) - scrollPixels
                    + (dropRow > draggedRow ? FIELD_HEIGHT + 4 : -4);
            markerY = Math.max(LIST_TOP, Math.min(listBottom() - 2, markerY));
            graphics.fill(left(), markerY, right, markerY + 2, DRAG_COLOR);
        }
    }

    private void renderCommandList(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Command-list widgets are drawn in the scissored pass and all others in
        // renderNonCommandWidgets; isCommandListRenderable separates the two.
        for (Renderable renderable : this.renderables) {
            if (isCommandListRenderable(renderable)) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    private void renderNonCommandWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : this.renderables) {
            if (!isCommandListRenderable(renderable)) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    private boolean isCommandListRenderable(Renderable renderable) {
        return commandBoxes.contains(renderable)
                || tickBoxes.contains(renderable)
                || removeButtons.contains(renderable)
                || renderable == iconButton;
    }

    private void renderCommandFades(GuiGraphics graphics) {
        int maskLeft = left() - 2;
        int maskRight = left() + panelWidth() + 2;
        // Each fade is FADE_HEIGHT tall but clamped to the viewport; the top fade appears only
        // when scrolled down and the bottom fade only when more content lies below.
        int fadeBottom = Math.min(listBottom(), LIST_TOP + FADE_HEIGHT);
        int fadeTop = Math.max(LIST_TOP, listBottom() - FADE_HEIGHT);
        if (scrollPixels > 0) {
            graphics.fillGradient(maskLeft, LIST_TOP, maskRight, fadeBottom, FADE_OPAQUE, FADE_CLEAR);
        }
        if (scrollPixels < maxScroll()) {
            graphics.fillGradient(maskLeft, fadeTop, maskRight, listBottom(), FADE_CLEAR, FADE_OPAQUE);
        }
    }

    private Component keyLabel() {
        return Component.literal("Keybind: ").append(QCommandShortcuts.label(selectedShortcut()));
    }

    private QCommandShortcut selectedShortcut() {
        return new QCommandShortcut(selectedKeyName, selectedKeyModifiers);
    }

    private void setShortcut(QCommandShortcut shortcut) {
        selectedKeyName = shortcut.keyName();
        selectedKeyModifiers = shortcut.modifiers();
        cancelKeyCapture();
    }

    private void cancelKeyCapture() {
        capturingKey = false;
        pendingModifierShortcut = null;
        updateKeyButton();
    }

    private void updateKeyButton() {
        CommandProfile profile = QCommandStorage.profile(profileId);
        // When the profile is missing an empty list is used, so no conflicts are reported.
        List<Component> conflicts = QCommandShortcuts.conflicts(selectedShortcut(),
                profile == null ? List.of() : profile.commands(), entry);
        MutableComponent tooltip = keyLabel().copy().append("\nClick to change. Esc cancels capture.\n"
                + "Backspace/Delete clears while capturing.");
        if (conflicts.isEmpty()) {
            keyButton.setMessage(keyLabel());
        } else {
            keyButton.setMessage(keyLabel().copy().append(" [!]").withStyle(ChatFormatting.GOLD));
            tooltip.append(Component.literal("\nConflicts:").withStyle(ChatFormatting.GOLD));
            for (Component conflict : conflicts) {
                tooltip.append(Component.literal("\n- ").append(conflict).withStyle(ChatFormatting.GOLD));
            }
            // Conflicts are only reported; saving is still allowed.
            tooltip.append("\nSaving is allowed. Controls may also activate.\nDuplicate shortcuts use the first button.");
        }
        keyButton.setTooltip(Tooltip.create(tooltip));
    }

    private CommandEntry previewEntry() {
        // A temporary entry made from the first row's current text and the chosen icon, used only
        // by the icon button for drawing and never stored.
        CommandEntry preview = new CommandEntry(commandBoxes.isEmpty() ? entry.command : commandBoxes.get(0).getValue());
        preview.iconItem = selectedIconKey == null ? "" : selectedIconKey;
        return preview;
    }

    private void addCommandLine() {
        // Capturing first keeps text typed in the existing rows through the rebuild.
        captureCommandDrafts();
        commandDrafts.add("");
        tickDrafts.add(0);
        scrollToBottomOnInit = true;
        rebuildWidgets();
    }

    private void removeCommandLine(int index) {
        captureCommandDrafts();
        // Row 0 and out-of-range indexes are ignored, but only after the drafts were captured.
        if (index <= 0 || index >= commandDrafts.size()) return;
        commandDrafts.remove(index);
        tickDrafts.remove(index);
        // This clamp still uses the old box count; init clamps again against the new row count.
        scrollPixels = clampScroll(scrollPixels);
        rebuildWidgets();
    }

    private void moveCommandLine(int from, int to) {
        if (from == to || from < 0 || to < 0
                || from >= commandBoxes.size() || to >= commandBoxes.size()) {
            return;
        }
        // Records whether the ticks field had focus so focus can be restored to the same column
        // after the rebuild.
        boolean focusTicks = getFocused() == tickBoxes.get(from);
        clearCommandSuggestions();
        captureCommandDrafts();
        // Remove-then-insert moves one row; for example, [a, b, c] moved from 0 to 2 becomes [b,
        // c, a], with the delays moving alongside.
        commandDrafts.add(to, commandDrafts.remove(from));
        tickDrafts.add(to, tickDrafts.remove(from));
        rebuildWidgets();

        int rowTop = to * (FIELD_HEIGHT + GAP);
        int viewportHeight = listBottom() - LIST_TOP;
        // Scrolls the least needed to show the moved row: for viewport 100, to = 5 (top 140) and
        // scroll 0, max(0, 140 + 20 - 100) = 60 and min(140, 60) = 60.
        scrollPixels = clampScroll(Math.min(rowTop,
                Math.max(scrollPixels, rowTop + FIELD_HEIGHT - viewportHeight)));
        updateCommandWidgetPositions();
        activeCommandBox = commandBoxes.get(to);
        setFocused(focusTicks ? tickBoxes.get(to) : activeCommandBox);
        // The helper is rebound to the moved box but left hidden until the next input.
        rebuildCommandSuggestions();
        clearCommandSuggestions();
    }

    private void captureCommandDrafts() {
        // The repeat boxes are null before the first init; the run count is raised to at least 1
        // here.
        if (repeatCountBox != null) {
            repeatCountDraft = Math.max(1, parseTicks(repeatCountBox.getValue()));
            repeatDelayDraft = parseTicks(repeatDelayBox.getValue());
        }
        // Before the first init there are no boxes, so the constructor's drafts are kept as they
        // are.
        if (commandBoxes.isEmpty()) return;
        commandDrafts.clear();
        tickDrafts.clear();
        for (int i = 0; i < commandBoxes.size(); i++) {
            commandDrafts.add(commandBoxes.get(i).getValue());
            tickDrafts.add(parseTicks(tickBoxes.get(i).getValue()));
        }
        if (commandDrafts.isEmpty()) {
            commandDrafts.add("");
            tickDrafts.add(0);
        }
    }

    /**
     * Moves the suggestion binding to whichever command box now has focus, hiding the old box's
     * suggestions first; nothing happens if focus is still on the active box.
     */
    private void updateActiveCommandBox() {
        for (EditBox box : commandBoxes) {
            if (box.isFocused() && box != activeCommandBox) {
                clearCommandSuggestions();
                activeCommandBox = box;
                rebuildCommandSuggestions();
                positionSuggestions();
                return;
            }
        }
    }

    private void rebuildCommandSuggestions() {
        if (activeCommandBox == null) {
            commandSuggestions = null;
            return;
        }
        // A new helper is created for each newly active box; updateCommandInfo parses its current
        // text right away.
        commandSuggestions = new CommandSuggestions(minecraft, this, activeCommandBox, font,
                false, false, 1, 10, false, SUGGESTION_BACKGROUND);
        commandSuggestions.setAllowSuggestions(true);
        commandSuggestions.updateCommandInfo();
    }

    private void positionSuggestions() {
        if (commandSuggestions == null || !canShowCommandSuggestions()) return;
        // The suggestion list and its rectangle are not public, so they are reached through the
        // mixin accessors; when no list is open nothing is moved.
        Object suggestions = ((CommandSuggestionsAccessor) commandSuggestions).qcommand$getSuggestions();
        if (!(suggestions instanceof SuggestionsListAccessor accessor)) return;

        Rect2i rect = accessor.qcommand$getRect();
        // X is clamped so the list stays at least 6 pixels inside both screen edges.
        int x = Math.max(SUGGESTION_SCREEN_MARGIN, Math.min(rect.getX(),
                width - rect.getWidth() - SUGGESTION_SCREEN_MARGIN));
        int below = activeCommandBox.getY() + FIELD_HEIGHT + 2;
        int above = activeCommandBox.getY() - rect.getHeight() - 2;
        // Rows in the upper half of the viewport open their list below and lower rows open above;
        // for example, with a list from 42 to 232 (midpoint 137), a box at y 100 opens below. Each
        // side flips to the other if it would leave the screen and the other fits, and a final
        // clamp keeps the list on screen.
        boolean placeBelow = activeCommandBox.getY() < (LIST_TOP + listBottom()) / 2;
        int y = placeBelow ? below : above;
        if (placeBelow && y + rect.getHeight() > height - SUGGESTION_SCREEN_MARGIN
                && above >= SUGGESTION_SCREEN_MARGIN) {
            y = above;
        } else if (!placeBelow && y < SUGGESTION_SCREEN_MARGIN
                && below + rect.getHeight() <= height - SUGGESTION_SCREEN_MARGIN) {
            y = below;
        }
        y = Math.max(SUGGESTION_SCREEN_MARGIN,
                Math.min(y, height - rect.getHeight() - SUGGESTION_SCREEN_MARGIN));
        rect.setX(x);
        rect.setY(y);
    }

    private boolean canShowCommandSuggestions() {
        // Suggestions show only with no drag in progress and the active box fully visible,
        // interactive and focused.
        return draggedRow < 0
                && activeCommandBox != null
                && activeCommandBox.visible
                && activeCommandBox.active
                && getFocused() == activeCommandBox;
    }

    private boolean hasCommandSuggestions() {
        // True only while a suggestion dropdown is open, not merely while the helper exists.
        return commandSuggestions != null
                && ((CommandSuggestionsAccessor) commandSuggestions).qcommand$getSuggestions() != null;
    }

    private void clearCommandSuggestions() {
        if (commandSuggestions != null) {
            commandSuggestions.hide();
        }
        if (activeCommandBox != null) {
            // Also removes the inline suggestion text drawn inside the box.
            activeCommandBox.setSuggestion(null);
        }
    }

    private void updateCommandWidgetPositions() {
        int step = FIELD_HEIGHT + GAP;
        int commandWidth = commandFieldWidth();
        int ticksX = ticksFieldX();
        int actionX = ticksX + TICKS_FIELD_WIDTH + GAP;
        for (int i = 0; i < commandBoxes.size(); i++) {
            EditBox box = commandBoxes.get(i);
            // A row is visible if any part overlaps the viewport but active only if it fits
            // completely; for example, at scroll 10 row 0 sits at y 32, which is drawn but not
            // clickable.
            int y = LIST_TOP + i * step - scrollPixels;
            boolean visible = y + FIELD_HEIGHT > LIST_TOP && y < listBottom();
            boolean active = y >= LIST_TOP && y + FIELD_HEIGHT <= listBottom();
            box.setX(commandFieldX());
            box.setY(y);
            box.setWidth(commandWidth);
            box.visible = visible;
            box.active = active;
            EditBox tickBox = tickBoxes.get(i);
            tickBox.setX(ticksX);
            tickBox.setY(y);
            tickBox.setWidth(TICKS_FIELD_WIDTH);
            tickBox.visible = visible;
            tickBox.active = active;
            Button removeButton = removeButtons.get(i);
            if (removeButton != null) {
                removeButton.setX(actionX);
                removeButton.setY(y);
                removeButton.visible = visible;
                removeButton.active = active;
            }
        }
        // The icon button follows row 0's position and state.
        EditBox first = commandBoxes.get(0);
        iconButton.setX(actionX);
        iconButton.setY(first.getY());
        iconButton.visible = first.visible;
        iconButton.active = first.active;
        addButton.setX(left());
        addButton.setY(addButtonY());
        keyButton.setX(left());
        keyButton.setY(keyButtonY());
        // Hides suggestions once the box they belong to scrolls partly out of view.
        if (commandSuggestions != null && activeCommandBox != null && !activeCommandBox.active) {
            clearCommandSuggestions();
        }
    }

    private void renderScrollBar(GuiGraphics graphics) {
        int maxScroll = maxScroll();
        if (maxScroll <= 0) return;
        int barX = left() + panelWidth() + 4;
        int bottom = listBottom();
        int trackHeight = bottom - LIST_TOP;
        int contentHeight = contentHeight();
        // The thumb's size is proportional to the share of content visible, with a minimum of 16;
        // for example, track 190 and content 300 give 120, and with maxScroll 110 a scroll of 55
        // puts the thumb at 42 + 70 × 55 / 110 = 77.
        int thumbHeight = Math.max(16, trackHeight * trackHeight / contentHeight);
        int thumbY = LIST_TOP + (trackHeight - thumbHeight) * scrollPixels / maxScroll;
        graphics.fill(barX, LIST_TOP, barX + 4, bottom, 0x66000000);
        graphics.fill(barX, thumbY, barX + 4, thumbY + thumbHeight, 0xFFFFFFFF);
    }

    private int contentHeight() {
        // n rows times the 28-pixel step minus the trailing gap; 3 rows give 76.
        return commandBoxes.size() * (FIELD_HEIGHT + GAP) - GAP;
    }

    private int maxScroll() {
        return Math.max(0, contentHeight() - (listBottom() - LIST_TOP));
    }

    private int clampScroll(int value) {
        return Math.max(0, Math.min(maxScroll(), value));
    }

    private int panelWidth() {
        // At most 360 pixels, keeping 20 pixels of margin on each side on narrow screens.
        return Math.min(360, width - 40);
    }

    private int commandFieldWidth() {
        // What remains after the grip, the ticks field, the action column and three gaps; 360
        // gives 360 - 14 - 52 - 20 - 24 = 250, so the action column ends exactly at the panel
        // edge.
        return panelWidth() - DRAG_HANDLE_WIDTH - TICKS_FIELD_WIDTH - FIELD_HEIGHT - GAP * 3;
    }

    private int commandFieldX() {
        return left() + DRAG_HANDLE_WIDTH + GAP;
    }

    private int ticksFieldX() {
        return commandFieldX() + commandFieldWidth() + GAP;
    }

    private int left() {
        return (width - panelWidth()) / 2;
    }

    private int listBottom() {
        // The layout is built upwards from the bottom: key button at height - 60, repeat fields 28
        // above that, the add button a label and a gap higher, and the list ends one gap above the
        // add button. A height of 240 gives a list from 42 to 105; the list never gets shorter
        // than one row.
        return Math.max(LIST_TOP + FIELD_HEIGHT, addButtonY() - GAP);
    }

    private int addButtonY() {
        return repeatFieldsY() - 11 - GAP - FIELD_HEIGHT;
    }

    private int repeatFieldsY() {
        return keyButtonY() - FIELD_HEIGHT - GAP;
    }

    private int keyButtonY() {
        return height - 60;
    }

    private void saveAndClose() {
        // Errors from storage are shown in chat and the screen stays open so the edits are not
        // lost.
        try {
            saveChangesAndClose();
        } catch (IllegalArgumentException | IllegalStateException exception) {
            minecraft.gui.getChat().addMessage(Component.literal(exception.getMessage()));
        }
    }

    private void saveChangesAndClose() {
        // If the profile was deleted meanwhile, nothing is written and the screen closes.
        if (QCommandStorage.profile(profileId) == null) {
            minecraft.gui.getChat().addMessage(Component.literal(
                    "This profile was deleted. Changes were not saved."));
            closeWithoutSaving();
            return;
        }

        captureCommandDrafts();
        List<String> commands = new ArrayList<>();
        List<Integer> ticks = new ArrayList<>();
        for (int i = 0; i < commandDrafts.size(); i++) {
            String command = commandDrafts.get(i);
            // Blank rows are dropped together with their delays, and the remaining commands are
            // stored trimmed.
            if (command == null || command.trim().isEmpty()) {
                continue;
            }
            commands.add(command.trim());
            ticks.add(tickDrafts.get(i));
        }
        // Saving with no commands deletes an existing entry; a new entry is simply not added.
        if (commands.isEmpty()) {
            if (existing) {
                QCommandStorage.remove(profileId, entry);
            }
            closeWithoutSaving();
            return;
        }

        entry.setCommands(commands, ticks);
        entry.repeatCount = repeatCountDraft;
        entry.repeatDelayTicks = repeatDelayDraft;
        entry.keyName = selectedKeyName == null ? "" : selectedKeyName;
        entry.keyModifiers = selectedShortcut().modifiers();
        entry.iconItem = selectedIconKey == null ? "" : selectedIconKey;
        // A new entry is added to the profile; an existing one was changed in place, so only a
        // save is needed.
        if (!existing) {
            QCommandStorage.add(profileId, entry);
        } else {
            QCommandStorage.save();
        }
        closeWithoutSaving();
    }

    private static boolean isValidTickText(String value) {
        // Empty text is allowed so a field can be cleared while typing; parseTicks reads it as 0.
        if (value.isEmpty()) return true;
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        try {
            // With at most 10 digits the value always fits in a long, so this compares safely
            // against the int range.
            return Long.parseLong(value) <= Integer.MAX_VALUE;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    private static int parseTicks(String value) {
        if (value == null || value.isEmpty()) return 0;
        try {
            // Empty or unparsable text gives 0, and negative values are raised to 0.
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private void deleteAndClose() {
        try {
            // Removal happens only for a stored entry whose profile still exists; otherwise the
            // screen just closes.
            if (existing && QCommandStorage.profile(profileId) != null) {
                QCommandStorage.remove(profileId, entry);
            }
            closeWithoutSaving();
        } catch (IllegalArgumentException | IllegalStateException exception) {
            minecraft.gui.getChat().addMessage(Component.literal(exception.getMessage()));
        }
    }
}
