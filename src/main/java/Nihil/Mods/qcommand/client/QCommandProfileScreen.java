/*
 * Shows a paged list of profiles with a name field and buttons to create, rename, duplicate, use
 * and delete profiles, all changed through QCommandStorage. init builds every widget from scratch,
 * and it runs again after each page change, selection and action. State that must survive a
 * rebuild therefore lives in fields rather than in widgets: the selected id, the typed name, the
 * status line and the page. tick compares the revision recorded by the last init with
 * QCommandStorage.revision and rebuilds when storage changed from elsewhere. Actions report their
 * result or error through runAction, and render draws that text at the bottom in green or red.
 */
package Nihil.Mods.qcommand.client;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class QCommandProfileScreen extends Screen {
    private static final int LIST_TOP = 48;
    /**
     * Rows are 24 pixels apart for 20-pixel buttons, leaving a 4-pixel gap between them.
     */
    private static final int ROW_HEIGHT = 24;

    private final Screen parent;
    private String selectedId;
    private String nameDraft = "";
    private String status = "";
    private boolean error;
    private int page;
    private long revision;
    private EditBox nameBox;

    public QCommandProfileScreen(Screen parent) {
        super(Component.literal("QCommand Profiles"));
        this.parent = parent;
        // Opens with the active profile selected and its name already in the name box.
        this.selectedId = QCommandStorage.activeProfile().id();
        this.nameDraft = QCommandStorage.activeProfile().name();
    }

    @Override
    protected void init() {
        List<CommandProfile> profiles = QCommandStorage.profiles();
        // The selected profile can vanish while the screen is open, for example when a command
        // deletes it, so the selection falls back to the active profile.
        if (QCommandStorage.profile(selectedId) == null) {
            selectedId = QCommandStorage.activeProfile().id();
            nameDraft = QCommandStorage.activeProfile().name();
        }
        // Clamps the page when deletions or a window resize reduce the page count; pageCount is at
        // least 1, so the page never drops below 0.
        page = Math.min(page, pageCount() - 1);
        // Records the revision this layout reflects, so tick rebuilds only when storage changes
        // again.
        revision = QCommandStorage.revision();

        int panel = panelWidth();
        int left = left();
        // Index of the first profile on this page. With height 300, rowsPerPage is (300 - 136 -
        // 48) / 24 = 4, so page 1 shows profiles 4 to 7, and the loop stops early on a short last
        // page.
        int first = page * rowsPerPage();
        for (int row = 0; row < rowsPerPage() && first + row < profiles.size(); row++) {
            CommandProfile profile = profiles.get(first + row);
            String label = (profile.id().equals(selectedId) ? "> " : "")
                    + profile.name()
                    + (profile == QCommandStorage.activeProfile() ? " [Active]" : "");
            // Labels are cut to the button width minus 12 pixels so long names do not overflow;
            // the full name is still shown in the tooltip.
            Button button = Button.builder(Component.literal(font.plainSubstrByWidth(label, panel - 12)), ignored -> {
                selectedId = profile.id();
                nameDraft = profile.name();
                status = "";
                rebuildWidgets();
            }).bounds(left, LIST_TOP + row * ROW_HEIGHT, panel, 20).build();
            button.setTooltip(Tooltip.create(Component.literal(profile.name() + "\n" + profile.commands().size() + " command buttons")));
            addRenderableWidget(button);
        }

        Button previous = addRenderableWidget(Button.builder(Component.literal("<"), ignored -> changePage(-1))
                .bounds(left, height - 132, 24, 20).build());
        previous.active = page > 0;
        Button next = addRenderableWidget(Button.builder(Component.literal(">"), ignored -> changePage(1))
                .bounds(left + panel - 24, height - 132, 24, 20).build());
        next.active = page + 1 < pageCount();

        nameBox = new EditBox(font, left, height - 96, panel, 20, Component.literal("Profile name"));
        nameBox.setMaxLength(QCommandProfileStore.MAX_NAME_LENGTH);
        nameBox.setValue(nameDraft);
        // Keeps nameDraft in step with typing so the text survives the next rebuild, which creates
        // a new EditBox filled from nameDraft.
        nameBox.setResponder(value -> nameDraft = value);
        addRenderableWidget(nameBox);

        // Three equal buttons with two 4-pixel gaps fill the panel; a 420-pixel panel gives (420 -
        // 8) / 3 = 137 pixels each.
        int third = (panel - 8) / 3;
        addRenderableWidget(Button.builder(Component.literal("Create"), ignored -> runAction(() -> {
            CommandProfile profile = QCommandStorage.createProfile(nameDraft);
            selectNew(profile);
            return "Profile created. Click Use to activate it.";
        })).bounds(left, height - 70, third, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Rename"), ignored -> runAction(() -> {
            QCommandStorage.renameProfile(selectedId, nameDraft);
            // The stored name is read back because the storage may change the typed value, for
            // example by trimming it, before keeping it.
            nameDraft = QCommandStorage.profile(selectedId).name();
            return "Profile renamed.";
        })).bounds(left + third + 4, height - 70, third, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Duplicate"), ignored -> runAction(() -> {
            CommandProfile profile = QCommandStorage.duplicateProfile(selectedId, nameDraft);
            selectNew(profile);
            return "Independent copy created. Click Use to activate it.";
        })).bounds(left + (third + 4) * 2, height - 70, third, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Use"), ignored -> runAction(() -> {
            QCommandStorage.useProfile(selectedId);
            // onClose switches to the parent screen, so runAction skips the rebuild and the empty
            // status is never shown.
            onClose();
            return "";
        })).bounds(left, height - 46, third, 20).build());
        Button delete = addRenderableWidget(Button.builder(Component.literal("Delete"), ignored -> confirmDelete())
                .bounds(left + third + 4, height - 46, third, 20).build());
        // Disabled while only one profile exists, matching the rule that at least one profile must
        // remain.
        delete.active = profiles.size() > 1;
        addRenderableWidget(Button.builder(Component.literal("Done"), ignored -> onClose())
                .bounds(left + (third + 4) * 2, height - 46, third, 20).build());
    }

    private void selectNew(CommandProfile profile) {
        selectedId = profile.id();
        nameDraft = profile.name();
        // Jumps to the last page, where a profile appended to the end of the list appears; with 9
        // profiles and 4 rows per page this is (9 - 1) / 4 = 2, the third page.
        page = (QCommandStorage.profiles().size() - 1) / rowsPerPage();
    }

    private void runAction(Supplier<String> action) {
        try {
            status = action.get();
            error = false;
        } catch (IllegalArgumentException | IllegalStateException exception) {
            status = exception.getMessage();
            error = true;
        }
        // Skips the rebuild when the action has closed this screen, as Use does.
        if (minecraft.screen == this) {
            rebuildWidgets();
        }
    }

    private void confirmDelete() {
        // The profile is captured now, so the confirmation text and the later deletion refer to
        // the same profile even if the selection changes in between.
        CommandProfile profile = QCommandStorage.profile(selectedId);
        if (profile == null) {
            rebuildWidgets();
            return;
        }
        minecraft.setScreen(new ConfirmScreen(
                confirmed -> {
                    // Returns to this screen before deleting, so the rebuild in runAction happens
                    // while this screen is showing; answering no just comes back unchanged.
                    minecraft.setScreen(this);
                    if (confirmed) {
                        runAction(() -> {
                            QCommandStorage.deleteProfile(profile.id());
                            // The deleted profile can no longer be selected, so the selection
                            // moves to whichever profile is active after the deletion.
                            selectedId = QCommandStorage.activeProfile().id();
                            nameDraft = QCommandStorage.activeProfile().name();
                            return "Profile deleted.";
                        });
                    }
                },
                Component.literal("Delete profile?"),
                Component.literal("Delete '" + profile.name() + "' and its " + profile.commands().size() + " command buttons?")));
    }

    @Override
    public void tick() {
        if (revision != QCommandStorage.revision()) {
            rebuildWidgets();
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double delta) {
        // The wheel pages only over the list area, from LIST_TOP down to just above the page
        // controls; scrolling up (positive delta) goes back one page.
        if (mouseX >= left() && mouseX < left() + panelWidth() && mouseY >= LIST_TOP && mouseY < height - 108) {
            changePage(delta > 0 ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, delta);
    }

    private void changePage(int delta) {
        page = Math.max(0, Math.min(pageCount() - 1, page + delta));
        rebuildWidgets();
    }

    private int rowsPerPage() {
        // Rows fit between LIST_TOP and 136 pixels above the bottom edge, where the paging buttons
        // begin; at least one row is kept on very short windows.
        return Math.max(1, (height - 136 - LIST_TOP) / ROW_HEIGHT);
    }

    private int pageCount() {
        // Ceiling division of the profile count by rows per page, with a minimum of 1 so an empty
        // list still has one page.
        return Math.max(1, (QCommandStorage.profiles().size() + rowsPerPage() - 1) / rowsPerPage());
    }

    private int panelWidth() {
        // At most 420 pixels wide, and on narrow windows it leaves 16 pixels of margin on each
        // side.
        return Math.min(420, width - 32);
    }

    private int left() {
        return (width - panelWidth()) / 2;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returns false so a single-player world keeps running while the screen is open.
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first so that the text below is drawn on top of them.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 12, 0xFFFFFFFF);
        graphics.drawCenteredString(font, font.plainSubstrByWidth("Active: " + QCommandStorage.activeProfile().name(), panelWidth()), width / 2, 28, 0xFF80C080);
        graphics.drawCenteredString(font, (page + 1) + " / " + pageCount(), width / 2, height - 126, 0xFFFFFFFF);
        graphics.drawString(font, "Name for create, rename or duplicate", left(), height - 107, 0xFFA0A0A0, false);
        graphics.drawWordWrap(font, Component.literal(status), left(), height - 22, panelWidth(), error ? 0xFFFF8080 : 0xFF80C080);
    }
}
