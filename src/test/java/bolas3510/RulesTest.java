/*
 * Checks the rules the game's jobs rest on, one rule per test. Each test boots the MIDlet through
 * Emulador, which stops the game loop and sprite threads after every key press, so the test then
 * calls accion(), compruebaImpactos() or compruebaTocado() itself and asserts on the fields
 * between ticks. Lives and ropes are static fields of Pantalla, so a test that changes them sets
 * the value it expects first.
 */
package bolas3510;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

/** The rules that the jobs rest on, stepped one tick at a time. */
public class RulesTest extends Emulador {

    /**
     * Level 1 starts with one ball of size 3. Each hit splits a ball into two of the next size
     * down, and a size-1 ball goes away. The points per hit rise as the ball shrinks: 10, then 20
     * (10 to 30), then 30 (30 to 60).
     */
    @Test
    public void ballsSplitFromBigToSmallAndSmallOnesGo() throws Exception {
        Pantalla p = juegaNivel(1);
        p.bola[0].impactada = true;
        p.compruebaImpactos();
        assertEquals(2, p.numBolas);
        assertEquals(10, p.puntos);

        p.bola[1].impactada = true;
        p.compruebaImpactos();
        assertEquals(3, p.numBolas);
        assertEquals(1, p.bola[1].tamano);
        assertEquals(1, p.bola[2].tamano);
        assertEquals(30, p.puntos);

        // Keep the last ball so the test can check that it is moved into the slot of the removed
        // ball, which leaves slot 2 at size 0.
        Bola ultima = p.bola[2];
        p.bola[1].impactada = true;
        p.compruebaImpactos();
        assertEquals(2, p.numBolas);
        assertSame("the last ball fills the freed slot", ultima, p.bola[1]);
        assertEquals(0, p.bola[2].tamano);
        assertEquals(60, p.puntos);
    }

    @Test
    public void playerWalksOnPlatformsAndClimbsLadders() throws Exception {
        Pantalla p = juegaNivel(1);
        Pepet j = p.jugador;
        pulsa(RIGHT);
        j.accion();
        // After one tick with RIGHT held, the player is at x 33.
        assertEquals(33, j.x);
        j.x = 89;
        j.accion();
        assertEquals("no floor past the right edge", 89, j.x);
        // Release each key before pressing the next, or the held direction keeps acting on later
        // ticks.
        suelta(RIGHT);

        // At x 40 there is no ladder, so UP leaves y at 51. At x 53, forty ticks take the player
        // up to y 27.
        j.x = 40;
        pulsa(UP);
        j.accion();
        assertEquals("no ladder here", 51, j.y);
        j.x = 53;
        for (int i = 0; i < 40; i++) j.accion();
        assertEquals("climbs up to the platform's top", 27, j.y);
        suelta(UP);

        pulsa(RIGHT);
        for (int i = 0; i < 40; i++) j.accion();
        assertEquals("walks to the platform's end", 74, j.x);
        suelta(RIGHT);

        j.x = 53;
        pulsa(DOWN);
        for (int i = 0; i < 40; i++) j.accion();
        assertEquals(51, j.y);
    }

    @Test
    public void fireThrowsRopesWhileTheyLastAndNothingFromALadder() throws Exception {
        Pantalla p = juegaNivel(2);
        assertEquals(3, Pantalla.cuerdasDisponibles);
        p.puntos = 10;
        // The second press throws nothing while the first rope is still out, yet it still costs a
        // point: 10 goes to 8 over the two presses.
        pulsa(FIRE);
        pulsa(FIRE);
        assertEquals("one rope at a time", 2, Pantalla.cuerdasDisponibles);
        assertEquals(8, p.puntos);
        assertFalse(p.bala[0].disparada);
        // The bound of 30 ticks stops the loop if the rope never leaves state 1.
        for (int i = 0; i < 30 && p.cuerda.estado == 1; i++) p.cuerda.accion();
        assertEquals("the rope holds at the top", 2, p.cuerda.estado);

        Bola b = p.bola[0];
        // Place the ball just left of the rope's centre line with no vertical speed. One tick of
        // the ball then marks it hit and sets the rope back to state 0.
        b.x = (short) (p.cuerda.xCentral - 5);
        b.y = 30;
        b.y0 = 30;
        b.incremento = 0;
        b.accion();
        assertTrue(b.impactada);
        assertEquals(0, p.cuerda.estado);

        p.cuerda.dispara((short) 10, (short) 62);
        // Stop the threads again so that only the loop below steps the rope.
        para();
        for (int i = 0; i < 30 && p.cuerda.estado == 1; i++) p.cuerda.accion();
        assertEquals("the rope holds at the top from a row off the 3-pixel steps", 2, p.cuerda.estado);

        // With no ropes left, a press fires nothing but still costs one point (8 to 7).
        Pantalla.cuerdasDisponibles = 0;
        p.jugador.preparadoDisparar = false;
        pulsa(FIRE);
        assertFalse(p.bala[0].disparada);
        assertEquals(7, p.puntos);
    }

