/*
 * Implicit list menu that reports its result to midlet.menuPrincipalDone: -1 for Atrás, or, on Ok
 * or the select key, the selected index plus the offset sumaOpcion given at construction.
 */
package bolas3510;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/* Opciones para el menu principal */
public class MenuPrincipal extends List implements CommandListener {

	private final Breakball midlet; 
	private final Command exitCommand;       
	private final Command selectCommand; 	
	int sumaOpcion; 


	public MenuPrincipal(Breakball midlet, int suma) {
		super("Menu", List.IMPLICIT);
		this.midlet = midlet; 
		sumaOpcion = suma; 
		selectCommand = new Command("Ok", Command.OK, 1);
		exitCommand = new Command("Atr\u00e1s", Command.EXIT, 1);
		addCommand(selectCommand);
		addCommand(exitCommand);        
		setCommandListener(this);
	}


	public void commandAction(Command comando, Displayable displayable) {
		if (comando == exitCommand)
			midlet.menuPrincipalDone (-1); 

		if (comando == selectCommand || comando == List.SELECT_COMMAND)
			midlet.menuPrincipalDone (getSelectedIndex()+sumaOpcion); 
	} 

}
