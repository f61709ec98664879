/*
 * Base dialog for the game's popups, offering a full-screen, untitled window setup. Its default
 * layout stretches the window to full width, uses the turn animation and turns off background
 * dimming. Subclasses override setLayoutParameter to change size, position or animation.
 */
package circle.game.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import circle.game.bead16.R;

public class ParentDialog extends Dialog {

    public ParentDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
    }

    /**
     * requestWindowFeature only takes effect before content is set, so this belongs ahead of
     * setContentView.
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setLayoutParameter() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().windowAnimations = R.style.YourTurnDialogAnimation;
        getWindow().setAttributes(lp);
        lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
    }

}
