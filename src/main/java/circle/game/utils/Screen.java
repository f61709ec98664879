/*
 * Measures one Activity's display and derives scale units that map a 720 by 1080 reference layout
 * onto the real pixel size, with helpers for dp/px conversion and full-screen mode. All sizes are
 * captured once in the constructor, so later rotation or window changes are not reflected in the
 * getters. getScreenResolution, by contrast, reads the metrics fresh on each call.
 */
package circle.game.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class Screen {

    Activity activity;
    int screenWidth;
    int screenHeight;
    private float unitWidth;
    private float unitHeight;
    private float density;
    private float unitWidth8;
    private float unitHeight8;
    int unitHeight16;

    public Screen(Activity activity){
        this.activity = activity;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Example: a 1440 by 2160 display gives unitWidth 2.0 and unitHeight 2.0, so a 100-unit
        // reference width becomes 200 px.
        unitWidth = (float) screenWidth/720;
        unitHeight = (float) screenHeight/1080;

        density = activity.getResources().getDisplayMetrics().density;

        unitWidth8 = unitWidth * 8;
        unitHeight8 = unitHeight * 8;

        // Truncated to int: a height of 1920 gives unitHeight about 1.778 and unitHeight16 of 28
        // rather than 28.44, while the 8x variants keep their fractions.
        unitHeight16 = (int) (unitHeight * 16);

    }

    public static int[] getScreenResolution(Activity activity){
        int[] display = new int[2];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        display[0] = displayMetrics.widthPixels;
        display[1] = displayMetrics.heightPixels;

        return display;
    }


    /**
     * Uses the system display density rather than the density stored from the activity, and
     * truncates, so 3 dp at density 2.625 gives 7 px rather than 7.875.
     */
    public int DPToPX(int dp){
        return (int)(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Converts back using the stored density, and the cast truncates, so 10 px at density 3 gives
     * 3 dp.
     */
    public int PXtoDP(float  px){
        return (int)(px/density);
    }

    public float getDensity(){
        return density;
    }

    public int getScreenHeight(){
        return screenHeight;
    }

    public int getScreenWidth(){
        return screenWidth;
    }

    public float getUnitHeight(){
        return unitHeight;
    }

    public int getUnitHeight16(){
        return unitHeight16;
    }

    public float getUnitHeight8(){
        return unitHeight8;
    }

    public float getUnitWidth(){
        return unitWidth;
    }

    public float getUnitWidth8(){
        return unitWidth8;
    }

    /**
     * Android throws if requestWindowFeature runs after the activity's content view is set, so
     * call this early in onCreate.
     */
    public void setFullScreen(){
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
