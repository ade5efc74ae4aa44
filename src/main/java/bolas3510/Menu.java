/*
 * Start screen that shows /sprites.png and offers two commands. Opciones sends 0 and Ayuda sends 1
 * to the midlet's menuInicialDone, which decides what screen follows.
 */
package bolas3510;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Opciones para el menu inicial */
public class Menu extends Canvas implements CommandListener {
	
	Command comandoOpciones = new Command ("Opciones", 
			Command.OK, 1); 
	Command comandoAyuda = new Command ("Ayuda", 
			Command.EXIT , 1); 
	Image imagen;	
	Breakball midlet; 
	
	public Menu(Breakball midlet) {
		addCommand(comandoOpciones);
		addCommand(comandoAyuda);
		try {
			// If the image cannot be loaded, the exception is swallowed and imagen stays null, so
			// paint draws nothing and the commands still work.
			imagen = Image.createImage("/sprites.png");
		} catch (Exception e) { };
		
		this.midlet = midlet; 
		setCommandListener(this); 
	}

	protected void paint(Graphics g) {
		if (imagen != null) 
			g.drawImage(imagen, 0,0, g.TOP | g.LEFT);
	}
	
	public void commandAction(Command comando, Displayable displayable) {
		if (comando == comandoOpciones) 
			midlet.menuInicialDone(0); 
		
		if (comando == comandoAyuda) 
			midlet.menuInicialDone(1); 
	}

}
