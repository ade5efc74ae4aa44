/*
 * Runs the game screen: the constructor cuts sprite and font sheets into packed 1-bit pixel
 * arrays, comienzaNivel reads one level record and draws its static scene into the background
 * buffer, and a thread made by start drives run every 50 ms, which checks hits and the time bar
 * and then calls repaint so paint draws every actor. The field estadoPartida is shared by run,
 * paint and keyPressed as the flow state: 0 waits for a key, 1 is play, 2 is a lost life, 3 is a
 * lost game, 5 is a cleared level that run turns into 6, and 7 is the finished game. Before each
 * comienzaNivel call, inicializarDatos must run to reset the player, bullets, rope and timer.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that its own run method is the game loop.
 */
public class Pantalla extends FullCanvas implements Runnable, Constantes {
    Breakball midlet;
    long startTime, timeTaken;
    DirectGraphics dgVirtual;
    /**
     * The loop in run keeps going only while this field still points to the thread running it, so
     * stop ends the loop by setting it to null.
     */
    private volatile Thread animationThread = null;
    /**
     * A tick is 50 ms, which gives about 20 loop passes a second.
     */
    private final int MILLIS_PER_TICK = 50;

    byte estadoPartida;
    int puntos;
    /**
     * Alternates 0 and 1 on each tick: ball hits and the time bar are handled on 0 ticks, and
     * player hits and object spawning on 1 ticks.
     */
    byte ronda;
    /**
     * Length of the time bar in pixels; when the level is cleared, the remainder is worth 5 points
     * per pixel.
     */
    byte segundos;
    int puntosInicioNivel;
    byte temporizaSegundos;

    Fondo fondo;
    Plataforma[] plataformas;
    byte numPlataformas;
    byte[] arrayPlataforma, arrayPlataformaM, arrayEscaleras,
            arrayEscalerasM;
    byte numEscaleras;
    Escalera[] escaleras;
    Bola[] bola;
    byte numBolas;
    byte[] arrayBolaG, arrayBolaM, arrayBolaP,
            arrayBolaGM, arrayBolaMM, arrayBolaPM, arrayFuentes, arrayFuentesM,
            arrayNumeros,
            arrayNumerosM, fuentesPequenas;

    Texto letrero;
    Pepet jugador;
    public static short vidasRestantes;
    Bala[] bala;
    byte[] arrayBala, arrayBalaM;
    Cuerda cuerda;
    byte[] arrayCuerda, arrayCuerdaM;
    byte[] arrayPuntos;
    byte[] arrayNivel;
    public static short cuerdasDisponibles;
    Objeto objeto;
    byte[] arrayObjetos;

    byte[] nivel; // Datos del nivel que vamos a cargar del archivo
    short nivelActual;

