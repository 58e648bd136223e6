import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the program: shows MenuScreen on a full-screen canvas, first screen 3,
 * then screens 1 and 2, and ticks it with the keys pressed.
 */
public final class GameMIDlet extends MIDlet implements Runnable {

    ScreenCanvas canvas = null;
    private MenuScreen menu = null;
    private int language = -1;
    private int screenId = -1;
    // MenuScreen.handleKey's mask of the keys pressed since the last tick
    private int keys = 0;
    private boolean running = false;

    protected synchronized void startApp() {
        // A MIDlet gets startApp again on resume after a pause; this keeps the canvas, menu and
        // thread from being built twice.
        if (this.menu != null) {
            return;
        }
        this.canvas = new ScreenCanvas();
        Display.getDisplay(this).setCurrent(this.canvas);
        // -1 when the locale matches none of the codes.
        this.language = LocaleMatcher.findLocaleIndex(LanguageTable.codes);
        this.menu = new MenuScreen(this.canvas, this, this.canvas.getWidth(), this.canvas.getHeight());
        // Screen 3 is set before the thread starts, so the first tick already sees it.
        this.show(3);
        this.running = true;
        new Thread(this).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        this.running = false;
    }

    public void run() {
        // About 20 ticks a second, until destroyApp clears running.
        while (this.running) {
            this.tick();
            this.canvas.repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Hands the keys pressed since the last tick to the screen and follows its result */
    synchronized void tick() {
        // Read and cleared under the lock that keyPressed takes, so a key pressed during a tick
        // counts in the next one.
        int pressed = this.keys;
        this.keys = 0;
        // The screen gets the keys on every screen; on screen 3 its result is ignored.
        int result = this.menu.handleKey(pressed);
        switch (this.screenId) {
        case 3:
            if (pressed != 0) {
                this.show(1);
            }
            break;
        case 1:
            if (result == 1) {
                this.show(2);
            } else if (result == 3) {
                // notifyDestroyed does not call destroyApp, so the loop is stopped here first.
                this.destroyApp(true);
                this.notifyDestroyed();
            }
            break;
        case 2:
            if (result == 3) {
                this.show(1);
            }
            break;
        }
    }

    private void show(int screenId) {
        this.screenId = screenId;
        this.menu.navigateTo(screenId, this.language);
    }

    final class ScreenCanvas extends Canvas {

        ScreenCanvas() {
            this.setFullScreenMode(true);
        }

        protected void paint(Graphics graphics) {
            // Same lock as tick, so the menu is never painted halfway through a change.
            synchronized (GameMIDlet.this) {
                GameMIDlet.this.menu.paint(graphics);
            }
        }

        // left soft key selects, right soft key goes back, fire selects; any key leaves screen 3
        protected void keyPressed(int keyCode) {
            synchronized (GameMIDlet.this) {
                // Bits are ORed, so several keys between two ticks all reach the screen.
                if (keyCode == -6) {
                    GameMIDlet.this.keys |= 1;
                } else if (keyCode == -7) {
                    GameMIDlet.this.keys |= 2;
                } else if (this.getGameAction(keyCode) == FIRE) {
                    GameMIDlet.this.keys |= 4;
                } else {
                    GameMIDlet.this.keys |= 8;
                }
            }
        }
    }
}
