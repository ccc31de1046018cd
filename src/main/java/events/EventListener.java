package events;

/**
 * A listener that EventHandler.addHandler registers under a name.
 */
public interface EventListener {
}
