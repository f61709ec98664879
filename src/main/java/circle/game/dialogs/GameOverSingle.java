/*
 * Shows the end-of-match popup for a single-player game, with a win or lose picture, a result
 * text, and buttons to replay or leave. Both buttons dismiss the popup before calling back into
 * the hosting GameSingle activity. The text depends on the result and on whether the single-play
 * timer preference is on.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import circle.game.bead16.GameSingle;
import circle.game.bead16.R;
import circle.game.utils.Prefs;

public class GameOverSingle extends ParentDialog implements View.OnClickListener {
    public ImageButton btnExit, btnPlay;
    public ImageView ivWinLose;
    public TextView txtScore;
    GameSingle game;
    String result;
    private Context context;

    /**
     * The context must be the GameSingle activity, which also supplies the timer preference read
     * in onCreate.
     */
    public GameOverSingle(Context context, String result) {
        super(context);
        game = (GameSingle) context;
        this.context = context;
        this.result = result;
    }

    public void exitFromGame() {
        dismiss();
        game.exitBoard();
    }

    /**
     * Back press leaves the board rather than only closing the popup.
     */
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
        setContentView(R.layout.game_over_single);
        setLayoutParameter();

        txtScore = (TextView) findViewById(R.id.txt_score);
        ivWinLose = (ImageView) findViewById(R.id.iv_win_lose);
        btnExit = (ImageButton) findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        btnPlay = (ImageButton) findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);

        // With the timer on, a loss reports the 16 lost points and a win keeps the layout's own
        // text.
        if (result.equals("lose")) {
            txtScore.setText("You Have Lost 16 Points.");
            ivWinLose.setImageResource(R.drawable.ic_you_lose);
        }

        // With the timer off the text is overwritten: a loss first gets the points message, then
        // ends as "You have Lose This Match."; a win gets "You have Win This Match."; any other
        // result keeps what was already set.
        if (!game.getPreferenceBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY)) {
            if (result.equals("win")) {
                txtScore.setText("You have Win This Match.");
            } else if (result.equals("lose")) {
                txtScore.setText("You have Lose This Match.");
            }
        }
    }

    /**
     * Applies the popup animation, a transparent window background and a half-strength dim behind
     * the dialog.
     */
    @Override
    public void setLayoutParameter() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().getAttributes().windowAnimations = R.style.GameOverSingle;
        getWindow().setAttributes(layoutParams);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
    }
}
