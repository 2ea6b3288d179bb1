package other;

/**
 * A particle that also carries its own size value.
 */
public final class Debris extends Particle {
    public int size;

    public final void reset(int x, int y, int size, int shotIndex) {
        // spawn sets the position, the shot index and a 15 by 20 size.
        super.spawn(x, y, shotIndex);
        this.size = size;
        setSize(15, 20);
    }
}
