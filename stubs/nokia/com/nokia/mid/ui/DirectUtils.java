/*
 * Stand-in for Nokia's device API (com.nokia.mid.ui), which no registry serves.
 * The game only asks for the direct graphics and draws through lcdui's Graphics,
 * so the same Graphics is handed back.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
  public static Graphics getDirectGraphics(Graphics g) {
    return g;
  }
}
