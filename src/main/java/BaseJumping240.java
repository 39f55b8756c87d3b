/*
 * Runs a four-runner jumping race game as a MIDlet on a 240-pixel-wide full-screen canvas, with a
 * local score table and online score exchange. One Timer fires a single TickTask every 60 ms, and
 * its step field decides which object the tick drives: the menu repaint, the game simulation, the
 * global score poll or the score submission countdown. Switching to the game, the global score
 * form or the points form also sets step, and the paths that leave those three screens reset it to
 * 0. MenuCanvas is a state machine keyed by an integer screen code; it hands play to GameCanvas,
 * which ranks runners over three rounds per level and then sends control back to menu screens, and
 * it hands name entry and network work to the forms. HTTP requests run on the timer thread, so a
 * slow request holds up every tick until it returns.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the timer, the display and every screen object; the inner classes reach them through their
 * owner field so that any screen can switch the display and redirect the timer.
 */
public class BaseJumping240 extends MIDlet {

  /*Class to provide timings for our code to run*/
  final  class TickTask extends TimerTask {
   int step;  // 0=menu, 1=game, 2=global scores, 3=score submission
   /**
    * Called on the timer thread every 60 ms. Only the branch for the current step runs, so work
    * for screens that step does not select is paused rather than stopped, and an unknown step
    * value does nothing.
    */
   public final void run() {
     switch(step) {
        case 0:owner.menuCanvas.requestRepaint();break;
        case 1:owner.gameCanvas.updateGame();break;
        case 2:owner.globalScores.poll();break;
        case 3:owner.pointsForm.tick();break;
     }
   }
    private final BaseJumping240 owner;
    TickTask() {
      owner=BaseJumping240.this;
    }
  }
  /**
   * One task serves every screen; code redirects the ticks by changing ticker.step instead of
   * scheduling other tasks.
   */
  TickTask ticker=new TickTask();
  /**
   * Started with a 60 ms period in startApp, so one tick is about 60 ms in every count-based delay
   * in this class.
   */
  Timer timer=new Timer();
  Display display=Display.getDisplay(this);

   /**
    * Collects name and email after a game. commandAction then sends the menu to the country picker
    * (screen 60), which completes the entry by storing the score and profile. The fields email,
    * country, playerName, score and submitOnline are read by MenuCanvas and SubmitPointsForm, so
    * they act as the shared data of one submission.
    */
   class SubmitScoreForm extends Form implements CommandListener {
      private final BaseJumping240 owner;
      String email;
      String country;
      String playerName;
      int score;
      /**
       * Set by the submit prompt: true for the left soft key, which also sends the score online,
       * false when only the local table is updated.
       */
      boolean submitOnline;
      SubmitScoreForm() {
        super("Submit your score");
        owner=BaseJumping240.this;
        okCommand=new Command("OK", Command.SCREEN, 1);
        cancelCommand=new Command("Cancel", Command.CANCEL, 1);
        nameField=new TextField("Your name:","",15,TextField.ANY);
        emailField=new TextField("Email:","",30,TextField.ANY);
        // Prefills the fields from the profile that the country picker stores as
        // name::email::country::, so scores must already exist when this form is built.
        if(owner.scores.savedProfile!=null && owner.scores.savedProfile!="") {
           lastRecord=owner.scores.savedProfile;
           int s=0;

           // Cuts off one part per "::" from the front, taking at most four parts. For
           // "Ann::mail::Chile::" the parts are Ann, mail and Chile and lastRecord ends empty; the
           // country part is parsed but only name and email are put back into the fields.
           while(s<recordParts.length && lastRecord.indexOf("::")!=-1) {
             recordParts[s]=lastRecord.substring(0,lastRecord.indexOf("::"));

             lastRecord=lastRecord.substring(lastRecord.indexOf("::")+2);

             s++;
           }

           nameField.setString(recordParts[0]);
           emailField.setString(recordParts[1]);

           // Copies the saved email into the shared field, so it is set even if this form is never
           // confirmed.
           email=recordParts[1];
        }

        addCommand(okCommand);
        addCommand(cancelCommand);
        append(nameField);
        append(emailField);
        setCommandListener(this);

       }

      /**
       * Inserts the finished game's score into the local table, which is kept sorted from highest
       * to lowest, and drops the last entry. It stops at the first slot whose score is lower,
       * rotates the tail down by one, then writes the new score and name into that slot. With
       * scores 50, 40, 30, 20, 10 and a new 45, slot 1 is found and the table becomes 50, 45, 40,
       * 30, 20. A score equal to an entry goes below it, and a score no higher than every entry
       * changes nothing.
       */
      void insertScore() {
        for(int i=0; i<owner.scores.topScores.length;i++) {
          if(owner.scores.topScores[i]<owner.gameCanvas.score) {
            // Each pass swaps slot i with slot j+1, so the old slot i value walks down: in the
            // example 40 moves to slot 2, then 30 to slot 3, then 20 to slot 4, and the old last
            // value, 10, ends in slot i to be overwritten.
            for(int j=i; j<owner.scores.topScores.length-1;j++) {
              int tmp=owner.scores.topScores[j+1];
              String tmpn=owner.scores.topNames[j+1];
              owner.scores.topScores[j+1]=owner.scores.topScores[i];
              owner.scores.topNames[j+1]=owner.scores.topNames[i];
              owner.scores.topScores[i]=tmp;
              owner.scores.topNames[i]=tmpn;
            }
            owner.scores.topScores[i]=owner.gameCanvas.score;
            owner.scores.topNames[i]=playerName;
            return;
          }
        }
      }

      /**
       * OK with an empty name is ignored and the form stays up. Otherwise the entered values
       * become the shared submission data and the menu switches to the country picker; Cancel
       * returns to the main menu without storing anything.
       */
      public  final void commandAction(Command c, Displayable d) {
            if(c==okCommand ) {
               if(nameField.getString().length()==0) return;
               // The score is read from the game canvas at confirmation, not when the form was
               // opened.
               score=owner.gameCanvas.score;
               playerName=nameField.getString();
               email=emailField.getString();
               // Screen 60 is the country picker; step 0 makes the timer repaint the menu canvas
               // while it is shown.
               owner.menuCanvas.menuIndex=0;
               owner.menuCanvas.screen=60;
               owner.ticker.step=0;
            }
            else if(c==cancelCommand) {
               owner.menuCanvas.screen=MenuCanvas.MAIN_MENU;
            }
            else return;
            owner.display.setCurrent(owner.menuCanvas);

      }
      private Command okCommand;
      private Command cancelCommand;
      private TextField nameField;
      private TextField emailField;
      private String lastRecord;
      private String[] recordParts=new String[4];

  }


  /**
   * Shows a summary of one entry and sends it to the score server. Sending is deferred: OK arms
   * pendingTicks, and tick, called by the timer while step is 3, performs the request once the
   * count reaches 10, so the request runs on the timer thread about half a second after the wait
   * text is added rather than inside the command callback. Success clears the form and returns to
   * the main menu; failure offers Try Again.
   */
  class SubmitPointsForm extends Form implements  CommandListener {

    private final BaseJumping240 owner;
    private Command okCommand;
    private Command cancelCommand;
    private Command retryCommand;
    private String playerName;
    private int score;
    /*ticks since a submission was requested; the request is sent at 10*/
    public   int pendingTicks;
    /**
     * Counts presses of OK or Try Again since the last reset; only the press that brings it to 1
     * arms a request, so pressing again while waiting sends nothing extra.
     */
    private int attempts;
    SubmitPointsForm() {
      super("Submit Points");
      owner=BaseJumping240.this;

      okCommand=new Command("OK", Command.SCREEN, 1);
      retryCommand=new Command("Try Again", Command.SCREEN, 1);
      cancelCommand=new Command("Cancel", Command.CANCEL, 1);
      addCommand(cancelCommand);
      setCommandListener(this);
    }
    /**
     * Once armed at 1, the counter rises by one per tick and the request fires when it reaches 10,
     * nine ticks later. It keeps counting past 10, so each arming sends exactly one request, and a
     * value of 0 keeps the form idle.
     */
    final void tick() {
        if(pendingTicks>0) {
            pendingTicks++;
        }
        if(pendingTicks==10) this.submit();
    }

    /**
     * Builds a GET query from the encoded name, score, email and country and treats any response
     * code other than 200 as a failure. The connection is closed in finally whether or not the
     * status check throws.
     */
    private void submit() {
        try {
          // Spaces in the name become underscores before encoding, so "Ann Lee" is sent as
          // Ann_Lee; email and country come from the name form and the score from showSummary.
          String uri="http://www.kelpworks.example/backend/scoresubmission.asp?game=BaseJumping&name="+urlEncode(playerName.replace(' ','_'))+"&score="+score+"&series=N240_320"+"&email="+urlEncode(owner.nameForm.email)+"&country="+urlEncode(owner.nameForm.country);

          HttpConnection con=(HttpConnection)Connector.open(uri);
          try {
            int status=con.getResponseCode();
            if(status!=HttpConnection.HTTP_OK) throw new IOException("HTTP "+status);
          } finally {
            con.close();
          }
            while(size()>0) delete(size()-1);
            removeCommand(okCommand);
            removeCommand(retryCommand);
            owner.menuCanvas.screen=MenuCanvas.MAIN_MENU;
            owner.ticker.step=0;
            owner.display.setCurrent(owner.menuCanvas);
        }
        catch(Exception ex) {
          ex.printStackTrace();
          // OK is swapped for Try Again and attempts goes back to 0, so the next Try Again press
          // counts as the first and re-arms the countdown.
          removeCommand(okCommand);
          addCommand(retryCommand);
          while(size()>=1) delete(size()-1);
          attempts=0;
          this.append("Connection Failed\n");
        }
    }

    /*percent-encodes a value for use in a query string*/
    private String urlEncode(String value) {
      String text=String.valueOf(value);
      byte[] bytes;
      try {
        bytes=text.getBytes("UTF-8");
      } catch(UnsupportedEncodingException ex) {
        // Falls back to the platform default encoding if UTF-8 is not supported, so the percent
        // bytes then follow that encoding.
        bytes=text.getBytes();
      }
      StringBuffer out=new StringBuffer();
      for(int i=0; i<bytes.length; i++) {
        // Masking with 0xff turns the signed byte into 0 to 255, so the high and low nibbles index
        // the hex digits correctly; bytes above 127 would otherwise be negative.
        int ch=bytes[i]&0xff;
        if((ch>='a' && ch<='z') || (ch>='A' && ch<='Z') || (ch>='0' && ch<='9') || ch=='-' || ch=='_' || ch=='.' || ch=='~') {
          out.append((char)ch);
        } else {
          out.append('%');
          out.append("0123456789ABCDEF".charAt(ch>>4));
          out.append("0123456789ABCDEF".charAt(ch&0x0f));
        }
      }
      return out.toString();
    }

    /**
     * Cancel abandons the submission at any point, clearing the form and both result commands and
     * returning to the main menu. Once step is 0 tick is no longer called, and showSummary clears
     * any leftover countdown before the next use.
     */
    public  final void commandAction(Command c, Displayable d) {
            if(c==cancelCommand) {
               while(size()>0) delete(size()-1);
               removeCommand(okCommand);
               removeCommand(retryCommand);
               attempts=0;
               owner.menuCanvas.screen=MenuCanvas.MAIN_MENU;
               owner.ticker.step=0;
               owner.display.setCurrent(owner.menuCanvas);
            }
            else if(c==okCommand) {
              attempts++;
              if(attempts==1) {
                // Arming at 1 starts the countdown in tick; the wait message stays up while the
                // nine ticks pass.
                pendingTicks=1;
                this.append("Submiting your score please wait...");
              }
            } else if(c==retryCommand)  {
              // Try Again follows the same rule as OK; the failure reset attempts to 0, so the
              // first press re-arms.
              attempts++;
              if(attempts==1) {
                pendingTicks=1;
                while(size()>1) delete(size()-1);
                this.append("Submiting your score please wait...");

              }
            }
    }
    /**
     * Prepares the form for one submission: stores the score and name to send, clears both
     * counters so no old countdown fires, and adds the summary text and OK. The country picker
     * calls it with step already 3, just before making the form current.
     */
    void showSummary(int n, String name) {
      score=n;
      pendingTicks=0;
      attempts=0;
      playerName=name;
      append("Name: "+name +"\nEmail: "+owner.nameForm.email+"\nContry: "+owner.nameForm.country+"\nScore: "+score+"\n");
      addCommand(okCommand);
    }
  }

