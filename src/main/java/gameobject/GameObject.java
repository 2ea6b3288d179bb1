package gameobject;

/**
 * Anything the game ticks: an animation frame that moves on at its own pace.
 */
public class GameObject {
    /**
     * ms of the last tick
     */
    public long lastTick;

    protected int frame;

    protected int maxFrame;

    /**
     * ms between two ticks
     */
    protected int delay;

    public int tickInterval() {
        return delay;
    }

    /**
     * One animation step: the frame moves on and wraps at the max frame.
     */
    public void update() {
        if (++frame >= maxFrame) {
            frame = 0;
        }
    }
}
