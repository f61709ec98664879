/*
 * Shows the end-of-match popup for a Bluetooth game with a win or lose picture and buttons to
 * replay or leave. Both buttons dismiss the popup and then call back into the hosting
 * GameBluetooth activity, and back press acts like leaving.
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

import circle.game.bead16.GameBluetooth;
import circle.game.bead16.R;

public class GameOverBluetooth extends ParentDialog implements View.OnClickListener {
    public ImageButton btnExit, btnPlay;
    public ImageView ivWinLose;
    GameBluetooth game;
    String result;
    private Context context;

    /**
     * The context must be the GameBluetooth activity; result decides which picture is shown.
     */
    public GameOverBluetooth(Context context, String result) {
        super(context);
        game = (GameBluetooth) context;
        this.context = context;
        this.result = result;
    }

    public void exitFromGame() {
        dismiss();
        game.exitBoard();
    }

    /**
     * Back never just closes the popup; it always leaves the board too.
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
        setContentView(R.layout.game_over_two);
        setLayoutParameter();

        ivWinLose = (ImageView) findViewById(R.id.iv_win_lose);
        btnExit = (ImageButton) findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        btnPlay = (ImageButton) findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);

        // Only "lose" swaps the picture; any other value keeps the one from the layout, which is
        // shared with the two-player dialog. A null result would throw here.
        if (result.equals("lose")) {
            ivWinLose.setImageResource(R.drawable.ic_you_lose);
        }
    }

    /**
     * Applies the popup animation, a transparent window background and a half-strength dim of the
     * screen behind.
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
