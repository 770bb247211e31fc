/*
 * Public static facade over ScreenAdapter: InitDisplayMetrics must run first, after which
 * Adaptation scales views and the getters expose the computed scales, offsets and screen size.
 */
package com.custom.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ViewAdaptation extends ScreenAdapter {
    public ViewAdaptation() {
    }

    /**
     * Called by each custom widget on its first setLayoutParams; prms is changed in place.
     */
    public static void Adaptation(View v, ViewGroup.LayoutParams prms) {
        ScreenAdapter.adaptView(v, prms);
    }

    public static float Full_Screen_Horizontal_scale() {
        return fullScreenHorizontalScale;
    }

    public static float Full_Screen_Vertical_scale() {
        return fullScreenVerticalScale;
    }

    public static float Horizontal_scale() {
        return horizontalScale;
    }

    /**
     * Repeats initScreen's guards, so later calls and calls after adaptation is switched off
     * return at once.
     */
    public static void InitDisplayMetrics(Context context, int tagKey) {
        if (adapt) {
            if (displayMetrics == null) {
                ScreenAdapter.initScreen(context, tagKey);
            }
        }
    }

    /**
     * Reference values matching the literals 2.4, 533 and 320 written into ScreenAdapter; changing
     * these does not change the scaling.
     */
    public static float REFER_DENSITY() {
        return 2.4F;
    }

    public static int REFER_DIP_HEIGHT() {
        return 533;
    }

    public static int REFER_DIP_WIDTH() {
        return 320;
    }

    /**
     * After initialization this equals Horizontal_scale, the smaller of the two full-screen
     * ratios.
     */
    public static float Vertical_scale() {
        return verticalScale;
    }

    /**
     * Null until InitDisplayMetrics has run.
     */
    public static DisplayMetrics dm() {
        return displayMetrics;
    }

    public static int getloacHorizontalpx(int size) {
        return ScreenAdapter.getloacHorizontalpx(size);
    }

    public static int getloacVerticalpx(int size) {
        return ScreenAdapter.getloacVerticalpx(size);
    }

    public static boolean isAdapt() {
        return adapt;
    }

    /**
     * Only one of leftOrRight and topOrBottom is nonzero, on the axis with leftover space.
     */
    public static int leftOrRight() {
        return leftOrRight;
    }

    public static int screenHeight() {
        return screenHeight;
    }

    public static int screenWidth() {
        return screenWidth;
    }

    /**
     * Stored for reading back through tempScreenHeight; no scaling step reads it.
     */
    public static void setTempScreenHeight(int n) {
        tempScreenHeight = n;
    }

    public static void setTempScreenWidth(int n) {
        tempScreenWidth = n;
    }

    public static int statusBarHeight() {
        return statusBarHeight;
    }

    public static int tempScreenHeight() {
        return tempScreenHeight;
    }

    public static int tempScreenWidth() {
        return tempScreenWidth;
    }

    public static int titleBarHeight() {
        return titleBarHeight;
    }

    public static int topOrBottom() {
        return topOrBottom;
    }
}
