package other;

import gameobject.GameObject;

/**
 * A game object with a place and a size. x, y is its top-right corner.
 */
public class Entity extends GameObject {
    private int x;
    private int y;
    private int width;
    private int height;
    private int hits;
    private int maxHits;

    public int velocityX;
    public int velocityY;
    public int health;
    public int type;
    public int timer;
    public int idleLimit;

    /**
     * Tenths of a pixel added to the position each update.
     */
    public int subX;
    public int subY;

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final int getFrame() {
        return frame;
    }

    public final void setMaxFrame(int maxFrame) {
        this.maxFrame = maxFrame;
    }

    public final int getMaxFrame() {
        return maxFrame;
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final int getHits() {
        return hits;
    }

    public final void setHits(int hits) {
        this.hits = hits;
    }

    public final int getMaxHits() {
        return maxHits;
    }

    public final void setMaxHits(int maxHits) {
        this.maxHits = maxHits;
    }

    /**
     * A touch of a wall puts the entity back at the position it is handed, the one it had before
     * this frame's move.
     */
    public final void onHit(int x, int y) {
        setPosition(x, y);
    }
}
