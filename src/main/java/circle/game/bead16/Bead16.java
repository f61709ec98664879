package circle.game.bead16;

import android.os.Bundle;

/**
 * The launcher: the main menu, a cycling pager of the ways to play (MainMenuPagerFragment).
 */
public class Bead16 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bead16);
    }
}
