import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/*Starts the real MIDlet in MicroEmulator's headless host and drives it in place of the ticker*/
public abstract class GameHarness {
  BaseJumping240 midlet;

  @Before
  public void startGame() {
    midlet=start("memory");
  }

  static BaseJumping240 start(String rms) {
    // SubmitScoreTest passes "file" so that a later start reads what an earlier one saved.
    Headless.main(new String[]{"--rms", rms, "--usesystemclassloader", "BaseJumping240"});
    BaseJumping240 started=(BaseJumping240)MIDletBridge.getCurrentMIDlet();
    // With the timer stopped, only paintMenu and tickUntil advance the game, so each test decides
    // every tick.
    started.timer.cancel();
    started.menuCanvas.serviceRepaints();
    // A fixed seed draws the same numbers every run, so tick counts and places repeat.
    started.gameCanvas.random=new Random(1);
    return started;
  }

  /*one tick of the menu: the ticker repaints it, and some screens change inside paint*/
  void paintMenu() {
    midlet.menuCanvas.repaint();
    midlet.menuCanvas.serviceRepaints();
  }

  /*the display changes screens on its own event thread*/
  void awaitShown(Displayable shown) {
    // Waits at most 400 × 5 ms = 2 s before the assertion below fails.
    for(int i=0; i<400 && midlet.display.getCurrent()!=shown; i++) {
      try {
        Thread.sleep(5);
      } catch(InterruptedException ex) {
        throw new AssertionError(ex);
      }
    }
    assertSame(shown, midlet.display.getCurrent());
  }

  void menuKey(int keyCode) {
    midlet.menuCanvas.keyPressed(keyCode);
    paintMenu();
  }

  void menuAction(int gameAction) {
    menuKey(midlet.menuCanvas.getKeyCode(gameAction));
  }

  void gameKey(int keyCode) {
    midlet.gameCanvas.keyPressed(keyCode);
  }

  void gameAction(int gameAction) {
    gameKey(midlet.gameCanvas.getKeyCode(gameAction));
  }

  /*runs the game's ticks, painting each frame, until the condition holds*/
  void tickUntil(BooleanSupplier condition) {
    // The 3000-tick cap turns a state that is never reached into a failure rather than a hang.
    for(int i=0; i<3000; i++) {
      if(condition.getAsBoolean()) return;
      midlet.gameCanvas.updateGame();
      midlet.gameCanvas.serviceRepaints();
    }
    fail("the game never reached the expected state");
  }

  int screen() {
    return ((Integer)field(midlet.menuCanvas, "screen")).intValue();
  }

  int[] lanes(String name) {
    return (int[])field(midlet.gameCanvas, name);
  }

  boolean flag(String name) {
    return ((Boolean)field(midlet.gameCanvas, name)).booleanValue();
  }

  void toMainMenu() {
    while(screen()==0) paintMenu();
    paintMenu();  // the intro screen
    menuAction(Canvas.FIRE);
  }

  void toRace() {
    toMainMenu();
    startTheRace();
  }

  /*main menu: Start Game, the intro text, the first player, the level screen, the race*/
  void startTheRace() {
    for(int i=0; i<4; i++) menuAction(Canvas.FIRE);
    awaitShown(midlet.gameCanvas);
  }

  /*a jump without parachute ends on the Game Over screen*/
  void crash() {
    tickUntil(() -> flag("started"));
    gameAction(Canvas.FIRE);
    untilTheGameHandsOverToTheMenu();
  }

  void untilTheGameHandsOverToTheMenu() {
    // step falls to 0 when the race hands over to the menu. The screen switch then follows on the
    // display thread.
    tickUntil(() -> midlet.ticker.step==0);
    awaitShown(midlet.menuCanvas);
  }

  /*after Game Over, select goes to the submit screen*/
  void toSubmitScreen(int gold) {
    toRace();
    crash();
    // Set after the crash and before select, so the submit screen works with this gold.
    midlet.gameCanvas.score=gold;
    menuAction(Canvas.FIRE);
  }

  static TextField text(BaseJumping240 game, String field) {
    return (TextField)field(game.nameForm, field);
  }

  static void command(Displayable form, String command) {
    ((CommandListener)form).commandAction((Command)field(form, command), form);
  }

  /*the name form, then the country list: right to 'b', down to the second country*/
  void enterProfile(String name, String email) {
    awaitShown(midlet.nameForm);
    text(midlet, "nameField").setString(name);
    text(midlet, "emailField").setString(email);
    command(midlet.nameForm, "okCommand");
    awaitShown(midlet.menuCanvas);
    menuAction(Canvas.RIGHT);
    menuAction(Canvas.DOWN);
    menuAction(Canvas.FIRE);
  }

  static Object field(Object owner, String name) {
    try {
      // getDeclaredField searches only the runtime class itself, so the field must be declared
      // there and not in a superclass.
      Field f=owner.getClass().getDeclaredField(name);
      // Lets the tests read and write private fields.
      f.setAccessible(true);
      return f.get(owner);
    } catch(ReflectiveOperationException ex) {
      throw new AssertionError(ex);
    }
  }

  static void setField(Object owner, String name, Object value) {
    try {
      Field f=owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      f.set(owner, value);
    } catch(ReflectiveOperationException ex) {
      throw new AssertionError(ex);
    }
  }
}
