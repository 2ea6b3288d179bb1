/*
 * One emulated MIDlet is started for the whole class and shared by every test through static
 * fields. A test may therefore begin in a game, in the pause menu or in the main menu, and choose
 * first brings the canvas back to the main menu. The key helpers wait on the display's serial
 * queue, and the loops that poll game state rely on the 20 s timeout to end a hang. Static values
 * such as GameLogic.score and DeviceConfig.screenWidth are read and set directly.
 */
package norsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import game.GameCanvas;
import game.GameMIDlet;
import other.Debris;
import other.Particle;
import util.DeviceConfig;

/**
 * The game as MicroEmulator runs it: the MIDlet from the JAD, keys through the display, frames
 * painted by the renderer.
 */
public class GameTest {
    static GameMIDlet midlet;
    static GameCanvas canvas;
    static DisplayAccess display;

    @Rule
    public Timeout timeout = Timeout.seconds(20);

    @BeforeClass
    public static void startTheMIDlet() throws InterruptedException {
        // Headless runs the MIDlet with the JAD's properties, so getAppProperty("Platform") in
        // startApp reads the JAD; the loop below waits until startApp has made the canvas current.
        Headless.main(new String[]{"--appclassloader", "system", "--propertiesjad", "norsarix.jad", "game.GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        while (display.getCurrent() == null) {
            Thread.sleep(10);
        }
        // This is the canvas that startApp shows and runs the game thread on.
        canvas = midlet.config.canvas;
    }

    /** Sends a key to the display, and waits until the canvas has handled it. */
    private static void key(int keyCode, boolean pressed) throws InterruptedException {
        if (pressed) {
            display.keyPressed(keyCode);
        } else {
            display.keyReleased(keyCode);
        }
        // callSerially's runnable runs after the events queued before it, so once the latch opens
        // the canvas has handled this key.
        CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(handled::countDown);
        handled.await();
    }

    private static void press(int gameAction) throws InterruptedException {
        key(canvas.getKeyCode(gameAction), true);
        key(canvas.getKeyCode(gameAction), false);
    }

    /** Leaves a game for the main menu, moves the cursor to entry and chooses it. */
    private static void choose(String entry) throws InterruptedException {
        if (canvas.playing) {
            // Star is not a game action, so in play it pauses: playing goes false and the pause
            // menu, with Continue first, is built with the cursor at 0. Only the press is sent,
            // because the release would only clear logic.keys.
            key(Canvas.KEY_STAR, true);
        }
        if (midlet.config.menus[0].equals("Continue")) {
            // From the pause menu, two downs and a fire choose its third entry, which has to lead
            // to the main menu for the search below to work.
            press(Canvas.DOWN);
            press(Canvas.DOWN);
            press(Canvas.FIRE);
        }
        // indexOf gives -1 for an entry that isn't listed; the cursor then never matches, and the
        // test ends on the timeout.
        int index = Arrays.asList(midlet.config.menus).indexOf(entry);
        while (midlet.config.selectedMenu != index) {
            press(midlet.config.selectedMenu < index ? Canvas.DOWN : Canvas.UP);
        }
        press(Canvas.FIRE);
    }

    private static void waitFor(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    @Test
    public void startGameThenHoldingAndReleasingFireSendsTheShot() throws InterruptedException {
        choose("Start Game");
        assertTrue(canvas.playing);
        // Fire stays held until the charge reaches 10, which takes five updates at 2 each; the
        // active index is read before the release, because keyReleased launches that piece's shot.
        key(canvas.getKeyCode(Canvas.FIRE), true);
        while (GameLogic.score < 10) {
            waitFor(10);
        }
        int active = GameRenderer.activeIndex;
        key(canvas.getKeyCode(Canvas.FIRE), false);
        while (canvas.logic.shots[active].state != 1) {
            waitFor(10);
        }
        int x = canvas.logic.shots[active].getX();
        // A launched shot moves up and to the left, so its x falls once it starts flying.
        while (canvas.logic.shots[active].getX() == x) {
            waitFor(10);
        }
        assertTrue(canvas.logic.shots[active].getX() < x);
    }

    @Test
    public void pauseThenContinueGoesOnWithTheSameLevel() throws InterruptedException {
        choose("Start Game");
        Debris[] pieces = canvas.logic.pieces;
        // Star pauses the game. The first wait lets an update that was already under way finish,
        // and after that the plane's timer must stand still, because run updates only while
        // playing.
        key(Canvas.KEY_STAR, true);
        assertFalse(canvas.playing);
        assertEquals("Continue", midlet.config.menus[0]);
        waitFor(100);
        int timer = canvas.logic.plane.timer;
        waitFor(200);
        assertEquals(timer, canvas.logic.plane.timer);
        // Continue resumes without calling newLevel, so the same pieces array stays bound and the
        // timer moves on.
        press(Canvas.FIRE);
        assertTrue(canvas.playing);
        assertSame(pieces, canvas.logic.pieces);
        waitFor(200);
        assertTrue(canvas.logic.plane.timer > timer);
    }

    @Test
    public void theSoundEntryFlipsTheSoundtrack() throws InterruptedException {
        // startApp set soundtrack to 1, so Sound off is listed. Choosing it flips soundtrack to 2
        // and rebuilds the menu without moving the cursor, so a second fire on entry 2 flips it
        // back.
        choose("Sound off");
        assertEquals(2, midlet.config.soundtrack);
        assertEquals("Sound on", midlet.config.menus[2]);
        press(Canvas.FIRE);
        assertEquals(1, midlet.config.soundtrack);
        assertEquals("Sound off", midlet.config.menus[2]);
    }

    @Test
    public void platformCodesSetTheScreenAndTheMenus() {
        // The DeviceConfig is new, but screenWidth and screenHeight are static, so each
        // setPlatform also changes the size the running game reads.
        DeviceConfig config = new DeviceConfig();
        // An unlisted code gets N40_128_160's 128 by 160. N40 has 6 entries, with Top Score where
        // the others put the sound entry, and M2 is the only one with a first offset of -20.
        String[] codes = {"N60", "M2", "N240_320", "N40", "N40_128_160", "unlisted"};
        int[][] sizes = {{176, 208}, {176, 208}, {240, 320}, {128, 128}, {128, 160}, {128, 160}};
        int[] entries = {7, 7, 7, 6, 7, 7};
        int[] firstOffsets = {-5, -20, -5, -5, -5, -5};
        for (int i = 0; i < codes.length; i++) {
            config.soundtrack = 2;
            config.setPlatform(codes[i]);
            config.buildMenu(0);
            assertEquals(codes[i], sizes[i][0], DeviceConfig.screenWidth);
            assertEquals(codes[i], sizes[i][1], DeviceConfig.screenHeight);
            assertEquals(codes[i], entries[i], config.menus.length);
            assertEquals(codes[i], firstOffsets[i], config.l1Offset);
            assertEquals(codes[i], entries[i] == 7 ? "Sound on" : "Top Score", config.menus[2]);
        }
        config.buildMenu(99);
        assertEquals("New Game", config.menus[1]);
        // Puts N60's 176 by 208 back for the other tests.
        config.setPlatform("N60");
    }

    @Test
    public void aPaintedFrameShowsTheLevelWithTheCounterAndPowerBarInTheCorner() throws InterruptedException {
        choose("Start Game");
        // While paused, the run loop stops updating and paints the menu, so the renderer paints
        // only into this test's image; the wait lets a pending update finish.
        key(Canvas.KEY_STAR, true);
        waitFor(100);
        // Score 40 and kills 0 fix what the counter and the power bar show.
        GameLogic.score = 40;
        GameLogic.kills = 0;
        Image frame = Image.createImage(DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        // follow moves the view far away at once, and each paint then eases it a quarter of the
        // way back, so frames 0 and 29 have different offsets. The corner pixels are the same in
        // both frames while the red mark moves with the active piece.
        canvas.renderer.camera.follow(220, 280);
        for (int i = 0; i < 30; i++) {
            canvas.renderer.paint(frame.getGraphics());
            if (i == 0 || i == 29) {
                int[] offset = canvas.renderer.camera.offset();
                Debris active = canvas.logic.pieces[GameRenderer.activeIndex];
                assertEquals(0xF0F0F0, pixel(frame, 18, DeviceConfig.screenHeight - 10));
                assertEquals(0x000000, pixel(frame, 2, DeviceConfig.screenHeight - 2));
                assertEquals(0xFF0000, pixel(frame, active.getX() + offset[0] + 2, active.getY() + offset[1] + 30));
            }
        }
        int[] offset = canvas.renderer.camera.offset();
        // After 30 paints the pixel checked is green for each piece and blue for each unit; 85, 80
        // is the last target GameCanvas places, and it shows cyan.
        for (int i = 0; i < canvas.logic.pieces.length; i++) {
            assertEquals(0x00C000, pixelBelowCorner(frame, canvas.logic.pieces[i], offset));
        }
        for (int i = 0; i < canvas.logic.units.length; i++) {
            assertEquals(0x0040FF, pixelBelowCorner(frame, canvas.logic.units[i], offset));
        }
        assertEquals(0x00FFFF, pixel(frame, 85 + 2 + offset[0], 80 + 2 + offset[1]));
    }

    /**
     * x, y is the top-right corner, so 2 pixels left and 2 down falls inside the sprite.
     */
    private static int pixelBelowCorner(Image frame, Particle particle, int[] offset) {
        return pixel(frame, particle.getX() - 2 + offset[0], particle.getY() + 2 + offset[1]);
    }

    private static int pixel(Image frame, int x, int y) {
        int[] rgb = new int[1];
        // getRGB gives ARGB, and the mask drops the alpha so the asserts compare plain RGB.
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void drawNumberPutsTheLastDigitsRightEdgeAtTheOrigin() {
        // A new mutable image is white, so 0xFFFFFF marks where nothing was drawn.
        Image frame = Image.createImage(100, 20);
        Graphics g = frame.getGraphics();
        canvas.renderer.drawNumber(g, 50, 0, 357, 6);
        // Each digit is shaded 0xF0F0F0 less 0x0C0C0C for each unit of its value: 357 puts 3 at x
        // 33, 5 at 50 and 7 at 67, with nothing at 68. Zero draws one digit in 0xF0F0F0 at x 5,
        // with white at 17.
        assertEquals(0xF0F0F0 - 3 * 0x0C0C0C, pixel(frame, 33, 1));
        assertEquals(0xF0F0F0 - 5 * 0x0C0C0C, pixel(frame, 50, 1));
        assertEquals(0xF0F0F0 - 7 * 0x0C0C0C, pixel(frame, 67, 1));
        assertEquals(0xFFFFFF, pixel(frame, 68, 1));
        canvas.renderer.drawNumber(g, 10, 0, 0, 6);
        assertEquals(0xF0F0F0, pixel(frame, 5, 1));
        assertEquals(0xFFFFFF, pixel(frame, 17, 1));
    }
}
