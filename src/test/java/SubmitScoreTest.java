/*
 * Checks the No choice on the submit screen: whether the gold enters the top five, how the name
 * form and country list behave, and whether table and profile survive a restart on file-backed
 * record storage.
 */
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SubmitScoreTest extends GameHarness {

  @Test
  public void noPutsAScoreThatBeatsOneOfTheTopFiveIntoTheTable() {
    midlet.scores.topScores=new int[]{300, 200, 100, 50, 0};
    midlet.scores.topNames=new String[]{"A", "B", "C", "D", ""};
    toSubmitScreen(75);
    menuKey(-7);
    awaitShown(midlet.nameForm);
    command(midlet.nameForm, "okCommand");
    assertEquals("an empty name is refused", 24, screen());
    enterProfile("Ann", "ann@example.com");
    assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
    // 75 fits between 100 and 50, so 50 and D move down one and the 0 entry drops off.
    assertArrayEquals(new int[]{300, 200, 100, 75, 50}, midlet.scores.topScores);
    assertEquals(Arrays.asList("A", "B", "C", "Ann", "D"), Arrays.asList(midlet.scores.topNames));
    assertEquals("Ann::ann@example.com::Bangladesh::", midlet.scores.savedProfile);
  }

  @Test
  public void noWithAScoreOutsideTheTopFiveGoesToTheMainMenu() {
    // A score that only ties the fifth entry stays out of the table.
    midlet.scores.topScores=new int[]{100, 100, 100, 100, 100};
    toSubmitScreen(100);
    menuKey(-7);
    assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
  }

  @Test
  public void topScoresAndProfileSurviveARestart() {
    // Removing the emulator's folder under the home directory clears file storage from earlier
    // runs.
    deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
    midlet=start("file");
    toSubmitScreen(75);
    menuKey(-7);
    enterProfile("Ann", "ann@example.com");

    BaseJumping240 restarted=start("file");
    assertEquals(75, restarted.scores.topScores[0]);
    assertEquals("Ann", restarted.scores.topNames[0]);
    // After the restart, the saved profile fills the name form.
    assertEquals("Ann", text(restarted, "nameField").getString());
    assertEquals("ann@example.com", text(restarted, "emailField").getString());

    midlet=restarted;
    toSubmitScreen(80);
    menuKey(-7);
    enterProfile("Ann::Lee", "ann::example.com");
    // The name holding :: is saved, and a further start still loads it as the first name.
    assertEquals("a name holding the profile's separator lets the game start again", "Ann::Lee", start("file").scores.topNames[0]);
  }

  static void deleteTree(File file) {
    File[] children=file.listFiles();
    if(children!=null) for(File child : children) deleteTree(child);
    file.delete();
  }
}
