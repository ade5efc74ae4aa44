/*
 * Asks for a player name for the high-score table. On Ok with a non-empty entry, it inserts the
 * name at posicion in the midlet's campeones array, saves the scores and returns to the first
 * menu.
 */
package bolas3510;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class pantallaNombre extends Form implements CommandListener {

    private Breakball midlet;
    private Command comando;
    private int posicion;
    TextField celda;

    public pantallaNombre(Breakball midlet, String titulo, String mensaje, int pos) {

        super(titulo);
        this.midlet = midlet;
        posicion = pos;
        celda = new TextField("", "", 15, TextField.ANY);
        this.append("Introduce tu nombre:");
        this.append(celda);
        this.append(mensaje);
        comando = new Command("Ok", Command.BACK, 1);

        this.addCommand(comando);
        this.setCommandListener(this);


    }//constructor

    public void commandAction(Command c, Displayable s) {

        // An empty field leaves the form open.
        if (c == comando && celda.size() > 0) {
            // Shifts entries down from the last index and drops the old entry at index 4. For
            // posicion 2, it copies [3] to [4] and [2] to [3], then writes the new name at [2].
            for (int i = 4; i > posicion; i--) {
                midlet.campeones[i] = midlet.campeones[i - 1];
            }
            midlet.campeones[posicion] = celda.getString();
            midlet.escribirPuntuaciones();
            midlet.menuInicialDone(0);
        }
    }//comandos
}//clase
