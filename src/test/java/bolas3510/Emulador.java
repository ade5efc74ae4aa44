package bolas3510;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import static org.junit.Assert.assertTrue;

import org.junit.After;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Boots Breakball the way the host does (MicroEmulator's Headless, record stores in memory) and
 * drives its screens through their own commands. The game loop and the sprites run on threads
 * with 50 ms ticks; para() stops them so that a test steps them itself.
 */
public abstract class Emulador {

    Breakball midlet;

    void arranca() {
        Headless.main(new String[] {"--appclassloader", "system", "bolas3510.Breakball"});
        midlet = (Breakball) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts a new Breakball over the same record stores, as a second launch of the host. */
    void rearranca() throws InterruptedException {
        para();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        midlet = (Breakball) MIDletBridge.getCurrentMIDlet();
    }

    @After
    public void termina() throws Exception {
        para();
        Breakball.SMS_MANDADO = 0;
    }

    /** The current screen, once the screen changes asked for so far have been shown. */
    Displayable actual() throws Exception {
        CountDownLatch hecho = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(hecho::countDown);
        hecho.await(5, TimeUnit.SECONDS);
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Fires the command with this label on the current screen. */
    void orden(String etiqueta) throws Exception {
        Displayable pantalla = actual();
        Method comandos = Displayable.class.getDeclaredMethod("getCommands");
        comandos.setAccessible(true);
        for (Object c : (Vector<?>) comandos.invoke(pantalla)) {
            if (((Command) c).getLabel().equals(etiqueta)) {
                ((CommandListener) pantalla).commandAction((Command) c, pantalla);
                return;
            }
        }
        throw new AssertionError("no command " + etiqueta + " on " + pantalla);
    }

    /** Picks an entry of the current list and confirms it with Ok. */
    void elige(String entrada) throws Exception {
        List lista = (List) actual();
        for (int i = 0; i < lista.size(); i++) {
            if (lista.getString(i).equals(entrada)) {
                lista.setSelectedIndex(i, true);
                orden("Ok");
                return;
            }
        }
        throw new AssertionError("no entry " + entrada);
    }

    String[] entradas() throws Exception {
        List lista = (List) actual();
        String[] entradas = new String[lista.size()];
        for (int i = 0; i < entradas.length; i++) entradas[i] = lista.getString(i);
        return entradas;
    }

    /** The text of the current form. */
    String texto() throws Exception {
        Form form = (Form) actual();
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) texto.append(((StringItem) form.get(i)).getText());
        }
        return texto.toString();
    }

    Pantalla juego() {
        return midlet.pantallaJuego;
    }

    /** Starts a new game from the main menu and returns its stopped game screen. */
    Pantalla nuevoJuego() throws Exception {
        orden("Opciones");
        elige("Nuevo juego");
        actual();
        para();
        return juego();
    }

    /** Boots, starts a new game, loads this level and starts play on it. */
    Pantalla juegaNivel(int nivel) throws Exception {
        arranca();
        Pantalla p = nuevoJuego();
        p.comienzaNivel(nivel);
        pulsa(FIRE);
        return p;
    }

    /** Presses the key of a game action (Canvas.UP, FIRE...), then stops what it started. */
    void pulsa(int gameAction) throws Exception {
        tecla(juego().getKeyCode(gameAction));
    }

    void tecla(int codigo) throws Exception {
        juego().keyPressed(codigo);
        para();
    }

    /** Lets the banner scroll far enough for a key to pass it. */
    void pasaLetrero() {
        for (int i = 0; i < 30; i++) juego().letrero.accion();
    }

    /** Hits each ball, made small, and lets the game loop show the cleared banner. */
    void limpiaNivel() throws Exception {
        Pantalla p = juego();
        while (p.numBolas > 0) {
            p.bola[0].activar(p.arrayBolaP, p.arrayBolaPM, (short) 10, (short) 10, (short) 6, (short) 6,
                    (short) 1, (short) 10, 1);
            p.bola[0].impactada = true;
            p.compruebaImpactos();
        }
        p.start();
        espera(() -> p.estadoPartida == 6);
        para();
    }

    static void espera(BooleanSupplier condicion) throws InterruptedException {
        long fin = System.currentTimeMillis() + 5000;
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin) Thread.sleep(10);
        assertTrue(condicion.getAsBoolean());
    }

    /** Stops the game loop and every sprite thread, and waits for their last tick. */
    void para() throws InterruptedException {
        Pantalla p = juego();
        if (p == null) return;
        p.stop();
        p.pausarAnimacion();
        p.letrero.quitar();
        p.cuerda.stop();
        Thread.sleep(80);
    }

    static void guarda(String almacen, byte... valor) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(almacen, true);
        rs.addRecord(valor, 0, valor.length);
        rs.closeRecordStore();
    }

    static String lee(String almacen, int registro) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(almacen, false);
        String valor = new String(rs.getRecord(registro));
        rs.closeRecordStore();
        return valor;
    }

    static final int FIRE = Canvas.FIRE, UP = Canvas.UP, DOWN = Canvas.DOWN, RIGHT = Canvas.RIGHT;
}
