/*
 * Shows a searchable, scrollable grid of item, effect and particle icons, passes the chosen key to
 * a callback, and returns to the parent screen. options builds the full list once and caches it in
 * a static field shared by every instance, while filteredOptions narrows it by the search text on
 * each frame, click and scroll. render and mouseClicked share the grid geometry from columns,
 * visibleRows, left and TOP, so scrollRows maps visible rows to the same list indices in both. The
 * Automatic button selects the empty key, which fromKey treats as no icon.
 */
package Nihil.Mods.qcommand.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class QCommandIconSelectorScreen extends Screen {
    private static final int ICON_SIZE = 20;
    private static final int GAP = 4;
    private static final int TOP = 58;
    /**
     * Built lazily on first use and shared across screen instances; nothing rebuilds it
     * afterwards.
     */
    private static List<QCommandIconOption> allOptions;

    private final Screen parent;
    private final Consumer<String> onSelected;
    private EditBox searchBox;
    /**
     * Counts whole rows scrolled past. The search responder resets it to 0 so a new filter starts
     * at the top.
     */
    private int scrollRows;

    public QCommandIconSelectorScreen(Screen parent, Consumer<String> onSelected) {
        super(Component.literal("Select Icon"));
        this.parent = parent;
        this.onSelected = onSelected;
    }

    @Override
    protected void init() {
        int autoWidth = 72;
        // The field width is clamped to 80..300 and centered together with the Automatic button.
        // For example, width 400 gives 316, clamped to 300, and left = (400-300-4-72)/2 = 12.
        int fieldWidth = Math.max(80, Math.min(300, width - 12 - autoWidth));
        int left = (width - fieldWidth - GAP - autoWidth) / 2;
        searchBox = new EditBox(font, left, 28, fieldWidth, 20, Component.literal("Search"));
        searchBox.setHint(Component.literal("Search icons"));
        searchBox.setResponder(value -> scrollRows = 0);
        addRenderableWidget(searchBox);
        addRenderableWidget(Button.builder(
                Component.literal("Automatic"),
                button -> select("")
        ).bounds(left + fieldWidth + GAP, 28, autoWidth, 20).build());
        setInitialFocus(searchBox);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The maximum scroll is the number of rows needed (ceiling division) minus the visible
        // rows. For example, 100 options in 10 columns with 7 visible rows gives 3. A positive
        // scrollY moves up one row.
        int maxScroll = Math.max(0, (filteredOptions().size() + columns() - 1) / columns() - visibleRows());
        scrollRows = Math.max(0, Math.min(maxScroll, scrollRows - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && mouseY >= TOP && mouseY < bottom()) {
            // floorDiv makes clicks left of the grid give a negative column instead of 0. The
            // local offsets reject clicks that land in the 4px gaps.
            int column = Math.floorDiv((int) mouseX - left(), ICON_SIZE + GAP);
            int row = ((int) mouseY - TOP) / (ICON_SIZE + GAP);
            int localX = ((int) mouseX - left()) % (ICON_SIZE + GAP);
            int localY = ((int) mouseY - TOP) % (ICON_SIZE + GAP);
            if (column >= 0 && column < columns() && row >= 0 && row < visibleRows()
                    && localX < ICON_SIZE && localY < ICON_SIZE) {
                int index = (scrollRows + row) * columns() + column;
                List<QCommandIconOption> options = filteredOptions();
                if (index >= 0 && index < options.size()) {
                    select(options.get(index).key());
                    return true;
                }
            }
        }
        // Clicks outside a filled cell go to the search box and button.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 10, 0xFFFFFFFF);
        List<QCommandIconOption> options = filteredOptions();
        int columns = columns();
        int x0 = left();
        // Drawing stops at the first index past the list end, because every later cell would be
        // empty too.
        for (int row = 0; row < visibleRows(); row++) {
            for (int column = 0; column < columns; column++) {
                int index = (scrollRows + row) * columns + column;
                if (index >= options.size()) {
                    return;
                }
                int x = x0 + column * (ICON_SIZE + GAP);
                int y = TOP + row * (ICON_SIZE + GAP);
                boolean hovered = mouseX >= x && mouseY >= y && mouseX < x + ICON_SIZE && mouseY < y + ICON_SIZE;
                graphics.fill(x, y, x + ICON_SIZE, y + ICON_SIZE, hovered ? 0xE0506070 : 0xB0202020);
                graphics.renderOutline(x, y, ICON_SIZE, ICON_SIZE, hovered ? 0xFFFFFFFF : 0xFF808080);
                options.get(index).icon().render(graphics, x + 2, y + 2);
                if (hovered) {
                    graphics.renderTooltip(font, Component.literal(options.get(index).name()), mouseX, mouseY);
                }
            }
        }
    }

    private void select(String iconKey) {
        onSelected.accept(iconKey);
        minecraft.setScreen(parent);
    }

    private List<QCommandIconOption> filteredOptions() {
        // searchBox is still null if this runs before init.
        String query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            return options();
        }
        List<QCommandIconOption> filtered = new ArrayList<>();
        for (QCommandIconOption option : options()) {
            // Matches the display name or the key, ignoring case. For example, "speed" matches the
            // effect key effect:minecraft:speed.
            if (option.name().toLowerCase(Locale.ROOT).contains(query)
                    || option.key().toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(option);
            }
        }
        return filtered;
    }

    /**
     * Collects every item except air, every effect, and the particles whose description lists a
     * texture. Entries whose icon failed to resolve are dropped, and the rest are sorted by id
     * string. Particle description files are read only on this first build.
     */
    private static List<QCommandIconOption> options() {
        if (allOptions != null) {
            return allOptions;
        }
        List<QCommandIconOption> options = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null && item != Items.AIR) {
                options.add(new QCommandIconOption("item:" + id, id.toString(), QCommandIcon.fromKey("item:" + id)));
            }
        }
        for (MobEffect effect : BuiltInRegistries.MOB_EFFECT) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect);
            if (id != null) {
                options.add(new QCommandIconOption("effect:" + id, id.toString(), QCommandIcon.fromKey("effect:" + id)));
            }
        }
        for (ResourceLocation id : BuiltInRegistries.PARTICLE_TYPE.keySet()) {
            if (QCommandIcon.particleTexture(id) != null) {
                options.add(new QCommandIconOption("particle:" + id, id.toString(), QCommandIcon.fromKey("particle:" + id)));
            }
        }
        options.removeIf(option -> option.icon() == null);
        options.sort(Comparator.comparing(QCommandIconOption::name));
        allOptions = options;
        return allOptions;
    }

    private int columns() {
        // Column count from the width minus an 8px margin, with at least one column. For example,
        // width 400 gives 392/24 = 16.
        return Math.max(1, (width - 8) / (ICON_SIZE + GAP));
    }

    private int visibleRows() {
        return Math.max(1, (bottom() - TOP) / (ICON_SIZE + GAP));
    }

    private int left() {
        // Centers the grid, whose width is columns*24 minus the trailing gap, never closer than
        // 4px to the edge.
        return Math.max(4, (width - (columns() * (ICON_SIZE + GAP) - GAP)) / 2);
    }

    private int bottom() {
        return height - 12;
    }
}
