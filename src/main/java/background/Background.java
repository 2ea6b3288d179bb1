package background;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.DeviceConfig;

/**
 * The level's ground, drawn in world coordinates under everything else.
 */
public final class Background {

    Image ground;

    public final void load() {
        ground = DeviceConfig.loadImage("/bg/ground.png");
    }

    /**
     * The ground is centred on the middle of the walls, (105, 190), and reaches past every view the
     * camera takes.
     */
    public final void draw(Graphics g) {
        g.drawImage(ground, 105, 190, Graphics.HCENTER | Graphics.VCENTER);
    }
}
