/*
 * Shows the end-of-match popup for a two-player game with buttons to replay or leave, each
 * dismissing it before calling back into the hosting GameTwo activity. When it is built with
 * rotated set, the content is turned upside down and a rotated animation style is used.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import circle.game.bead16.GameTwo;
import circle.game.bead16.R;

public class GameOverTwo extends ParentDialog implements View.OnClickListener {
    public ImageButton btnExit, btnPlay;
    GameTwo game;
    boolean rotated;
    private Context context;

    /**
     * The context must be the GameTwo activity; rotated selects the upside-down presentation.
     */
    public GameOverTwo(Context context, boolean rotated) {
        super(context);
        game = (GameTwo) context;
        this.context = context;
        this.rotated = rotated;
    }

    public void exitFromGame() {
        dismiss();
        game.exitBoard();
    }

    @Override
    public void onBackPressed() {
        exitFromGame();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                dismiss();
                game.replay();
                break;

            case R.id.btn_exit:
                exitFromGame();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_over_two);
        // The rotation is applied to the root layout right after inflation, so the buttons found
        // afterwards sit inside the turned view.
        if (rotated) {
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
            parent.setRotation(180);
        }
        setLayoutParameter();

        btnExit = (ImageButton) findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        btnPlay = (ImageButton) findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
    }

    @Override
    public void setLayoutParameter() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The animation style follows the same flag as the content rotation.
        if (rotated)
            getWindow().getAttributes().windowAnimations = R.style.GameOverSingleRotate;
        else
            getWindow().getAttributes().windowAnimations = R.style.GameOverSingle;
        getWindow().setAttributes(layoutParams);

        // Transparent background and half-strength dim, as in the other game-over dialogs.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
    }
}
