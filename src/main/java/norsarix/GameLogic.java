/*
 * Runs one game step over the key-driven pieces, the units, the targets, a plane and its bomb. It
 * moves objects, resolves shot and bomb collisions, and updates the static score and kills
 * counters that GameRenderer draws. bind must be called before update, because update reads every
 * array it stores. Each object has a small state machine. setState enters a state, and
 * advanceState steps it once tickTimer finds its interval has passed, so animation follows
 * wall-clock time while movement and collisions run on every update call. GameRenderer.activeIndex
 * picks the piece the keys move, and update rotates it when that piece dies.
 */
package norsarix;

import gameobject.GameObject;
import other.Debris;
import other.Entity;
import other.Particle;
import other.Sprite;

public final class GameLogic {
    Particle[] units;
    Debris[] pieces;
    Sprite[] shots;
    Sprite[] enemyShots;
    Entity[] targets;
    public Entity plane;
    public Sprite bomb;
    public int keys;
    /**
     * Shared loop counter for the passes in update.
     */
    int index;
    /**
     * posX and posY hold a particle's position from before this update moves it. checkSpriteHits
     * passes them on to onHit.
     */
    int posX;
    int posY;
    /**
     * Static and read by GameRenderer, which draws a bar 5 pixels high per 10 points. The fire key
     * raises it by 2 up to 100. A piece's shot launch clears it, and so does a unit's death.
     */
    public static int score;
    /**
     * Counts shot hits on particles that are not Debris. GameRenderer draws it as the counter.
     */
    public static int kills;
    public int hits;