    @Test
    public void bulletStopsAtAPlatformOrAboveTheTop() throws Exception {
        Pantalla p = juegaNivel(1);
        // Move the ball to x 0, out of the bullet's path. From x 55 the bullet stops under a
        // platform, with y between 40 and 44.
        p.bola[0].x = 0;
        p.jugador.x = 55;
        pulsa(FIRE);
        for (int i = 0; i < 40 && p.bala[0].disparada; i++) p.bala[0].accion();
        assertFalse(p.bala[0].disparada);
        assertTrue(p.bala[0].y >= 40 && p.bala[0].y <= 44);

        // From x 85 nothing is overhead, so the bullet runs until y is below -4.
        p.jugador.x = 85;
        pulsa(FIRE);
        for (int i = 0; i < 40 && p.bala[0].disparada; i++) p.bala[0].accion();
        assertFalse(p.bala[0].disparada);
        assertTrue(p.bala[0].y < -4);
    }

    @Test
    public void itemsLandOnPlatformsAndGiveALifeOrRopes() throws Exception {
        Pantalla p = juegaNivel(1);
        Objeto o = p.objeto;
        // Kind 0 falls to state 2 and rests at y 57. Moving the player to x 80 picks it up: state
        // 3, 20 points, and a fourth life.
        o.activar(80, 0);
        para();
        for (int i = 0; i < 80 && o.estado == 1; i++) o.accion();
        assertEquals(2, o.estado);
        assertEquals("rests on the floor", 57, o.y);

        p.jugador.x = 80;
        o.accion();
        assertEquals(3, o.estado);
        assertEquals(20, p.puntos);
        assertEquals(4, Pantalla.vidasRestantes);
        // After about twenty ticks, a picked-up item returns to state 0, free to be used again.
        for (int i = 0; i < 20; i++) o.accion();
        assertEquals(0, o.estado);

        // The player is still at x 80, so a kind-1 item is picked up while it falls. That leaves 5
        // ropes and 40 points.
        o.activar(80, 1);
        para();
        for (int i = 0; i < 80 && o.estado == 1; i++) o.accion();
        assertEquals(3, o.estado);
        assertEquals(5, Pantalla.cuerdasDisponibles);
        assertEquals(40, p.puntos);
    }

    @Test
    public void ballTouchesThePlayersBodyOrHead() throws Exception {
        Pantalla p = juegaNivel(1);
        Bola b = p.bola[0];
        b.x = 60;
        b.y = 10;
        assertFalse(p.compruebaTocado());
        // This puts the ball 5 pixels left of and 16 above the player's position, which the check
        // counts as a touch on the head. The game moves to state 2.
        b.x = (short) (p.jugador.x + 3 - 8);
        b.y = (short) (p.jugador.y - 16);
        assertTrue(p.compruebaTocado());
        assertEquals(2, p.estadoPartida);
    }

    @Test
    public void timeBarShrinksWhilePlaying() throws Exception {
        Pantalla p = juegaNivel(1);
        p.bola[0].x = 70;
        // The level starts at 96 seconds. Running the game loop lowers the count within the
        // 5-second wait.
        assertEquals(96, p.segundos);
        p.start();
        espera(() -> p.segundos < 96);
    }

    @Test
    public void topFiveKeepsOrderAndTiesGoAbove() throws Exception {
        arranca();
        // Three scores, then two empty slots. A score of 35 ranks third, moves C down, and raises
        // the count to 4.
        midlet.topScores = new int[] {50, 40, 30, 0, 0};
        midlet.campeones = new String[] {"A", "B", "C", "", ""};
        midlet.numScores = 3;
        juego().puntos = 35;
        midlet.gameOver();
        assertEquals("Top 5", actual().getTitle());
        ((pantallaNombre) actual()).celda.setString("D");
        orden("Ok");
        assertArrayEquals(new int[] {50, 40, 35, 30, 0}, midlet.topScores);
        assertArrayEquals(new String[] {"A", "B", "D", "C", ""}, midlet.campeones);
        assertEquals(4, midlet.numScores);

        // A new 40 ties B and goes above it. C moves into the last slot, and the 0 falls off the
        // table.
        juego().puntos = 40;
        midlet.gameOver();
        ((pantallaNombre) actual()).celda.setString("E");
        orden("Ok");
        assertArrayEquals(new String[] {"A", "E", "B", "D", "C"}, midlet.campeones);
        assertArrayEquals(new int[] {50, 40, 40, 35, 30}, midlet.topScores);
    }

