package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import norsarix.GameLogic;
import norsarix.GameRenderer;
import other.Debris;
import other.Entity;
import other.Particle;
import other.Sprite;
import util.DeviceConfig;

/**
 * The full-screen canvas: DeviceConfig's menus, and the game itself while it is played.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Top-right corners: the pieces below and right of the wall line from (38, 210) to
     * (152, 144), the units above and left of it, the targets above the units.
     */
    static final int[][] PIECES = {{150, 200}, {172, 180}, {180, 224}};
    static final int[][] UNITS = {{75, 165}, {95, 140}, {118, 150}, {133, 128}};
    static final int[][] TARGETS = {{30, 110}, {50, 95}, {140, 95}, {160, 110}, {85, 80}};

    public GameLogic logic;
    public GameRenderer renderer;
    public GameMIDlet midlet;
    public boolean playing;
    boolean running = true;
    /**
     * the game's screen width, which the menus are centred in
     */
    int width;
    Debris[] pieces;

    public GameCanvas(int width, int height) {
        setFullScreenMode(true);
        this.width = width;
        logic = new GameLogic();
        renderer = new GameRenderer();
    }

    /**
     * Sets up a level: 3 pieces with their shots, 4 units with theirs, 5 targets, the plane and its
     * bomb. Piece 0 is active.
     */
    final void newLevel() {
        pieces = new Debris[PIECES.length];
        Sprite[] shots = new Sprite[PIECES.length];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = new Debris();
            pieces[i].reset(PIECES[i][0], PIECES[i][1], 1, i);
            pieces[i].health = 5;
            GameLogic.resetState(pieces[i]);
            shots[i] = newShot();
        }
        Particle[] units = new Particle[UNITS.length];
        Sprite[] enemyShots = new Sprite[UNITS.length];
        for (int i = 0; i < units.length; i++) {
            units[i] = new Particle();
            units[i].spawn(UNITS[i][0], UNITS[i][1], i);
            units[i].health = 3;
            units[i].idleLimit = 6 + 4 * i;
            GameLogic.resetState(units[i]);
            enemyShots[i] = newShot();
        }
        Entity[] targets = new Entity[TARGETS.length];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = new Entity();
            targets[i].setPosition(TARGETS[i][0], TARGETS[i][1]);
            targets[i].setSize(20, 20);
            targets[i].setMaxHits(8);
        }
        // The plane waits off screen, then flies down and to the left, 2 pixels across and 1 down
        // an update.
        Entity plane = new Entity();
        plane.setPosition(-1000, 53);
        plane.subX = -20;
        plane.subY = 10;
        Sprite bomb = new Sprite();
        bomb.state = -1;
        bomb.kind = -2;
        bomb.setDelay(200);
        bomb.setMaxFrame(5);
        logic.bind(pieces, shots, units, enemyShots, targets);
        logic.plane = plane;
        logic.bomb = bomb;
        renderer.setEntities(pieces, shots, units, enemyShots, targets);
        renderer.plane = plane;
        renderer.bomb = bomb;
        renderer.loadP();
        pieces[0].active = 1;
        GameRenderer.activeIndex = 0;
        GameLogic.score = 0;
        GameLogic.kills = 0;
    }

    private static Sprite newShot() {
        Sprite shot = new Sprite();
        shot.kind = -1;
        GameLogic.resetShot(shot);
        return shot;
    }

    public void run() {
        while (running) {
            if (playing) {
                logic.update();
            }
            repaint();
            try {
                Thread.sleep(1000 / DeviceConfig.frameRate);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (playing) {
            renderer.paint(g);
            return;
        }
        DeviceConfig config = midlet.config;
        int lineHeight = g.getFont().getHeight() + 2;
        g.setColor(0xFFFFFF);
        for (int i = 0; i < config.menus.length; i++) {
            int y = config.textHeight + i * lineHeight;
            g.drawString(config.menus[i], width / 2, y, Graphics.TOP | Graphics.HCENTER);
            if (i == config.selectedMenu) {
                config.setCursor(width / 2 - g.getFont().stringWidth(config.menus[i]) / 2 - 12, y + lineHeight / 2 - 4, 0);
            }
        }
        g.drawImage(config.whiteImage, config.cursx, config.cursy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * In play the game actions set logic.keys, and any other key pauses. In a menu up and down
     * move the cursor and fire chooses.
     */
    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (playing) {
            switch (action) {
                case UP:
                    logic.keys = 0x4;
                    break;
                case DOWN:
                    logic.keys = 0x8;
                    break;
                case LEFT:
                    logic.keys = 0x10;
                    break;
                case RIGHT:
                    logic.keys = 0x20;
                    break;
                case FIRE:
                    logic.keys = 0x40;
                    break;
                default:
                    playing = false;
                    logic.keys = 0;
                    midlet.config.buildMenu(99);
                    midlet.config.selectedMenu = 0;
                    break;
            }
            return;
        }
        DeviceConfig config = midlet.config;
        switch (action) {
            case UP:
                config.selectedMenu = Math.max(config.selectedMenu - 1, 0);
                break;
            case DOWN:
                config.selectedMenu = Math.min(config.selectedMenu + 1, config.menus.length - 1);
                break;
            case FIRE:
                choose(config, config.menus[config.selectedMenu]);
                break;
        }
    }

    /**
     * Letting go of fire that was held in play sends the active piece's shot.
     */
    protected void keyReleased(int keyCode) {
        if (playing && logic.keys == 0x40) {
            logic.setState(pieces[GameRenderer.activeIndex], 1);
        }
        logic.keys = 0;
    }

    // Instructions, Top Score, Global Scorecard and About Brightfin have no screen: they leave the
    // menu as it is.
    private void choose(DeviceConfig config, String entry) {
        if (entry.equals("Start Game") || entry.equals("New Game")) {
            newLevel();
            playing = true;
        } else if (entry.equals("Continue")) {
            playing = true;
        } else if (entry.equals("Sound off") || entry.equals("Sound on")) {
            config.soundtrack = config.soundtrack == 1 ? 2 : 1;
            config.buildMenu(0);
        } else if (entry.equals("Main Menu")) {
            config.buildMenu(0);
            config.selectedMenu = 0;
        } else if (entry.equals("Exit")) {
            midlet.exit();
        }
    }
}
