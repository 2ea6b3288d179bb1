package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import util.DeviceConfig;

/**
 * The class the phone starts: it sets up the platform from the app property Platform and shows
 * the game's canvas.
 */
public final class GameMIDlet extends MIDlet {

    public DeviceConfig config;

    protected void startApp() {
        if (config == null) {
            config = new DeviceConfig();
            config.soundtrack = 1;
            config.setPlatform(getAppProperty("Platform"));
            config.buildMenu(0);
            config.canvas.midlet = this;
            new Thread(config.canvas).start();
        }
        Display.getDisplay(this).setCurrent(config.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        config.canvas.running = false;
    }

    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
