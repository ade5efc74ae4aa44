/*
 * An 8-pixel-wide ladder of the given height, and esEscalera tests a point against its inclusive
 * bounds.
 */
package bolas3510;

public class Escalera implements Constantes {

	short x, y, x2, y2; 

	public Escalera(short x, short y, short altura) {
		this.x = x; 
		this.y = y; 
		this.x2 = (short) (x + ANCHO_ESCALERA - 1); 
		this.y2 = (short) (y + altura - 1);
	}

	public boolean esEscalera(int x, int y) {
		return (x >= this.x) && (x<=this.x2) && (y>=this.y) && (y<=this.y2);		
	}
}
