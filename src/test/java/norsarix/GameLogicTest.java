/*
 * Each test builds a fresh level of three pieces, four units and a single target, drives GameLogic
 * through update, setState and the static resets, and checks positions, health, state codes and
 * the static score and kills. The layout matches GameCanvas.newLevel, except that every unit's
 * idle limit is 6 and the one target takes 3 hits. Only the logic is given the objects, so nothing
 * is drawn. Score, kills and GameRenderer.activeIndex are static, so level() sets them again
 * before each test.
 */
package norsarix;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import gameobject.GameObject;
import other.Debris;
import other.Entity;
import other.Particle;
import other.Sprite;

/**
 * GameLogic's jobs on a level laid out as GameCanvas lays it out. Ticks are forced by clearing an
 * object's lastTick.
 */
public class GameLogicTest {
    GameLogic logic = new GameLogic();
    Debris[] pieces = new Debris[3];
    Sprite[] shots = new Sprite[3];
    Particle[] units = new Particle[4];
    Sprite[] enemyShots = new Sprite[4];
    Entity[] targets = new Entity[1];
    Entity plane = new Entity();
    Sprite bomb = new Sprite();

    @Before
    public void level() {
        int[][] piecePlaces = {{150, 200}, {172, 180}, {180, 224}};
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = new Debris();
            pieces[i].reset(piecePlaces[i][0], piecePlaces[i][1], 1, i);
            pieces[i].health = 5;
            GameLogic.resetState(pieces[i]);
            shots[i] = shot();
        }
        int[][] unitPlaces = {{75, 165}, {95, 140}, {118, 150}, {133, 128}};
        for (int i = 0; i < units.length; i++) {
            units[i] = new Particle();
            units[i].spawn(unitPlaces[i][0], unitPlaces[i][1], i);
            units[i].health = 3;
            units[i].idleLimit = 6;
            GameLogic.resetState(units[i]);
            enemyShots[i] = shot();
        }
        targets[0] = new Entity();
        targets[0].setPosition(85, 80);
        targets[0].setSize(20, 20);
        targets[0].setMaxHits(3);
        plane.setPosition(-1000, 53);
        plane.subX = -20;
        plane.subY = 10;
        bomb.state = -1;
        bomb.kind = -2;
        bomb.setDelay(200);
        logic.bind(pieces, shots, units, enemyShots, targets);
        logic.plane = plane;
        logic.bomb = bomb;
        pieces[0].active = 1;
        GameRenderer.activeIndex = 0;
        GameLogic.score = 0;
        GameLogic.kills = 0;
        // Ends with one update, so every test starts one update in, and the plane test counts it.
        logic.update();
    }

    private static Sprite shot() {
        Sprite shot = new Sprite();
        shot.kind = -1;
        GameLogic.resetShot(shot);
        return shot;
    }

    private void tick(GameObject obj) {
        obj.lastTick = 0;
        logic.update();
    }

    @Test
    public void keysMoveOnlyTheActivePieceUntilAWallStopsIt() {
        // 0x10 is left and 0x8 is down, as GameCanvas maps them; each update moves the active
        // piece 2 pixels, 150 to 148 across and 200 to 202 down, while piece 1 stays at 172.
        logic.keys = 0x10;
        logic.update();
        logic.keys = 0x8;
        logic.update();
        assertEquals(148, pieces[0].getX());
        assertEquals(202, pieces[0].getY());
        assertEquals(172, pieces[1].getX());
        // 0x4 is up; 40 updates at 2 pixels would carry the top from 202 to 122 if nothing stopped
        // it.
        logic.keys = 0x4;
        for (int i = 0; i < 40; i++) {
            logic.update();
        }
        // the wall line's tile at (133, 155) stops the piece's top at 158
        assertEquals(158, pieces[0].getY());
    }

    @Test
    public void holdingFireChargesUpTo100() {
        // Holding fire charges the score by 2 an update; 61 updates would give 122, so the assert
        // of 100 shows the cap.
        logic.keys = 0x40;
        logic.update();
        assertEquals(2, GameLogic.score);
        for (int i = 0; i < 60; i++) {
            logic.update();
        }
        assertEquals(100, GameLogic.score);
    }

    @Test
    public void theLaunchedShotFliesWithTheChargeAndExplodesAfter1800Ms() {
        // A full charge is launched on the piece's next tick after setState, and the score drops
        // back to 0.
        GameLogic.score = 100;
        logic.setState(pieces[0], 1);
        tick(pieces[0]);
        assertEquals(1, shots[0].state);
        assertEquals(0, GameLogic.score);
        // speed 15 at 40 degrees: up and to the left
        assertEquals(-11, shots[0].velocityX);
        assertEquals(-9, shots[0].velocityY);
        // clear of the units, to see where it goes
        shots[0].setPosition(300, 400);
        // Each tick moves the shot by its velocity: 300 - 9 * 11 = 201 and 400 - 9 * 9 = 319,
        // still in flight; the tenth tick turns it into the explosion, state 2 with 5 frames.
        for (int i = 1; i <= 9; i++) {
            tick(shots[0]);
        }
        assertEquals(201, shots[0].getX());
        assertEquals(319, shots[0].getY());
        assertEquals(1, shots[0].state);
        tick(shots[0]);
        assertEquals(2, shots[0].state);
        assertEquals(5, shots[0].getMaxFrame());
        // straight left at 0 degrees, straight up at 90
        shots[0].setVelocity(15, 0);
        // 15 * cos(0) / 256 coming out as 15 shows that the trig values are scaled by 256.
        assertEquals(-15, shots[0].velocityX);
        assertEquals(0, shots[0].velocityY);
        shots[0].setVelocity(15, 90);
        assertEquals(0, shots[0].velocityX);
        assertEquals(-15, shots[0].velocityY);
    }

    @Test
    public void thePlayersShotKillsAUnit() {
        // The shot is set flying by hand, 5 pixels left of and below unit 1's top-right corner and
        // so inside it: health goes from 3 to 2, type becomes 2, one kill is counted and the shot
        // explodes.
        shots[0].state = 1;
        shots[0].setPosition(units[1].getX() - 5, units[1].getY() + 5);
        logic.update();
        assertEquals(2, units[1].health);
        assertEquals(2, units[1].type);
        assertEquals(1, GameLogic.kills);
        assertEquals(2, shots[0].state);
    }

    @Test
    public void aUnitsShotHitsAPieceWithoutAKill() {
        // A unit's shot costs piece 1 a health point and sets type 2, as a player's hit does, but
        // kills counts only the player's hits.
        enemyShots[2].state = 1;
        enemyShots[2].setPosition(pieces[1].getX(), pieces[1].getY() + 5);
        logic.update();
        assertEquals(4, pieces[1].health);
        assertEquals(2, pieces[1].type);
        assertEquals(0, GameLogic.kills);
        assertEquals(2, enemyShots[2].state);
    }

    @Test
    public void aDeadActivePieceHandsOverToTheNext() {
        // With the active piece at 0 health, one update hands control to piece 1, gives piece 0
        // type 3 and parks its shot at x -1000.
        pieces[0].health = 0;
        logic.update();
        assertEquals(1, GameRenderer.activeIndex);
        assertEquals(0, pieces[0].active);
        assertEquals(1, pieces[1].active);
        assertEquals(3, pieces[0].type);
        assertEquals(-1000, shots[0].getX());
    }

    @Test
    public void aTargetCountsHitsUpToOneShortOfItsMax() {
        // After three hits on a target whose max is 3, the count stops at 2, and the third shot
        // stays in flight in state 1 instead of exploding.
        for (int i = 0; i < 3; i++) {
            shots[0].state = 1;
            shots[0].setPosition(targets[0].getX(), targets[0].getY());
            logic.update();
        }
        assertEquals(2, targets[0].getHits());
        assertEquals(1, shots[0].state);
    }

    @Test
    public void thePlaneRespawnsAndItsBombHitsAPiece() {
        // level() ran the first of 52 updates
        for (int i = 0; i < 51; i++) {
            // The plane starts at -1000 and moves 2 pixels left and 1 down each update through its
            // tenth-pixel steps; after 52 updates it is expected at 160, 53.
            logic.update();
        }
        assertEquals(160, plane.getX());
        assertEquals(53, plane.getY());
        // Updates until the bomb leaves its waiting state -1, and the bound on the plane's x ends
        // the loop if it never drops. y 91 is 38 pixels below 53, one per update, and the bomb
        // starts 50 pixels right of the plane.
        while (bomb.state == -1 && plane.getX() > -100) {
            logic.update();
        }
        assertEquals(91, plane.getY());
        assertEquals(plane.getX() + 50, bomb.getX());
        assertEquals(6, bomb.velocityX);
        assertEquals(10, bomb.velocityY);

        // Placed on piece 2, the bomb hits like a shot, type 2 and health 5 to 4; 22 ticks of its
        // 200 ms delay, 4400 ms in all, bring it back to waiting.
        bomb.setPosition(pieces[2].getX() + 5, pieces[2].getY());
        logic.update();
        assertEquals(2, pieces[2].type);
        assertEquals(4, pieces[2].health);
        for (int i = 0; i < 22; i++) {
            tick(bomb);
        }
        assertEquals(-1, bomb.state);
    }

    @Test
    public void setStateWaitsForTheShotAndResetsKeepTheType() {
        // setState is ignored while the piece's shot flies, so type stays 0, and applied once the
        // shot is idle, giving type 1 with 2 frames. resetState then keeps type 1 with a 300 ms
        // interval, and resetShot leaves a shot's 5 frames and the bomb's 7 as they were.
        shots[0].state = 1;
        logic.setState(pieces[0], 1);
        assertEquals(0, pieces[0].type);
        shots[0].state = 0;
        logic.setState(pieces[0], 1);
        assertEquals(1, pieces[0].type);
        assertEquals(2, pieces[0].getMaxFrame());

        GameLogic.resetState(pieces[0]);
        assertEquals(1, pieces[0].type);
        assertEquals(300, pieces[0].tickInterval());

        shots[1].state = 2;
        GameLogic.resetShot(shots[1]);
        assertEquals(5, shots[1].getMaxFrame());
        bomb.setMaxFrame(7);
        GameLogic.resetShot(bomb);
        assertEquals(7, bomb.getMaxFrame());
    }

    @Test
    public void aMovingUnitSlowsVerticallyToAStop() {
        // Ten moves from 75, 165: x gains a pixel each move to reach 85, and y rises 5 pixels to
        // 160 as velocityY runs down to 0.
        units[0].velocityX = 300;
        units[0].velocityY = -540;
        units[0].move();
        assertEquals(76, units[0].getX());
        assertEquals(164, units[0].getY());
        for (int i = 0; i < 9; i++) {
            units[0].move();
        }
        assertEquals(0, units[0].velocityY);
        assertEquals(85, units[0].getX());
        assertEquals(160, units[0].getY());
    }
}
