/*
 * Plays races on the real game canvas by stepping its ticks and reading its private fields by
 * name. It covers the player choice, digit keys, gold by landing place, crashes, false starts,
 * three-round levels, the energy shop on the score screen, the end screen, and the soft-key pause
 * and game menu. The harness seeds the canvas's Random with 1, so each run draws the same values.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RaceTest extends GameHarness {

  int phase() {
    return ((Integer)field(midlet.gameCanvas, "phase")).intValue();
  }

  /*waits for the start signal, jumps, opens the parachute where the runner is at openAt, waits for the ranking*/
  void playRound(final int openAt) {
    tickUntil(() -> flag("started"));
    gameAction(Canvas.FIRE);
    // The parachute opens once the player's lane reaches a laneY of openAt; every caller here
    // passes 460.
    tickUntil(() -> lanes("laneY")[midlet.gameCanvas.lane]>=openAt);
    gameAction(Canvas.FIRE);
    tickUntil(() -> phase()==20);
  }

  @Test
  public void startGameChoosesAPlayerAndStartsTheRace() {
    toMainMenu();
    menuAction(Canvas.FIRE);
    assertEquals("the intro text", 10, screen());
    menuAction(Canvas.FIRE);
    assertEquals("choose your player", 20, screen());
    // Right, down, left from the top left player ends on the bottom left one, lane 2.
    menuAction(Canvas.RIGHT);
    menuAction(Canvas.DOWN);
    menuAction(Canvas.LEFT);
    menuAction(Canvas.FIRE);
    assertEquals("the level screen", 25, screen());
    assertEquals("the bottom left player", 2, midlet.gameCanvas.lane);
    menuAction(Canvas.FIRE);
    awaitShown(midlet.gameCanvas);
    assertEquals(100, midlet.gameCanvas.energy);
  }

  @Test
  public void digitKeysMoveTheCursorSelectAndJump() {
    toMainMenu();
    // 8 and 2 act as down and up, and 5 acts as select.
    menuKey(Canvas.KEY_NUM8);
    assertEquals(1, field(midlet.menuCanvas, "menuIndex"));
    menuKey(Canvas.KEY_NUM2);
    assertEquals(0, field(midlet.menuCanvas, "menuIndex"));
    for(int i=0; i<4; i++) menuKey(Canvas.KEY_NUM5);  // Start Game, the intro text, the player, the level screen
    awaitShown(midlet.gameCanvas);
    tickUntil(() -> flag("started"));
    gameKey(Canvas.KEY_NUM5);
    // Each 5 moves the lane's state on: 1 once jumped, 2 once the parachute opens.
    assertEquals("jumped", 1, lanes("laneState")[midlet.gameCanvas.lane]);
    gameKey(Canvas.KEY_NUM5);
    assertEquals("the parachute is open", 2, lanes("laneState")[midlet.gameCanvas.lane]);
  }

  @Test
  public void landingEarnsGoldByPlace() {
    toRace();
    playRound(460);
    int place=0;
    while(lanes("lanePlace")[place]!=midlet.gameCanvas.lane) place++;
    assertEquals(5, lanes("laneState")[midlet.gameCanvas.lane]);
    // Gold by place is 100, 50, 25, then none for last; for example, place 1 gives 50.
    assertEquals(new int[]{100, 50, 25, 0}[place], midlet.gameCanvas.score);
  }

  @Test
  public void noParachuteIsACrashAndGameOver() {
    toRace();
    crash();
    assertEquals(0, midlet.gameCanvas.energy);
    assertEquals("Game Over", 21, screen());
    menuAction(Canvas.FIRE);
    assertEquals("submit your score", 24, screen());
  }

  @Test
  public void jumpBeforeTheSignalIsAFalseStartInLastPlace() {
    toRace();
    gameAction(Canvas.FIRE);
    assertFalse(flag("started"));
    tickUntil(() -> phase()==20);
    assertEquals(midlet.gameCanvas.lane, lanes("lanePlace")[3]);
    assertEquals("last in the ranking", midlet.gameCanvas.lane, lanes("rankOrder")[3]);
  }

  @Test
  public void notFirstAfterThreeRoundsStartsTheLevelAgain() {
    toRace();
    for(int round=0; round<3; round++) {
      // Each round is a false start, its ranking, then FIRE. Three last places leave the score
      // screen up, with round, level and rank score all back at 0.
      gameAction(Canvas.FIRE);  // a false start each round
      tickUntil(() -> phase()==20);
      gameAction(Canvas.FIRE);
    }
    assertTrue("the score screen", flag("scoreScreen"));
    assertEquals(0, field(midlet.gameCanvas, "round"));
    assertEquals(0, field(midlet.menuCanvas, "levelIndex"));
    assertEquals(0, lanes("rankScore")[midlet.gameCanvas.lane]);
  }

  @Test
  public void firstAfterThreeRoundsLevelsUpThenTheScoreScreenSellsEnergy() {
    toRace();
    for(int round=0; round<3; round++) {
      playRound(460);
      gameAction(Canvas.FIRE);
    }
    untilTheGameHandsOverToTheMenu();
    assertEquals("Level Up", 22, screen());
    assertEquals(1, field(midlet.menuCanvas, "levelIndex"));
    menuAction(Canvas.FIRE);
    menuAction(Canvas.FIRE);
    assertEquals(440, midlet.gameCanvas.rivalOpenY);
    assertTrue(flag("scoreScreen"));
    int energy=midlet.gameCanvas.energy, gold=midlet.gameCanvas.score;
    // Three won rounds give at least 100 gold, and energy of at most 80 leaves room for one
    // purchase below the cap.
    assertTrue(energy<=80 && gold>=100);
    // 0 buys 20 energy for 50 gold: for example, 80 energy and 150 gold become 100 and 100.
    gameKey(Canvas.KEY_NUM0);
    assertEquals(energy+20, midlet.gameCanvas.energy);
    assertEquals(gold-50, midlet.gameCanvas.score);
    midlet.gameCanvas.energy=90;
    // From 90, the purchase stops at 100 rather than 110.
    gameKey(Canvas.KEY_NUM0);
    assertEquals("energy stops at 100", 100, midlet.gameCanvas.energy);
    midlet.gameCanvas.score=40;
    midlet.gameCanvas.energy=60;
    gameKey(Canvas.KEY_NUM0);
    assertEquals("no sale under 50 gold", 60, midlet.gameCanvas.energy);
    gameAction(Canvas.FIRE);
    assertFalse(flag("scoreScreen"));
  }

  @Test
  public void afterTheFourthLevelComesTheEndScreen() {
    toRace();
    // Level index 3 is the fourth level, so three wins finish the game.
    setField(midlet.menuCanvas, "levelIndex", 3);
    for(int round=0; round<3; round++) {
      playRound(460);
      gameAction(Canvas.FIRE);
    }
    untilTheGameHandsOverToTheMenu();
    assertEquals("the end screen", 23, screen());
    menuAction(Canvas.FIRE);
    assertEquals("submit your score", 24, screen());
  }

  @Test
  public void softKeysPauseAndOpenTheGameMenu() {
    toRace();
    // -7 toggles pause: frameCount stands still while paused and grows by one per updateGame
    // otherwise.
    gameKey(-7);
    int frames=midlet.gameCanvas.frameCount;
    midlet.gameCanvas.updateGame();
    assertEquals("paused", frames, midlet.gameCanvas.frameCount);
    gameKey(-7);
    midlet.gameCanvas.updateGame();
    assertEquals("resumed", frames+1, midlet.gameCanvas.frameCount);

    gameKey(-6);
    awaitShown(midlet.menuCanvas);
    assertEquals(BaseJumping240.MenuCanvas.GAME_MENU, screen());
    menuAction(Canvas.FIRE);  // Continue Game
    // Some menu choices take effect in the following paint, so each selection gets one more.
    paintMenu();
    awaitShown(midlet.gameCanvas);

    gameKey(-6);
    awaitShown(midlet.menuCanvas);
    menuAction(Canvas.DOWN);
    menuAction(Canvas.DOWN);
    menuAction(Canvas.FIRE);  // Main menu
    paintMenu();
    assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
    // Leaving the race through Main menu renames the first main menu entry, and selecting that
    // entry resumes the race.
    assertEquals("Continue Game", ((String[])field(midlet.menuCanvas, "mainMenuItems"))[0]);
    menuAction(Canvas.FIRE);
    paintMenu();
    awaitShown(midlet.gameCanvas);

    gameKey(-6);
    awaitShown(midlet.menuCanvas);
    menuAction(Canvas.DOWN);
    // New Game goes to the intro text, screen 10, and the menu canvas stays shown.
    menuAction(Canvas.FIRE);  // New Game
    paintMenu();
    assertEquals("the intro text", 10, screen());
    awaitShown(midlet.menuCanvas);
  }
}
