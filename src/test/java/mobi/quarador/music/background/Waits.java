package mobi.quarador.music.background;

import java.util.function.BooleanSupplier;

import mobi.quarador.music.AppRun;

/** Lets the app run until what a test waits for happened (background threads, the server), 10 s at most. */
final class Waits {

    private Waits() {
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppRun.settle(100);
        }
    }
}
