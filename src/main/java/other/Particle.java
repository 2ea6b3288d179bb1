package other;

import util.DeviceConfig;

public class Particle extends Entity {
    public int idleTicks;

    /**
     * index of the particle's own shot in the shot arrays
     */
    public int shotIndex;

    public int active;

    public int spr;

    /**
     * Places a new particle.
     */
    public final void spawn(int x, int y, int shotIndex) {
        /* set the position */
        setPosition(x, y);
        this.shotIndex = shotIndex;
        setSize(15, 20);
    }

    /**
     * Picks a random velocity.
     */
    public final void randomizeVelocity() {
        // Masking the sign bit keeps the remainder non-negative, so this is 0 or 1.
        spr = (DeviceConfig.random.nextInt() & 0x7FFFFFFF) % 2;
        // Horizontal magnitude is 300 to 499, with the sign chosen by the coin flip above.
        velocityX = (spr != 0 ? -1 : 1) * ((DeviceConfig.random.nextInt() & 0x7FFFFFFF) % 200 + 300);
        spr = (DeviceConfig.random.nextInt() & 0x7FFFFFFF) % 2;
        // Vertical magnitude is 540 to 739, so 540 moves 2 pixels per step at first.
        velocityY = (spr != 0 ? -1 : 1) * ((DeviceConfig.random.nextInt() & 0x7FFFFFFF) % 200 + 540);
        // spr finishes in the range 4 to 11.
        spr = (DeviceConfig.random.nextInt() & 0x7FFFFFFF) % 8 + 4;
    }

    /**
     * Moves the particle one step.
     */
    public final void move() {
        /* vertical speed decays step by step to zero */
        if (velocityY < -100) {
            // Steps of 50 bring 540 to 90 after nine moves, and the next move zeroes it.
            velocityY += 50;
        } else if (velocityY > 100) {
            velocityY -= 50;
        } else {
            velocityY = 0;
        }
        // Integer division truncates, so speeds under 250 produce no movement on that axis.
        setX(getX() + velocityX / 250);
        setY(getY() + velocityY / 250);
    }
}
