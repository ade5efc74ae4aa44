/*
 * Shows a titled message form with a single Atrás command. Pressing it passes opcionVuelta back to
 * the midlet's menuInicialDone.
 */
package bolas3510;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class VentanaTexto extends Form implements CommandListener {

    int opcionVuelta;
    Command exitCommand;
    Breakball midlet;

    public VentanaTexto(Breakball midlet, String titulo, String mensaje, int opcion) {


        super(titulo);

        // Stored so the exit command can pass it back.
        opcionVuelta = opcion;

        this.midlet = midlet;
        append(mensaje);

        exitCommand = new Command("Atrás", Command.EXIT, 1);
        addCommand(exitCommand);

        setCommandListener(this);


    }//constructor

    public void commandAction(Command c, Displayable s) {

        if (c == exitCommand) {
            midlet.menuInicialDone(opcionVuelta);
        }

    }
}
