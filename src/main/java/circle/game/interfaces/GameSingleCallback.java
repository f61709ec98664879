/*
 * Callback interface with a single method that takes no arguments and returns nothing.
 */
package circle.game.interfaces;

public interface GameSingleCallback {
    void onGameSingleClicked();
}
