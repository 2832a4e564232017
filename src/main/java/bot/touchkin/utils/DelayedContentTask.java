/*
 * A Runnable that, when run, passes its stored content, isLast flag and duration to the subclass's
 * execute, unless cancel was called first. index is a plain tag that callers set and read.
 */
package bot.touchkin.utils;

/**
 * A posted chat step that carries its content; once cancelled, running it does nothing.
 */
public abstract class DelayedContentTask<T> implements Runnable {
    private final T content;
    private final boolean isLast;
    private final int duration;
    private int index;
    /**
     * Volatile so that a cancel made on one thread is seen by run on another.
     */
    private volatile boolean cancelled;

    public DelayedContentTask(T content, boolean isLast, int duration) {
        this.content = content;
        this.isLast = isLast;
        this.duration = duration;
    }

    public abstract void execute(T content, boolean isLast, int duration);

    @Override
    public void run() {
        // Cancelling stops only runs that have not started; an execute already under way
        // continues.
        if (!cancelled) execute(content, isLast, duration);
    }

    public void cancel() {
        cancelled = true;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