    /**
     * Every sprite buffer is sized as (width × height + 7) / 8 bytes, which rounds the bit count
     * up to whole bytes; for example 17 × 17 = 289 bits gives 37 bytes. Any exception ends the
     * loading, and every buffer after that point stays null.
     */
    public Pantalla(Breakball midlet) {

        this.midlet = midlet;
        try {
            Image sprites = Image.createImage("/sprites.png");
            byte[] arrayProta = new byte[(ANCHO_JUGADOR * ALTO_JUGADOR * SPRITES_JUGADOR + 7) / 8];
            byte[] arrayProtaM = new byte[arrayProta.length];
            obtenerArraySprite(arrayProta, arrayProtaM, sprites, 0, 72, ANCHO_JUGADOR * SPRITES_JUGADOR, ALTO_JUGADOR, 0, 72);
            jugador = new Pepet(this, arrayProta, arrayProtaM, (short) 32, (short) (64 - ALTO_JUGADOR), (short) (ANCHO_JUGADOR * SPRITES_JUGADOR), ALTO_JUGADOR,
                    VELOCIDAD_PEPET);

            vidasRestantes = 2;
            byte[] arrayObjetos = new byte[(NUMERO_OBJETOS * ANCHO_OBJETOS * ALTO_OBJETOS + 7) / 8];
            byte[] arrayObjetosM = new byte[arrayObjetos.length];
            obtenerArraySprite(arrayObjetos, arrayObjetosM, sprites, 56, 55, ANCHO_OBJETOS * NUMERO_OBJETOS, ALTO_OBJETOS, 72, 65);

            objeto = new Objeto(this, arrayObjetos, arrayObjetosM);

            arrayPlataforma = new byte[(ANCHO_PLATAFORMA * ALTO_PLATAFORMA) / 8];
            arrayPlataformaM = new byte[arrayPlataforma.length];
            obtenerArraySprite(arrayPlataforma, arrayPlataformaM, sprites, 80, 80, ANCHO_PLATAFORMA, ALTO_PLATAFORMA, 80, 80);
            arrayEscaleras = new byte[(ANCHO_ESCALERA * ALTO_ESCALERA + 7) / 8];
            arrayEscalerasM = new byte[arrayEscaleras.length];
            obtenerArraySprite(arrayEscaleras, arrayEscalerasM, sprites, 80, 72, ANCHO_ESCALERA, ALTO_ESCALERA, 80, 72);
            // The same colour value is passed again to fondo.reset in comienzaNivel.
            fondo = new Fondo(12566527);
            try {
                arrayPuntos = new byte[(22 * 5 + 7) / 8];
                obtenerArraySprite(arrayPuntos, null, sprites, 50, 67, 22, 5, 50, 67);
                arrayNivel = new byte[(16 * 5 + 7) / 8];
                obtenerArraySprite(arrayNivel, null, sprites, 80, 55, 16, 5, 80, 55);
            } catch (Exception e) {
            }
            arrayBala = new byte[(3 * 5 + 7) / 8];
            arrayBalaM = new byte[arrayBala.length];
            obtenerArraySprite(arrayBala, arrayBalaM, sprites, 89, 72, 3, 5, 89, 77);
            // Only two bullets exist, so at most two can be in flight.
            bala = new Bala[2];
            bala[0] = new Bala(this, arrayBala, arrayBalaM, (short) 0, (short) 0, (short) 3, (short) 5,
                    ANCHO_PANTALLA, ALTO_PANTALLA);
            bala[1] = new Bala(this, arrayBala, arrayBalaM, (short) 0, (short) 0, (short) 3, (short) 5,
                    ANCHO_PANTALLA, ALTO_PANTALLA);
            arrayCuerda = new byte[(5 * 2 + 7) / 8];
            arrayCuerdaM = new byte[(5 * 2 + 7) / 8];
            obtenerArraySprite(arrayCuerda, arrayCuerdaM, sprites, 56, 62, 5, 2, 56, 62);
            cuerda = new Cuerda(this, arrayCuerda, arrayCuerdaM, (short) 0, (short) 0, (short) 5, (short) 2,
                    TIEMPO_CUERDA);
            // The ball pool is built once; the active balls are always the first numBolas entries,
            // and a split activates entry numBolas.
            bola = new Bola[NUM_MAX_BOLAS];
            for (int i = 0; i < NUM_MAX_BOLAS; i++) {
                bola[i] = new Bola(this, ANCHO_PANTALLA, ALTO_PANTALLA);
            }
            // Each ball mask is read from the region directly to the right of its sprite, for
            // example at x 17 for the 17-pixel ball.
            arrayBolaG = new byte[(17 * 17 + 7) / 8];
            arrayBolaGM = new byte[arrayBolaG.length];
            obtenerArraySprite(arrayBolaG, arrayBolaGM, sprites, 0, 55, 17, 17, 17,
                    55);
            arrayBolaM = new byte[(11 * 11 + 7) / 8];
            arrayBolaMM = new byte[arrayBolaM.length];
            obtenerArraySprite(arrayBolaM, arrayBolaMM, sprites, 34, 55, 11, 11,
                    45, 55);
            arrayBolaP = new byte[(6 * 6 + 7) / 8];
            arrayBolaPM = new byte[arrayBolaP.length];
            obtenerArraySprite(arrayBolaP, arrayBolaPM, sprites, 34, 66, 6, 6,
                    40, 66);
            sprites = Image.createImage("/fuentes.png");
            fuentesPequenas = new byte[(33 * 5 + 7) / 8];
            // A strip 33 pixels wide that escribe treats as 3-pixel glyphs: the digits are at
            // offsets 0 to 27 and the 'x' is at 30.
            obtenerArraySprite(fuentesPequenas, null, sprites, 160, 16, 33, 5, 160, 21);
            arrayFuentes = new byte[(ANCHO_LETRA * ALTO_LETRA * NUMERO_LETRAS + 7) / 8];
            arrayFuentesM = new byte[arrayFuentes.length];
            try {
                obtenerArraySprite(arrayFuentes, arrayFuentesM, sprites, 0, 0, NUMERO_LETRAS * ANCHO_LETRA, ALTO_LETRA, 0,
                        ALTO_LETRA);
                arrayNumeros = new byte[(160 * 8 + 7) / 8];
                arrayNumerosM = new byte[arrayNumeros.length];
                obtenerArraySprite(arrayNumeros, arrayNumerosM, sprites, 0, 16, 160, 8, 80, 16);
            } catch (Exception e) {
            }
            letrero = new Texto(arrayFuentes, arrayFuentesM, arrayNumeros, arrayNumerosM, NUMERO_LETRAS, ANCHO_LETRA, ALTO_LETRA, VELOCIDAD_TEXTO);
        } catch (Exception e) {
        }
    }

