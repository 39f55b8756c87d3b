import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*Class to write the game's text, centred on x with its top at y*/
public class TextRenderer {
  static Font primaryFont;
  static Font secondaryFont;

  static void init() {
    primaryFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    secondaryFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  }

  /*writes in the current colour with the primary font*/
  static void drawText(Graphics g, String text, int x, int y, int anchor) {
    drawText(g, text, x, y, anchor, g.getColor(), primaryFont);
  }

  /*color is 0xRRGGBB*/
  static void drawText(Graphics g, String text, int x, int y, int anchor, int color, Font font) {
    g.setColor(color);
    g.setFont(font);
    g.drawString(text, x-font.stringWidth(text)/2, y, anchor);
  }
}
