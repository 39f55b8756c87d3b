/*
 * Checks the global scorecard and score submission against local HTTP servers. They are reached
 * through the JVM's http.proxyHost and http.proxyPort properties, so the game's fixed URLs land on
 * localhost. Tests start the in-memory score server, start a custom server, or aim the proxy at a
 * port with no listener. stopServer shuts down whichever server was started. The forms are
 * advanced by calling poll or tick directly rather than by a timer.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;

/*The Global Scorecard and the online submission against the score server stand-in, reached through the JVM's proxy setting*/
public class OnlineScoresTest extends GameHarness {
  static final String KELPWORKS="http://www.kelpworks.example/backend/";
  HttpServer server;

  @After
  public void stopServer() {
    if(server!=null) server.stop(0);
  }

  void serverOn(int port) throws IOException {
    server=KelpworksScoreServer.start(port);
    proxyTo(server.getAddress().getPort());
  }

  /**
   * The properties are JVM-wide, so each test sets them before the game connects.
   */
  static void proxyTo(int port) {
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", String.valueOf(port));
  }

  static int portWithNothingListening() throws IOException {
    // Binding port 0 picks a free port; closing the socket at once leaves that port with nothing
    // listening.
    try(ServerSocket socket=new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  static String fetch(String path) throws IOException {
    // With the \A delimiter, next() returns the whole body; an empty body has no token, which
    // gives an empty string.
    try(InputStream in=new URL(KELPWORKS+path).openStream(); Scanner all=new Scanner(in, "UTF-8").useDelimiter("\\A")) {
      return all.hasNext() ? all.next() : "";
    }
  }

  static String text(Form form, int item) {
    return ((StringItem)form.get(item)).getText();
  }

  void openGlobalScorecard() {
    toMainMenu();
    for(int i=0; i<4; i++) menuAction(Canvas.DOWN);
    menuAction(Canvas.FIRE);
    assertEquals(BaseJumping240.MenuCanvas.GLOBAL_SCORES, screen());
  }

  void fetchGlobalScores() {
    menuKey(-6);
    awaitShown(midlet.globalScores);
    midlet.globalScores.poll();
    assertEquals("Please wait while retrieving online scores...", text(midlet.globalScores, 0));
    // The first poll only shows the waiting text; nine more let the fetch finish.
    for(int i=0; i<9; i++) midlet.globalScores.poll();
  }

  @Test
  public void globalScorecardListsTheTopTenBestFirst() throws IOException {
    serverOn(0);
    // Eleven scores from 10 to 110 exceed the top-ten limit by one: P11 comes first, P2 tenth, and
    // P1 drops out.
    for(int i=1; i<=11; i++) fetch("scoresubmission.asp?game=BaseJumping&name=P"+i+"&score="+(i*10)+"&series=N240_320&email=&country=");
    openGlobalScorecard();
    // -7 leaves at once; FIRE then reopens the scorecard because the cursor is still on it, and -6
    // in fetchGlobalScores starts the fetch.
    menuKey(-7);
    assertEquals("the right soft key returns at once", BaseJumping240.MenuCanvas.MAIN_MENU, screen());
    menuAction(Canvas.FIRE);

    fetchGlobalScores();
    // Item 0 is the heading, so ten scores make 11 items.
    assertEquals(11, midlet.globalScores.size());
    assertEquals("Top 10 scores\n", text(midlet.globalScores, 0));
    assertEquals("1. P11 - 110\n", text(midlet.globalScores, 1));
    assertEquals("10. P2 - 20\n", text(midlet.globalScores, 10));
    command(midlet.globalScores, "backCommand");
    awaitShown(midlet.menuCanvas);
    assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
  }

  @Test
  public void scoresThatArriveInTwoPiecesAreReadWhole() throws IOException {
    server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/backend/globalhighscore.asp", exchange -> {
      byte[] body="Ann~~75~~Bob~~50".getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      OutputStream out=exchange.getResponseBody();
      // The first 8 bytes and the rest arrive 300 ms apart, so the game must keep reading to the
      // end of the body to see both entries.
      out.write(body, 0, 8);
      out.flush();
      try {
        Thread.sleep(300);
      } catch(InterruptedException ex) {
        throw new IOException(ex);
      }
      out.write(body, 8, body.length-8);
      out.close();
    });
    server.start();
    proxyTo(server.getAddress().getPort());
    openGlobalScorecard();
    fetchGlobalScores();
    assertEquals(3, midlet.globalScores.size());
    assertEquals("2. Bob - 50\n", text(midlet.globalScores, 2));
  }

  @Test
  public void failedFetchShowsTheConnectionErrorThenTheMainMenu() throws IOException {
    proxyTo(portWithNothingListening());
    openGlobalScorecard();
    fetchGlobalScores();
    // A failed connection shows the form's error alert, while the menu is already back on the main
    // menu with the ticker at step 0.
    awaitShown((Alert)field(midlet.globalScores, "errorAlert"));
    assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
    assertEquals(0, midlet.ticker.step);
  }

  /*Game Over, Yes, the name form and the country list, then the summary*/
  void toSummary() {
    toSubmitScreen(75);
    menuKey(-6);
    enterProfile("Ann Lee", "ann@example.com");
    awaitShown(midlet.pointsForm);
    assertEquals("Name: Ann Lee\nEmail: ann@example.com\nContry: Bangladesh\nScore: 75\n", text(midlet.pointsForm, 0));
  }

  void send(String command) {
    command(midlet.pointsForm, command);
    assertEquals("Submiting your score please wait...", text(midlet.pointsForm, 1));
    // The command shows the sending text at once; nine ticks let the request run.
    for(int i=0; i<9; i++) midlet.pointsForm.tick();
  }

  @Test
  public void yesSendsTheScoreToTheServer() throws IOException {
    serverOn(0);
    toSummary();
    send("okCommand");
    awaitShown(midlet.menuCanvas);
    assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
    // The server returns the name exactly as the game sent it, with its space as an underscore.
    assertEquals("Ann_Lee~~75", fetch("globalhighscore.asp?game=BaseJumping&series=N240_320&top=10"));
  }

  @Test
  public void failedSendOffersTryAgainWhichSendsOnceTheServerRuns() throws IOException {
    int port=portWithNothingListening();
    proxyTo(port);
    toSummary();
    send("okCommand");
    assertEquals(1, midlet.pointsForm.size());
    assertEquals("Connection Failed\n", text(midlet.pointsForm, 0));
    // The server starts on the port the failed attempt used, so the proxy setting stays valid for
    // Try Again.
    serverOn(port);
    send("retryCommand");
    awaitShown(midlet.menuCanvas);
    assertEquals("Ann_Lee~~75", fetch("globalhighscore.asp?game=BaseJumping&series=N240_320&top=10"));
  }

  @Test
  public void cancelReturnsToTheMainMenuWithoutSending() throws IOException {
    serverOn(0);
    toSummary();
    command(midlet.pointsForm, "cancelCommand");
    awaitShown(midlet.menuCanvas);
    assertEquals(BaseJumping240.MenuCanvas.MAIN_MENU, screen());
    // An empty list answers with an empty body, so nothing was submitted.
    assertEquals("", fetch("globalhighscore.asp?game=BaseJumping&series=N240_320&top=10"));
  }
}
