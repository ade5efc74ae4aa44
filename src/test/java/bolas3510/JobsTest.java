package bolas3510;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

import org.microemu.MIDletBridge;

/** One test for each job of the game, from the MIDlet as the host starts it. */
public class JobsTest extends Emulador {

    static final String[] MENU = {"Continuar", "Nuevo juego", "Elige nivel", "Top Scores", "Cerrar"};
    static final String[] AYUDA = {"Objetivo", "Instrucciones", "Acerca de..."};

    @Test
    public void launchShowsStartScreenAndReadsStoredProgress() throws Exception {
        arranca();
        Menu menu = (Menu) actual();
        assertNotNull(menu.imagen);
        assertEquals(1, midlet.ultimoNivel);
        assertEquals(0, Breakball.SMS_MANDADO);

        guarda("SMS", (byte) 2);
        guarda("Nivel", (byte) 4);
        rearranca();
        assertTrue(actual() instanceof Menu);
        assertEquals(2, Breakball.SMS_MANDADO);
        assertEquals(4, midlet.ultimoNivel);
    }

    @Test
    public void mainMenuListsOptionsAndGoesBack() throws Exception {
        arranca();
        orden("Opciones");
        assertArrayEquals(MENU, entradas());
        orden("Atrás");
        assertTrue(actual() instanceof Menu);
    }

    @Test
    public void helpShowsEachTextAndGoesBackToItsList() throws Exception {
        arranca();
        orden("Ayuda");
        assertArrayEquals(AYUDA, entradas());
        for (String tema : AYUDA) {
            elige(tema);
            assertTrue(actual() instanceof VentanaTexto);
            assertFalse(texto().isEmpty());
            orden("Atrás");
            assertArrayEquals(AYUDA, entradas());
        }
        elige("Instrucciones");
        assertTrue(texto().contains("Soft key - Pausa"));
    }

    @Test
    public void newGameLoadsLevelOneAndWaitsForAKey() throws Exception {
        arranca();
        Pantalla p = nuevoJuego();
        assertSame(p, actual());
        assertEquals(1, p.nivelActual);
        assertEquals(3, Pantalla.vidasRestantes);
        assertEquals(0, p.puntos);
        assertEquals("PULSA UNA TECLA PARA EMPEZAR", p.letrero.cadena);
        assertEquals(1, p.numBolas);
        assertEquals(3, p.bola[0].tamano);
        assertEquals(2, p.numPlataformas);
        assertEquals(1, p.numEscaleras);
        assertEquals(0, p.estadoPartida);
        pulsa(FIRE);
        assertEquals(1, p.estadoPartida);
    }

    @Test
    public void fireShootsABulletThatSplitsTheBall() throws Exception {
        arranca();
        Pantalla p = nuevoJuego();
        pulsa(FIRE);
        p.puntos = 50;
        p.jugador.x = (short) (p.bola[0].x + 3);
        pulsa(FIRE);
        assertEquals(49, p.puntos);
        for (int i = 0; i < 40 && p.bala[0].disparada; i++) p.bala[0].accion();
        assertFalse(p.bala[0].disparada);
        assertTrue(p.bola[0].impactada);
        p.compruebaImpactos();
        assertEquals(2, p.numBolas);
        assertEquals(2, p.bola[0].tamano);
        assertEquals(2, p.bola[1].tamano);
        assertEquals(59, p.puntos);
    }

    @Test
    public void clearedLevelAddsTimeBonusAndStartsTheNext() throws Exception {
        arranca();
        Pantalla p = nuevoJuego();
        pulsa(FIRE);
        limpiaNivel();
        assertEquals("NIVEL 1 SUPERADO        30 PUNTOS", p.letrero.cadena);
        pulsa(FIRE);
        assertEquals("a key before the banner has scrolled does nothing", 1, p.nivelActual);
        pasaLetrero();
        int esperado = 30 + p.segundos * 5;
        pulsa(FIRE);
        assertEquals(2, p.nivelActual);
        assertEquals(esperado, p.puntos);
        assertEquals(esperado, p.puntosInicioNivel);
        assertEquals(2, p.numBolas);
        assertEquals(0, p.estadoPartida);
    }

