/*
 * Stand-in for Nokia's device API (com.nokia.mid.ui), which no registry serves.
 * FullCanvas: a Canvas that takes the whole screen, so that the soft keys reach
 * keyPressed as -6 (left) and -7 (right).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
