/*
 * Draws one frame of the state GameLogic updates: the background, one target, the plane and bomb,
 * the units and pieces with their shots in y order, the kill counter and a bar scaled by score.
 * The constructor loads the images and sets up the camera. setEntities must run before paint,
 * because paint reads the arrays it stores and the order tables it allocates. Drawing passes
 * values through shared scratch fields (row, curX, curY, curFrame, currentImage), which drawLayer
 * and pickFrame set in turn. The static activeIndex picks the piece the camera follows.
 */
package norsarix;

import background.Background;
import gameimage.EpisodeImages;
import gameimage.ImageSet;
import gameimage.SpriteImages;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import other.Debris;
import other.Entity;
import other.Particle;
import other.Sprite;
import util.DeviceConfig;

public final class GameRenderer {
    ImageSet pieceImages;
    ImageSet unitImages;
    EpisodeImages shotExplosionImages;
    EpisodeImages bombImages;
    EpisodeImages enemyShotExplosionImages;
    SpriteImages shotImages;
    SpriteImages flyingShotImages;
    SpriteImages enemyShotImages;
    Debris[] pieces;
    /**
     * Index into pieces, cycled from 0 to 2 by GameLogic, so pieces needs at least three entries.
     */
    public static int activeIndex;
    public int[][] pieceOrder;
    public int[][] unitOrder;
    Particle[] units;
    Sprite[] shots;
    Sprite[] enemyShots;
    public Entity plane;
    public Sprite bomb;
    Entity[] targets;
    Background background;
    public Camera camera;
    /**
     * curX, curY, curFrame, row and currentImage are scratch fields, overwritten for each drawn
     * object.
     */
    int curX;
    int curY;
    int curFrame;
    int row;
    Image currentImage = null;

    public Image[] jcImages;
    public Image[] xbImages;
    public Image[] xsImages;
    public Image[] ybImages;
    public Image[] ysImages;
    public Image[] numberImages;
    public Image powerImage;
    public Image pImage;
    public Image stImage;

