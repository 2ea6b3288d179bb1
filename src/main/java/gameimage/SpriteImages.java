package gameimage;

import javax.microedition.lcdui.Image;

import util.DeviceConfig;

public final class SpriteImages {

    public Image[] frames;

    /**
     * Replaces the array with three frames, /sp/<num>f0.png through f2.png.
     */
    public final void loadImages(int num) {
        frames = new Image[3];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = DeviceConfig.loadImage("/sp/" + num + "f" + i + ".png");
        }
    }
}
