/*
 * Serial executor that runs queued commands one at a time on a delegate, each wrapped in a
 * SerialTask that holds a reference to this executor. Both methods are synchronized on the
 * instance, so the queue and the running slot change together. Nothing here clears running after a
 * task ends; the next task starts only when runNext is called again.
 */
package app.threading;

import com.WelreNex.postitial.core.SerialTask;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

public final class SerialQueueExecutor implements Executor {

    private final boolean paused;

    private Runnable running;

    private final Queue<Runnable> queue = new LinkedList<Runnable>();

    private final Executor delegate;

    public SerialQueueExecutor(final Executor delegate) {
        this.paused = false;
        this.delegate = delegate;
    }

    @Override
    public synchronized final void execute(final Runnable command) {
        // paused is set to false in the constructor, so every command is queued.
        if (!this.paused || this.running == null) {
            queue.offer(new SerialTask(this, command));
        }
        // Work starts only when idle; for example, the first execute on a new executor queues A
        // and runs it at once, while a second execute during A only queues B.
        if (this.running == null) {
            this.runNext();
        }
    }

    public synchronized final void runNext() {
        // poll returns null on an empty queue, which marks the executor idle so that the next
        // execute starts its task at once.
        this.running = this.queue.poll();
        if (this.running != null) {
            this.delegate.execute(this.running);
        }
    }
}