    /**
     * Resets per-life state only; the score and lives are kept. The player is placed at x 32,
     * standing on the floor line at y 64.
     */
    protected void inicializarDatos() {
        objeto.estado = 0;
        bala[0].stop();
        bala[1].stop();
        bala[0].disparada = false;
        bala[1].disparada = false;
        cuerda.stop();
        jugador.x = 32;
        jugador.y = (short) (64 - ALTO_JUGADOR);
        jugador.incremento = 0;
        jugador.incrementoY = 0;
        jugador.indiceSecuencia = 0;
        jugador.secuencia = jugador.secuenciaDerecha;
        cuerda.estado = 0;
        ronda = 0;
        // The first countdown is 100/50 = 2 ticks, which is shorter than the 6 used by run
        // afterwards, so the bar starts shrinking soon after play begins.
        temporizaSegundos = (byte) (100 / MILLIS_PER_TICK);
        // The time bar starts at the full screen width. paint draws it as a line
        // from 0 to segundos.
        segundos = ANCHO_PANTALLA;
        System.gc();
    }

    /**
     * Starts a new game: score 0, three lives, level 1.
     */
    protected void inicializarPartida() {
        puntos = 0;
        vidasRestantes = 3;
        inicializarDatos();
        comienzaNivel(1);
    }

    /**
     * Starts only the active balls, while pausarAnimacion stops the whole pool; the rope is
     * handled by neither method.
     */
    protected void restaurarAnimacion() {
        jugador.start();
        int i;
        for (i = 0; i < numBolas; i++) {
            bola[i].start();
        }
        objeto.start();
        bala[0].start();
        bala[1].start();
    }

    protected void pausarAnimacion() {
        jugador.stop();
        for (int i = 0; i < NUM_MAX_BOLAS; i++) {
            bola[i].stop();
        }
        objeto.stop();
        bala[0].stop();
        bala[1].stop();
    }

