/*
 * Base for objects that run their own timed loop. start launches a thread on run, which calls the
 * subclass's accion again and again and pads each tick out to MILLIS_PER_TICK. stop ends the loop
 * by clearing the shared animationThread reference.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

public abstract class Sprite implements Runnable, Constantes {
    // frame de la animación (mapa de bits con toda la secuencia)
    protected byte[] mapaBits, mapaBitsM;
    // posición del sprite 
    protected short x, y;
    // hilo de la animación
    private volatile Thread animationThread = null;
    // velocidad de animación
    private final int MILLIS_PER_TICK;
    // dimensiones del sprite
    protected int ancho, alto;
    // para calcular el tiempo que tarda en ejecutarse accion()
    long startTime, timeTaken;

    // constructor vacío
    public Sprite() { //Indica dimensiones 0 y no tiene mapa de bits

        MILLIS_PER_TICK = 0;
        ancho = 0;
        alto = 0;

    }

    public Sprite(byte[] mapaBits, byte[] mapaBitsM, short xini, short yini, short ancho, short alto, int millis) {

        MILLIS_PER_TICK = millis;

        this.mapaBits = mapaBits;
        this.mapaBitsM = mapaBitsM;
        x = xini;
        y = yini;
        this.ancho = ancho;
        this.alto = alto;
    }//constructor


    public void dibuja(DirectGraphics g) {
        // Draws the whole bitmap from offset 0, using ancho as both the scanline width and the
        // drawn width.
        g.drawPixels(mapaBits, mapaBitsM, 0, ancho, x, y, ancho, alto, 0, 1);

    }

    void start() {

        animationThread = new Thread(this);
        animationThread.start();
    }

    void stop() {
        // The loop only sees this at its next check, so one more accion call may still run after
        // stop.
        animationThread = null;
    }

    abstract void accion();

    public void run() {
        Thread currentThread = Thread.currentThread();

        try {
            // The loop keeps running only while the thread that entered run is still the
            // registered animation thread, so a later start replaces the older loop.
            while (currentThread == animationThread) {

                startTime = System.currentTimeMillis();
                accion();
                timeTaken = System.currentTimeMillis() - startTime;
                // The thread waits for the rest of the tick: with 50 ms per tick and accion taking
                // 20 ms, it waits 30 ms. With a tick of 0 it only yields.
                if (timeTaken < MILLIS_PER_TICK) {
                    synchronized (this) {
                        wait(MILLIS_PER_TICK - timeTaken);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (Exception e) {
        }
    }//run
}
