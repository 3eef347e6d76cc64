// Stand-in for the game's Rect2i: a rectangle on screen.
package net.minecraft.client.renderer;

public class Rect2i {
    private int x;
    private int y;
    /**
     * Width and height are fixed here; the game's class has setters for them.
     */
    private final int width;
    private final int height;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean contains(int pointX, int pointY) {
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }
}
