package norsarix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The view on the world: it eases toward a target point and translates the graphics to match.
 */
public final class Camera {
    int width;
    int height;
    /**
     * top-left corner of the view in the world
     */
    int viewX;
    int viewY;
    /**
     * the point the centre of the view goes to
     */
    int targetX;
    int targetY;

    public Camera(int screenWidth, int screenHeight) {
        width = screenWidth;
        height = screenHeight;
    }

    /**
     * Puts the centre of the view on x, y at once.
     */
    public final void follow(int x, int y) {
        viewX = x - width / 2;
        viewY = y - height / 2;
    }

    /**
     * The view goes to the centre of image drawn at x, y with TOP | RIGHT.
     */
    public final void setTarget(Image image, int x, int y) {
        targetX = x - image.getWidth() / 2;
        targetY = y + image.getHeight() / 2;
    }

    /**
     * Moves the view a quarter of the way to the target, and sets the translation of g, whatever
     * it was, so the world is drawn through the view.
     */
    public final void paint(Graphics g) {
        viewX = approach(viewX, targetX - width / 2);
        viewY = approach(viewY, targetY - height / 2);
        g.translate(-viewX - g.getTranslateX(), -viewY - g.getTranslateY());
    }

    /**
     * @return the translation {x, y} that paint applied
     */
    public final int[] offset() {
        return new int[]{-viewX, -viewY};
    }

    // a quarter of the distance, at least one pixel, never past the goal
    private static int approach(int from, int to) {
        int distance = to - from;
        return from + distance / 4 + (distance > 0 ? 1 : (distance < 0 ? -1 : 0));
    }
}