    /**
     * Draws the static heads-up images and the level scene into the fondo buffer once, so paint
     * only copies that buffer each frame.
     */
    protected void comienzaNivel(int nivel) {
        fondo.reset(12566527, ANCHO_PANTALLA, ALTO_PANTALLA);
        nivelActual = (short) nivel;

        try {
            // The first object frame goes at (1,3), to the left of the lives count that paint
            // writes at x 9.
            fondo.dg.drawPixels(objeto.mapaBits, objeto.mapaBitsM, 0, ANCHO_OBJETOS * NUMERO_OBJETOS, 1, 3, ANCHO_OBJETOS, ALTO_OBJETOS, 0, 1);
            fondo.dg.drawPixels(arrayNivel, null, 0, 16, 70, 4, 16, 5, 0, 1);
            // The level number is drawn at x 89, after the level label placed at x 70.
            escribe(fondo.dg, (byte) 89, (byte) 4, "" + nivelActual);
            fondo.dg.drawPixels(arrayPuntos, null, 0, 22, 20, 4, 22, 5, 0, 1);
        } catch (Exception e) {
        }
        cargarNivel(nivel);
        nivelActual = (short) nivel;
        puntosInicioNivel = puntos;
        estadoPartida = 0;
        letrero.activar((short) (ALTO_PANTALLA / 2 - ALTO_LETRA / 2),
                "PULSA UNA TECLA PARA EMPEZAR");
        int i;
        // Record layout: byte 0 is the rope count and byte 1 the ball count. Each ball then takes
        // 4 bytes (x/8, y/4, size, direction), followed by the platform count with 3 bytes per
        // platform (x/8, y/4, width/8), then the ladder count with 3 bytes per ladder (x/8, y/4,
        // bottom/4). For example, the ball bytes 3,5,3,1 give x 24, y 20, a big 17-pixel ball and
        // incremento 1.
        cuerdasDisponibles = this.nivel[0];
        int contador = 1;
        numBolas = this.nivel[contador++];
        for (i = 0; i < NUM_MAX_BOLAS; i++) {
            bola[i].stop();
        }
        for (i = 0; i < numBolas; i++) {
            short x = (short) (this.nivel[contador++] * 8);
            short y = (short) (this.nivel[contador++] * 4);
            short tamano = this.nivel[contador++];
            short incremento = this.nivel[contador++];
            byte arrayBolaSin[] = arrayBolaG;
            byte arrayBolaSinM[] = arrayBolaGM;
            short ancho = 17;
            // Size 1 picks the 6-pixel ball and size 2 the 11-pixel ball; any other value keeps
            // the 17-pixel one.
            if (tamano == 1) {
                arrayBolaSin = arrayBolaP;
                arrayBolaSinM = arrayBolaPM;
                ancho = 6;
            }
            if (tamano == 2) {
                arrayBolaSin = arrayBolaM;
                arrayBolaSinM = arrayBolaMM;
                ancho = 11;
            }
            bola[i].activar(arrayBolaSin, arrayBolaSinM, x, y, ancho, ancho, incremento, FACTOR_BOLA, tamano);
        }
        // One extra slot is added because entry 0 is always the floor, which is built in code and
        // not read from the record.
        numPlataformas = (byte) (this.nivel[contador++] + 1);
        plataformas = new Plataforma[numPlataformas];
        plataformas[0] = new Plataforma((short) 0, (short) 64, (short) 95);
        plataformas[0].y2 *= 2;
        fondo.g.setColor(0);
        fondo.g.drawLine(0, 64, ANCHO_PANTALLA, 64);
        for (i = 1; i < numPlataformas; i++) {
            plataformas[i] = new Plataforma((short) (this.nivel[contador++] * 8), (short) (this.nivel[contador++] * 4),
                    (short) (this.nivel[contador++] * 8));
            fondo.repetirHorizontal(arrayPlataforma, plataformas[i].x,
                    plataformas[i].y, ANCHO_PLATAFORMA, ALTO_PLATAFORMA,
                    plataformas[i].anchoPlataforma);
        }
        // The third ladder byte × 4 is the bottom y, so the height drawn is y2 − y.
        numEscaleras = this.nivel[contador++];
        escaleras = new Escalera[numEscaleras];
        for (i = 0; i < numEscaleras; i++) {
            escaleras[i] = new Escalera((short) (this.nivel[contador++] * 8), (short) (this.nivel[contador++] * 4),
                    (short) (this.nivel[contador++] * 4));
            fondo.repetirVertical(arrayEscaleras, arrayEscalerasM,
                    escaleras[i].x, escaleras[i].y, escaleras[i].y2
                    - escaleras[i].y, ANCHO_ESCALERA, ALTO_ESCALERA);
        }
        System.gc();
    }

