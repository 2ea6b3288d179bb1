package other;

import util.DeviceConfig;

/**
 * A shot or a bomb: it waits, flies, then explodes.
 */
public class Sprite extends Entity {
    public int state;

    /**
     * -1 flies for 1800 ms, -2 for 4200 ms.
     */
    public int kind;

    /**
     * Launches the sprite at speed pixels a step along angle degrees, and restarts the flight
     * timer. A positive speed flies up and to the left, a negative one down and to the right.
     */
    public final void setVelocity(int speed, int angle) {
        velocityX = -speed * DeviceConfig.cos(angle) / 256;
        velocityY = -speed * DeviceConfig.sin(angle) / 256;
        timer = 0;
    }

    /**
     * One flight step: the position moves by the velocity, and the timer by the tick interval.
     */
    public final void advanceFrame() {
        setPosition(getX() + velocityX, getY() + velocityY);
        timer += tickInterval();
    }
}
