/*
 * Shows the help_online layout as a screen, after BaseActivity's own onCreate has run.
 */
package circle.game.help;

import android.os.Bundle;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;

/**
 * How online play works.
 */
public class HelpOnline extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_online);
    }
}
