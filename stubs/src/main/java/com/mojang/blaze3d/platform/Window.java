// Stand-in for the game's Window: always focused, with a GUI size the start can change.
package com.mojang.blaze3d.platform;

public final class Window {
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public long getWindow() {
        return 1L;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public void setGuiSize(int width, int height) {
        guiScaledWidth = width;
        guiScaledHeight = height;
    }
}
