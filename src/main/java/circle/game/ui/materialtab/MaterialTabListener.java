/*
 * Tap callbacks: the new tab, the same tab again, or the one left.
 */
package circle.game.ui.materialtab;

/**
 * Told when a tab of a MaterialTabHost is tapped.
 */
public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
