/*
 * Scrolls a line of capital letters and digits to the left. activar sets the string and the row
 * and starts the tick loop, accion moves x one pixel per tick and wraps it, and dibuja draws each
 * character from a letter strip or a digit strip.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

public class Texto extends Sprite {

    String cadena;
    short anchoLetra, altoLetra, anchoFuentes;
    boolean haPasado;
    byte[] numeros, numerosM;

    public Texto(byte[] mapaBits, byte[] mapaBitsM, byte[] num, byte[] numM, short numletras, short ancho, short alto, int mils) {

        super(mapaBits, mapaBitsM, (short) 0, (short) 0, (short) (numletras * ancho), alto, mils);

        numeros = num;
        numerosM = numM;
        altoLetra = alto;
        anchoLetra = ancho;
        anchoFuentes = (short) (numletras * ancho);
        cadena = "";
    }

    void activar(int y, String cadena) {

        this.cadena = cadena;
        x = ANCHO_PANTALLA;
        this.y = (short) y;
        start();
        haPasado = false;
    }

    void quitar() {

        stop();
    }

    void accion() {

        x--;
        // Wraps once x reaches minus the string length times the letter width plus its pixel of
        // spacing, so 5 letters of width 6 wrap at -35.
        if (x == -(cadena.length() * (anchoLetra + 1))) {
            x = ANCHO_PANTALLA;
        }
        // haPasado stays true once set, until activar is called again.
        if (x < 70) {
            haPasado = true;
        }
    }

    public void dibuja(DirectGraphics g) {

        byte codigo;
        short xL = x;


        for (int i = 0; i < cadena.length(); i++) {

            codigo = (byte) cadena.charAt(i);
            if (codigo >= 65 && codigo <= 91) {
                // Letters are indexed from 'A' (65) and digits from '0' (48), and each glyph
                // advances by anchoLetra plus one pixel of spacing.
                g.drawPixels(mapaBits, mapaBitsM, anchoLetra * (codigo - 65), anchoFuentes, xL, y, anchoLetra, altoLetra, 0, 1);
            }
            if (codigo >= 48 && codigo <= 57) {
                g.drawPixels(numeros, numerosM, anchoLetra * (codigo - 48), 160, xL, y, anchoLetra, altoLetra, 0, 1);
            }
            xL += anchoLetra + 1;

        }


    }//dibuja

}