    /**
     * Draws the sheet offset by (−x, −y) into a scratch image of size ancho × alto, so the wanted
     * region lands at the origin, then reads it as 1-bit grey with a scanline of ancho pixels. The
     * mask region is drawn over the same image and read the same way; passing null for the mask
     * skips that step.
     */
    protected void obtenerArraySprite(byte[] arrayS, byte[] arrayM,
            Image sprites, int x, int y, int ancho, int alto, int xM, int yM) {
        Image imagen2 = Image.createImage(ancho, alto);
        Graphics g = imagen2.getGraphics();
        g.drawImage(sprites, -x, -y, g.TOP | g.LEFT);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.getPixels(arrayS, null, 0, ancho, 0, 0, ancho, alto,
                dg.TYPE_BYTE_1_GRAY);
        if (arrayM != null) {
            g.drawImage(sprites, -xM, -yM, g.TOP | g.LEFT);
            dg.getPixels(arrayM, null, 0, ancho, 0, 0, ancho, alto,
                    dg.TYPE_BYTE_1_GRAY);
        }
    }

    /**
     * The file is a series of records, each one a length byte followed by that many bytes. Records
     * are read in order and the last one read is kept, so level 3 reads three records and keeps
     * the third. The length is read as a signed byte. If an exception occurs, this.nivel keeps its
     * previous value.
     */
    protected void cargarNivel(int nivel) {
        int contador = 0;
        byte cadena[] = new byte[0];
        int numBytes;
        try {
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/niveles.mov"));
            while (contador < nivel) {
                numBytes = dis.readByte();
                cadena = new byte[numBytes];
                dis.read(cadena);
                contador++;
            }
            this.nivel = cadena;
            dis.close();
        } catch (Exception e) {
        }
    }

    /**
     * Drawing order sets the layering: background, balls, bullets, rope, object and player, with
     * the banner drawn last so it sits on top of them.
     */
    protected void paint(Graphics g) {
        dgVirtual = DirectUtils.getDirectGraphics(g);
        // Pintar fondo
        fondo.dibuja(g);
        if (segundos > 0) {
            g.drawLine(0, 0, segundos, 0);
        }
        escribe(dgVirtual, (byte) 9, (byte) 4,
                "x" + Integer.toString(vidasRestantes));

        // The rope count is drawn only while ropes remain; the icon beside it is the second object
        // frame, because the source offset is one object width.
        if (cuerdasDisponibles > 0) {
            escribe(dgVirtual, (byte) 9, (byte) 11, "x" + Integer.toString(cuerdasDisponibles));
            dgVirtual.drawPixels(objeto.mapaBits, objeto.mapaBitsM, ANCHO_OBJETOS, ANCHO_OBJETOS * NUMERO_OBJETOS, 0, 10, ANCHO_OBJETOS, ALTO_OBJETOS, 0, 1);
        }
        // Firing costs a point, so the score is kept at 0 or above before it is drawn.
        if (puntos < 0) {
            puntos = 0;
        }
        escribe(dgVirtual, (byte) 45, (byte) 4, Integer.toString(puntos));

        for (int i = 0; i < numBolas; i++) {
            bola[i].dibuja(dgVirtual);
        }
        bala[0].dibuja(dgVirtual);
        bala[1].dibuja(dgVirtual);
        if (cuerda.estado > 0) {
            cuerda.dibuja(g, dgVirtual);
        }
        // Pintamos el objeto (si lo hay)
        if (objeto.estado > 0) {
            objeto.dibuja(dgVirtual);
        }

        jugador.dibuja(dgVirtual);
        // While playing, jugador.anima is called on each paint, so the player's movement follows
        // the repaints requested by run.
        if (estadoPartida != 1) {
            letrero.dibuja(dgVirtual);
        } else {
            jugador.anima();
        }
    }

    /**
     * Draws digits and 'x' only, as 3×5 glyphs taken from fuentesPequenas at offset 3 × (code −
     * 48), moving 4 pixels right per character. For example, "x2" at x 9 draws the glyph at offset
     * 30 at x 9, then the glyph at offset 6 at x 13. An exception stops the drawing of the rest of
     * the string.
     */
    private void escribe(DirectGraphics g, byte x, byte y, String cadena) {
        byte xL = x;
        byte caracter = 0;
        try {
            for (int i = 0; i < cadena.length(); i++) {
                caracter = (byte) cadena.charAt(i);
                if (caracter == 'x') {
                    g.drawPixels(fuentesPequenas, null, 30, 33, xL, y, 3, 5, 0, 1);
                } else {
                    g.drawPixels(fuentesPequenas, null, 3 * (caracter - 48), 33, xL, y, 3, 5, 0, 1);
                }
                xL += 4;
            }
        } catch (Exception e) {
        }
    }

