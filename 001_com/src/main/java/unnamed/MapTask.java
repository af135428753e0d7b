package unnamed;

/**
 * A piece of work queued in TaskQueue for the map's render thread.
 */
public interface MapTask extends Runnable {
}