    public GameRenderer() {
        initSprites();
        loadImages();
        background = new Background();
        background.load();
        camera = new Camera(DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        camera.follow(220, 280);
    }

    /**
     * Draw orders are filled at each paint. drawLayer reads only column 0 as the index.
     */
    public final void setEntities(Debris[] pieces, Sprite[] shots, Particle[] units, Sprite[] enemyShots, Entity[] targets) {
        this.pieces = pieces;
        this.shots = shots;
        this.units = units;
        this.enemyShots = enemyShots;
        this.targets = targets;
        pieceOrder = new int[pieces.length][2];
        unitOrder = new int[units.length][2];
    }
    /**
     * Drawing order sets the layering: background, target, plane, units, bomb, the marker under
     * the active piece, pieces, then the counter and the bar on top.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        // The camera tracks the active piece, offset 50 pixels left and 30 up.
        camera.setTarget(pieceImages.up[0],
                pieces[activeIndex].getX() - 50,
                pieces[activeIndex].getY() - 30);
        camera.paint(g);
        background.draw(g);
        for (row = 0; row < targets.length; row ++) {
            curX = targets[row].getX();
            curY = targets[row].getY();
            curFrame = targets[row].getHits();
            switch (row) {

                case 4:

                    // Only target 4 is drawn, and it switches image once its hits exceed 4.
                    if (targets[row].getHits() <= 4) {
                        currentImage = jcImages[0];
                    } else {
                        currentImage = jcImages[1];
                    }
                    g.drawImage(currentImage, curX, curY, Graphics.TOP | Graphics.LEFT);
                    break;

                default:
                    break;
            }
        }
        if(units.length >= 4){
            // pImage comes from loadP, which the constructor does not call, so loadP must run
            // before any paint with four or more units.
            g.drawImage(pImage, plane.getX(), plane.getY(), Graphics.TOP | Graphics.LEFT);
        }
        // Units are drawn before pieces, so pieces appear on top.
        sortByY(unitOrder, units);
        drawLayer(g, units, enemyShots, unitOrder, 1);
        if(units.length >= 4 && bomb.state == 1){
            g.drawImage(bombImages.episodeImages[bomb.getFrame()], bomb.getX(), bomb.getY(), Graphics.TOP | Graphics.RIGHT);
        }
        // The marker is anchored bottom-right, 10 pixels below the active piece's bottom edge.
        g.drawImage(stImage, pieces[activeIndex].getX(), pieces[activeIndex].getY() + pieces[activeIndex].getHeight() + 10, Graphics.BOTTOM | Graphics.RIGHT);
        sortByY(pieceOrder, pieces);
        drawLayer(g, pieces, shots, pieceOrder, 2);
        // The counter is drawn in a 36 by 18 black box placed from the camera offset and the
        // screen height. Its digits are 6 pixels apart.
        int[] offset = camera.offset();
        g.setColor(0);
        g.fillRect(-offset[0], -offset[1] + DeviceConfig.screenHeight - 18, 36, 18);
        drawNumber(g, -offset[0] + 18, -offset[1] + DeviceConfig.screenHeight - 17, GameLogic.kills, 6);

        // The clip is 5 pixels high per 10 points, with its bottom edge at the piece's y + 36. For
        // example, score 40 shows rows y + 16 to y + 36 of the two power images drawn below.
        g.setClip(pieces[activeIndex].getX(), pieces[activeIndex].getY() + 36 - 5 * (GameLogic.score / 10), 8, 5 * (GameLogic.score / 10));
        g.drawImage(powerImage, pieces[activeIndex].getX(), pieces[activeIndex].getY() + 15, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(powerImage, pieces[activeIndex].getX(), pieces[activeIndex].getY() + 15 + 30, Graphics.BOTTOM | Graphics.LEFT);
    }
    /**
     * Counts the digits first, then draws each from the most significant, right-anchored and 2 *
     * offset apart. For example, 123 with offset 6 gives originX = x + 18 and digits at x - 6, x +
     * 6 and x + 18. Zero is drawn as a single digit at x + offset. A negative value counts no
     * digits and draws nothing.
     */
    public final void drawNumber(Graphics g, int x, int y, int value, int offset) {
        int len = 0, temp = value;
        if (value != 0) {
            while (temp > 0) {
                temp /= 10;
                len++;
            }
            int originX = x + (len / 2) * 2 * offset + (len & 1) * offset;
            temp = 1;
            for (int i = 1; i <= len; i++) {
                // Builds temp = 10^(len - i), so value / temp is the leading digit. For 123 at i =
                // 1, temp is 100, the digit is 1 and value becomes 23.
                for (int j = 1; j < len - (i - 1); j++) {
                    temp *= 10;
                }
                g.drawImage(numberImages[value / temp], originX + (i - len) * 2 * offset, y, Graphics.TOP | Graphics.RIGHT);
                value %= temp;
                temp = 1;
            }
        } else {
            g.drawImage(numberImages[0], x + offset, y, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Fills order with each particle's index and y, in y order, so a lower one is drawn over a
     * higher one.
     */
    private static void sortByY(int[][] order, Particle[] particles) {
        for (int n = 0; n < order.length; n++) {
            order[n][0] = n;
            order[n][1] = particles[n].getY();
            // An insertion step with a strict > keeps equal y values in index order.
            for (int m = n; m > 0 && order[m - 1][1] > order[m][1]; m--) {
                int[] swap = order[m];
                order[m] = order[m - 1];
                order[m - 1] = swap;
            }
        }
    }

    /**
     * Pass 1 draws the units layer and pass 2 the pieces layer. A shot is drawn only while its
     * owner is alive, but the owner sprite is drawn whatever its health.
     */
    private void drawLayer(Graphics g, Particle[] particles, Sprite[] sprites, int[][] order, int pass) {
        for (int n = 0; n < order.length; n++) {
            row = order[n][0];
            if (particles[row].health > 0) {
                curX = sprites[row].getX();
                curY = sprites[row].getY();
                curFrame = sprites[row].getFrame();
                // The shot image depends on its state. An idle shot is drawn only in the pieces
                // pass and not while the owner is in hit state 2. Flying shots use the set for the
                // pass. Explosions are shifted per pass.
                switch (sprites[row].state) {
                    case 0:
                        if (pass == 2 && particles[row].type != 2) {
                            g.drawImage(shotImages.frames[curFrame], curX, curY, Graphics.TOP | Graphics.RIGHT);
                        }
                        break;
                    case 1:
                        if (pass == 2) {
                            g.drawImage(flyingShotImages.frames[curFrame], curX, curY, Graphics.TOP | Graphics.RIGHT);
                        } else {
                            g.drawImage(enemyShotImages.frames[curFrame], curX, curY, Graphics.TOP | Graphics.RIGHT);
                        }
                        break;
                    case 2:
                        if (pass == 1) {
                            g.drawImage(enemyShotExplosionImages.episodeImages[curFrame], curX - 8, curY, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g.drawImage(shotExplosionImages.episodeImages[curFrame], curX + 8, curY + 5, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;
                }
            }
            // The owner is drawn after its shot, so it appears over it.
            curX = particles[row].getX();
            curY = particles[row].getY();
            curFrame = particles[row].getFrame();
            if (particles[row] instanceof Debris) {
                Debris debris = (Debris) particles[row];
                // Only size 1 picks a frame here, through pickFrame.
                switch (debris.size) {
                    case 1:
                        pickFrame(debris.type, pieceImages);
                        break;
                }
            } else {
                // Unit type picks the image set. Type 3, which GameLogic sets when health runs
                // out, also shifts frames 0 and 1 by fixed amounts.
                switch (particles[row].type) {
                    case 0:
                        currentImage = unitImages.up[curFrame];
                        break;

                    case 1:
                        currentImage = unitImages.left[curFrame];
                        break;

                    case 2:
                        currentImage = unitImages.down[curFrame];
                        break;

                    case 3:
                        currentImage = unitImages.right[curFrame];
                        switch (curFrame) {
                            case 0:
                                curX += 10;
                                curY += 7;
                                break;

                            case 1:
                                curY += 20;
                                curX += 20;
                                break;
                        }
                        break;
                }
            }
            g.drawImage(currentImage, curX, curY, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Sets currentImage from the set for dir at curFrame. Type 3 also adjusts curX and curY, which
     * drawLayer then draws at.
     */
    private void pickFrame(int dir, ImageSet img) {
        switch (dir) {
            case 0:
                currentImage = img.up[curFrame];
                break;
            case 1:
                currentImage = img.left[curFrame];
                break;

            case 2:
                currentImage = img.down[curFrame];
                break;

            case 3:
                currentImage = img.right[curFrame];
                switch (curFrame) {
                    case 0:
                        curX -= 5;
                        curY += 7;
                        break;

                    case 1:
                        curX -= 4;
                        curY += 11;
                        break;
                }
                break;
        }
    }

    /**
     * Each image group is its own instance, loaded by index. paint and drawLayer read every one of
     * them.
     */
    private void initSprites() {
        pieceImages = new ImageSet();
        pieceImages.loadImages(0);
        unitImages = new ImageSet();
        unitImages.loadImages(3);
        shotExplosionImages = new EpisodeImages();
        shotExplosionImages.loadImages(0);
        bombImages = new EpisodeImages();
        bombImages.loadImages(1);
        enemyShotExplosionImages = new EpisodeImages();
        enemyShotExplosionImages.loadImages(2);
        shotImages = new SpriteImages();
        shotImages.loadImages(0);
        flyingShotImages = new SpriteImages();
        flyingShotImages.loadImages(1);
        enemyShotImages = new SpriteImages();
        enemyShotImages.loadImages(2);
    }

    /**
     * Paths are resolved from the resource root by DeviceConfig.loadImage. The background sets use
     * suffixes 2 and 3. numberImages is indexed by digit value for drawNumber, and jcImages holds
     * the two images for target 4.
     */
    public final void loadImages() {
        jcImages = new Image[2];
        for (int i = 0; i < jcImages.length; i++) {
            jcImages[i] = DeviceConfig.loadImage("/jc" + i + ".png");
        }
        xbImages = new Image[2];
        for (int i = 0; i < xbImages.length; i++) {
            xbImages[i] = DeviceConfig.loadImage("/bg/xb" + (i + 2) + ".png");
        }
        xsImages = new Image[2];
        for (int i = 0; i < xbImages.length; i++) {
            xsImages[i] = DeviceConfig.loadImage("/bg/xs" + (i + 2) + ".png");
        }
        ybImages = new Image[2];
        for (int i = 0; i < ybImages.length; i++) {
            ybImages[i] = DeviceConfig.loadImage("/bg/yb" + (i + 2) + ".png");
        }
        ysImages = new Image[2];
        for (int i = 0; i < ysImages.length; i++) {
            ysImages[i] = DeviceConfig.loadImage("/bg/ys" + (i + 2) + ".png");
        }
        numberImages = new Image[10];
        for (int i = 0; i < numberImages.length; i++) {
            numberImages[i] = DeviceConfig.loadImage("/nm/" + i + ".png");
        }
        powerImage = DeviceConfig.loadImage("/power.png");
        stImage = DeviceConfig.loadImage("/st.png");
    }
    public final void loadP(){
        pImage = DeviceConfig.loadImage("/p.png");
    }
}
