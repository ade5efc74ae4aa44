/*
 * The MIDlet that drives menus, saved progress and scores around the shared Pantalla. startApp
 * reads the sent-message count, builds the game screen, then restores any saved game, the top five
 * and the furthest level reached from record stores. After that, menuInicialDone and
 * menuPrincipalDone switch screens and start levels. Each persistent value lives in its own store,
 * rewritten by deleting the store and adding records afresh so record IDs restart at 1 and match
 * the fixed IDs the readers use. valorarPuntos ranks a score once a game ends.
 */
package bolas3510;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class Breakball extends MIDlet implements Constantes {

	// PUNTUACIONES
		Pantalla pantallaJuego;							//pantalla donde transcurre el juego
		/**
		 * Kept in descending order by valorarPuntos; only the first numScores entries are written
		 * and shown.
		 */
		int[] topScores = {0,0,0,0,0};				// mejores puntuaciones
		/**
		 * Read, written and displayed by the same index as topScores.
		 */
		String[] campeones = {"","","","","",};	// nombre de los mejores puntuadores
		byte numScores;									// nº de records existentes
		/**
		 * Decides whether "Continuar" resumes the Pantalla or shows the no-saved-game notice.
		 */
		private boolean enJuego;

		Image archivo;
		MenuPrincipal menuPrincipal;					//menú principal
		Menu menuInicial;									//menú inicial
		byte ultimoNivel;
		RecordStore rs;

		String codigoRanking ;

		public static boolean JUEGO_COMPRADO = false;
		public static boolean EXPERTO_COMPRADO = false;
		/**
		 * Count of purchase messages sent, persisted as one byte in the "SMS" store, so it wraps
		 * after 127.
		 */
		public static byte SMS_MANDADO;



	protected void startApp() throws MIDletStateChangeException {				//inicia aplicacion

		// pantalla de menu inicial al arrancar aplicacion


			Displayable current = Display.getDisplay(this).getCurrent();

			// A null current screen means a fresh launch; on resume the previous screen is shown
			// again and nothing below is reread or rebuilt.
			if (current == null) {

				// leer el número de SMS enviados
				try {
					rs = RecordStore.openRecordStore("SMS",false);
					byte[] cadena = new byte[1];
					cadena = rs.getRecord(1);
					// If the store is missing, the exception leaves SMS_MANDADO unchanged, which
					// is 0 on a first run.
					SMS_MANDADO = cadena[0];
					System.out.println(SMS_MANDADO);
					rs.closeRecordStore();
					} catch (Exception e) {System.out.println(e.toString());};


				menuInicial = new Menu(this);
				Display.getDisplay(this).setCurrent(menuInicial);
			}
			else {
				Display.getDisplay(this).setCurrent(current);
				return;
			}

		enJuego = false;
		codigoRanking = "";
		System.gc(); // Favor de limpiar la memoria usada

		// Must exist before leerPartida, which writes level, lives and points straight into it; it
		// is built once, at launch.
		pantallaJuego = new Pantalla(this);

		// Lectura de datos de la aplicacion

		leerPartida();
		// Reset before reading so a failed read cannot leave an earlier count.
		numScores = 0;
		leerPuntuaciones();

		// Lectura del último nivel alcanzado
		ultimoNivel = leeNivel();

	}


	protected void guardaNivel(byte nivel) {

			// Only a higher level than the one stored is ever written.
			if (ultimoNivel >= nivel) return;

				try {
	    				// Deleting first gives the single record added next ID 1, the ID leeNivel
	    				// reads.
	    				RecordStore.deleteRecordStore("Nivel");	}
					catch (Exception e) {}

				try {
					RecordStore rs = RecordStore.openRecordStore("Nivel",true);
					byte[] reg = new byte[1];
					reg[0] = nivel;

					rs.addRecord(reg,0,1);
					ultimoNivel = nivel;
					rs.closeRecordStore();
				} catch (Exception e) {}
	}

	protected byte leeNivel() {

		try {rs.closeRecordStore();
		} catch (Exception e) {}

		try {

			rs = RecordStore.openRecordStore("Nivel",false);
			byte[] reg = rs.getRecord(1);
			rs.closeRecordStore();
			// Values outside 1 to NIVELES fall back to level 1, as does a missing store.
			if (reg[0] > 0 && reg[0] <= NIVELES) return reg[0];
		} catch (Exception e) {}

			return 1;
	}


	/**
	 * Records the sent message, then starts level queJuego + 1 on the game screen.
	 */
	protected void haCompradoJuego(int queJuego) {


		// registrar el envío del SMS
			try {

	    				RecordStore.deleteRecordStore("SMS");	}
					catch (Exception e) {}

				try {
					rs = RecordStore.openRecordStore("SMS",true);
					byte[] cadena = new byte[1];
					// Incremented before writing, so the stored count includes this message.
					SMS_MANDADO ++;

					cadena[0] = SMS_MANDADO;
					rs.addRecord(cadena,0,cadena.length);
					rs.closeRecordStore();

				} catch (Exception e) {System.out.println("ERROR :" + e.toString());}


		pantallaJuego.inicializarDatos();
		pantallaJuego.comienzaNivel(queJuego + 1);
		Display.getDisplay(this).setCurrent(pantallaJuego);

	}

	protected void gameOver() {			// altas en top scores

		valorarPuntos();

		enJuego = false;
		System.gc();
	}

	/**
	 * Inserts the final score into the top five; ties go above equal older scores. Example: scores
	 * {50,40,30,0,0} and 35 points skip slots 0 and 1, shift 30 and below down, and give
	 * {50,40,35,30,0} with posic 2. It then shows a name-entry screen, or the main menu when the
	 * score did not qualify.
	 */
	protected void valorarPuntos() {

		boolean enTop = false;
		int posic = 4;		// posición del nuevo record

			for (int i = 0 ; i < 5 ; i ++) {		// comprobar si supera algún record

					if (pantallaJuego.puntos < topScores[i]) continue;

						// supera record, bajar records
							for (int j = 4 ; j > i ; j --) topScores[j] = topScores[j-1];
					topScores[i] = pantallaJuego.puntos;
					posic = i;
					enTop = true;

					if (numScores < 5) numScores ++;
					break;
			}

			// After insertion this holds exactly when the score took slot 0, including any score
			// while every slot is 0, so only a new best gets a ranking code.
			if (pantallaJuego.puntos >= topScores[0]) {			// mejor de todos, dar código
					codigoRanking = codifica(pantallaJuego.puntos, 0xffff);
					String cadena3 = "Para entrar en el Ranking nacional, introduce el código " + codigoRanking + " en http://juegos.zentalia.example\n";
					cadena3 = cadena3 +"Es totalmente gratis !!!";

				pantallaNombre escribe = new pantallaNombre(this, "Nuevo Record!", cadena3, 0);
					Display.getDisplay(this).setCurrent(escribe);
			}
			else if (enTop) {
				pantallaNombre escribe = new pantallaNombre(this, "Top 5", "", posic);
				Display.getDisplay(this).setCurrent(escribe);

			} else menuInicialDone(0);
	}


	protected void pauseApp() {	}

 	/**
 	 * Layout: record 1 is the count, then entry i has its score in record 2+2i and its name in
 	 * 3+2i, the IDs leerPuntuaciones reads back. The ranking code is stored alone in "CPuntos".
 	 */
 	protected void escribirPuntuaciones() {

		try {
	    		// Deleting first restarts record IDs at 1 so the fixed IDs stay valid.
	    		RecordStore.deleteRecordStore("Puntuaciones");
	    	} catch (Exception e) {}

		try {
	    		RecordStore rs = RecordStore.openRecordStore("Puntuaciones",true);

			// Escribir nº de scores existentes
	    		escribeShortRecord(rs,numScores);

			// Escribir scores y jugadores
	    		for (int i = 0 ; i < numScores ; i ++) {
				escribeShortRecord(rs,topScores[i]);

				byte[] reg = campeones[i].getBytes();

				rs.addRecord(reg,0,reg.length);
				}
			rs.closeRecordStore();

	    	} catch (Exception e) {}

		try {	RecordStore.deleteRecordStore("CPuntos"); } catch (Exception e) {}

		try {

			RecordStore rs = RecordStore.openRecordStore("CPuntos",true);
			byte[] reg = codigoRanking.getBytes();
			rs.addRecord(reg, 0, reg.length);
			rs.closeRecordStore();
		} catch (Exception e) {}

	}


    	protected void leerPuntuaciones() {

		try {rs.closeRecordStore(); } catch (Exception e) {}

		try {
	    		rs = RecordStore.openRecordStore("Puntuaciones",false);

			// Leer nº de scores existentes
	    		numScores = (byte)leeShortRecord(rs,1);

			// Leer scores y jugadores
	    		for (int i = 0 ; i < numScores ; i ++) {
				topScores[i] = leeShortRecord(rs,2+i*2);

				byte[] registro = rs.getRecord(3+i*2);
				campeones[i] = new String(registro);

				}
			rs.closeRecordStore();
	    	} catch (Exception e) {

			// Any failure, including a missing store, clears the whole table.
			topScores[0] = 0;
			topScores[1] = 0;
			topScores[2] = 0;
			topScores[3] = 0;
			topScores[4] = 0;
			campeones[0] = "";
			campeones[1] = "";
			campeones[2] = "";
			campeones[3] = "";
			campeones[4] = "";
			numScores = 0;
		}

		try {
	    		rs = RecordStore.openRecordStore("CPuntos",false);

				byte[] registro = rs.getRecord(1);
				codigoRanking = new String(registro);
				rs.closeRecordStore();

	    		} catch (Exception e) { codigoRanking = ""; }

		System.gc();
	}

	/**
	 * If the "Partida" store opens, restores level, lives and points and immediately starts that
	 * level, marking a game in progress; otherwise enJuego stays false.
	 */
	protected void leerPartida() {

		try {rs.closeRecordStore();	} catch (Exception e) {}

		try {
	    		rs = RecordStore.openRecordStore("Partida",false);
			pantallaJuego.nivelActual = (short)leeShortRecord(rs,1);
			Pantalla.vidasRestantes = (short)leeShortRecord(rs,2);
			pantallaJuego.puntos = leeShortRecord(rs,3);

			pantallaJuego.inicializarDatos();
			pantallaJuego.comienzaNivel(pantallaJuego.nivelActual);
			pantallaJuego.start();

			enJuego = true;

			rs.closeRecordStore();

	    	} catch (Exception e) { enJuego = false;  }

		System.gc();
	}

	/**
	 * Numbers are stored as decimal text, so bytes "1250" read as 1250; a missing record or
	 * unparsable text reads as 0.
	 */
	protected int leeShortRecord(RecordStore rs, int numeroRegistro) {
		try {
			byte[] registro = rs.getRecord(numeroRegistro);
			String cadena = new String(registro);
			return Integer.parseInt(cadena);
		} catch (Exception e) {
			return 0;
		}
	}

	protected void escribeShortRecord(RecordStore rs, int valor) {
		try {
			String cadena = Integer.toString(valor);
			byte[] reg = cadena.getBytes();
			rs.addRecord(reg,0,reg.length);
		} catch (Exception e) {}
	}

	/**
	 * The old save is removed first, and nothing is saved once no lives remain. The points
	 * written are puntosInicioNivel, so a resumed game restarts the level with the score it had
	 * when that level began.
	 */
	protected void escribirPartida() {

		try { RecordStore.deleteRecordStore("Partida"); } catch (Exception e) {}

		if (Pantalla.vidasRestantes <= 0) return;

			RecordStore rs = null;
		try {
				rs = RecordStore.openRecordStore("Partida",true);

	    		escribeShortRecord(rs,pantallaJuego.nivelActual);
			escribeShortRecord(rs,Pantalla.vidasRestantes);
			escribeShortRecord(rs,pantallaJuego.puntosInicioNivel);

			// Closes the store even after a failed write.
			rs.closeRecordStore();	} catch (Exception e) {	 try {rs.closeRecordStore(); } catch (Exception ex) {}
		}
	}

	protected void destroyApp(boolean forzado) throws MIDletStateChangeException { }

	protected void menuInicialDone(int opcion) {		//procesa la opción del menú inicial

		if (opcion == 0) {

			menuPrincipal = new MenuPrincipal (this, 0);

				// Appended in the order of options 0 to 4 that menuPrincipalDone handles.
				menuPrincipal.append("Continuar",null);
				menuPrincipal.append("Nuevo juego",null);
				menuPrincipal.append("Elige nivel",null);
				menuPrincipal.append("Top Scores",null);
				menuPrincipal.append("Cerrar",null);

			Display.getDisplay(this).setCurrent(menuPrincipal);
		}

		if (opcion == 1) 	{

			menuPrincipal = new MenuPrincipal  (this, 10);

				menuPrincipal.append("Objetivo",null);
				menuPrincipal.append("Instrucciones",null);
				menuPrincipal.append("Acerca de...",null);

			Display.getDisplay(this).setCurrent(menuPrincipal);

		}
	}

	protected void menuPrincipalDone(int opcion) {

	// MENUPRINCIPAL.CANCEL
		if (opcion == -1) {
			Display.getDisplay(this).setCurrent(menuInicial);
		}

	// MENUPRINCIPAL.CONTINUAR
		if (opcion == 0 && enJuego == false) {
			VentanaTexto aviso = new VentanaTexto(this, "Atención", "No hay ninguna partida grabada",0);
			Display.getDisplay(this).setCurrent(aviso);

		}

		if (opcion == 0 && enJuego == true) {

			// terminar ronda
			pantallaJuego.letrero.activar((short)(ALTO_PANTALLA / 2 - ALTO_LETRA / 2),"PARA CONTINUAR PULSA UNA TECLA");
			// Shows the prompt and sets estadoPartida to 0 on the existing Pantalla, so play
			// resumes from its current state.
			pantallaJuego.estadoPartida = 0;
			pantallaJuego.repaint();

			Display.getDisplay(this).setCurrent(pantallaJuego);

			return;
		}

	// MENUPRINCIPAL.NUEVO JUEGO
		if (opcion == 1) {

			pantallaJuego.inicializarPartida();
			Display.getDisplay(this).setCurrent(pantallaJuego);
			pantallaJuego.start();

			enJuego = true;
			return;
		}

	// PANTALLACONFIG.ELIJENIVEL
		if (opcion == 2) {

			menuPrincipal = new MenuPrincipal (this,20);																//juego normal

			// Offers only levels 1 to ultimoNivel, the highest one saved by guardaNivel.
			for (int i = 1 ; i <= ultimoNivel ; i ++) menuPrincipal.append("Nivel " + i,null);

			Display.getDisplay(this).setCurrent(menuPrincipal);
			menuPrincipal = null;
		}

	// MENUPRINCIPAL.TOP SCORES
		if (opcion == 3) {

			String cadena = "";

			if (numScores > 0) {
				for (int i = 0 ; i < numScores ; i++) {
					cadena = cadena + (i+1) + ": " + campeones[i] + "\n" + topScores[i] + " puntos." + "\n";
				// Only entry 0 carries the ranking code, since a code is produced only for a new
				// best score.
				if (i == 0) cadena = cadena + "Código: " + codigoRanking + "\n\n";
				else cadena = cadena + "\n";
				}
			} else cadena = "\nNo hay ningún record registrado.";

			VentanaTexto pantallaTop5 = new VentanaTexto(this,"Puntuaciones máximas",cadena,0);
			Display.getDisplay(this).setCurrent(pantallaTop5);
		}

	// MENUPRINCIPAL.CERRAR
		if (opcion == 4) {

			// Saved before exit so leerPartida can restore it on the next launch.
			escribirPartida();					// grabar la partida antes de salir
			exitRequest();
		}

	// MENUAYUDA.OBJETIVO
		if (opcion == 10) {

			VentanaTexto objetivo = new VentanaTexto(this, "Objetivo",
													 "Tienes que destruir todas las bolas que aparecen " +
													 "en pantalla sin que éstas te toquen. Cuando alcances " +
													 "una bola, ésta se rompe en bolas más pequeñas. " +
													 "Si recoges los objetos que aparecerán en la " +
													 "pantalla, obtendrás puntos, armas o vidas extra.",
													 1);
			Display.getDisplay(this).setCurrent(objetivo);
		}

	// MENUAYUDA.INSTRUCCIONES
		if (opcion == 11) {

			VentanaTexto objetivo = new VentanaTexto(this, "Instrucciones",
													 "4 - Izquierda\n5 - Disparo\n6 - Derecha\n2 - Subir escalera\n8 - Bajar escalera\nSoft key - Pausa",
													 1);
			Display.getDisplay(this).setCurrent(objetivo) ;
		}

	// MENUAYUDA.ACERCA DE
		if (opcion == 12) {

			VentanaTexto objetivo = new VentanaTexto(this,"Zentalia.example",
														 "Ballbreak para Nokia 3410\n" +
														 "Producido por Zentalia\n" +
														 "(www.zentalia.example)\n" +
														 "(c)Junio-2003",1);

			Display.getDisplay(this).setCurrent(objetivo);
		}

	// MENUPRINCIPAL.JUEGO NORMAL NIVELES
		if (opcion >= 20) {

			// Level menu options map as 20 to level 1, 21 to level 2 and so on; points reset to 0
			// and lives to 3.
			menuPrincipal = null;
			pantallaJuego.puntos = 0;
			Pantalla.vidasRestantes = 3;

			pantallaJuego.inicializarDatos();
			pantallaJuego.comienzaNivel(opcion - 19);
			Display.getDisplay(this).setCurrent(pantallaJuego);
			pantallaJuego.start();

			enJuego = true;

		}
	}

   	void exitRequest() {
		try {
	    		destroyApp (false);
	    			notifyDestroyed ();
		}
		catch (Exception e){}
	}

	/**
	 * Builds the ranking code: base minus the score in hex, each digit followed by a random
	 * letter, with a check letter in front taken from a running sum. Example: 65000 points with
	 * base 0xffff gives 535, hex "217"; if every random letter is 'g', the sum is
	 * 2+50+103+49+103+55+103 = 465, and 465*25/65535 is 0, so the result is "a2g1g7g".
	 */
	private String codifica(int numero, int base) {


		  int codigo = base - numero;
		  Random aleatorio = new Random();

		  String cadena = Integer.toHexString(codigo);
		  String cadena2 = "";

			char caracter;
			byte octeto;
			int suma = 2;

		  // tras cada cifra hexadecimal se intercala una letra aleatoria entre 'g' y 'v'
		  for (int i = 0 ; i < cadena.length() ; i++) {

		  		cadena2 = cadena2 + cadena.charAt(i);
				octeto = (byte) aleatorio.nextInt();
				// Keeps the low four bits, 0 to 15, even for a negative random byte, so the letter
				// stays within 'g' to 'v'.
				octeto &= 0x000f;
				caracter = (char) (octeto + 'g');
		  		cadena2 = cadena2 + caracter;
			suma = suma + cadena.charAt(i) + caracter;
		  }
		  // letra de control al principio
		  caracter = (char)(suma & 0xffff);
		  // Scales the 16-bit sum to 0 to 25 and maps it to a letter from 'a' to 'z'.
		  caracter = (char)((caracter * 25) / 65535 + 'a');
		  return (caracter + cadena2);

	}

}
