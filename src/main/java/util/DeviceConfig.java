/*
 * Holds device-wide settings, where setPlatform turns a platform code into a screen size and menu
 * metrics, then creates the canvas at that size and loads two images. Screen size, platform,
 * player name, the random source and the sine table are static and shared by every instance, while
 * menu, cursor and canvas state belong to one instance. setPlatform must run before buildMenu,
 * because buildMenu reads the static platform string to choose the menu entries. Sine and cosine
 * come from a 91-entry quarter-wave table, and loadImage falls back to the last image that loaded.
 */
package util;

import game.GameCanvas;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class DeviceConfig {
    /**
     * menu text heights and widths depending on the platform
     */
    public int l1, l1Offset, l2, l2Offset, l3, l3Offset, l4, l4Offset, l5, l5Offset, l6, l6Offset, l7, l7Offset;

    /**
     * Set to 48 by setMenuPlatformVariables, whatever the platform code.
     */
    public int textHeight;

    /**
     * platform strings
     */
    public static String platform;

    /**
     * Static, so the size from the latest setPlatform call is seen by every instance; it stays 0
     * if no listed code was ever given.
     */
    public static int screenHeight;
    public static int screenWidth;

    /**
     * A single generator, reached through this static field by any class that needs random
     * numbers.
     */
    public static final Random random = new Random();

    public static int timeLimit 			= 400;

    public static int frameRate 			= 20;

    public static String playerName;

    /**
     * menu cursor props
     */
    public int cursx;
    public int cursy;
    public int curf;

    public String[] menus;

    public int selectedMenu;

    /**
     * Only 1 and 2 change the third main-menu entry in buildMenu; any other value leaves that
     * entry as an empty string.
     */
    public int soundtrack;
    /**
     * sine and cosine look up table
     */
    private static int[] sin = {
        0, 4, 8, 13, 17, 22, 26, 31, 35, 40,
        44, 48, 53, 57, 61, 66, 70, 74, 79,
        83, 87, 91, 95, 100, 104, 108, 112,
        116, 120, 124, 128, 131, 135, 139,
        143, 146, 150, 154, 157, 161, 164,
        167, 171, 174, 177, 181, 184, 187,
        190, 193, 196, 198, 201, 204, 207,
        209, 212, 214, 217, 219, 221, 223,
        226, 228, 230, 232, 233, 235, 237,
        238, 240, 242, 243, 244, 246, 247,
        248, 249, 250, 251, 252, 252, 253,
        254, 254, 255, 255, 255, 255, 255, 256
    };
    /**
     * rendering
     */
    public GameCanvas     canvas;

    public Image       blackImage, whiteImage;

    /**
     * midp helpers.
     */
    public final void setPlatform(String code) {
        // An unlisted code keeps the previous width and height, but the platform string is still
        // stored and the canvas is still built.
        if (code.equals("N60") || code.equals("M2") || code.equals("S4")) {
            screenWidth = 176;
            screenHeight = 208;
        } else if (code.equals("N240_320") || code.equals("M3") || code.equals("S3")) {
            screenWidth = 240;
            screenHeight = 320;
        } else if (code.equals("N40") || code.equals("S1") || code.equals("S2") || code.equals("SE1")) {
            screenWidth = 128;
            screenHeight = 128;
        } else if (code.equals("N40_128_160")) {
            screenWidth = 128;
            screenHeight = 160;
        }

        // Must be stored before buildMenu runs, since buildMenu compares this static string
        // without a null check.
        platform = code;

        setMenuPlatformVariables(code);

        // Created after the size branch so that the canvas receives the chosen dimensions.
        canvas = new GameCanvas(screenWidth, screenHeight);

        blackImage = loadImage("/t/bNT.png");

        whiteImage = loadImage("/t/wNT.png");
    }

    /**
     * adaptively setup menu heights and widths to match mobiles
     */
    private void setMenuPlatformVariables(String code) {
        // Both groups use the same heights and differ only in some offsets; an unlisted code
        // leaves every l field unchanged.
        if (code.equals("N60")
            || code.equals("N40")
            || code.equals("S1")
            || code.equals("S2")
            || code.equals("S3")
            || code.equals("S4")
            || code.equals("SE1")
            || code.equals("N240_320")
            || code.equals("N40_128_160")) {
            l1 = 53;
            l1Offset = -5;
            l2 = 50;
            l2Offset = -1;
            l3 = 56;
            l3Offset = -2;
            l4 = 52;
            l4Offset = -3;
            l5 = 54;
            l5Offset = -4;
            l6 = 42;
            l6Offset = -6;
            l7 = 35;
            l7Offset = -7;
        } else if (code.equals("M2") || code.equals("M3")) {
            l1 = 53;
            l1Offset = -20;
            l2 = 50;
            l2Offset = -1;
            l3 = 56;
            l3Offset = -6;
            l4 = 52;
            l4Offset = -2;
            l5 = 54;
            l5Offset = -5;
            l6 = 42;
            l6Offset = -21;
            l7 = 35;
            l7Offset = -22;
        }
        textHeight = 48;
    }

    /**
     * menu build
     */

    public final void buildMenu(final int menuId) {
        switch (menuId) {
        case 0:
            // These platforms get seven entries with a sound toggle in third place; the second
            // group gets six entries and no toggle.
            if (platform.equals("N60") || platform.equals("M2") || platform.equals("S4")
                || platform.equals("N240_320") || platform.equals("M3") || platform.equals("S3")
                || platform.equals("N40_128_160")) {
                menus = new String[]{"Start Game", "Instructions", "", "Top Score", "Global Scorecard",
                        "About Brightfin", "Exit"};

                /* third entry shows the sound state */
                switch (soundtrack) {
                case 1:
                    menus[2] = "Sound off";
                    break;

                case 2:
                    menus[2] = "Sound on";
                    break;
                }
            } else if (platform.equals("N40") || platform.equals("S1") || platform.equals("S2") || platform.equals("SE1")) {
                menus = new String[]{"Start Game", "Instructions", "Top Score", "Global Scorecard",
                        "About Brightfin", "Exit"};
            }

            break;

        // Any other menuId, or an unlisted platform, leaves menus unchanged.
        case 99:
            menus = new String[]{"Continue", "New Game", "Main Menu", "Exit"};
            break;
        }
    }

    /**
     * sets cursor vars
     */
    public final void setCursor(int x, int y, int f) {
        cursx = x;
        cursy = y;
        curf = f;
    }

    /**
     * Table entries run from 0 to 90 with roughly 256 for one, so sin(30) is 128. A negative angle
     * gives the same value as its positive.
     */
    public static int sin(int angle) {
        if (angle < 0) {
            angle = Math.abs(angle);
        }
        return sin[angle % 91];
    }

    public static int cos(int angle) {
        // cos(0) reads sin(90), which is 256, and cos(60) reads sin(30), which is 128; an angle
        // above 90 passes a negative argument, which sin turns positive.
        return sin(90 - angle);
    }

    /**
     * last successfully loaded image; returned again when loading fails
     */
    static Image cachedImage;

    public static Image loadImage(final String filename) {
        try {
            cachedImage = Image.createImage(filename);
        } catch (Exception e) {
        }

        // Before any load has succeeded this is still null, so a failed first load returns null.
        return cachedImage;
    }

    /**
     * @param playerName Player score name.
     */
    public final void setPlayerName(final String playerName) {
        // Writes the static field, so every instance sees the same name.
        DeviceConfig.playerName = playerName;
    }
}