  /*Class to fetch and display data*/
  class GlobalScoreForm extends Form implements CommandListener {
    private final BaseJumping240 owner;
    private Command backCommand;
    /**
     * Zero means idle; the menu's left soft key sets it to 1 to start a fetch, and poll advances
     * it by one per tick.
     */
    int pollCount;
    private String response;
    private  String[][] rows;
    private Alert errorAlert;

    GlobalScoreForm() {
      super("Global Scorecard");
      owner=BaseJumping240.this;
      backCommand=new Command("Back", Command.BACK, 1);
      errorAlert=new Alert("Connection Error");
      errorAlert.setString("Couldn't retrieve data from the server.");
      errorAlert.setType(AlertType.ERROR);
      // The alert stays 3000 ms before the display moves on to the menu canvas after a failed
      // fetch.
      errorAlert.setTimeout(3000);
      setCommandListener(this);
    }

    /**
     * Runs on each tick while step is 2. At 1 it adds the wait message and at 10, nine ticks
     * later, it performs the blocking fetch; both checks come before the increment, so each
     * happens once. A successful parse sets pollCount to 0 and counting stops; after a failure it
     * keeps counting without fetching again, and step is already back to 0.
     */
    public final void poll() {
     if(pollCount==10) fetchScores();
     if(pollCount==1) append("Please wait while retrieving online scores...");
     if(pollCount>0) pollCount++;
    }

    /**
     * Back is added only after a parse; it returns to the main menu and removes the list and the
     * command, so the next fetch starts with an empty form.
     */
    public  final void commandAction(Command c, Displayable d) {
      if(c==backCommand) {
        owner.menuCanvas.screen=MenuCanvas.MAIN_MENU;
        owner.ticker.step=0;
        owner.display.setCurrent(owner.menuCanvas);
        while(size()>0) delete(size()-1);
        this.removeCommand(backCommand);
      }
    }

    /**
     * Downloads the top-ten list and passes the raw text to parseScores. When the server reports a
     * length the body is read with one readFully, otherwise byte by byte until end of stream. Each
     * byte becomes one char with no charset decoding, so only ASCII text comes through unchanged.
     */
    private void fetchScores() {
      HttpConnection con = null;
      DataInputStream in = null;

      try {
        // Eleven rows, not ten: the parser can step into row 10 at the separator after the tenth
        // score, and that row is written but never shown.
        rows=new String[11][2];
        response="";
        String uri="http://www.kelpworks.example/backend/globalhighscore.asp?game=BaseJumping&series=N240_320&top=10";
        con=(HttpConnection)Connector.open(uri);
        in=con.openDataInputStream();
        con.getType();
        int length= (int)con.getLength();
        con.getResponseCode();
        if (length >0) {
          byte[] data= new byte[length];
          in.readFully(data);
          for(int x=0; x<data.length; x++) {
            response=response+(char)data[x];
          }
        }
        else {
          int i=-1;
          while((i=in.read())!=-1) {
          response=response+(char)i;
          }
        }
        parseScores();
      } catch (Exception e) {
        // On any failure the main menu is shown behind the error alert, step returns to the menu
        // tick and the wait message is removed.
        owner.menuCanvas.screen=MenuCanvas.MAIN_MENU;
        owner.ticker.step=0;
        owner.display.setCurrent(errorAlert,owner.menuCanvas);
        while(size()>0) delete(size()-1);
        e.printStackTrace();
      } finally {
        // Stream and connection are closed on every path; an error while closing is ignored.
        try {
          if(in!=null) in.close();
          if(con!=null) con.close();
        } catch(IOException ign) {}
      }
    }

    /**
     * Turns text such as Ann~~120~~Bob~~95 into name and score cells: rows[0] becomes Ann, 120 and
     * rows[1] becomes Bob, 95. Each ~~ moves from the name column to the score column, or from the
     * score column to the next row's name column, and starts that cell as an empty string; any
     * other character is appended to the current cell.
     */
    private void parseScores() {
      try {

		// Removes the wait message, which poll added at pollCount 1 and which is item 0 at this
		// point.
		delete(0);

		int row=0,column=0;

		// Only the first cell needs a starting value; every later cell is set to "" when its
		// separator is read, so += never works on null.
		rows[0][0]="";

		// entries are separated by "~~", alternating name and score
		for(int i=0; i<response.length() && row<rows.length-1; i++) {

			// The loop also stops once row reaches 10, so at most ten rows are filled even if the
			// server sends more.
			if(response.startsWith("~~", i)) {

				if(column==1) {
					row++;
					column=0;
				} else {
					column++;
				}

				rows[row][column]="";

				// Skips the second ~ of the separator; the loop's own increment then moves past
				// it.
				i++;

			} else {
				// A single ~ not followed by another is kept as part of the cell.
				rows[row][column]+=response.charAt(i);
			}

		}

		try {

			// Clears anything still on the form so the list is rebuilt from scratch.
			while(size()>0)
			     delete(size()-1);

			append("Top 10 scores\n");

			for(int i=0; i<10; i++) {

				// A row is listed when its name cell was created and either the name is non-empty
				// or a score cell exists; rows the text never reached stay null and are skipped.
				// For an empty response only row 0 exists, with an empty name and no score, so
				// only the heading is shown.
				if(rows[i][0]!=null && (rows[i][0].length()!=0 || !"null".equals(String.valueOf(rows[i][1]))))
					append(""+(i+1)+". "+rows[i][0]+" - "+rows[i][1]+"\n");
			}


		} catch (Exception e) {

			e.printStackTrace();

		}


        // Back appears once the list is built, and pollCount 0 stops poll from counting.
        addCommand(backCommand);
        pollCount=0;
      } catch (Exception e) {

      }
    }
  }

  /**
   * Draws every screen except the race and handles their keys, driven by the screen code: 0 logo
   * with a loading bar, 1 intro, 2 main menu, 3 in-game menu, 10 to 16 the main menu items in
   * order, 20 player choice, 21 game over, 22 level up, 23 final end screen, 24 submit prompt, 25
   * level intro, 30 to 33 the in-game menu items and 60 the country picker. The timer repaints it
   * every tick while step is 0, and some cases change screen inside paint, so the target screen is
   * drawn on the following tick.
   */
  class MenuCanvas extends FullCanvas {
    private final BaseJumping240 owner;
    MenuCanvas() {
      owner=BaseJumping240.this;
      // Image load errors are swallowed, and any image that failed to load stays null.
      try {
        levelUpImage=Image.createImage("/levelup.png");
        logo=Image.createImage("/fuguLogo.png");
        introImage=Image.createImage("/intro.png");
        menuBackground=Image.createImage("/menubg.png");
        titleImage=Image.createImage("/title.png");
        pressedButton=Image.createImage("/pess.png");
        level1Background=Image.createImage("/level1BG.png");
        level2Background=Image.createImage("/level2BG.png");
        level3Background=Image.createImage("/level3BG.png");
        level4Background=Image.createImage("/level4BG.png");
        selectedButtonImage=Image.createImage("/btn.png");
        buttonImage=Image.createImage("/btn1.png");
        menuBoxImage=Image.createImage("/menuBox.png");
        player1Image=Image.createImage("/player1.png");
        player2Image=Image.createImage("/player2.png");
        player3Image=Image.createImage("/player3.png");
        player4Image=Image.createImage("/player4.png");
        arrowImage=Image.createImage("/arrow.png");
        level1Image=Image.createImage("/level1.png");
        level2Image=Image.createImage("/level2.png");
        level3Image=Image.createImage("/level3.png");
        level4Image=Image.createImage("/level4.png");
        level4BackgroundAlt=Image.createImage("/level4BGa.png");
        level3BackgroundAlt=Image.createImage("/level3BGa.png");
        gameOverImage=Image.createImage("/gameover.png");
        endImage=Image.createImage("/end.png");
      }
      catch(Exception ign) {}
    }
    //private variables for the class
    private Image logo;
    private Image introImage;
    private Image menuBackground;
    private Image titleImage;
    private Image pressedButton;
    private Image level1Background, level2Background, level3Background, level4Background;
    private Image selectedButtonImage, buttonImage;
    private Image menuBoxImage;
    private Image arrowImage;
    private Image player1Image,player2Image,player3Image,player4Image;
    private Image level1Image, level2Image, level3Image, level4Image;
    private Image level4BackgroundAlt, level3BackgroundAlt;
    private int frameCount;
    private Image gameOverImage;
    private Image levelUpImage;
    private Image endImage;
    /**
     * screen is the current screen code, read by paint and keyPressed and also set by the forms
     * and the game canvas; progress is the width of the loading bar.
     */
    private int screen,progress;
    private int menuIndex;
    /**
     * 0 means sound on; screen 12 toggles it, and the intro and crash tunes only play while it is
     * 0.
     */
    private int soundOff;
    /**
     * Level 0 to 3; it selects the level art here and the difficulty in startLevel, is reset to 0
     * at player choice and is raised by the game after a won level.
     */
    private int levelIndex;
    /**
     * Cell of the 2×2 player grid: 0 top left, 1 top right, 2 bottom left, 3 bottom right; it
     * becomes the game's lane.
     */
    private int playerIndex;
    /**
     * Order matters because handleSelect maps item k to screen 10+k. Item 0 is relabelled Continue
     * Game or Start Game by the game, and item 2 Sound ON or Sound OFF by screen 12.
     */
    private String[] mainMenuItems={
      "Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard","About Kelpworks", "Exit"
    };
    /**
     * Item k maps to screen 30+k.
     */
    private String[] gameMenuItems={
      "Continue Game", "New Game", "Main menu", "Exit"
    };
    private String[] submitTexts={
      "Submit your score to", "compete with gamers", "all round the globe.","(This feature will" ,"depend on carrier " ,"networks and handset", "compatibility.)"
    };
    private String[] introTexts={
      "Does the thought of", "jumping off a bridge", "make you wet your pants?",
      "Welcome then to the", "world of BASE Jumping,", "a dangerous sport banned", "in most places, where", "only the cabrave or the", "foolish participate. Join",
      "the league and experience", "BASE jumping from the", "safety of your mobile", "phone."
    };
    private String[] instructionTexts={
      "Press 5 to jump and", "press 5 again to open","your parachute on time.",
      "Beat your opponents to", "win the chamionship.","You move to the next","level only after", "finishing first in",
      "the previous level.", "Earn money from", "successful jumps and",
      "build up a fortune on","the championship circuit."
    };
    private String[] aboutTexts={
      "Did you know that Fugu","is a fatal delicacy?","Now experience the same","heart pounding but yet","deliciously prepared","menu of games @",
      "www.kelpworks.example.","What r u waiting for?","Get Hooked!"
    };
    private String[] globalTexts={
      "Retrieval of Global", "Scorecard will depend", "on carrier networks", "and handset compatibility"
    };
    /**
     * Index k labels countryNames[k], so both arrays need 26 entries in the same order.
     */
    private String[] alphabet={
      "a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"
    };
    /**
     * One group per letter; every group ends with "other", so the picker always has at least one
     * choice, and letters with no listed country hold only that entry.
     */
    private String[][] countryNames={
      {
        "Algeria","Argentina","Armenia","Australia","Austria","Azerbaijan","other"
      },
       {
        "Bahrain","Bangladesh","Belgium","Bolivia","Bosnia","Botswana","Brazil","Brunei","Bulgaria","other"
      },
        {
        "Cambodia","Canada","Chile","China","Colombia","Croatia","Cuba","Cyprus","Czech Republic","other"
      },
        {
          "Denmark","other"
      },
        {
          "Ecuador","Egypt","Estonia","Ethiopia","other"
      },
        {
          "Finland","France","other"
      },
       {
          "Germany","Ghana","Greece","other"
      },
       {
          "Hong Kong","Hungary","other"
      },
      {
          "India","Indonesia","Iran","Ireland","Israel","Italy","other"
      },
       {
          "Jamaica","Japan","Jordan","other"
      },
      {
          "Kazakhstan","Kenya","Kuwait","other"
      },
      {
          "Latvia","Lebanon","Libya","Lithuania","other"
      },
      {
          "Macao","Macedonia","Malaysia","Mauritius","Mexico","Morocco","other"
      },
      {
          "Namibia","Nepal","Netherlands","New Zealand","Nigeria","Norway","other"
      },
      {
          "Oman","other"
      },
      {
          "Pakistan","Paraguay","Peru","Philippines","Poland","Portugal","other"
      },
      {
          "Qatar","other"
      },
      {
          "Romania","Russia","other"
      },
      {
        "Saudi Arabia","Serbia","Singapore","Slovakia","Slovenia","South Africa","Spain","Sri Lanka","Sweden","Switzerland","Syria","other"
      },
        {
        "Taiwan","Tanzania","Thailand","Turkey","other"
      },
        {
        "Uganda","Ukraine","United Arab Emirates","United Kingdom","United States","Uruguay","other"
      },
        {
        "Venezuela","Vietnam","other"
      },
        {
        "other"
      },
        {
        "other"
      },
        {
        "Yemen","other"
      },
        {
        "Zambia","Zimbabwe","other"
      },
    };
    /**
     * Letter group shown in the picker, 0 to 25, wrapping at both ends; countryIndex is the
     * highlighted entry within it.
     */
    private int countryGroup;
    private int countryIndex;
    //public constants
    public static final int MAIN_MENU=2;
    public static final int GAME_MENU=3;
    public static final int GLOBAL_SCORES=14;

