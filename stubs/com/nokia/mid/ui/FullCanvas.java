/*
 * Stand-in for the handset's full-screen canvas (Nokia UI API), written from its callers in this
 * game. It is a plain lcdui Canvas put in full-screen mode, so that the soft keys reach keyPressed
 * as raw key codes (-6 for the left one) instead of being taken for commands.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
