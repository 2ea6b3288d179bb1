/*
 * Fills a fresh five-image array for an episode number, each path built from that number and the
 * slot index.
 */
package gameimage;

import javax.microedition.lcdui.Image;

import util.DeviceConfig;

public final class EpisodeImages {

    public Image[] episodeImages;

    public final void loadImages(int num) {
        episodeImages = new Image[5];
        for (int i = 0; i < episodeImages.length; i++) {
            episodeImages[i] = DeviceConfig.loadImage("/ep/" + num + "d" + i + ".png");
        }
    }
}
