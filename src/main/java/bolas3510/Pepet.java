/*
 * Moves and draws the player figure. accion shifts it along platforms or ladders found in the
 * Pantalla it holds, following incremento and incrementoY, and picks the matching frame sequence.
 * anima steps through that sequence while the figure moves, and dibuja draws the current 8x13
 * frame.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

public class Pepet extends Sprite {

    short incremento, incrementoY, xPie, yPie, altoImagen, anchoImagen;
    Pantalla pantalla;
    short numSprite;
    short [] secuenciaDerecha = {0, 1, 2, 1};
    short [] secuenciaIzquierda = {3, 4, 5, 4};
    short [] secuenciaEscalera = {8, 9};
    short[] disparar = {6, 7};
    short[] secuencia;
    short indiceSecuencia;
    boolean preparadoDisparar;

    public Pepet(Pantalla p, byte[] mapaBits, byte[] mapaBitsM, short x, short y, short ancho, short alto, int millis) {
        super(mapaBits, mapaBitsM, x, y, ancho, alto, millis);
        pantalla = p;
        altoImagen = alto;
        anchoImagen = ancho;
        incremento = 0;
        incrementoY = 0;
        // xPie and yPie give the point near the feet that the ladder tests use.
        xPie = 3;
        yPie = 12;
        indiceSecuencia = 0;
        secuencia = secuenciaDerecha;
        preparadoDisparar = true;
    }

    void accion() {
        // A step right needs the right edge column x+7 to rest on a platform whose top equals
        // y+13, the row just below the 13-pixel frame.
        if (incremento > 0 && haySuelo(x + ANCHO_JUGADOR - 1, y + ALTO_JUGADOR)) {
            x += incremento;
            preparadoDisparar = true;
            if (secuencia != secuenciaDerecha) {
                secuencia = secuenciaDerecha;
            }
        }
        // A step left tests the left edge column x at the same row.
        if (incremento < 0 && haySuelo(x, y + ALTO_JUGADOR)) {
            x += incremento;
            preparadoDisparar = true;
            if (secuencia != secuenciaIzquierda) {
                secuencia = secuenciaIzquierda;
            }
        }
        // Going down tests one row below the foot point, and going up tests the foot point itself.
        // The index is reset because the ladder sequence has only two frames, and an index of 3
        // left over from walking would run past its end.
        if (incrementoY > 0 && hayEscalera(x + xPie, y + yPie + 1)) {
            y += incrementoY;
            preparadoDisparar = false;
            if (secuencia != secuenciaEscalera) {
                secuencia = secuenciaEscalera;
                indiceSecuencia = 0;
            }
        }
        if (incrementoY < 0 && hayEscalera(x + xPie, y + yPie)) {
            y += incrementoY;
            preparadoDisparar = false;
            if (secuencia != secuenciaEscalera) {
                secuencia = secuenciaEscalera;
                indiceSecuencia = 0;
            }
        }
    }

    protected void anima() {
        // The frame stays the same while the figure stands still; on secuenciaDerecha the index
        // runs 0, 1, 2, 3 and then back to 0.
        if (incremento != 0 || incrementoY != 0) {
            indiceSecuencia++;
            if (indiceSecuencia == secuencia.length) {
                indiceSecuencia = 0;
            }
        }
    }

    private boolean haySuelo(int xSuelo, int ySuelo) {
        for (int i = 0; i < pantalla.numPlataformas; i++) {
            if (pantalla.plataformas[i].y == ySuelo && xSuelo >= pantalla.plataformas[i].x && xSuelo <= pantalla.plataformas[i].x2) {
                return true;
            }
        }
        return false;
    }

    private boolean hayEscalera(int xEscalera, int yEscalera) {
        for (int i = 0; i < pantalla.numEscaleras; i++) {
            if (pantalla.escaleras[i].esEscalera(xEscalera, yEscalera)) {
                return true;
            }
        }
        return false;
    }


    public void dibuja(DirectGraphics g) {
            // The frame number times 8 gives the column offset in the strip, so frame 2 starts at
            // offset 16, and anchoImagen is the strip's scanline width.
            g.drawPixels(mapaBits, mapaBitsM, secuencia[indiceSecuencia] * ANCHO_JUGADOR, anchoImagen, x, y, ANCHO_JUGADOR, ALTO_JUGADOR, 0, 1);
    }//dibuja

}