    /**
     * Arrays are index-aligned: pieces[i] with shots[i], units[i] with enemyShots[i]. shots and
     * enemyShots must be at least as long as their owners.
     */
    public final void bind(Debris[] pieces, Sprite[] shots, Particle[] units, Sprite[] enemyShots, Entity[] targets){
        this.pieces = pieces;
        this.shots = shots;
        this.units = units;
        this.enemyShots = enemyShots;
        this.targets = targets;
    }
    /**
     * Runs three passes in a fixed order. The pieces pass comes first, then the units pass. The
     * last pass handles the active piece's keys and fixed hit boxes, then the targets, then the
     * plane and bomb step.
     */
    public final void update(){
        index = 0;
        while (index < pieces.length) {
            // A living piece is tested against every unit shot. Its box is shifted 10 pixels
            // right.
            if (pieces[index].health > 0) {
                for (int j = 0; j < enemyShots.length; j++) {
                    resolveShot(enemyShots[j], pieces[index], 10);
                }
                // In state 0 a shot rides on its owner, so a launch starts from the owner's
                // current position.
                switch (shots[index].state) {
                    case 0:
                        shots[index].setPosition(pieces[index].getX(), pieces[index].getY());
                        break;
                }
            } else if (pieces[index].type != 3) {
                setState(pieces[index], 3);
                shots[index].setPosition(-1000, -1000);
            }
            // Checked every pass, so a dead active piece is swapped before the next slot ticks.
            if (pieces[GameRenderer.activeIndex].health <= 0) {
                pieces[GameRenderer.activeIndex].active = 0;
                // Active slot cycles 0, 1, 2 and wraps at 3, for example 2 becomes 0. The active
                // flag marks the active slot for the move and animation paths.
                GameRenderer.activeIndex = ++GameRenderer.activeIndex >= 3 ? 0 : GameRenderer.activeIndex;
                pieces[GameRenderer.activeIndex].active = 1;
            }
            // The piece and its shot step independently, each on its own timer.
            tickTimer(pieces[index]);
            tickTimer(shots[index]);
            index++;
        }

        index = 0;
        while (index < units.length) {
            posX = units[index].getX();
            posY = units[index].getY();
            // A moving unit of type 0 tries to enter state 1 once its timer reaches 0. setState
            // refuses while that unit's shot is still out.
            switch (units[index].type) {
                case 0:
                    if (units[index].active == 1) {
                        units[index].move();
                        if (units[index].timer == 0) {
                            setState(units[index], 1);
                        }
                    }
                    break;
            }
            if (units[index].health > 0) {
                // The active piece's shot is tested only while its timer is above -400. For
                // example, -500 skips the test and -399 runs it. Units use no box offset.
                if (shots[GameRenderer.activeIndex].timer + 400 > 0) {
                    resolveShot(shots[GameRenderer.activeIndex], units[index], 0);
                }
                switch (enemyShots[index].state) {
                    case 0:
                        enemyShots[index].setPosition(units[index].getX(), units[index].getY());
                        break;
                }
            } else if (units[index].type != 3) {
                setState(units[index], 3);
                enemyShots[index].setPosition(-1000, -1000);
                score = 0;
            }
            tickTimer(units[index]);
            tickTimer(enemyShots[index]);
            // Each call tests the unit against one line of small fixed boxes. For example, this
            // call covers i = 2 to 8, from (38, 210) to (152, 144).
            checkSpriteHits(units[index], 2, 9, 0, 232, 19, -11, posX, posY);
            checkSpriteHits(units[index], 0, 6, 38, 210, 0, -11, posX, posY);
            checkSpriteHits(units[index], 0, 5, 38, 155, 19, -11, posX, posY);
            checkSpriteHits(units[index], 0, 3, 114, 111, 19, 11, posX, posY);
            index++;
        }

        // Captured before the key moves, so onHit below receives the piece's position from before
        // this step.
        posX = pieces[GameRenderer.activeIndex].getX();
        posY = pieces[GameRenderer.activeIndex].getY();
        if (pieces[GameRenderer.activeIndex].health > 0) {
            // keys holds the pressed game key as a bit flag
            switch (keys) {
                // A value with more than one flag set, such as 0x14, matches no case, so held key
                // combinations do not move the piece. Each move is 2 pixels.
                case 0x4:
                    pieces[GameRenderer.activeIndex].setY(pieces[GameRenderer.activeIndex].getY() - 2);
                    break;

                case 0x8:
                    pieces[GameRenderer.activeIndex].setY(pieces[GameRenderer.activeIndex].getY() + 2);
                    break;

                case 0x10:
                    pieces[GameRenderer.activeIndex].setX(pieces[GameRenderer.activeIndex].getX() - 2);
                    break;

                case 0x20:
                    pieces[GameRenderer.activeIndex].setX(pieces[GameRenderer.activeIndex].getX() + 2);
                    break;

                // Fire only builds score, 2 per update while the shot is idle. advanceState later
                // reads it for the launch speed and clears it.
                case 0x40:
                    if (shots[GameRenderer.activeIndex].state == 0 && score < 100) {
                        score += 2;
                    }
                    break;
            }
        }
        checkSpriteHits(pieces[GameRenderer.activeIndex], 2, 11, 0, 232, 19, -11, posX, posY);
        // Boxes for i = 0 and 1, at (190, 122) and (209, 133).
        checkSpriteHits(pieces[GameRenderer.activeIndex], 0, 2, 190, 122, 19, 11, posX, posY);
        checkSpriteHits(pieces[GameRenderer.activeIndex], 0, 10, 209, 155, 0, 11, posX, posY);
        checkSpriteHits(pieces[GameRenderer.activeIndex], 0, 5, 38, 210, 19, 11, posX, posY);
        checkSpriteHits(pieces[GameRenderer.activeIndex], 0, 5, 114, 254, 19, 0, posX, posY);
        index = 0;
        while (index < targets.length) {
            // A target stops counting hits one short of its max. Its box is shifted 5 pixels up
            // and left.
            if (shots[GameRenderer.activeIndex].state == 1 && targets[index].getHits() < targets[index].getMaxHits() - 1 && overlaps(shots[GameRenderer.activeIndex].getX(), shots[GameRenderer.activeIndex].getY(), 5, 10, targets[index].getX() - 5, targets[index].getY() - 5, targets[index].getWidth(), targets[index].getHeight())) {
                // The hit shot enters its explosion state 2, and resetShot gives it the 5-frame
                // explosion setup.
                shots[GameRenderer.activeIndex].state = 2;
                resetShot(shots[GameRenderer.activeIndex]);
                targets[index].setHits(targets[index].getHits() + 1);
            }
            index++;
        }
        // Plane and bomb logic run only with four or more units. The renderer uses the same
        // check.
        if (units.length >= 4) {
            // A plane left of x = -100 waits off screen and counts up its timer.
            if (plane.getX() < -100) {
                // The off-screen plane respawns at (160, 53) once timer passes 50 update calls,
                // and the count is then cleared.
                if (plane.timer++ > 50) {
                    plane.setPosition(160, 53);
                    plane.timer = 0;
                }
            } else {
                // subX and subY are in tenths of a pixel and only the whole part is applied each
                // frame. For example, x 100 and subX 25 gives (1000 + 25) / 10 = 102. Any subX
                // below 10 never moves the plane, because the remainder is dropped each time.
                plane.setPosition((plane.getX() * 10 + plane.subX) / 10, (plane.getY() * 10 + plane.subY) / 10);
                // The bomb is released only from state -1 and only once the plane is below y = 90.
                // It starts 50 pixels right of the plane and 12 below it, with velocity (-12, 58).
                if (bomb.state == -1 && plane.getY() > 90) {
                    bomb.state = 1;
                    bomb.setFrame(0);
                    bomb.setPosition(plane.getX() + 50, plane.getY() + 12);
                    bomb.setVelocity(-12, 58);
                }
            }
            tickTimer(bomb);
            index = 0;
            while (index < pieces.length) {
                // The bomb's 10 by 10 box sits 15 pixels left of the bomb and 10 below it. The
                // bomb skips dead pieces and pieces already in hit state 2.
                if (bomb.state == 1 && pieces[index].type != 2 && pieces[index].health > 0 && overlaps(bomb.getX() - 15, bomb.getY() + 10, 10, 10, pieces[index].getX() - pieces[index].getWidth(), pieces[index].getY(), pieces[index].getWidth(), pieces[index].getHeight())) {
                    setState(pieces[index], 2);
                    pieces[index].health--;
                    // At most one piece takes a bomb hit per update, and this return also skips
                    // anything after the loop.
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Only a flying shot (state 1) can hit, and only a particle that is not already in hit state
     * 2. The particle's box is shifted left by its width, then right by offset. A hit makes the
     * shot explode, puts the particle into state 2, removes one health, and counts a kill unless
     * the particle is Debris.
     */
    private void resolveShot(Sprite sprite, Particle particle, int offset){
        if (sprite.state == 1 && particle.type != 2 && overlaps(sprite.getX(), sprite.getY(), 10, 10, particle.getX() - particle.getWidth() + offset, particle.getY(), particle.getWidth(), particle.getHeight())) {
            sprite.state = 2;
            resetShot(sprite);
            setState(particle, 2);
            particle.health--;
            if (!(particle instanceof Debris)) {
                kills ++;
            }
        }
    }

    /**
     * Tests the particle's box, shifted left by its width, against boxes i = from to to - 1. Each
     * box is 5 by 2 at (baseX + stepX * i, baseY + stepY * i). onHit runs once for each box
     * touched, so it can run several times in one call.
     */
    private void checkSpriteHits(Particle particle, int from, int to, int baseX, int baseY, int stepX, int stepY, int hitX, int hitY){
        for (int i = from; i < to; i++) {
            if (overlaps(particle.getX() - particle.getWidth(), particle.getY(), particle.getWidth(), particle.getHeight(), baseX + stepX * i, baseY + stepY * i, 5, 2)) {
                particle.onHit(hitX, hitY);
            }
        }
    }
    /**
     * At most one step runs per call, however long it has been. lastTick is taken after the step,
     * so the next interval starts once the step has finished.
     */
    private void tickTimer(GameObject obj){
        if(System.currentTimeMillis() - obj.lastTick >= obj.tickInterval()){
            advanceState(obj);
            obj.lastTick = System.currentTimeMillis();
        }
    }
    /**
     * Steps a Particle by its type and a Sprite by its state. An Entity just updates.
     */
    private void advanceState(GameObject obj){
        if (obj instanceof Particle) {
            Particle particle = (Particle) obj;
            switch (particle.type) {
                case 0:
                    if (particle.active == 1) {
                        particle.update();
                        return;
                    }
                    // An idle particle holds frame 1.
                    particle.setFrame(1);

                    // Only non-Debris owners use this idle counter. Once idleTicks passes idleLimit
                    // they start moving with a fresh random velocity and a 100 ms delay.
                    if (!(particle instanceof Debris) && particle.idleTicks++ > particle.idleLimit) {
                        particle.idleTicks = 0;
                        particle.active = 1;
                        particle.randomizeVelocity();
                        particle.setDelay(100);
                        return;
                    }
                    break;

                // setState starts this state at frame 0, so the first step reaches frame 1 and
                // launches the owner's shot. Pieces use shots and units use enemyShots, both
                // through shotIndex.
                case 1:
                    particle.setFrame(particle.getFrame() + 1);
                    if (particle.getFrame() == 1) {
                        particle.setDelay(500);
                        if (particle instanceof Debris) {
                            shots[particle.shotIndex].state = 1;
                            // The launch x speed grows with the charge. Score 50 gives 6 + (5 - 1)
                            // = 10, and score 0 gives 5.
                            shots[particle.shotIndex].setVelocity(6 + (score / 10 - 1), 40);
                            score = 0;
                        } else {
                            enemyShots[particle.shotIndex].state = 1;
                            enemyShots[particle.shotIndex].setMaxFrame(3);
                            enemyShots[particle.shotIndex].setVelocity(-10, 58);
                        }
                        return;
                    }
                    // Debris returns to state 0 at or past the max frame. Other particles return
                    // only when the frame equals it exactly, and they also stop moving.
                    if (particle.getFrame() >= particle.getMaxFrame()) {
                        if (particle instanceof Debris) {
                            setState(particle, 0);
                            return;
                        }
                        if (particle.getFrame() == particle.getMaxFrame()) {
                            particle.active = 0;
                            setState(particle, 0);
                            particle.setFrame(1);
                            return;
                        }
                    }
                    break;

                case 2:
                    // The hit pose lasts one step. The step from frame 0 to 1 returns the particle
                    // to state 0.
                    particle.setFrame(particle.getFrame() + 1);
                    switch (particle.getFrame()) {
                        case 1:
                            setState(particle, 0);
                            break;
                    }
                    return;

                case 3:
                    // The first step in the dead state sets frame 1 and a 500 ms delay. Later
                    // steps change nothing, so the pose stays.
                    if (particle.getFrame() == 0) {
                        particle.setDelay(500);
                        particle.setFrame(1);
                    }
                    break;
            }
        } else if (obj instanceof Sprite) {
            Sprite sprite = (Sprite) obj;
            switch (sprite.state) {
                case 0:
                    sprite.update();
                    return;

                case 1:
                    // kind decides when flight ends. For -2 the sprite goes to state -1 once timer
                    // passes 4200, without its update. For -1 it explodes once timer passes 1800.
                    // For 1 it explodes as soon as timer is positive.
                    sprite.advanceFrame();
                    switch (sprite.kind) {
                        case -2:
                            if (sprite.timer > 4200) {
                                sprite.state = -1;
                                return;
                            }
                            break;
                        case -1:
                            if (sprite.timer > 1800) {
                                sprite.state = 2;
                                resetShot(sprite);
                            }
                            break;
                        case 1:
                            if (sprite.timer > 0) {
                                sprite.state = 2;
                                resetShot(sprite);
                            }
                            break;
                    }
                    sprite.update();
                    return;

                case 2:
                    // Explosion frames count up to the max frame. The sprite then goes idle and is
                    // parked at (-10000, -10000).
                    sprite.setFrame(sprite.getFrame() + 1);
                    if (sprite.getFrame() >= sprite.getMaxFrame()) {
                        sprite.state = 0;
                        resetShot(sprite);
                        sprite.setX(-10000);
                        sprite.setY(-10000);
                        return;
                    }
                    break;
            }
        } else if (obj instanceof Entity) {
            obj.update();
        }
    }

    /**
     * Sets the frame limit and delay for the new state, then the type, and starts at frame 0.
     * State 1 is refused, with nothing changed, while the particle's shot is not in state 0, so a
     * particle cannot fire again before its shot returns.
     */
    public final void setState(Particle particle, int newState){
        switch(newState){
            case 0:
                particle.setMaxFrame(3);
                if (particle instanceof Debris) {
                    particle.setDelay(200);
                }
                break;
            case 1:
                Sprite sprite;
                if (particle instanceof Debris) {
                    sprite = shots[particle.shotIndex];
                } else {
                    sprite = enemyShots[particle.shotIndex];
                }
                if (sprite.state == 0) {
                    particle.setMaxFrame(2);
                    break;
                }
                return;
            case 2:
                particle.setMaxFrame(1);
                particle.setDelay(600);
                break;

            case 3:
                particle.setMaxFrame(2);
                particle.setDelay(600);
                break;
        }
        particle.type = newState;
        particle.setFrame(0);
    }
    /**
     * Restores the delay, frame and max frame for the particle's current type without changing the
     * type. Unlike setState, type 0 starts at frame 1.
     */
    public static void resetState(Particle particle){
        switch(particle.type){
            case 0:
                particle.setDelay(200);
                particle.setFrame(1);
                particle.setMaxFrame(3);
                break;
            case 1:
                particle.setDelay(300);
                particle.setFrame(0);
                particle.setMaxFrame(2);
                break;
            case 2:
                particle.setDelay(500);
                particle.setFrame(0);
                particle.setMaxFrame(2);
                break;
            case 3:
                particle.setDelay(200);
                particle.setFrame(0);
                particle.setMaxFrame(1);
                break;
        }
    }
    /**
     * States 0 and 1 use 2 frames and the explosion state 2 uses 5. Any other state, such as -1,
     * is left unchanged.
     */
    public static void resetShot(Sprite sprite) {
        switch (sprite.state) {
            case 0:
            case 1:
                sprite.setDelay(200);
                sprite.setFrame(0);
                sprite.setMaxFrame(2);
                break;
            case 2:
                sprite.setDelay(200);
                sprite.setFrame(0);
                sprite.setMaxFrame(5);
                break;
            default:
                break;
        }
    }
    // rectangle intersection test, edges inclusive
    private static boolean overlaps(int x, int y, int w, int h, int ox, int oy, int ow, int oh) {
        // Example: 10 by 10 boxes at (0, 0) and (10, 10) share only a corner and still count as
        // overlapping.
        if (oy + oh >= y && oy <= y + h) {
            return (ox + ow >= x && ox <= x + w);
        }
        return false;
    }
}
