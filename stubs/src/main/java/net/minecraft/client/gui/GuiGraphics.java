// Stand-in for the game's GuiGraphics: records the texts, icons, sprites and 10x10 icon squares drawn, for the start to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();
    private int tint = 0xFFFFFF;

    public List<String> drawn() {
        return drawn;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Only fills of exactly 10 by 10 are recorded; any other fill leaves no trace.
        if (x2 - x1 == 10 && y2 - y1 == 10) {
            drawn.add(String.format("square %d,%d #%06X", x1, y1, color & 0xFFFFFF));
        }
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text %d,%d #%06X \"%s\"", x, y, color & 0xFFFFFF, text));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawWordWrap(Font font, Component text, int x, int y, int width, int color) {
        // Draws one line with no wrapping, whereas the game splits the text to the width.
        drawString(font, text.getString(), x, y, color, false);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        drawn.add(String.format("tooltip %d,%d \"%s\"", mouseX, mouseY, text.getString()));
    }

    public void setColor(float red, float green, float blue, float alpha) {
        // Alpha is ignored, and the tint shows only on recorded sprites.
        tint = Math.round(red * 255) << 16 | Math.round(green * 255) << 8 | Math.round(blue * 255);
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        drawn.add(String.format("sprite %d,%d %s", x, y, sprite.getName()) + (tint == 0xFFFFFF ? "" : String.format(" tint #%06X", tint)));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            drawn.add(String.format("item %d,%d %s", x, y, BuiltInRegistries.ITEM.getKey(stack.getItem())));
        }
    }
}
