/*
 * Holds a platform's left and top position; x2 is the right end, so x=10 with width 20 gives 30,
 * and y2 lies 4 below.
 */
package bolas3510;

public class Plataforma implements Constantes {

    short x, y, x2, y2,
            anchoPlataforma, anchoImagen;


    public Plataforma(short x, short y, short anchoPlataforma) {

        this.anchoPlataforma = anchoPlataforma;
        this.x = x;
        this.y = y;
        this.x2 = (short) (x + anchoPlataforma);
        y2 = (short) (y + ALTO_PLATAFORMA);

    }//constructor
}
