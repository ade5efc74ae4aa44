/*
 * Stand-in for the handset's DirectGraphics (Nokia UI API), written from its callers in this game.
 * It handles the one pixel format the game uses, TYPE_BYTE_1_GRAY: one bit a pixel, eight pixels a
 * byte with the first in the highest bit, pixel (column, row) of a call at bit index
 * offset + row * scanlength + column; a set bit is a dark pixel. The mask has the same layout: a
 * set bit means the pixel is drawn, and a null mask draws every pixel. getPixels fills no mask
 * (the game passes null) and reads an image's Graphics, as MicroEmulator gives it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DisplayGraphics;

public class DirectGraphics {

    public static final int TYPE_BYTE_1_GRAY = 1;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawPixels(byte[] pixels, byte[] mask, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format) {
        int color = g.getColor();
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int bit = offset + row * scanlength + column;
                if (mask == null || isSet(mask, bit)) {
                    g.setColor(isSet(pixels, bit) ? 0x000000 : 0xffffff);
                    g.fillRect(x + column, y + row, 1, 1);
                }
            }
        }
        g.setColor(color);
    }

    public void getPixels(byte[] pixels, byte[] mask, int offset, int scanlength, int x, int y,
            int width, int height, int format) {
        Image image = ((DisplayGraphics) g).getImage();
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, x, y, width, height);
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int pixel = rgb[row * width + column];
                int gray = ((pixel >> 16 & 0xff) + (pixel >> 8 & 0xff) + (pixel & 0xff)) / 3;
                int bit = offset + row * scanlength + column;
                if (gray < 128) {
                    pixels[bit >> 3] |= (byte) (0x80 >> (bit & 7));
                } else {
                    pixels[bit >> 3] &= (byte) ~(0x80 >> (bit & 7));
                }
            }
        }
    }

    private static boolean isSet(byte[] bits, int bit) {
        return (bits[bit >> 3] & (0x80 >> (bit & 7))) != 0;
    }
}