    public void run() {
        Thread currentThread = Thread.currentThread();
        try {
            while (currentThread == animationThread) {
                startTime = System.currentTimeMillis();
                if (estadoPartida == 1) {
                    if (ronda == 0) {
                        compruebaImpactos();
                        // Once every ball is gone, the level is cleared; the state-5 block below
                        // then handles it in the same tick.
                        if (numBolas == 0) {
                            estadoPartida = 5;
                        }
                        if (segundos > 0) {
                            temporizaSegundos--;
                            if (temporizaSegundos == 0) {
                                // After the first countdown, each bar pixel lasts 6 ball ticks;
                                // since those come every other tick, that is 12 ticks, or 600 ms.
                                temporizaSegundos = (byte) (300 / MILLIS_PER_TICK);
                                segundos--;
                            }
                        }
                    }
                    if (ronda == 1) {
                        compruebaTocado();
                        if (objeto.estado == 0) {
                            // A new object is generated only when none is active.
                            objeto.generacionAleatoria();
                        }
                    }
                }
                if (estadoPartida == 5) {
                    pausarAnimacion();
                    letrero.activar((short) (ALTO_PANTALLA / 2 - ALTO_LETRA / 2), "NIVEL " + nivelActual
                            + " SUPERADO        " + puntos
                            + " PUNTOS");

                    // Moving straight to state 6 makes the banner activate only once; from there
                    // keyPressed decides the next step.
                    estadoPartida = 6;

                }
                ronda++;
                if (ronda == 2) {
                    ronda = 0;
                }
                repaint();
                // The loop waits for whatever is left of the 50 ms tick; for example, a 12 ms pass
                // waits 38 ms, and a pass of 50 ms or more does not wait. Any exception ends the
                // loop.
                timeTaken = System.currentTimeMillis() - startTime;
                if (timeTaken < MILLIS_PER_TICK) {
                    synchronized (this) {
                        this.wait(MILLIS_PER_TICK - timeTaken);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    void start() {
        animationThread = new Thread(this);
        animationThread.start();
    }

    /**
     * The running loop notices the change at its next check, so it can run at most one more pass.
     */
    void stop() {
        animationThread = null;
    }

    // Comprueba si alguna bola ha tocado al personaje; si es así, le quita una vida
    protected boolean compruebaTocado() {
        // For each ball, two tests are made: a box test and a point test. The box test needs the
        // player's top at or above the ball's centre y and the player's feet (y + yPie) at or
        // below it, and column x+2 or x+5 must lie between the ball's left x and its right edge.
        // The point test checks (x+3, y) with puntoInterior. The first hit ends the search; run
        // ignores the return value.
        int desX, derechaX, desY;
        int i;

        for (i = 0; i < numBolas; i++) {
            // For example, a ball with x 20 and radio 5 has its centre at 25 and its right edge at
            // 30.
            desX = bola[i].x + bola[i].radio;
            derechaX = desX + bola[i].radio;
            desY = bola[i].y + bola[i].radio;

            if (jugador.y <= desY && jugador.y + jugador.yPie >= desY
                    && (((jugador.x + 2 <= derechaX) && (bola[i].x <= jugador.x + 2)) || ((jugador.x + 5) <= derechaX && (jugador.x + 5) >= bola[i].x))) {
                vidaMenos();
                return true;
            }

            if (bola[i].puntoInterior(jugador.x + 3, jugador.y)) {
                vidaMenos();
                return true;
            }
        }
        return false;
    }

    /**
     * The actors stop, and the banner waits for a key: state 2 replays the same level, and state 3
     * follows when the last life is lost, for example going from 1 life to 0.
     */
    protected void vidaMenos() {
        pausarAnimacion();
        vidasRestantes--;
        if (vidasRestantes > 0) {
            estadoPartida = 2;
            letrero.activar((short) (ALTO_PANTALLA / 2 - ALTO_LETRA / 2), "TE QUEDAN " + vidasRestantes + " VIDAS");
        } else {
            estadoPartida = 3;
            letrero.activar((short) (ALTO_PANTALLA / 2 - ALTO_LETRA / 2), "HAS PERDIDO");
        }
    }

    /**
     * At most one hit ball is handled per call, because each branch returns. A size-1 ball is
     * removed; a size-2 ball splits into two size-1 balls and a size-3 ball into two size-2 balls,
     * worth 30, 20 and 10 points.
     */
    protected void compruebaImpactos() {
        for (int i = 0; i < numBolas; i++) {
            if (bola[i].impactada) {
                if (bola[i].tamano == 1) {
                    // Decreasing the count first makes bola[numBolas] the last active ball;
                    // swapping with it keeps the active balls at the front. If i is the last
                    // active ball, it swaps with itself.
                    numBolas--;
                    bola[i].desactivar();
                    Bola auxiliar = bola[numBolas];
                    bola[numBolas] = bola[i];
                    bola[i] = auxiliar;
                    puntos += 30;
                    return;
                }
                if (bola[i].tamano == 2) {
                    // Slot i keeps the left half with incremento −1, and the pool slot at numBolas
                    // takes the right half with +1, placed 6 pixels to the right.
                    bola[i].activar(arrayBolaP, arrayBolaPM, bola[i].x,
                            bola[i].y, (short) 6,
                            (short) 6, (short) -1, bola[i].factor, 1);
                    bola[numBolas].activar(arrayBolaP, arrayBolaPM,
                            (short) (bola[i].x + 6),
                            bola[i].y, (short) 6,
                            (short) 6, (short) 1,
                            bola[i].factor, 1);
                    bola[i].xVirtual = -5;
                    bola[i].y0 -= 25 / bola[i].factor;
                    bola[numBolas].xVirtual = -5;
                    bola[numBolas].y0 -= 25 / bola[numBolas].factor;

                    // The new half has to be started here because restaurarAnimacion is not run
                    // again during play.
                    bola[numBolas].start();
                    numBolas++;
                    puntos += 20;
                    return;
                }
                if (bola[i].tamano == 3) {
                    bola[i].activar(arrayBolaM, arrayBolaMM, bola[i].x,
                            bola[i].y, (short) 11,
                            (short) 11, (short) -1,
                            bola[i].factor, 2);
                    // The same split for a big ball, with the right half placed 8 pixels over.
                    bola[numBolas].activar(arrayBolaM, arrayBolaMM,
                            (short) (bola[i].x + 8),
                            bola[i].y, (short) 11,
                            (short) 11, (short) 1, bola[i].factor, 2);
                    bola[i].xVirtual = -5;
                    bola[i].y0 -= 25 / bola[i].factor;
                    bola[numBolas].xVirtual = -5;
                    bola[numBolas].y0 -= 25 / bola[numBolas].factor;

                    bola[numBolas].start();
                    numBolas++;
                    puntos += 10;
                    return;
                }
            }
        }
    }

    /**
     * Acts on estadoPartida. The non-play branches do not return, but each one either leaves the
     * state unchanged or changes it so that the play branch below is skipped; for example,
     * comienzaNivel sets state 0.
     */
    protected void keyPressed(int tecla) {
        int gameAction = getGameAction(tecla);

        // Si estamos viendo los menús, cualquier tecla nos lleva al siguiente
        if (estadoPartida == 0) {
            estadoPartida = 1;
            letrero.quitar();
            restaurarAnimacion();
            return;
        }
        if (estadoPartida == 2) {
            letrero.quitar();
            inicializarDatos();
            comienzaNivel(nivelActual);
        }
        // States 7, 3 and 6 accept a key only after the banner has finished (letrero.haPasado).
        if (estadoPartida == 7 && letrero.haPasado) {
            letrero.quitar();
            midlet.gameOver();
        }
        if (estadoPartida == 3 && letrero.haPasado) {
            letrero.quitar();
            // The level reached is saved before the game ends.
            midlet.guardaNivel((byte) nivelActual);
            midlet.gameOver();
        }
        if (estadoPartida == 6 && letrero.haPasado) {
            letrero.quitar();
            // Time bonus: for example, 40 pixels left on the bar adds 200 points.
            puntos += segundos * 5;
            if (nivelActual == 100) {
                letrero.activar((short) (ALTO_PANTALLA / 2 - ALTO_LETRA / 2), "ENHORABUENA      HAS TERMINADO EL JUEGO CON " + puntos + " PUNTOS");
                estadoPartida = 7;
            } else if (nivelActual % 10 == 0 && nivelActual / 10 == Breakball.SMS_MANDADO + 1) {
                ActivarNiveles activaNivel = new ActivarNiveles(midlet, "Para seguir jugando tienes que cargar los niveles siguientes. Para ello se mandará un SMS, que tienes que aceptar. Los niveles se guardarán en tu móvil para siempre.\n\n", nivelActual);
                Display.getDisplay(midlet).setCurrent(activaNivel);
            } else {
                inicializarDatos();
                comienzaNivel(nivelActual + 1);
            }
        }
        // Si estamos en la partida...
        if (estadoPartida == 1) {
            if (tecla == -6) { // Devolver al menú inicial
                estadoPartida = 0;
                pausarAnimacion();
                midlet.menuInicialDone(0);
            }
            switch (gameAction) {
                case UP:
                    jugador.incrementoY = -1;
                    break;
                case DOWN:
                    jugador.incrementoY = 1;
                    break;
                case LEFT:
                    jugador.incremento = -1;
                    break;
                case RIGHT:
                    jugador.incremento = 1;
                    break;
                case FIRE:
                    // Each press of fire costs a point, even when nothing is fired; paint then
                    // keeps the score at 0 or above.
                    puntos--;
                    // Vemos si estaba ya hacia la derecha
                    if (jugador.preparadoDisparar) {
                        if (jugador.secuencia == jugador.secuenciaDerecha
                                || (jugador.secuencia == jugador.disparar && jugador.indiceSecuencia == 0)) {
                            // Está preparado y hacia la derecha, disparamos
                            // hacia la derecha
                            if (cuerdasDisponibles > 0) {
                                cuerda.dispara((short) (jugador.x + ANCHO_JUGADOR - 3), (short) (jugador.y + jugador.yPie));
                            } else {
                                // Ninguna bala disparada
                                if (!bala[0].disparada) {
                                    bala[0].dispara((short) (jugador.x + ANCHO_JUGADOR - 3), jugador.y);
                                } else {
                                    if (!bala[1].disparada) {
                                        bala[1].dispara((short) (jugador.x + ANCHO_JUGADOR - 3), jugador.y);
                                    }
                                }
                            }
                            jugador.secuencia = jugador.disparar;
                            // Index 0 records a right shot so that the next press still counts as
                            // facing right; the left branch stores 1.
                            jugador.indiceSecuencia = 0;
                        } else {
                            // Está preparado pero hacia la izquierda
                            if (cuerdasDisponibles > 0) {
                                cuerda.dispara(jugador.x, (short) (jugador.y + jugador.yPie));
                            } else {
                                if (!bala[0].disparada) {
                                    bala[0].dispara(jugador.x, jugador.y);
                                } else {
                                    if (!bala[1].disparada) {
                                        bala[1].dispara(jugador.x, jugador.y);
                                    }
                                }
                            }
                            jugador.secuencia = jugador.disparar;
                            jugador.indiceSecuencia = 1;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Releasing a key sets its axis to 0, so releasing UP stops vertical movement even while DOWN
     * is held.
     */
    protected void keyReleased(int tecla) {
        int gameAction = getGameAction(tecla);
        switch (gameAction) {
            case UP:
                jugador.incrementoY = 0;
                break;
            case DOWN:
                jugador.incrementoY = 0;
                break;
            case LEFT:
                jugador.incremento = 0;
                break;
            case RIGHT:
                jugador.incremento = 0;
                break;
        }
    }
}
