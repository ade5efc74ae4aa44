/*
 * Stand-in for the handset's DirectUtils (Nokia UI API), written from its callers in this game:
 * it hands out the DirectGraphics view of an lcdui Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
