/*
 * Holds a three-frame animation for each of four facings, all loaded from the /is/ resources by
 * one number.
 */
package gameimage;

import javax.microedition.lcdui.Image;

import util.DeviceConfig;

public final class ImageSet {

    public Image[] up;
    public Image[] left;
    public Image[] down;
    public Image[] right;

    /**
     * Replaces the arrays with three frames a direction, /is/<num>u0.png through /is/<num>r2.png.
     */
    public final void loadImages(int num) {
        up = loadFrames(num, 'u');
        left = loadFrames(num, 'l');
        down = loadFrames(num, 'd');
        right = loadFrames(num, 'r');
    }

    /**
     * For num 7 and 'l' it reads /is/7l0.png, /is/7l1.png and /is/7l2.png into frames 0, 1 and 2.
     */
    private static Image[] loadFrames(int num, char direction) {
        Image[] frames = new Image[3];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = DeviceConfig.loadImage("/is/" + num + direction + i + ".png");
        }
        return frames;
    }
}
