package other;

/**
 * A particle that also carries its own size value.
 */
public final class Debris extends Particle {
    public int size;

    public final void reset(int x, int y, int size, int q) {
        // spawn sets the position, the speed from q and a 15 by 20 size.
        super.spawn(x, y, q);
        this.size = size;
        setSize(15, 20);
    }
}