    //helper methods
    private void drawTextLines(Graphics g, String[] lines, int x, int y, int lineHeight) {
      // Draws the lines one below another, lineHeight pixels apart, starting at y.
      for(int i=0; i<lines.length; i++)
        TextRenderer.drawText(g, lines[i], x, y+i*lineHeight, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Stacks one button per item 30 pixels apart from startY, using the selected button image and
     * primary font for the chosen index and the plain button and secondary font for the rest;
     * seven main items starting at y 100 reach y 280.
     */
    private void drawMenuItems(Graphics g, String[] items, int selectedIndex, int startY) {
      for(int i=0; i<items.length; i++) {
        if(i==selectedIndex) {
          g.drawImage(selectedButtonImage, 120, startY+i*30, Graphics.TOP|Graphics.HCENTER);
          TextRenderer.drawText(g, items[i], 120, startY+i*30+4, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
        } else {
          g.drawImage(buttonImage, 120, startY+i*30, Graphics.TOP|Graphics.HCENTER);
          TextRenderer.drawText(g, items[i], 120, startY+i*30+4, Graphics.TOP|Graphics.LEFT,0,TextRenderer.secondaryFont);
        }
      }
    }

    /**
     * Draws the current screen. Several cases are transitions rather than drawings (12, 16, 30 to
     * 33): they change screen or state and draw nothing, and the next repaint shows the target.
     */
    public final void paint(Graphics g) {
        DirectUtils.getDirectGraphics(g);
        switch(screen) {
          case 0:
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 240, 300);
            // progress grows by 5 per paint, so the 100-pixel bar fills after 20 paints, about 1.2
            // s of ticks, then the intro screen follows; the equality test relies on steps of 5
            // from 0.
            progress+=5;
            g.drawImage(logo, 120, 150, Graphics.HCENTER|Graphics.VCENTER);
            g.setColor(255,0,0);
            g.fillRect(70, 230, 100, 8);
            g.setColor(0,0,0);
            g.fillRect(70, 230, progress, 8);
            if(progress==100) {
              screen=1;
              progress=0;
            }
            break;
          case 1:
            try{
              // The intro tune is started on every paint while sound is on; if the player does not
              // exist yet the call throws and is ignored.
              if(soundOff==0) owner.introPlayer.start();
            }
            catch(Exception ign){}
            g.drawImage(introImage, 0, 0, Graphics.TOP|Graphics.LEFT);

            break;

          case MAIN_MENU:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(titleImage, 120, 5, Graphics.TOP|Graphics.HCENTER);
            drawMenuItems(g, mainMenuItems, menuIndex, 100);
            break;

          case GAME_MENU:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(titleImage, 120, 5, Graphics.TOP|Graphics.HCENTER);
            drawMenuItems(g, gameMenuItems, menuIndex, 100);
            break;

          case 10:
            // Continue Game (30) and the relabelled first main menu item both arrive here with
            // menuRequested still true from the in-game soft key, so they resume the running game
            // with the game tick instead of starting a new one; New Game (31) clears the flag
            // first.
            if(owner.gameCanvas.menuRequested) {
                owner.ticker.step=1;
                owner.gameCanvas.menuRequested=false;
                owner.display.setCurrent(owner.gameCanvas);
              return;
            }
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(buttonImage, 120, 50, Graphics.TOP|Graphics.HCENTER);
            TextRenderer.drawText(g, "START GAME", 120, 54, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
            g.drawImage(menuBoxImage, 120, 80, Graphics.TOP|Graphics.HCENTER);

            drawTextLines(g, introTexts, 120, 110, 10);
            break;

          case 11:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(buttonImage, 120, 50, Graphics.TOP|Graphics.HCENTER);
            TextRenderer.drawText(g, "Instructions", 120, 54, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
            g.drawImage(menuBoxImage, 120, 80, Graphics.TOP|Graphics.HCENTER);

            drawTextLines(g, instructionTexts, 120, 110, 10);
            break;

          case 12:
            // Toggles the sound flag and its menu label, then returns straight to the main menu;
            // the toggle takes effect on the paint after the item was chosen.
            if(soundOff==0) {
              soundOff=1;
              mainMenuItems[2]="Sound OFF";
              screen=MAIN_MENU;
              repaint();
            }
            else {
              soundOff=0;
              mainMenuItems[2]="Sound ON";
              screen=MAIN_MENU;
              repaint();
            }
            break;

          case 13:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(buttonImage, 120, 50, Graphics.TOP|Graphics.HCENTER);
            TextRenderer.drawText(g, "Top Score", 120, 54, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
            g.drawImage(menuBoxImage, 120, 80, Graphics.TOP|Graphics.HCENTER);

            // Shows the first five entries of the local table, so the store must hold at least
            // five names and scores.
            String rankColumn[]={"Top5","1","2","3","4","5"};
            String nameColumn[]={"Name",owner.scores.topNames[0],owner.scores.topNames[1],owner.scores.topNames[2],owner.scores.topNames[3],owner.scores.topNames[4]};
            String scoreColumn[]={"Score",""+owner.scores.topScores[0],""+owner.scores.topScores[1],""+owner.scores.topScores[2],""+owner.scores.topScores[3],""+owner.scores.topScores[4]};

            for(int k=0; k<nameColumn.length; k++) {
              g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
              g.setColor(0,0,0);
              g.drawString(rankColumn[k], 35, 90+(k*30), Graphics.TOP|Graphics.HCENTER);
              g.drawString(nameColumn[k], 90, 90+(k*30), Graphics.TOP|Graphics.HCENTER);
              g.drawString(scoreColumn[k], 180, 90+(k*30), Graphics.TOP|Graphics.HCENTER);

              g.setColor(0,0,0);
              g.drawLine(17, 110+(k*30), 220, 110+(k*30));
            }

            break;

          case GLOBAL_SCORES:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(buttonImage, 120, 50, Graphics.TOP|Graphics.HCENTER);
            TextRenderer.drawText(g, "Global Scorecard", 120, 54, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
            g.drawImage(menuBoxImage, 120, 80, Graphics.TOP|Graphics.HCENTER);

            drawTextLines(g, globalTexts, 120, 130, 12);

            // Labels sit over the soft keys: Continue on the left (-6) starts the fetch and Back
            // on the right (-7) returns; keyPressed handles both.
            TextRenderer.drawText(g, "Back", 200, 260, Graphics.TOP|Graphics.LEFT);
            TextRenderer.drawText(g, "Continue", 52, 260, Graphics.TOP|Graphics.LEFT);
            break;

          case 15:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(buttonImage, 120, 50, Graphics.TOP|Graphics.HCENTER);
            TextRenderer.drawText(g, "About Kelpworks", 120, 54, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
            g.drawImage(menuBoxImage, 120, 80, Graphics.TOP|Graphics.HCENTER);

            drawTextLines(g, aboutTexts, 120, 110, 12);
            break;

          case 16:
            // Exit, reached from main menu item 6 or from in-game menu item 3 through screen 33.
            owner.destroyApp(false);
            owner.notifyDestroyed();
            break;

          case 20:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(buttonImage, 120, 50, Graphics.TOP|Graphics.HCENTER);
            TextRenderer.drawText(g, "choose your player", 120, 54, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
            g.drawImage(menuBoxImage, 120, 80, Graphics.TOP|Graphics.HCENTER);

            g.drawImage(player1Image, 54, 108, Graphics.TOP|Graphics.LEFT);
            g.drawImage(player2Image, 131, 108, Graphics.TOP|Graphics.LEFT);
            g.drawImage(player3Image, 54, 179, Graphics.TOP|Graphics.LEFT);
            g.drawImage(player4Image, 131, 179, Graphics.TOP|Graphics.LEFT);

            switch(playerIndex) {
              case 0:
                g.drawImage(arrowImage, 52, 106, Graphics.TOP|Graphics.LEFT);
                break;
              case 1:
                g.drawImage(arrowImage, 129, 106, Graphics.TOP|Graphics.LEFT);
                break;
              case 2:
                g.drawImage(arrowImage, 52, 177, Graphics.TOP|Graphics.LEFT);
                break;
              case 3:
                g.drawImage(arrowImage, 129, 177, Graphics.TOP|Graphics.LEFT);
                break;
              default:
                break;
            }

            break;

          case 21:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(gameOverImage, 120, 80, Graphics.TOP|Graphics.HCENTER);
            g.drawImage(owner.gameCanvas.scoreCard, 120, 200, Graphics.TOP|Graphics.HCENTER);

            // Draws the score with one image per digit, 14 pixels apart and centred on x 120: one
            // digit at 120, two at 113 and 127, three at 106 to 134, four at 99 to 141. For 250
            // the digits 2, 5, 0 go at 106, 120 and 134. Scores of 10000 or more draw no digits.
            if(owner.gameCanvas.score < 10) {
              g.drawImage(owner.gameCanvas.scoreCardDigits[owner.gameCanvas.score], 120, 210, Graphics.TOP|Graphics.HCENTER);
            }
            else if(owner.gameCanvas.score >= 10 && owner.gameCanvas.score < 100) {
              String s=""+owner.gameCanvas.score;
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(0,1))], 113, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(1))], 127, 210, Graphics.TOP|Graphics.HCENTER);
            }else if(owner.gameCanvas.score >= 100 && owner.gameCanvas.score < 1000) {
              String s=""+owner.gameCanvas.score;
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(0,1))], 106, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(1,2))], 120, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(2))], 134, 210, Graphics.TOP|Graphics.HCENTER);
            }else if(owner.gameCanvas.score >= 1000 && owner.gameCanvas.score < 10000) {
              String s=""+owner.gameCanvas.score;
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(0,1))], 99, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(1,2))], 113, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(2,3))], 127, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(3))], 141, 210, Graphics.TOP|Graphics.HCENTER);
            }
            break;

          case 22:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(levelUpImage, 120, 80, Graphics.TOP|Graphics.HCENTER);
            break;

          case 23:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(endImage, 120, 80, Graphics.TOP|Graphics.HCENTER);
            g.drawImage(owner.gameCanvas.scoreCard, 120, 200, Graphics.TOP|Graphics.HCENTER);

            // Same digit layout as the game-over screen.
            if(owner.gameCanvas.score < 10) {
              g.drawImage(owner.gameCanvas.scoreCardDigits[owner.gameCanvas.score], 120, 210, Graphics.TOP|Graphics.HCENTER);
            }
            else if(owner.gameCanvas.score >= 10 && owner.gameCanvas.score < 100) {
              String s=""+owner.gameCanvas.score;
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(0,1))], 113, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(1))], 127, 210, Graphics.TOP|Graphics.HCENTER);
            }else if(owner.gameCanvas.score >= 100 && owner.gameCanvas.score < 1000) {
              String s=""+owner.gameCanvas.score;
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(0,1))], 106, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(1,2))], 120, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(2))], 134, 210, Graphics.TOP|Graphics.HCENTER);
            }else if(owner.gameCanvas.score >= 1000 && owner.gameCanvas.score < 10000) {
              String s=""+owner.gameCanvas.score;
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(0,1))], 99, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(1,2))], 113, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(2,3))], 127, 210, Graphics.TOP|Graphics.HCENTER);
              g.drawImage(owner.gameCanvas.scoreCardDigits[Integer.parseInt(s.substring(3))], 141, 210, Graphics.TOP|Graphics.HCENTER);
            }
            break;

          case 24:
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(buttonImage, 120, 50, Graphics.TOP|Graphics.HCENTER);
            TextRenderer.drawText(g, "Global Scorecard", 120, 54, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
            g.drawImage(menuBoxImage, 120, 80, Graphics.TOP|Graphics.HCENTER);

            drawTextLines(g, submitTexts, 120, 130, 14);

            // Soft key labels: Yes on the left (-6) leads to the name form with online sending, No
            // on the right (-7) to a local-only entry or straight back to the menu.
            g.setColor(255 , 0 , 0);
            TextRenderer.drawText(g, "No", 200, 260, Graphics.TOP|Graphics.LEFT);
            TextRenderer.drawText(g, "Yes", 52, 260, Graphics.TOP|Graphics.LEFT);
            break;

          case 25:
            g.setColor(135, 238, 255);
            g.fillRect(0, 0, 176, 208);

            // Level intro; FIRE starts play. Levels 3 and 4 flash an extra background piece using
            // frameCount, which counts paints of this screen.
            switch(levelIndex) {
              case 0:
                g.drawImage(level1Background, 120, 0, Graphics.HCENTER|Graphics.TOP);
                g.drawImage(level1Image, 120, 70, Graphics.HCENTER|Graphics.TOP);
                break;
              case 1:
                g.drawImage(level2Background, 120, 0, Graphics.HCENTER|Graphics.TOP);
                g.drawImage(level2Image, 120, 70, Graphics.HCENTER|Graphics.TOP);
                break;
              case 2:
                // The increment comes before the test, so the extra piece shows for counts 1 to 4
                // and is hidden for 5 to 10: visible on 4 of every 10 paints.
                frameCount++;
                g.drawImage(level3Background, 120, 0, Graphics.HCENTER|Graphics.TOP);
                g.drawImage(level3Image, 120, 70, Graphics.HCENTER|Graphics.TOP);
                if(frameCount < 5) {
                  g.drawImage(level3BackgroundAlt, 120, 307, Graphics.HCENTER|Graphics.TOP);
                } else if(frameCount == 10) {
                  frameCount=0;
                }
                break;
              case 3:
                // Here the cycle is 12 paints, with the piece shown on counts 1 to 5.
                frameCount++;
                g.drawImage(level4Background, 120, 0, Graphics.HCENTER|Graphics.TOP);
                if(frameCount < 6) {
                  g.drawImage(level4BackgroundAlt, 100, 144, Graphics.TOP|Graphics.LEFT);
                } else if(frameCount == 12) {
                  frameCount=0;
                }
                g.drawImage(level4Image, 120, 70, Graphics.HCENTER|Graphics.TOP);
                break;
              default:
                break;
            }
            break;

          case 30:
            // Continue Game goes through screen 10, which resumes the game because menuRequested
            // is still set.
            screen=10;
            break;

          case 31:
            // New Game clears the resume flag so screen 10 shows the start screen; energy, score
            // and level are reset later at player choice.
            owner.gameCanvas.menuRequested=false;
            screen=10;
            break;

          case 32:
            // Back to the main menu with the cursor on the first item.
            menuIndex=0;
            screen=MAIN_MENU;
            break;

          case 33:
            // Exit through screen 16 on the next paint.
            screen=16;
            break;

          case 60: {

            g.setColor(111, 111, 111);
            g.fillRect(0, 0, 240, 320);
            TextRenderer.drawText(g, "select your country", 120, 10, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);

            TextRenderer.drawText(g, "{", 42, 30, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
            TextRenderer.drawText(g, "}", 199, 30, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);


            // The strip has 15 letter slots. For groups 0 to 14 it shows a to o with the chosen
            // letter highlighted; for later groups it slides so the chosen letter sits in the last
            // slot, so group 20 (u) shows g to u with u highlighted.
            for(int t=0; t<15; t++) {
              if(countryGroup < 15) {
                if(t==countryGroup)
                  TextRenderer.drawText(g, alphabet[t], 50+(t*10), 30, Graphics.TOP|Graphics.LEFT,0,TextRenderer.secondaryFont);
                else
                  TextRenderer.drawText(g, alphabet[t], 50+(t*10), 30, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
              } else {
                if(t==14)
                  TextRenderer.drawText(g, alphabet[t+(countryGroup-14)], 50+(t*10), 30, Graphics.TOP|Graphics.LEFT,0,TextRenderer.secondaryFont);
                else
                  TextRenderer.drawText(g, alphabet[t+(countryGroup-14)], 50+(t*10), 30, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
              }
            }

            // The chosen group's countries are listed 10 pixels apart, with the one at
            // countryIndex highlighted.
            for(int l=0; l<countryNames[countryGroup].length; l++) {
              if(l==countryIndex)
                TextRenderer.drawText(g, countryNames[countryGroup][l], 120, 50+(l*10), Graphics.TOP|Graphics.LEFT,0,TextRenderer.secondaryFont);
              else
                TextRenderer.drawText(g, countryNames[countryGroup][l], 120, 50+(l*10), Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);
            }

            g.drawImage(pressedButton, 120, 280, Graphics.TOP|Graphics.HCENTER);
            } break;
        }
     }
      /**
       * Uses the key's game action when it has one and the raw key code otherwise, so arrows and
       * the number keys 2, 4, 6, 8 and 5 both work; soft keys reach the default branch with their
       * raw codes. Any exception is swallowed so a key press never fails outward.
       */
      public final void keyPressed(int i) {
        try {
        switch(getGameAction(i)==0 ? i : getGameAction(i)) {
            case UP: case KEY_NUM2:
              if(screen==MAIN_MENU) {
                // Wraps: moving up from item 0 selects the last item.
                menuIndex = menuIndex<=0 ? menuIndex+(mainMenuItems.length-1) : menuIndex-1;
              }
              else if(screen==GAME_MENU) {
                menuIndex = menuIndex<=0 ? menuIndex+(gameMenuItems.length-1) : menuIndex-1;
              }
              else if(screen==20) {
                // In the 2×2 grid only the bottom cells, 2 and 3, can move up.
                switch(playerIndex) {
                  case 2:
                    playerIndex=0;
                    break;
                  case 3:
                    playerIndex=1;
                    break;
                  default:
                    break;
                }
              } else if(screen==60) {
                // Wraps from the first country to the last in the current group.
                countryIndex = countryIndex<=0 ? countryIndex+(countryNames[countryGroup].length-1) : countryIndex-1;
              }
              break;

            case RIGHT: case KEY_NUM6:
                if(screen==60) {
                  // Groups wrap from 25 back to 0, and the country cursor returns to the top of
                  // the new group.
                  countryGroup = countryGroup>=25 ? 0 : countryGroup+1;
                  countryIndex=0;
                } else
                if(screen==20) {
                  switch(playerIndex) {
                    case 0:
                      playerIndex=1;
                      break;
                    case 2:
                      playerIndex=3;
                      break;
                    default:
                      break;
                  }
                }
              break;
            case DOWN: case KEY_NUM8:
                if(screen==MAIN_MENU) {
                  // Wraps from the last item back to 0.
                  menuIndex = menuIndex>=mainMenuItems.length-1 ? 0 : menuIndex+1;
                }
                else if(screen==GAME_MENU) {
                  menuIndex = menuIndex>=gameMenuItems.length-1 ? 0 : menuIndex+1;
                }
                if(screen==20) {
                  switch(playerIndex) {
                   case 0:
                      playerIndex=2;
                      break;
                    case 1:
                      playerIndex=3;
                      break;
                    default:
                      break;
                  }
                } else if(screen==60) {
                  countryIndex = countryIndex>=countryNames[countryGroup].length-1 ? 0 : countryIndex+1;
                }
              break;
            case LEFT: case KEY_NUM4:
                if(screen==60) {
                  countryGroup = countryGroup<=0 ? countryGroup+25 : countryGroup-1;
                  countryIndex=0;
                } else
                if(screen==20) {
                  switch(playerIndex) {
                    case 1:
                      playerIndex=0;
                      break;
                    case 3:
                      playerIndex=2;
                      break;
                    default:
                      break;
                  }
                }
               break;
            case FIRE: case KEY_NUM5:
                handleSelect();
              break;
            default:
              // soft keys: -6 is left, -7 is right
              if(i==-6 && screen==GLOBAL_SCORES) {
                try {
                  // Starts the fetch: pollCount 1 makes the next poll add the wait message, and
                  // step 2 routes the timer to the form.
                  owner.globalScores.pollCount=1;
                  owner.ticker.step=2;
                  owner.display.setCurrent(owner.globalScores);
                }
                catch(Exception ign) {
                }
              } else if(i==-7 && screen==GLOBAL_SCORES) {
                screen=MAIN_MENU;
              } else if(i==-6 && screen==24) {
                // Yes always asks for name and email, whatever the score.
                owner.nameForm.submitOnline=true;
                owner.display.setCurrent(owner.nameForm);
              } else if(i==-7 && screen==24) {
                // No: the score enters the local table only if it beats at least one of the five
                // stored scores, otherwise the menu returns without asking for a name; a score
                // equal to the fifth entry does not qualify, matching insertScore.
                if(owner.scores.topScores[0]>=owner.gameCanvas.score &&
                   owner.scores.topScores[1]>=owner.gameCanvas.score &&
                   owner.scores.topScores[2]>=owner.gameCanvas.score &&
                   owner.scores.topScores[3]>=owner.gameCanvas.score &&
                   owner.scores.topScores[4]>=owner.gameCanvas.score) {
                   screen=MAIN_MENU;
                } else {
                  owner.nameForm.submitOnline=false;
                  owner.display.setCurrent(owner.nameForm);
                }
              } else if (i==-6) {
                // On other screens the left soft key acts like FIRE.
                handleSelect();
              }
              break;
            }
        }
        catch(Exception ign) {
        }
      }

      /**
       * Acts on FIRE, 5 or the left soft key for the current screen; screens not listed, such as
       * 12 or 24, ignore it.
       */
      private void handleSelect() {
        switch(screen) {

              // Leaving the intro stops its tune; a missing player is caught.
              case 1: try{owner.introPlayer.stop(); } catch(Exception ign){} screen = MAIN_MENU; break;
              // Main item k opens screen 10+k, so Top Score, item 3, opens 13.
              case MAIN_MENU: screen=menuIndex+10; break;
              // In-game menu item k opens screen 30+k.
              case GAME_MENU: screen=menuIndex+30; break;
              case 10: menuIndex=0; screen=20; break;
              case 11: screen=MAIN_MENU; break;
              case 13: screen=MAIN_MENU; break;
              case 15: screen=MAIN_MENU; break;
              case 20:
                // Starts a fresh run with the chosen runner: full energy, zero score, first level.
                // lane tells the game canvas which runner the player controls, and frameCount
                // restarts the level intro flashing.
                owner.gameCanvas.energy=100;
                owner.gameCanvas.score=0;
                levelIndex=0;
                owner.gameCanvas.scoreScreen=false;
                owner.gameCanvas.lane=playerIndex;
                screen=25;
                frameCount=0;
              break;
              // Game over and the final end screen both lead to the submit prompt.
              case 21: screen=24; break;
              case 22: screen=25; break;
              case 23: screen=24; break;
              case 25: {
                  // startLevel must run before the game canvas is shown and step set to 1, because
                  // updateGame and paint read the arrays it builds.
                  owner.gameCanvas.startLevel();
                  owner.gameCanvas.menuRequested=false;
                  owner.ticker.step=1;
                  owner.display.setCurrent(owner.gameCanvas);
                  return;

                }
              case 60:
                // Completes the entry: the chosen country finishes the shared data, the score
                // enters the local table, and the profile is stored in the name::email::country::
                // form that the name form reads back.
                owner.nameForm.country=countryNames[countryGroup][countryIndex];
                owner.nameForm.insertScore();
                // Storing the values of name, email, country
                owner.scores.savedProfile=owner.nameForm.playerName+"::"+owner.nameForm.email+"::"+owner.nameForm.country+"::";

                owner.scores.save();

                if(owner.nameForm.submitOnline) {
                  // Online path: step 3 makes the timer call tick on the points form, whose
                  // countdown stays idle until OK.
                  owner.ticker.step=3;
                  owner.pointsForm.showSummary(owner.nameForm.score, owner.nameForm.playerName);
                  owner.display.setCurrent(owner.pointsForm);
                  return;
                }
                screen=MAIN_MENU;
                break;
          }
      }
      //convenience methods
      final void requestRepaint() {
        // Called by the timer on every tick while step is 0.
        repaint();
      }
  }

  /**
   * Runs one race at a time between four runners in lanes 0 to 3, one of them the player's.
   * updateGame advances the start signal, rival jumps and each runner's state on every tick while
   * step is 1, and keyPressed makes the player's runner jump and open its chute. Once all have
   * landed, places become points; three rounds make a level, and the result goes back to menu
   * screens 21, 22 or 23. Runner positions are world y values and scrollOffset is subtracted when
   * drawing, so the view follows the fall.
   */
  class GameCanvas extends FullCanvas {
      private final BaseJumping240 owner;
      GameCanvas() {
        owner=BaseJumping240.this;
        try {
          medicareSign=Image.createImage("/medicare.png");
          arrowLeft=Image.createImage("/arrow_l.png");

          man1Icon=Image.createImage("/man1.png");
          man2Icon=Image.createImage("/man2.png");
          man3Icon=Image.createImage("/man3.png");
          man4Icon=Image.createImage("/man4.png");

          scoreCardDigits[0]=Image.createImage("/scorecard/0.png");
          scoreCardDigits[1]=Image.createImage("/scorecard/1.png");
          scoreCardDigits[2]=Image.createImage("/scorecard/2.png");
          scoreCardDigits[3]=Image.createImage("/scorecard/3.png");
          scoreCardDigits[4]=Image.createImage("/scorecard/4.png");
          scoreCardDigits[5]=Image.createImage("/scorecard/5.png");
          scoreCardDigits[6]=Image.createImage("/scorecard/6.png");
          scoreCardDigits[7]=Image.createImage("/scorecard/7.png");
          scoreCardDigits[8]=Image.createImage("/scorecard/8.png");
          scoreCardDigits[9]=Image.createImage("/scorecard/9.png");

          scoreDigits[0]=Image.createImage("/score/0.png");
          scoreDigits[1]=Image.createImage("/score/1.png");
          scoreDigits[2]=Image.createImage("/score/2.png");
          scoreDigits[3]=Image.createImage("/score/3.png");
          scoreDigits[4]=Image.createImage("/score/4.png");
          scoreDigits[5]=Image.createImage("/score/5.png");
          scoreDigits[6]=Image.createImage("/score/6.png");
          scoreDigits[7]=Image.createImage("/score/7.png");
          scoreDigits[8]=Image.createImage("/score/8.png");
          scoreDigits[9]=Image.createImage("/score/9.png");

          man1Frame1=Image.createImage("/man1_1.png");
          man1Frame2=Image.createImage("/man1_2.png");
          man1Frame3=Image.createImage("/man1_3.png");
          man1Frame4=Image.createImage("/man1_4.png");
          parachute1Frame1=Image.createImage("/Ballute1_1.png");
          parachute1Frame2=Image.createImage("/Ballute1_2.png");

          man2Frame1=Image.createImage("/man2_1.png");
          man2Frame2=Image.createImage("/man2_2.png");
          man2Frame3=Image.createImage("/man2_3.png");
          man2Frame4=Image.createImage("/man2_4.png");
          parachute2Frame1=Image.createImage("/Ballute2_1.png");
          parachute2Frame2=Image.createImage("/Ballute2_2.png");

          man3Frame1=Image.createImage("/man3_1.png");
          man3Frame2=Image.createImage("/man3_2.png");
          man3Frame3=Image.createImage("/man3_3.png");
          man3Frame4=Image.createImage("/man3_4.png");
          parachute3Frame1=Image.createImage("/Ballute3_1.png");
          parachute3Frame2=Image.createImage("/Ballute3_2.png");

          man4Frame1=Image.createImage("/man4_1.png");
          man4Frame2=Image.createImage("/man4_2.png");
          man4Frame3=Image.createImage("/man4_3.png");
          man4Frame4=Image.createImage("/man4_4.png");
          parachute4Frame1=Image.createImage("/Ballute4_1.png");
          parachute4Frame2=Image.createImage("/Ballute4_2.png");

          parachuteBig=Image.createImage("/BalluteBig.png");
          parachute=Image.createImage("/Ballute.png");

          blood1=Image.createImage("/blood1.png");
          blood2=Image.createImage("/blood2.png");

          startImage1=Image.createImage("/start1.png");
          startImage2=Image.createImage("/start2.png");
          startImage3=Image.createImage("/start3.png");
          background=Image.createImage("/bg.png");

          cityBackdrop1=Image.createImage("/gamgBg1.png");
          rightWall1=Image.createImage("/rWall1.png");
          leftWall1=Image.createImage("/lWall1.png");
          terrain=Image.createImage("/bgTerra2.png");
          cloud1=Image.createImage("/cloud1.png");
          cloud2=Image.createImage("/cloud2.png");
          cloud3=Image.createImage("/cloud3.png");
          cloud4=Image.createImage("/cloud4.png");
          foolBackdrop1=Image.createImage("/bgFool1.png");
          foolBackdrop2=Image.createImage("/bgFool2.png");
          foolBackdrop3=Image.createImage("/bgFool3.png");
          foolBackdrop4=Image.createImage("/bgFool4.png");
          Image.createImage("/bgFool5.png");
          bird1=Image.createImage("/bird1.png");
          bird2=Image.createImage("/bird2.png");
          bird3=Image.createImage("/bird3.png");

          cityBackdrop2=Image.createImage("/gamgBg2.png");
          wall2=Image.createImage("/wall2.png");
          cityBackdrop3=Image.createImage("/gamgBg3.png");
          rock1=Image.createImage("/rock1.png");
          rock2=Image.createImage("/rock2.png");
          wall4=Image.createImage("/wall4.png");
          cityBackdrop4=Image.createImage("/gamgBg4.png");
          cityBackdrop5=Image.createImage("/gamgBg5.png");
          tree=Image.createImage("/tree.png");
          spray1=Image.createImage("/spray1.png");
          spray2=Image.createImage("/spray2.png");

          build1=Image.createImage("/build1.png");
          build2=Image.createImage("/build2.png");
          build3=Image.createImage("/build3.png");
          build4=Image.createImage("/build4.png");
          build5=Image.createImage("/build5.png");

          lifeUp=Image.createImage("/lifeUp.png");
          gold=Image.createImage("/gold.png");
          health=Image.createImage("/health.png");

          rank1=Image.createImage("/rank1.png");
          rank2=Image.createImage("/rank2.png");
          rank3=Image.createImage("/rank3.png");
          rank4=Image.createImage("/rank4.png");

          amount=Image.createImage("/amount.png");
          scoreCard=Image.createImage("/scorecard.png");
        }
        catch(Exception ign) {}
}

      private Image medicareSign;
      private Image arrowLeft;

      private Image scoreCard;
      private Image rank1,rank2,rank3,rank4;
      private Image man1Icon, man2Icon, man3Icon, man4Icon;
      private Image scoreCardDigits[]=new Image[10];
      private Image scoreDigits[]=new Image[10];
      private Image gold, health, amount;

      private Image man1Frame1, man1Frame2, man1Frame3, man1Frame4;
      private Image parachute1Frame1, parachute1Frame2;
      private Image man2Frame1, man2Frame2, man2Frame3, man2Frame4;
      private Image parachute2Frame1, parachute2Frame2;
      private Image man3Frame1, man3Frame2, man3Frame3, man3Frame4;
      private Image parachute3Frame1, parachute3Frame2;
      private Image man4Frame1, man4Frame2, man4Frame3, man4Frame4;
      private Image parachute4Frame1, parachute4Frame2;

      private Image blood1, blood2;
      private Image startImage1, startImage2, startImage3;
      private Image background;
      private Image parachute, parachuteBig;
      private Image lifeUp;

      private Image cityBackdrop1, cityBackdrop2, cityBackdrop3, cityBackdrop4, cityBackdrop5, spray1, spray2;
      private Image rightWall1, leftWall1;
      private Image terrain;
      private Image rock1, rock2;
      private Image cloud1, cloud2 , cloud3 , cloud4;
      private Image tree;
      private Image foolBackdrop1 , foolBackdrop2 , foolBackdrop3 , foolBackdrop4;
      private Image wall2, wall4;
      private Image build1 , build2 , build3 , build4 , build5, bird1 , bird2 , bird3;

      /**
       * Horizontal position of each runner; only the player's changes, when the bird carries it
       * after a false start.
       */
      int laneX[];
      /**
       * lanePlace[k] is the lane that finished in place k, with 0 first, or -1 while open; a false
       * start puts the player in slot 3 at once.
       */
      int lanePlace[];

      /**
       * First rival to jump in a round, or -1; state 6 scrolls the view to follow it.
       */
      int leaderIndex;

      //flags
      private boolean scoreScreen,menuRequested;
      /**
       * started becomes true at the random start signal; falseStart is set by jumping early and
       * cleared when the first rival jumps.
       */
      private boolean falseStart,started;
      /**
       * finished marks a won level and roundOver a crash; updateGame acts on either on its next
       * tick.
       */
      private boolean finished,roundOver;
      /**
       * Set when the last place is filled, which starts the ranking phase.
       */
      boolean allLanded;
      boolean paused;

      //counters
      int scrollOffset;
      int birdY;
      /**
       * Distance the player falls with the chute opening or open (states 2 and 3) in this round;
       * less than 140 costs energy at landing.
       */
      int parachuteDistance;
      /**
       * Pixels per tick the bird moves during a false start, set per lane in startLevel.
       */
      int birdSpeed;
      int birdX;
      int birdFrame;
      int sprayFrame;
      /**
       * Ticks before the start signal, then ticks since it, capped at 10; paint uses it to time
       * the start images.
       */
      int frameCount;
      /**
       * Depth at which rivals open their chutes, deeper on harder levels.
       */
      int rivalOpenY;
      int lane;
      /**
       * Money: +100, +50 and +25 for the player's first three places, spent 50 at a time on energy
       * in the shop.
       */
      int score;
      /**
       * 0 to 100; a landing with little canopy distance lowers it, and at 0 the landing becomes a
       * crash.
       */
      int energy;

      Random random=new Random();
      /**
       * After 50 ticks, roughly one chance in this many per tick that the start signal comes.
       */
      int signalChance;
      /**
       * Roughly one chance in this many per tick that each waiting rival jumps.
       */
      int rivalJumpChance;

      /**
       * Puts every runner back on the ledge in state 0 at speed 10 with no places, and resets the
       * view, signal and bird, but keeps rankScore so points add up over the rounds of a level.
       */
      private void resetRound() {			//initalize to start game..
				laneY=new int[]{
					54, 52, 52, 56
				};

				laneX=new int[]{
					57, 92, 131, 173
				};
				laneState=new int[]{
					0, 0, 0, 0
				};

				laneCounter=new int[]{
					0, 0, 0, 0
				};

				scrollOffset=0;
				parachuteDistance=0;
				falseStart=started=allLanded=false;
				frameCount=0;
				laneSpeed=new int[]{
					10, 10, 10, 10
				};
				lanePlace=new int[]{
					-1, -1, -1, -1
				};

				finished=false;
				roundOver=false;
				phase=0;
				rankOrder=new int[]{
					0, 1, 2, 3
				};
				leaderIndex=-1;

				// The bird starts off screen to the left and only moves during a false start.
				birdX=-80;
				birdY=140;
				birdFrame=0;
			}
    /**
     * Starts a level's first round: resetRound plus zero rank points, difficulty from levelIndex,
     * bird speed from the player's lane, and round 0. It is also used to replay a lost level.
     */
    public final void startLevel() {
        resetRound();
				rankScore=new int[]{
					0, 0, 0, 0
				};

				// Harder levels: rivals open lower (420 up to 480), the start signal is rarer
				// after the first 50 ticks (1 in 6 down to 1 in 9 per tick) and rivals jump sooner
				// (1 in 12 up to 1 in 6 per tick).
				switch(owner.menuCanvas.levelIndex) {		//different level values.
					case 0:
						rivalOpenY=420;
						signalChance=6;
						rivalJumpChance=12;
						break;
					case 1:
						rivalOpenY=440;
						signalChance=7;
						rivalJumpChance=10;
					break;
          case 2:
						rivalOpenY=460;
						signalChance=8;
						rivalJumpChance=8;
            break;
          case 3:
						rivalOpenY=480;
						signalChance=9;
						rivalJumpChance=6;
          break;
        }

				round=0;

				// Bird speed depends on the chosen lane: 14, 17, 21 or 25 pixels per tick for
				// lanes 0 to 3.
				switch(lane) {
					case 0:
						birdSpeed=14;
						break;
					case 1:
						birdSpeed=17;
						break;
					case 2:
						birdSpeed=21;
						break;
					case 3:
						birdSpeed=25;
					break;
				}
      }
    /**
     * Draws one of four views in priority order: the pause banner, the ranking once phase reaches
     * 20, the energy shop while scoreScreen is set, or the race.
     */
    public final void paint(Graphics g) {
        DirectUtils.getDirectGraphics(g);
				if (paused) {
					g.setColor(158 , 158 , 158);
					g.fillRect(5, 120, 230, 20);
					TextRenderer.drawText(g, "pause", 120, 126, Graphics.TOP|Graphics.LEFT,0,TextRenderer.secondaryFont);
				}

				else if (phase==20) {		//ranking shown after all runners have landed
					g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
					g.drawImage(owner.menuCanvas.buttonImage, 120, 10, Graphics.TOP|Graphics.HCENTER);
					TextRenderer.drawText(g, "Ranking", 120, 14, Graphics.TOP|Graphics.LEFT,0,TextRenderer.primaryFont);

					// One row per place, 45 pixels apart, in rankOrder, with the arrow marking the
					// player's runner; rank points show with up to three digits, 14 pixels apart,
					// centred on x 150.
					for (int i=0; i<4; i++) {
						switch(rankOrder[i]) {
							case 0:
								if(lane==0) {
									g.drawImage(arrowLeft, 42, 63+(i*45), Graphics.TOP|Graphics.LEFT);
								}
								g.drawImage(man1Icon, 60, 50+(i*45), Graphics.TOP|Graphics.LEFT);
								g.drawImage(scoreCard, 112, 55+(i*45), Graphics.TOP|Graphics.LEFT);
								if(rankScore[0] < 10) {
									g.drawImage(scoreCardDigits[rankScore[0]], 150, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}
								else if(rankScore[0] >= 10 && rankScore[0] < 100) {
									String s=""+rankScore[0];
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(0,1))], 143, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(1))], 157, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}else if(rankScore[0] >= 100 && rankScore[0] < 1000) {
									String s=""+rankScore[0];
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(0,1))], 136, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(1,2))], 150, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(2))], 164, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}
								break;
							case 1:
								if(lane==1) {
									g.drawImage(arrowLeft, 42, 63+(i*45), Graphics.TOP|Graphics.LEFT);
								}
								g.drawImage(man2Icon, 60, 50+(i*45), Graphics.TOP|Graphics.LEFT);
								g.drawImage(scoreCard, 112, 55+(i*45), Graphics.TOP|Graphics.LEFT);
								if(rankScore[1] < 10) {
									g.drawImage(scoreCardDigits[rankScore[1]], 150, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}
								else if(rankScore[1] >= 10 && rankScore[1] < 100) {
									String s=""+rankScore[1];
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(0,1))], 143, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(1))], 157, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}else if(rankScore[1] >= 100 && rankScore[1] < 1000) {
									String s=""+rankScore[1];
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(0,1))], 136, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(1,2))], 150, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(2))], 164, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}
								break;
							case 2:
								if(lane==2) {
									g.drawImage(arrowLeft, 42, 63+(i*45), Graphics.TOP|Graphics.LEFT);
								}
								g.drawImage(man3Icon, 60, 50+(i*45), Graphics.TOP|Graphics.LEFT);
								g.drawImage(scoreCard, 112, 55+(i*45), Graphics.TOP|Graphics.LEFT);
								if(rankScore[2] < 10) {
									g.drawImage(scoreCardDigits[rankScore[2]], 150, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}
								else if(rankScore[2] >= 10 && rankScore[2] < 100) {
									String s=""+rankScore[2];
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(0,1))], 143, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(1))], 157, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}else if(rankScore[2] >= 100 && rankScore[2] < 1000) {
									String s=""+rankScore[2];
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(0,1))], 136, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(1,2))], 150, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(2))], 164, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}
								break;
							case 3:
								if(lane==3) {
									g.drawImage(arrowLeft, 42, 63+(i*45), Graphics.TOP|Graphics.LEFT);
								}
								g.drawImage(man4Icon, 60, 50+(i*45), Graphics.TOP|Graphics.LEFT);
								g.drawImage(scoreCard, 112, 55+(i*45), Graphics.TOP|Graphics.LEFT);
								if(rankScore[3] < 10) {
									g.drawImage(scoreCardDigits[rankScore[3]], 150, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}
								else if(rankScore[3] >= 10 && rankScore[3] < 100) {
									String s=""+rankScore[3];
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(0,1))], 143, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(1))], 157, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}else if(rankScore[3] >= 100 && rankScore[3] < 1000) {
									String s=""+rankScore[3];
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(0,1))], 136, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(1,2))], 150, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
									g.drawImage(scoreCardDigits[Integer.parseInt(s.substring(2))], 164, 63+(i*45), Graphics.TOP|Graphics.HCENTER);
								}
								break;
						}
					}
        } else if (scoreScreen) {
					// Energy shop shown after a round's ranking: key 0 buys energy, FIRE
					// continues.
					g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
					g.drawImage(medicareSign, 120, 110, Graphics.TOP|Graphics.HCENTER);
					g.drawImage(lifeUp, 120, 40, Graphics.TOP|Graphics.HCENTER);

					g.setColor(255, 0, 0);
					// The bar is half the energy in pixels, so 100 energy fills the 50-pixel
					// frame.
					g.fillRect(56, 10, energy/2, 7);

					g.setColor(255,255,255);
					g.drawRect(56, 10, 50, 7);

					g.drawImage(health, 45, 5, Graphics.TOP|Graphics.LEFT);
					g.drawImage(gold, 117, 3, Graphics.TOP|Graphics.LEFT);
					g.drawImage(amount, 132, 5, Graphics.TOP|Graphics.LEFT);

					// Money digits start at x 157 and run right, 14 pixels apart.
					if(score < 10) {
						g.drawImage(scoreDigits[score], 157, 5, Graphics.TOP|Graphics.HCENTER);
					}
					else if(score >= 10 && score < 100) {
						String s=""+score;
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(0,1))], 157, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(1))], 171, 5, Graphics.TOP|Graphics.HCENTER);
					}else if(score >= 100 && score < 1000) {
						String s=""+score;
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(0,1))], 157, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(1,2))], 171, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(2))], 185, 5, Graphics.TOP|Graphics.HCENTER);
					}else if(score >= 1000 && score < 10000) {
						String s=""+score;
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(0,1))], 157, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(1,2))], 171, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(2,3))], 185, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(3))], 199, 5, Graphics.TOP|Graphics.HCENTER);
					}
        } else {
					// Race view: each item is drawn at its world y minus scrollOffset, so the
					// scene moves up as the view follows the fall; the first clouds are shared by
					// all levels and each level adds its own scenery.
					g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud4, 33, 32-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud4, 154, 53-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud3, 107, 82-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud2, 56, 102-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud1, 42, 134-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud3, 74, 198-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud3, 84, 212-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud4, 37, 240-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud3, 136, 310-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud1, 174, 324-scrollOffset, Graphics.TOP|Graphics.LEFT);
					g.drawImage(cloud4, 55, 354-scrollOffset, Graphics.TOP|Graphics.LEFT);

					switch(owner.menuCanvas.levelIndex) {
						case 0:
							g.drawImage(cloud3, 66, 22-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 134, 44-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud4, 143, 167-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 56, 189-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud3, 125, 214-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud1, 74, 259-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud4, 37, 310-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud3, 123, 336-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 63, 370-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 136, 393-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(foolBackdrop1, 0, 540-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(foolBackdrop2, 0, 560-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build1, 45, 501-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build2, 32, 516-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build2, 32, 531-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build2, 32, 546-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build2, 32, 561-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build2, 32, 576-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build2, 32, 591-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build3, 92, 546-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build3, 92, 561-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build3, 92, 576-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build3, 92, 591-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build5, 151, 501-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, 152, 516-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, 152, 531-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, 152, 546-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, 152, 561-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, 152, 576-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, 152, 591-scrollOffset, Graphics.TOP|Graphics.LEFT);

							g.drawImage(cityBackdrop1, 0, 0-scrollOffset, Graphics.TOP|Graphics.LEFT);
							for(int i=0; i<5; i++) {
								g.drawImage(leftWall1, 0, 208+(i*99)-scrollOffset, Graphics.TOP|Graphics.LEFT);
								g.drawImage(rightWall1, 227, 208+(i*99)-scrollOffset, Graphics.TOP|Graphics.LEFT);
							}
							g.drawImage(terrain, 120, 607-scrollOffset, Graphics.TOP|Graphics.HCENTER);
							break;

						case 1:
							g.drawImage(cloud3, 53, 22-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 153, 44-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud4, 184, 167-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 56, 189-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud3, 172, 214-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud1, 74, 259-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud4, 44, 310-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud3, 123, 336-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 42, 370-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 164, 393-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(foolBackdrop1, 0, 540-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(foolBackdrop2, 0, 560-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build3, 180, 546-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build3, 180, 561-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build3, 180, 576-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build3, 180, 591-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build5, -11, 516-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, -10, 531-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, -10, 546-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, -10, 561-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, -10, 576-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(build4, -10, 591-scrollOffset, Graphics.TOP|Graphics.LEFT);

							g.drawImage(cityBackdrop2, 120, 0-scrollOffset, Graphics.TOP|Graphics.HCENTER);
							for(int i=0; i<2; i++) {
								g.drawImage(wall2, 121, 315+(i*214)-scrollOffset, Graphics.TOP|Graphics.HCENTER);
							}
							g.drawImage(terrain, 120, 606-scrollOffset, Graphics.TOP|Graphics.HCENTER);
							break;

						case 2:
							g.drawImage(cloud3, 66, 22-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 134, 44-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud4, 143, 167-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 56, 189-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud3, 125, 214-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud1, 74, 259-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud4, 67, 310-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud3, 123, 336-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 63, 370-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 136, 393-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(foolBackdrop4, 0, 491-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(foolBackdrop3, 0, 530-scrollOffset, Graphics.TOP|Graphics.LEFT);

							g.drawImage(cityBackdrop3, 0, 93-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(terrain, 120, 607-scrollOffset, Graphics.TOP|Graphics.HCENTER);
							break;

						case 3:
							g.drawImage(cloud3, 66, 22-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cloud2, 132, 44-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(cityBackdrop4, 0, 88-scrollOffset, Graphics.TOP|Graphics.LEFT);
							// Level 4 spray alternates every 4 ticks using sprayFrame, which
							// updateGame cycles from 0 to 7.
							if(sprayFrame < 4) {
								g.drawImage(cityBackdrop5, 124, 90-scrollOffset, Graphics.TOP|Graphics.HCENTER);
								g.drawImage(spray2, 16, 97-scrollOffset, Graphics.TOP|Graphics.LEFT);
								g.drawImage(spray2, 216, 97-scrollOffset, Graphics.TOP|Graphics.LEFT);
							} else {
								g.drawImage(spray1, 16, 97-scrollOffset, Graphics.TOP|Graphics.LEFT);
								g.drawImage(spray1, 216, 97-scrollOffset, Graphics.TOP|Graphics.LEFT);
							}
							for(int i=0; i<2; i++) {
								g.drawImage(wall4, 0, 237+(i*255)-scrollOffset, Graphics.TOP|Graphics.LEFT);
							}
							g.drawImage(rock2, 67, 200-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(rock1, 22, 276-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(rock2, 106, 327-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(tree, 15, 351-scrollOffset, Graphics.TOP|Graphics.LEFT);
							g.drawImage(terrain, 120, 606-scrollOffset, Graphics.TOP|Graphics.HCENTER);
							break;
						}

					// Each lane has its own sprite set; the last argument selects per-lane
					// offsets.
					drawRunner(g, laneX[0], laneY[0], laneState[0], laneCounter[0],man1Frame1, man1Frame2, man1Frame3, man1Frame4, parachute1Frame1, parachute1Frame2,0);
					drawRunner(g, laneX[1], laneY[1], laneState[1], laneCounter[1],man2Frame1, man2Frame2, man2Frame3, man2Frame4, parachute2Frame1, parachute2Frame2,1);
					drawRunner(g, laneX[2], laneY[2], laneState[2], laneCounter[2],man3Frame1, man3Frame2, man3Frame3, man3Frame4, parachute3Frame1, parachute3Frame2,2);
					drawRunner(g, laneX[3], laneY[3], laneState[3], laneCounter[3],man4Frame1, man4Frame2, man4Frame3, man4Frame4, parachute4Frame1, parachute4Frame2,3);

					g.setColor(255, 0, 0);
					g.fillRect(56, 10, energy/2, 7);

					g.setColor(255,255,255);
					g.drawRect(56, 10, 50, 7);

					g.drawImage(health, 45, 5, Graphics.TOP|Graphics.LEFT);
					g.drawImage(gold, 117, 3, Graphics.TOP|Graphics.LEFT);
					g.drawImage(amount, 132, 5, Graphics.TOP|Graphics.LEFT);

					if(score < 10) {
						g.drawImage(scoreDigits[score], 157, 5, Graphics.TOP|Graphics.HCENTER);
					}
					else if(score >= 10 && score < 100) {
						String s=""+score;
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(0,1))], 157, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(1))], 171, 5, Graphics.TOP|Graphics.HCENTER);
					}else if(score >= 100 && score < 1000) {
						String s=""+score;
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(0,1))], 157, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(1,2))], 171, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(2))], 185, 5, Graphics.TOP|Graphics.HCENTER);
					}else if(score >= 1000 && score < 10000) {
						String s=""+score;
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(0,1))], 157, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(1,2))], 171, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(2,3))], 185, 5, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(scoreDigits[Integer.parseInt(s.substring(3))], 199, 5, Graphics.TOP|Graphics.HCENTER);
					}

					// Before the signal two start images flash at ticks 10 to 19 and 30 to 39;
					// after it the third shows for the first 10 ticks.
					if(!started) {
						if(frameCount >= 10 && frameCount < 20) {
							g.drawImage(startImage1, 120, 130, Graphics.TOP|Graphics.HCENTER);
						}
						else if(frameCount >= 30 && frameCount < 40) {
							g.drawImage(startImage2, 120, 130, Graphics.TOP|Graphics.HCENTER);
						}
					}
					else if(frameCount < 10) {
						g.drawImage(startImage3, 120, 130, Graphics.TOP|Graphics.HCENTER);
					}
				}
    }

    /**
     * Draws one runner by state j with the lane's images: 0 standing, 1 falling with the lane's
     * parachute image, 2 and 3 with the chute frames above the body, 4 crashed with blood frames,
     * 5 landed with its place badge, 6 the false-start view with the bird. frameCount here is the
     * lane's laneCounter, not the field of the same name.
     */
    private void drawRunner(Graphics g, int n, int m, int j, int frameCount, Image image1, Image image2, Image image3, Image image4, Image image5, Image image6,int num) {
        switch(j) {
					case 0:
						g.drawImage(image1, n, m-scrollOffset, Graphics.TOP|Graphics.HCENTER);
					break;

					case 1:
						// Lanes differ only in the offset and size of the parachute image drawn
						// with the falling body.
						switch (num) {
				   			case 0:
				    		g.drawImage(parachute, n, m+5-scrollOffset, Graphics.TOP|Graphics.HCENTER);
				    		break;
				    		case 1:
				    		g.drawImage(parachute, n+1, m+6-scrollOffset, Graphics.TOP|Graphics.HCENTER);
				    		break;
				    		case 2:
				    		g.drawImage(parachuteBig, n, m+4-scrollOffset, Graphics.TOP|Graphics.HCENTER);
				    		break;
				    		case 3:
				   			g.drawImage(parachute, n+1, m+4-scrollOffset, Graphics.TOP|Graphics.HCENTER);
				  			break;
				  			default:
				  			break;
		  				}
					g.drawImage(image2, n, m-scrollOffset, Graphics.TOP|Graphics.HCENTER);

					break;

					case 2:
						switch (num) {
					    	case 0:
					   		g.drawImage(image5, n, m-4-scrollOffset, Graphics.TOP|Graphics.HCENTER);
							break;
					    	case 1:
					    	g.drawImage(image5, n, m-4-scrollOffset, Graphics.TOP|Graphics.HCENTER);
					    	break;
					    	case 2:
					    	g.drawImage(image5, n, m-4-scrollOffset, Graphics.TOP|Graphics.HCENTER);
					    	break;
					    	default:
					    	break;
					 	 }
					g.drawImage(image2, n, m-scrollOffset, Graphics.TOP|Graphics.HCENTER);

					break;

					case 3:
					  // The first tick of state 3, counter 0, still uses the first chute frame and
					  // later ticks the second, both 28 pixels above the body.
					  if(frameCount < 1) {
					     switch (num) {
					    	case 0:
					    	g.drawImage(image5, n, m-28-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						    break;
					    	case 1:
					    	g.drawImage(image5, n, m-28-scrollOffset, Graphics.TOP|Graphics.HCENTER);
					    	break;
					    	case 2:
					    	g.drawImage(image5, n, m-28-scrollOffset, Graphics.TOP|Graphics.HCENTER);
					    	break;
							case 3:
							g.drawImage(image5, n, m-28-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						    break;
					    	default:
					    	break;
		  				}
					  }
					  else g.drawImage(image6, n, m-28-scrollOffset, Graphics.TOP|Graphics.HCENTER);

					g.drawImage(image2, n, m-scrollOffset, Graphics.TOP|Graphics.HCENTER);

					break;

					case 4:
					switch(num) {
						case 0:
						g.drawImage(image4, n-4, m+15-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						// Blood animation by laneCounter, which stops at 8: first image for 0 to
						// 3, second image at one spot for 4 to 7, then at a resting spot.
						if(frameCount < 4) {
							g.drawImage(blood1, n, m+5-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						}
						else if(frameCount >= 4 && frameCount < 8) {
							g.drawImage(blood2, n-4, m-5-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						} else {
							g.drawImage(blood2, n-4, m+6-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						}
						break;

					case 1:
						g.drawImage(image4, n, m+15-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						if(frameCount < 4) {
							g.drawImage(blood1, n, m+5-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						}
						else if(frameCount >= 4 && frameCount < 8) {
							g.drawImage(blood2, n-4, m-5-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						} else {
							g.drawImage(blood2, n-4, m+8-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						}
					break;

					case 2:
						g.drawImage(image4, n, m+17-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						if(frameCount < 4) {
							g.drawImage(blood1, n, m+12-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						}
						else if(frameCount >= 4 && frameCount < 8) {
							g.drawImage(blood2, n-4, m-3-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						} else {
							g.drawImage(blood2, n-4, m+12-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						}
					break;

					case 3:
						g.drawImage(image4, n, m+15-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						if(frameCount < 4) {
							g.drawImage(blood1, n, m+5-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						}
						else if(frameCount >= 4 && frameCount < 8) {
							g.drawImage(blood2, n-4, m-5-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						} else {
							g.drawImage(blood2, n+6, m-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						}
					break;
				}

					break;

					case 5:
					g.drawImage(image3, n, m-scrollOffset, Graphics.TOP|Graphics.HCENTER);
						// Finds this lane's place in lanePlace and draws the matching badge rising
						// 2 pixels per count of laneCounter, up to 32 pixels because the counter
						// stops at 16.
						for(int i=0; i<4; i++) {
							if(lanePlace[i]==num) {
								switch(i) {
									case 0:
										g.drawImage(rank1, n, m-scrollOffset-(laneCounter[num]*2), Graphics.TOP|Graphics.HCENTER);
										break;

									case 1:
										g.drawImage(rank2, n, m-scrollOffset-(laneCounter[num]*2), Graphics.TOP|Graphics.HCENTER);
										break;

									case 2:
										g.drawImage(rank3, n, m-scrollOffset-(laneCounter[num]*2), Graphics.TOP|Graphics.HCENTER);
										break;

									case 3:
										g.drawImage(rank4, n, m-scrollOffset-(laneCounter[num]*2), Graphics.TOP|Graphics.HCENTER);
										break;
								}
							}
						}
					break;

					case 6:
						switch (num) {
				   			case 0:
				    		g.drawImage(parachute, n, m+5-scrollOffset, Graphics.TOP|Graphics.HCENTER);
				    		break;
				    		case 1:
				    		g.drawImage(parachute, n+1, m+6-scrollOffset, Graphics.TOP|Graphics.HCENTER);
				    		break;
				    		case 2:
				    		g.drawImage(parachuteBig, n, m+4-scrollOffset, Graphics.TOP|Graphics.HCENTER);
				    		break;
				    		case 3:
				   			g.drawImage(parachute, n+1, m+4-scrollOffset, Graphics.TOP|Graphics.HCENTER);
				  			break;
				  			default:
				  			break;
		  				}
					g.drawImage(image2, n, m-scrollOffset, Graphics.TOP|Graphics.HCENTER);

					// bird animation after a false start
					if(birdFrame < 5) {
						// birdFrame cycles 0 to 19: frames 0 to 4 use the first image, 5 to 9 and
						// 15 to 19 the second, 10 to 14 the third, each with its own vertical
						// offset.
						g.drawImage(bird1, birdX, birdY-scrollOffset, Graphics.TOP|Graphics.HCENTER);
					}
    			else if(birdFrame >= 5 && birdFrame < 10) {
    						g.drawImage(bird2, birdX, birdY-6-scrollOffset, Graphics.TOP|Graphics.HCENTER);
    					}
    			else if(birdFrame >= 10 && birdFrame < 15) {
    						g.drawImage(bird3, birdX, birdY-27-scrollOffset, Graphics.TOP|Graphics.HCENTER);
    					}
    			else if(birdFrame >= 15 && birdFrame < 20) {
    						g.drawImage(bird2, birdX, birdY-6-scrollOffset, Graphics.TOP|Graphics.HCENTER);
    			}

					break;
					default:
					break;
        }
    }

    /**
     * World y of each runner; the ground is at 590.
     */
    private int laneY[];
    /**
     * State per lane: 0 on the ledge, 1 falling, 2 opening for two ticks, 3 under canopy, 4
     * crashed, 5 landed, 6 false start.
     */
    private int laneState[];
    /**
     * Tick counter for the lane's current state, reset on each state change.
     */
    private int laneCounter[];
    /**
     * Pixels per tick: 10 in free fall, slowed to 5 under canopy.
     */
    private int laneSpeed[];
    /**
     * Points per lane over the rounds of a level: 10, 7, 4 and 1 for places one to four.
     */
    private int rankScore[];

    /**
     * Advances one lane by one tick according to its state. It is called for lanes 0 to 3 in
     * order, so when two runners land on the same tick the lower lane takes the better place.
     */
    private void updateRunner(int num) {
			switch(laneState[num]) {
				case 0:
				break;

				case 1:

				// Free fall at 10 pixels per tick. Only the player can reach the ground in this
				// state, and that crash ends the round with zero energy.
				if(laneY[num] < 590)
					laneY[num]+=laneSpeed[num];

				else if(lane==num) {
					laneY[num]=590;
					laneState[num]=4;
					try {
						if(owner.menuCanvas.soundOff==0) owner.crashPlayer.start();
					} catch(Exception ign) {}
						laneCounter[num]=0;
							energy=0;
					}

					// Rivals open in a 10-pixel window below rivalOpenY. Starting at 52 to 56 and
					// falling 10 per tick, each passes exactly one value inside it: at 420, lane 0
					// falls 414 then 424 and opens at 424.
					if(lane != num  && (laneY[num] > rivalOpenY) && (laneY[num] < (rivalOpenY+10))) {
							laneState[num]=2;
							laneCounter[num]=0;

					}

					// The view follows the player's fall by the same amount between y 80 and 380,
					// then jumps to 310 once the runner is at 385 or deeper.
					if(lane==num && !falseStart) {
						if((laneY[num] >= 80) && (laneY[num] < 380)) {
							scrollOffset+=laneSpeed[num];
						}
						else if(laneY[num] >= 385) {
							scrollOffset=310;
						}

					}

				break;

				// Opening: two ticks of fall at full speed, counted toward parachuteDistance for
				// the player, then state 3.
				case 2:
					if(laneY[num] < 590) {
						laneY[num]+=laneSpeed[num];
						if(lane==num) {
							parachuteDistance+=laneSpeed[num];
						}
					}

					// While opening, the view can follow further, to 500, then jumps to 420.
					if(lane==num && !falseStart) {
						if((laneY[num] >= 80) && (laneY[num] < 500)) {
							scrollOffset+=laneSpeed[num];
						}
						else if(laneY[num] >= 500) {
							scrollOffset=420;
						}

					}

					laneCounter[num]++;

					if(laneCounter[num]==2)	{
						laneState[num]=3;
						laneCounter[num]=0;
					}

				break;

				case 3:

				if(laneY[num] < 590) {
					laneY[num]+=laneSpeed[num];
					if(lane==num) {
						parachuteDistance+=laneSpeed[num];
					}

				}

				else {
					laneY[num]=590;

					if(lane==num) //the player's own runner
					{
					 	// A short canopy ride hurts: energy falls by 140 minus parachuteDistance,
					 	// floored at 0, so opening with 100 pixels to go costs 40 and 140 or more
					 	// costs nothing.
					 	if(parachuteDistance < 140) {
							energy-=140-parachuteDistance;
							if(energy<0)
							  energy=0;
						}
						// No energy left turns the landing into a crash, which ends the run.
						if(energy==0) {
							laneState[num]=4;
							try {
								if(owner.menuCanvas.soundOff==0) owner.crashPlayer.start();
							} catch(Exception ign) {}
								laneCounter[num]=0;

							}
						else {
							laneState[num]=5;
							laneCounter[num]=0;

							// The player takes the first open place and earns 100, 50 or 25 money
							// for places one to three; landing fourth fills the last place and
							// ends the round.
							if( (lanePlace[0] != num) && (lanePlace[0]==-1)) {
								lanePlace[0]=num;
								score+=100;
							}

							else if( (lanePlace[1] != num) && (lanePlace[1]==-1) ) {
								lanePlace[1]=num;
								score+=50;
							}

							else if( (lanePlace[2] != num) && (lanePlace[2]==-1) ) {
								lanePlace[2]=num;
								score+=25;
							}

							else if( (lanePlace[3] != num) && (lanePlace[3]==-1) ) {
								lanePlace[3]=num;
								allLanded=true;
							}
						}
					}

					else		//not me
					{
						// A rival also takes the first open place. If the player false-started,
						// slot 3 already holds the player, so the rival taking slot 2 is the last
						// to land and sets allLanded.
						laneState[num]=5;
						laneCounter[num]=0;
						if((lanePlace[0] != num) && (lanePlace[0]==-1)) {
							lanePlace[0]=num;
						}

						else if((lanePlace[1] != num) && (lanePlace[1]==-1)) {
							lanePlace[1]=num;

						}
						else if( (lanePlace[2] != num) && (lanePlace[2]==-1)) {
							if(lanePlace[3]==lane) {
								lanePlace[2]=num;
								allLanded=true;
							}
							else {
								lanePlace[2]=num;
							}
						}
						else if( (lanePlace[3] != num) && (lanePlace[3]==-1) ) {
							lanePlace[3]=num;
							allLanded=true;
						}
					}

				}

				// The view follows as in free fall, on the landing tick as well.
				if( (lane==num) && !falseStart) {
						if((laneY[num] >= 80) && (laneY[num] < 380)) {
							scrollOffset+=laneSpeed[num];
						}
						else if(laneY[num] >= 385) {
							scrollOffset=310;
						}

					}

				// Slowdown under canopy: the counter rises to 10 and stays, and speed drops by 2
				// on every even count, floored at 5, giving 10, then 8 at count 2, 6 at count 4,
				// and 5 from count 6 on.
				if(laneCounter[num] < 10)
					laneCounter[num]++;

				if(laneCounter[num] == 0)
					laneY[num]+=2;

				// At count 9 the runner is moved up 2 pixels once.
				if(laneCounter[num] == 9)
					laneY[num]-=2;

				if( (laneCounter[num]%2)==0) {
						laneSpeed[num]-=2;
						if(laneSpeed[num] < 5) {
								laneSpeed[num]=5;
						}
				}

				break;

				// Crash: after 8 more ticks the round is lost; only the player's lane ever enters
				// this state.
				case 4:
				if(laneCounter[num] < 8)
					laneCounter[num]++;
				else {
					roundOver=true;
				}
				break;

				case 5:
				// Landed: the counter lifts the rank badge for 16 ticks.
				if(laneCounter[num] < 16)
					laneCounter[num]++;
				break;


				case 6:
					// False start: the player's runner does not move here, because updateGame
					// moves it with the bird; once a rival has jumped the view follows that rival.
					if(leaderIndex!=-1) {
						if((laneY[leaderIndex] >= 80) && (laneY[leaderIndex] < 380) && !falseStart) {
						scrollOffset+=laneSpeed[leaderIndex];
						}
							if((laneY[leaderIndex] >= 385) && !falseStart)	{
							scrollOffset=310;
						}
					}
				break;

				default:
				break;
			}
		}

		/**
		 * Direction keys are ignored. FIRE or 5 closes the shop, confirms the ranking, or makes
		 * the player jump and then open the chute; 0 buys energy in the shop, the left soft key
		 * opens the in-game menu and the right soft key toggles pause.
		 */
		public final void keyPressed(int i) {

		      switch(getGameAction(i)==0 ? i : getGameAction(i))
		      {
		          case UP:
		          case KEY_NUM2:
				  case DOWN:
				  case KEY_NUM8:
				  case LEFT:
				  case KEY_NUM4:
				  case RIGHT:
				  case KEY_NUM6:
		          break;

				  case FIRE:
				  case KEY_NUM5:
				  	if(scoreScreen) {
					  	scoreScreen=false;
					  	return;
					}


					// Ranking confirmed. After rounds 0 and 1 a fresh round starts with points
					// kept. After round 2 the player must top the ranking to win the level;
					// otherwise the whole level restarts with points cleared, and both outcomes
					// set the shop flag.
					if(phase==20) {

						if(round==2) {
							// rankOrder restarts as 0 to 3 each round and the sort swaps only on
							// strictly more points, so on a tie for most points the lower lane
							// number comes first.
							if(rankOrder[0]==lane) {
								finished=true;
								scoreScreen=true;
							}
							else { round=0;
								startLevel();
							scoreScreen=true;
							 }
						} else {
							round++;
							resetRound();
						}
						break;
				 }

					// Jump: pressing before the start signal is a false start, putting the player
					// last at once (state 6, slot 3); after the signal the runner starts falling.
					// A second press while falling opens the chute, and later presses do nothing.
					if(laneState[lane]==0) {
							if(!started) {
								// jumping before the start signal
								falseStart=true;
							   	laneState[lane]=6;
							   	lanePlace[3]=lane;
				    	 	}
		     			else
		  			 		laneState[lane]=1;
					}

		     		else if(laneState[lane]==1) {
			  			laneState[lane]=2;
			  			break;
					}

		       break;

			   default:

		      // Shop: each press of 0 costs 50 money for 20 energy while energy is below 100,
		      // capped at 100, so at 90 energy a purchase still costs 50 but adds only 10.
		      if(i == KEY_NUM0 && scoreScreen && score >= 50) {

		          if(energy < 100)
		            {
		              energy+=20;
		              score-=50;
		              if(energy > 100) {
		                  energy=100;
		              }
		            }
		      } else if(i==-6) {
						// In-game menu: menuRequested lets screen 10 resume this game later, and
						// step 0 stops updateGame while the menu shows.
						menuRequested=true;
						owner.menuCanvas.menuIndex=0;
						owner.menuCanvas.mainMenuItems[0]="Continue Game";
						owner.menuCanvas.screen=MenuCanvas.GAME_MENU;
						owner.ticker.step=0;
						owner.display.setCurrent(owner.menuCanvas);
						return;
					} else if (i==-7) {
						// Pause keeps step at 1; updateGame skips the simulation and only
						// repaints.
						paused=!paused;
						repaint();
					}
		  }
	}

	/**
	 * One game tick. A crash shows game over (21); a won level shows level up (22) or, after the
	 * fourth level, the final screen (23); otherwise, outside the shop, the race advances. repaint
	 * is called on every tick, paused or not.
	 */
	final void updateGame() {
		if(!paused) {

			if(roundOver) {
				owner.menuCanvas.menuIndex=0;
				owner.menuCanvas.mainMenuItems[0]="Start Game";
				owner.menuCanvas.screen=21;
				owner.ticker.step=0;
				owner.display.setCurrent(owner.menuCanvas);
			} else if(finished) {
							// levelIndex runs 0 to 3, so winning level index 3 ends the game.
							if (owner.menuCanvas.levelIndex<3) {
								owner.menuCanvas.levelIndex++;
								owner.menuCanvas.menuIndex=0;
								owner.menuCanvas.mainMenuItems[0]="Start Game";
								owner.menuCanvas.screen=22;
								owner.menuCanvas.frameCount=0;
								owner.ticker.step=0;
								owner.display.setCurrent(owner.menuCanvas);
							}
							else {
								owner.menuCanvas.menuIndex=0;
								owner.menuCanvas.mainMenuItems[0]="Start Game";
								owner.menuCanvas.screen=23;
								owner.menuCanvas.frameCount=0;
								owner.ticker.step=0;
								owner.display.setCurrent(owner.menuCanvas);
							}
						}
			else if(!scoreScreen) {
				if(owner.menuCanvas.levelIndex==3) {
					sprayFrame++;
					if(sprayFrame==8) {
						sprayFrame=0;
					}
				}

					// False start: while the bird is on screen, birdX below 280, it moves
					// birdSpeed per tick. The player's runner is carried sideways once birdX+103
					// reaches its x while it is below the bird, otherwise it falls until 590.
					// Rivals and the start signal wait until the bird has gone.
					if(falseStart && birdX < 280) {
						birdFrame++;
						if(birdFrame==20) {
							birdFrame=0;
						}
						birdX+=birdSpeed;
						if((laneX[lane]<=(birdX+103))&&(laneY[lane]>(birdY+5))) {
							laneX[lane]+=birdSpeed;
						}
						else {
							if(laneY[lane] < 590) laneY[lane]+=laneSpeed[lane];
						}
					}

					else {

						if(!started) {
							frameCount++;
							// After the first 50 ticks each tick has about a 1 in signalChance
							// chance; nextInt can be negative, but only a zero remainder is tested
							// so the sign does not matter. frameCount then restarts to time the go
							// image.
							if((frameCount > 50) && (random.nextInt() % signalChance)==0) {
								started=true;
								frameCount=0;
							}
						}
						else {
								// Counts to 10 and stops, which is all the go image needs.
								if(frameCount < 10)
								{
									frameCount++;
								}
								for(int i=0; i<4; i++) {

									// Each waiting rival jumps with about a 1 in rivalJumpChance
									// chance per tick. The first to jump in a round becomes
									// leaderIndex and clears falseStart, so a false-starting
									// player's view resumes scrolling and follows that rival.
									if(laneState[i]==0 && i!=lane) {
											if( (random.nextInt() % rivalJumpChance) ==0) {

											laneState[i]=1;

											if(leaderIndex==-1) {
												leaderIndex=i;
												falseStart=false;

												}
								 			}
					 			}
					   		}

					   			// All four lanes advance on every tick after the signal, rivals
					   			// and player alike.
					   			for(int i=0; i<4; i++) {
										updateRunner(i);
									}

							if(allLanded) 		//final rank
							{

								// After the last landing, phase counts ticks: at 5 the points are
								// awarded and the order sorted, and at 20 paint shows the ranking
								// and FIRE is accepted.
								if( phase<20 ) {
									phase++;
									if(phase==5) {
										// Place i earns 10 - 3i points: 10, 7, 4 and 1 for first
										// to fourth.
										for(int i=0; i<4; i++) {

											switch(lanePlace[i]) {
											case 0:
												rankScore[0]+=(10-(i*3));
												break;
											case 1:
												rankScore[1]+=(10-(i*3));
												break;
											case 2:
												rankScore[2]+=(10-(i*3));
												break;
											case 3:
												rankScore[3]+=(10-(i*3));
												break;
											default:
												break;
										}
									}

										int tmp;
					  			// Order the placers
					  						for(int i=0; i<3; i++) {
									 			// Exchange sort of rankOrder by points, highest
									 			// first; only strictly higher points cause a swap.
									 			for(int j=i+1; j<4; j++) {
									   				if(rankScore[rankOrder[i]] < rankScore[rankOrder[j]])
													{
										 				tmp=rankOrder[i];
								   				 		rankOrder[i]=rankOrder[j];
										 				rankOrder[j]=tmp;
									  				}
					  							}
					  						}
									}
								}

							}
					}
				}
			}
		}

		repaint();

	}

	/**
	 * round counts rounds 0 to 2 within a level; phase counts ticks after all have landed, with 20
	 * meaning the ranking is shown.
	 */
	private int round,phase;
	private int rankOrder[];

  }
  //Form components
  MenuCanvas menuCanvas=new MenuCanvas();
  TextRenderer textRenderer=new TextRenderer();

  /**
   * Local score table and saved profile, shared by the menu and both submission forms.
   */
  ScoreStore scores;
  GlobalScoreForm globalScores;
  GameCanvas gameCanvas;
  SubmitScoreForm  nameForm;
  SubmitPointsForm pointsForm;
  Player introPlayer;
  Player crashPlayer;
  boolean started;  // the platform calls startApp again when it resumes the game


  //Constructor
  public  BaseJumping240() {
    // Construction order matters: the name form reads the saved profile from scores, so scores
    // must exist first. The menu canvas is a field initializer and is already built when this
    // runs.
    TextRenderer.init();
    scores=new ScoreStore();
    globalScores=new GlobalScoreForm();
    gameCanvas=new GameCanvas();
    nameForm=new SubmitScoreForm();
    pointsForm=new SubmitPointsForm();
  }
  //Function that makes the application begin
  public void startApp() {
    if(started) return;
    started=true;
    // The timer starts before the display switch; the menu opens on screen 0, the loading bar, and
    // step starts at 0.
    timer.schedule(ticker,0,60);
    display.setCurrent(menuCanvas);
    try {
      // The players are created after the timer starts, so an early paint of the intro screen may
      // find introPlayer null; that case is caught there.
      introPlayer=Manager.createPlayer(this.getClass().getResourceAsStream("/intro.mid"), "audio/midi");
      introPlayer.realize();
      crashPlayer=Manager.createPlayer(this.getClass().getResourceAsStream("/crash.mid"), "audio/midi");
      crashPlayer.realize();

    }
    catch(IOException ex) {
      System.out.println("" + ex);

    }
    catch(MediaException ex) {
      ex.printStackTrace();
    }
 }
  //Function that makes the application "pause"
  public void pauseApp() {}
  //Function that does the finishing touches
  public void destroyApp(boolean unconditional) {}
}
