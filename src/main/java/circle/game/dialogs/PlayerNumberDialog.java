/*
 * Asks whether one or two players will play, stores the choice in SELECTION_MODE and closes the
 * dialog on either button. Callers read getSelectionMode after dismissal: 0 means no button was
 * pressed, 1 means single player and 2 means two players.
 */
package circle.game.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import circle.game.bead16.R;

public class PlayerNumberDialog extends ParentDialog {

    private Button btnSinglePlayer, btnTwoPlayer;
    private Context context;
    public int SELECTION_MODE = 0;

    public int getSelectionMode() {
        return SELECTION_MODE;
    }

    public PlayerNumberDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.player_number_picker_dialog);
        setLayoutParameter();
        btnSinglePlayer = findViewById(R.id.btn_single_player);
        btnSinglePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is set before dismiss, so a dismiss listener already sees the chosen
                // value.
                SELECTION_MODE = 1;
                dismiss();
            }
        });
        btnTwoPlayer = findViewById(R.id.btn_two_player);
        btnTwoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the single-player button, recording 2 before closing.
                SELECTION_MODE = 2;
                dismiss();
            }
        });
    }

    @Override
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
