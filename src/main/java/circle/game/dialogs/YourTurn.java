/*
 * Shows a short turn notice with a title and content text, optionally turned upside down. isRotate
 * must be fixed through the constructor before show, because onCreate reads it to rotate the
 * layout by 180 degrees and setLayoutParameter reads it to pick the matching animation.
 */
package circle.game.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import circle.game.bead16.R;

public class YourTurn extends ParentDialog {

    private Context context;
    public TextView txtContent, txtTitle;
    public boolean isRotate=false;
    public YourTurn(Context context) {
        super(context);
        this.context = context;
    }
    public YourTurn(Context context,boolean isRotate) {
        super(context);
        this.context = context;
        this.isRotate=isRotate;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.your_turn);
        if(isRotate){
            LinearLayout layout=findViewById(R.id.parent);
            layout.setRotation(180);
        }
        setLayoutParameter();
        txtTitle = findViewById(R.id.title);
        txtContent = findViewById(R.id.content);
    }

    /**
     * txtContent and txtTitle are looked up in onCreate, so setContent and setTitle work only
     * after the dialog has been shown.
     */
    public void setContent(String content) {
        txtContent.setText(content);
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setLayoutParameter() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Unlike the base class, the width is left unchanged. Only the animation, chosen by
        // isRotate, and zero dimming are applied.
        getWindow().getAttributes().windowAnimations = isRotate?R.style.YourTurnDialogAnimationRotate:R.style.YourTurnDialogAnimation;
        getWindow().setAttributes(lp);
        lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
    }
}