    @Test
    public void clearingLevelOneHundredEndsTheGame() throws Exception {
        Pantalla p = juegaNivel(100);
        limpiaNivel();
        pasaLetrero();
        pulsa(FIRE);
        assertEquals(7, p.estadoPartida);
        assertTrue(p.letrero.cadena.startsWith("ENHORABUENA      HAS TERMINADO EL JUEGO CON "));
        pasaLetrero();
        pulsa(FIRE);
        assertTrue(actual() instanceof pantallaNombre);
    }

    @Test
    public void touchedPlayerLosesALifeThenTheGame() throws Exception {
        Pantalla p = juegaNivel(3);
        toca(p);
        assertEquals(2, p.estadoPartida);
        assertEquals(2, Pantalla.vidasRestantes);
        assertEquals("TE QUEDAN 2 VIDAS", p.letrero.cadena);
        pulsa(FIRE);
        assertEquals(0, p.estadoPartida);
        assertEquals(3, p.nivelActual);
        assertEquals(3, p.numBolas);

        Pantalla.vidasRestantes = 1;
        pulsa(FIRE);
        toca(p);
        assertEquals(3, p.estadoPartida);
        assertEquals("HAS PERDIDO", p.letrero.cadena);
        pulsa(FIRE);
        assertSame("a key before the banner has scrolled does nothing", p, actual());
        pasaLetrero();
        pulsa(FIRE);
        assertEquals(3, midlet.ultimoNivel);
        assertEquals("\u0003", lee("Nivel", 1));
        assertTrue(actual() instanceof pantallaNombre);
    }

    @Test
    public void gameOverRanksTheScore() throws Exception {
        arranca();
        juego().puntos = 500;
        midlet.gameOver();
        pantallaNombre nombre = (pantallaNombre) actual();
        assertEquals("Nuevo Record!", nombre.getTitle());
        assertTrue(texto().contains(" " + midlet.codigoRanking + " "));
        orden("Ok");
        assertSame("an empty name keeps the form", nombre, actual());
        nombre.celda.setString("Ana");
        orden("Ok");
        assertArrayEquals(MENU, entradas());
        assertEquals("1", lee("Puntuaciones", 1));
        assertEquals("500", lee("Puntuaciones", 2));
        assertEquals("Ana", lee("Puntuaciones", 3));
        assertEquals(midlet.codigoRanking, lee("CPuntos", 1));

        juego().puntos = 300;
        midlet.gameOver();
        assertEquals("Top 5", actual().getTitle());
        ((pantallaNombre) actual()).celda.setString("Bea");
        orden("Ok");
        assertEquals("Bea", lee("Puntuaciones", 5));

        midlet.topScores = new int[] {900, 800, 700, 600, 500};
        midlet.numScores = 5;
        juego().puntos = 100;
        midlet.gameOver();
        assertArrayEquals(MENU, entradas());
    }

    @Test
    public void topScoresListsTheStoredTable() throws Exception {
        arranca();
        orden("Opciones");
        elige("Top Scores");
        assertEquals("\nNo hay ningún record registrado.", texto());

        juego().puntos = 120;
        midlet.gameOver();
        ((pantallaNombre) actual()).celda.setString("Ana");
        orden("Ok");
        String codigo = midlet.codigoRanking;
        rearranca();
        orden("Opciones");
        elige("Top Scores");
        assertEquals("1: Ana\n120 puntos.\nCódigo: " + codigo + "\n\n", texto());
    }

