/*
 * A confirmation form that offers to unlock more of the game, showing the given text and a price.
 * On "Sí" it sends a purchase text message and passes its numSMS value back to the midlet, which
 * then starts the following level. On "No" the midlet's game-over handling runs instead.
 */
package bolas3510;

import com.nokia.mid.messaging.MessageConnection;
import com.nokia.mid.messaging.TextMessage;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class ActivarNiveles extends Form implements CommandListener, Constantes {

	Command si,no;
	Breakball midlet;
	int numMensaje;

	public ActivarNiveles (Breakball midlet, String cadena, int numSMS) {

		super("Ampliar juego");

		numMensaje = numSMS;

		append(cadena);
		append("\nSólo te costará 0,9 euros.");

		this.midlet = midlet;
		si = new Command("Sí",Command.OK,1);
		no = new Command("No",Command.CANCEL,1);
		this.addCommand(si);
		this.addCommand(no);

		this.setCommandListener(this);
	}
	public void commandAction(Command comando, Displayable displayable) {

		if (comando == si) {

			try {
				String addr = "com.nokia.sms://5550";
				MessageConnection conn = (MessageConnection) Connector.open(addr);

				TextMessage msg = (TextMessage) conn.newMessage(1);
				// With CODIGO_JUEGO 2 and CODIGO_MOVIL 1, both printed in hex, the payload is
				// "MOVI 210000".
				msg.setPayloadText("MOVI " + Integer.toHexString(CODIGO_JUEGO)+Integer.toHexString(CODIGO_MOVIL)+"0000");

				conn.send(msg);

				// Reached only if opening the connection and sending returned without throwing;
				// any exception skips the unlock without a message.
				midlet.haCompradoJuego(numMensaje);

			} catch (Exception e) {}
		}

		if (comando == no) midlet.gameOver();

	}
}
