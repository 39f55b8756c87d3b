/*
 * Drives the menu canvas with key presses and paints, then checks the screen and cursor that
 * result. It covers the path from splash to main menu, cursor wrap, the information screens, pause
 * and resume during a race, the sound toggle and exit. Sound is observed through proxies that log
 * each call made on the two players.
 */
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class MenuTest extends GameHarness {

  @Test
  public void splashThenIntroThenSelectGoesToMainMenu() {
    assertEquals("the splash", 0, screen());
    // The splash advances inside paint, so up to 20 paints give its bar time to fill; the loop
    // stops as soon as the screen changes.
    for(int i=0; i<20 && screen()==0; i++) paintMenu();
    assertEquals("the intro, once the progress bar is full", 1, screen());
    menuAction(Canvas.FIRE);
    assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
  }

  @Test
  public void resumingAfterAPauseGoesOnWithTheRace() throws Exception {
    toRace();
    MIDletAccess platform=MIDletBridge.getMIDletAccess(midlet);
    platform.pauseApp();
    platform.startApp();
    assertSame(midlet.gameCanvas, midlet.display.getCurrent());
    // After pauseApp then startApp, the race stays shown and the ticker keeps step 1.
    assertEquals(1, midlet.ticker.step);
  }

  @Test
  public void cursorWrapsRoundBothWays() {
    toMainMenu();
    menuAction(Canvas.UP);
    // Up from entry 0 wraps to the last entry, 6; down from there wraps back to 0.
    assertEquals(6, field(midlet.menuCanvas, "menuIndex"));
    menuAction(Canvas.DOWN);
    assertEquals(0, field(midlet.menuCanvas, "menuIndex"));
  }

  @Test
  public void infoScreensOpenAndSelectReturns() {
    toMainMenu();
    // The cursor stays where select left it, so one down from Start Game opens 11, two more open
    // 13, and two more open 15.
    int[][] entries={{1, 11}, {2, 13}, {2, 15}};  // downs from the last entry, screen it opens
    for(int[] entry : entries) {
      for(int i=0; i<entry[0]; i++) menuAction(Canvas.DOWN);
      menuAction(Canvas.FIRE);
      assertEquals(entry[1], screen());
      menuAction(Canvas.FIRE);
      assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
    }
  }

  static Player recorder(final String name, final List<String> calls) {
    return (Player)Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[]{Player.class}, (proxy, method, args) -> {
      calls.add(name+"."+method.getName());
      return null;
    });
  }

  void toggleSound(String label) {
    menuAction(Canvas.DOWN);
    menuAction(Canvas.DOWN);
    menuAction(Canvas.FIRE);
    // Entry 2 is the sound item; moving two down and back up leaves the cursor on entry 0.
    assertEquals(label, ((String[])field(midlet.menuCanvas, "mainMenuItems"))[2]);
    menuAction(Canvas.UP);
    menuAction(Canvas.UP);
  }

  void crashARace() {
    startTheRace();
    crash();
    menuAction(Canvas.FIRE);
    // FIRE on Game Over opens the submit screen, where -7, the right soft key, answers No.
    menuKey(-7);  // No: the score stays out of the table
  }

  @Test
  public void soundOffSilencesTheIntroAndTheCrashUntilItIsOnAgain() {
    List<String> calls=new ArrayList<>();
    midlet.introPlayer=recorder("intro", calls);
    midlet.crashPlayer=recorder("crash", calls);
    toMainMenu();
    assertEquals(Arrays.asList("intro.start", "intro.stop"), calls.subList(0, 2));
    calls.clear();

    toggleSound("Sound OFF");
    // Putting screen back to 1 replays the intro, which with sound off only stops the intro
    // player.
    setField(midlet.menuCanvas, "screen", 1);
    paintMenu();  // the intro screen once more
    menuAction(Canvas.FIRE);
    crashARace();
    assertEquals(Arrays.asList("intro.stop"), calls);
    calls.clear();

    toggleSound("Sound ON");
    crashARace();
    assertEquals(Arrays.asList("crash.start"), calls);
  }

  @Test
  public void exitEndsTheMidlet() {
    toMainMenu();
    menuAction(Canvas.UP);
    menuAction(Canvas.FIRE);
    assertNotSame("the MIDlet ended", midlet, MIDletBridge.getCurrentMIDlet());
  }
}