    @Test
    public void softKeyPausesAndContinuarResumes() throws Exception {
        arranca();
        Pantalla p = nuevoJuego();
        pulsa(FIRE);
        p.jugador.x = 40;
        tecla(-6);
        assertEquals(0, p.estadoPartida);
        assertArrayEquals(MENU, entradas());
        elige("Continuar");
        assertSame(p, actual());
        para();
        assertEquals("PARA CONTINUAR PULSA UNA TECLA", p.letrero.cadena);
        pulsa(FIRE);
        assertEquals(1, p.estadoPartida);
        assertEquals(40, p.jugador.x);
        assertEquals(1, p.numBolas);

        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame("the host's resume keeps the game", p, juego());
    }

    @Test
    public void continuarWithNoGameShowsNotice() throws Exception {
        arranca();
        orden("Opciones");
        elige("Continuar");
        assertEquals("Atención", actual().getTitle());
        assertEquals("No hay ninguna partida grabada", texto());
        orden("Atrás");
        assertArrayEquals(MENU, entradas());
    }

    @Test
    public void cerrarSavesTheGameForTheNextLaunch() throws Exception {
        arranca();
        Pantalla p = nuevoJuego();
        p.puntos = 120;
        p.comienzaNivel(7);
        pulsa(FIRE);
        p.puntos = 150;
        Pantalla.vidasRestantes = 2;
        tecla(-6);
        elige("Cerrar");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Breakball);

        rearranca();
        Pantalla q = juego();
        assertEquals(7, q.nivelActual);
        assertEquals(2, Pantalla.vidasRestantes);
        assertEquals(120, q.puntos);
        orden("Opciones");
        elige("Continuar");
        assertSame(q, actual());
        pulsa(FIRE);
        assertEquals(1, q.estadoPartida);

        Pantalla.vidasRestantes = 1;
        toca(q);
        pasaLetrero();
        pulsa(FIRE);
        ((pantallaNombre) actual()).celda.setString("Ana");
        orden("Ok");
        elige("Cerrar");
        rearranca();
        orden("Opciones");
        elige("Continuar");
        assertEquals("a lost game is not restored", "Atención", actual().getTitle());
    }

    @Test
    public void chooseLevelOffersLevelsReached() throws Exception {
        arranca();
        midlet.guardaNivel((byte) 3);
        orden("Opciones");
        elige("Elige nivel");
        assertArrayEquals(new String[] {"Nivel 1", "Nivel 2", "Nivel 3"}, entradas());
        juego().puntos = 99;
        elige("Nivel 3");
        Displayable pantalla = actual();
        para();
        assertSame(juego(), pantalla);
        assertEquals(3, juego().nivelActual);
        assertEquals(3, Pantalla.vidasRestantes);
        assertEquals(0, juego().puntos);
    }

    @Test
    public void buyingMoreLevelsStaysUnpaid() throws Exception {
        Pantalla p = juegaNivel(10);
        limpiaNivel();
        pasaLetrero();
        pulsa(FIRE);
        ActivarNiveles compra = (ActivarNiveles) actual();
        assertEquals("Ampliar juego", compra.getTitle());
        orden("Sí");
        assertSame(compra, actual());
        assertEquals(0, Breakball.SMS_MANDADO);
        try {
            RecordStore.openRecordStore("SMS", false);
            fail("no message was counted");
        } catch (RecordStoreNotFoundException e) {
        }
        orden("No");
        assertTrue(actual() instanceof pantallaNombre);
    }

    /** What a sent message calls; the SMS stand-in itself never gets here. */
    @Test
    public void sentMessageCountsAndStartsTheNextLevel() throws Exception {
        arranca();
        Pantalla p = nuevoJuego();
        midlet.haCompradoJuego(10);
        assertSame(p, actual());
        para();
        assertEquals(11, p.nivelActual);
        assertEquals(1, Breakball.SMS_MANDADO);
        assertEquals("\u0001", lee("SMS", 1));
    }

    static void toca(Pantalla p) {
        p.bola[0].x = p.jugador.x;
        p.bola[0].y = p.jugador.y;
        assertTrue(p.compruebaTocado());
    }
}
