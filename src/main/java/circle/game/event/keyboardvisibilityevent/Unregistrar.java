package circle.game.event.keyboardvisibilityevent;

public interface Unregistrar {
    /**
     * Stops further visibility callbacks for one registration.
     */
    void unregister();
}
