package circle.game.event.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {
    /**
     * isOpen is true when the keyboard is shown.
     */
    void onVisibilityChanged(boolean isOpen);
}
