import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class MenuTest extends GameHarness {

  @Test
  public void splashThenIntroThenSelectGoesToMainMenu() {
    assertEquals("the splash", 0, screen());
    for(int i=0; i<20 && screen()==0; i++) paintMenu();
    assertEquals("the intro, once the progress bar is full", 1, screen());
    menuAction(Canvas.FIRE);
    assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
  }

  @Test
  public void cursorWrapsRoundBothWays() {
    toMainMenu();
    menuAction(Canvas.UP);
    assertEquals(6, field(midlet.menuCanvas, "menuIndex"));
    menuAction(Canvas.DOWN);
    assertEquals(0, field(midlet.menuCanvas, "menuIndex"));
  }

  @Test
  public void infoScreensOpenAndSelectReturns() {
    toMainMenu();
    int[][] entries={{1, 11}, {2, 13}, {2, 15}};  // downs from the last entry, screen it opens
    for(int[] entry : entries) {
      for(int i=0; i<entry[0]; i++) menuAction(Canvas.DOWN);
      menuAction(Canvas.FIRE);
      assertEquals(entry[1], screen());
      menuAction(Canvas.FIRE);
      assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
    }
  }

  @Test
  public void exitEndsTheMidlet() {
    toMainMenu();
    menuAction(Canvas.UP);
    menuAction(Canvas.FIRE);
    assertNotSame("the MIDlet ended", midlet, MIDletBridge.getCurrentMIDlet());
  }
}