    @Test
    public void rankingCodeIsCheckLetterThenHexDigitsOfBaseMinusScore() throws Exception {
        arranca();
        juego().puntos = 65000;
        midlet.gameOver();
        String codigo = midlet.codigoRanking;
        // A letter, then pairs of a hex digit and a letter from g to v.
        assertTrue(codigo, codigo.matches("[a-z]([0-9a-f][g-v])+"));
        StringBuilder cifras = new StringBuilder();
        int suma = 2;
        for (int i = 1; i < codigo.length(); i++) {
            // The digits at odd positions read "217". As hex, that is 535, which is 65535 − 65000.
            if (i % 2 == 1) cifras.append(codigo.charAt(i));
            suma += codigo.charAt(i);
        }
        assertEquals("217", cifras.toString());
        // The check letter maps the 16-bit sum onto a to z. For example, a sum of 65535 gives 25,
        // which is 'z'.
        assertEquals((char) ((suma & 0xffff) * 25 / 65535 + 'a'), codigo.charAt(0));
    }

    @Test
    public void levelStoreKeepsTheHighestAndFallsBackToOne() throws Exception {
        arranca();
        // Storing 5 and then 3 still reads back 5.
        midlet.guardaNivel((byte) 5);
        midlet.guardaNivel((byte) 3);
        assertEquals(5, midlet.leeNivel());
        for (byte fuera : new byte[] {0, 101, -3}) {
            // Delete the store first, so that record 1 holds only the out-of-range byte. 0, 101
            // and -3 each read back as 1.
            RecordStore.deleteRecordStore("Nivel");
            guarda("Nivel", fuera);
            assertEquals(1, midlet.leeNivel());
        }
    }

    @Test
    public void noGameIsSavedWithoutLives() throws Exception {
        arranca();
        // With no lives, writing the game creates no "Partida" store at all.
        Pantalla.vidasRestantes = 0;
        midlet.escribirPartida();
        try {
            RecordStore.openRecordStore("Partida", false);
            fail("nothing saved");
        } catch (RecordStoreNotFoundException e) {
        }
    }

    @Test
    public void purchaseIsAskedAtTheTenLevelStepAfterThoseBought() throws Exception {
        // One purchase is already counted. Clearing level 10 goes on to 11 with no question, while
        // clearing level 20 shows the purchase screen. termina resets the count after the test.
        Breakball.SMS_MANDADO = 1;
        Pantalla p = juegaNivel(10);
        limpiaNivel();
        pasaLetrero();
        pulsa(FIRE);
        assertEquals(11, p.nivelActual);

        p.comienzaNivel(20);
        pulsa(FIRE);
        limpiaNivel();
        pasaLetrero();
        pulsa(FIRE);
        assertTrue(actual() instanceof ActivarNiveles);
    }

    @Test
    public void aLoopStartedAgainRunsOnlyOnce() throws Exception {
        arranca();
        Pantalla p = nuevoJuego();
        for (int i = 0; i < 2; i++) {
            // Start the game loop and one ball twice, sleeping between starts so that each thread
            // can get into run.
            p.start();
            p.bola[0].start();
            Thread.sleep(20);
        }
        // espera allows up to 5 seconds, so a thread that is still leaving run does not fail the
        // count.
        espera(() -> bucles("bolas3510.Pantalla") == 1 && bucles("bolas3510.Sprite") == 1);
    }

    /** How many threads are in the run loop of this class (every sprite's is Sprite's). */
    static int bucles(String clase) {
        int n = 0;
        for (StackTraceElement[] pila : Thread.getAllStackTraces().values()) {
            for (StackTraceElement paso : pila) {
                // A thread is counted once for each matching frame on its stack. The count covers
                // every thread in the JVM.
                if (paso.getClassName().equals(clase) && paso.getMethodName().equals("run")) n++;
            }
        }
        return n;
    }

    void suelta(int gameAction) {
        // This releases the key that pulsa pressed for this game action. Unlike pulsa, it does not
        // stop the threads afterwards.
        juego().keyReleased(juego().getKeyCode(gameAction));
    }
}
