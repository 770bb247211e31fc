/*
 * Scales view sizes designed for a 320x533 dip screen at density 2.4 to the current display, using
 * static state shared by every adapted view. initScreen reads the display size and metrics,
 * derives one uniform scale and a centering offset for the axis with spare room, and may turn
 * adaptation off for some density-2.4 screens. adaptView then rewrites a view's layout params,
 * margins, padding and text size in place, tagging the view so it is scaled once. Nothing is
 * scaled until initScreen has filled displayMetrics.
 */
package com.custom.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class ScreenAdapter {
    private static String TAG = "ViewAdapt";
    /**
     * Key for the already-scaled marker, replaced by initScreen; View.setTag(int, Object) accepts
     * only application resource ids as keys.
     */
    public static int tagKey = 1;
    static int tempScreenWidth = 0;
    static int tempScreenHeight = 0;
    static int statusBarHeight = 0;
    static int titleBarHeight = 0;
    static int screenWidth = 0;
    static int screenHeight = 0;
    /**
     * Uniform scale after getScreenScaleInfo; both fields then hold the same value.
     */
    static float verticalScale = 1.0F;
    static float horizontalScale = 1.0F;
    static float fullScreenVerticalScale = 1.0F;
    static float fullScreenHorizontalScale = 1.0F;
    /**
     * Cleared by isAdaptation; once false, initScreen and adaptView do nothing.
     */
    static boolean adapt = true;
    static Context context = null;
    /**
     * Null until getScreenWHInfo runs, and it serves as the initialized flag.
     */
    static DisplayMetrics displayMetrics = null;
    /**
     * Half the spare space on the axis the uniform scale leaves partly unused; at most one of
     * these is nonzero.
     */
    static int leftOrRight = 0;
    static int topOrBottom = 0;

    /**
     * Converts one view in place: prms is the object about to be handed to setLayoutParams, while
     * padding is read from and written back to the view itself.
     */
    public static void ResetwidthAndHeight(View view, ViewGroup.LayoutParams prms) {
        // The tag marks a view that has already been scaled
        if (view.getTag(tagKey) == null || view.getTag(tagKey) != "true") {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Dividing by 2.4 converts from the reference density, so
                // 36px at scale 2.0 becomes 36/2.4*2.0 = 30px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / 2.4F * horizontalScale);
            } else if (view instanceof Button) {
                Button button = (Button) view;
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize() / 2.4F * horizontalScale);
            }

            // Margins exist only on MarginLayoutParams, so they are scaled only here; widths and
            // left/right use the horizontal scale, heights and top/bottom the vertical one.
            if (prms instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) prms;
                marginParams.height = getloacVerticalpx(marginParams.height);
                marginParams.width = getloacHorizontalpx(marginParams.width);
                marginParams.leftMargin = getloacHorizontalpx(marginParams.leftMargin);
                marginParams.rightMargin = getloacHorizontalpx(marginParams.rightMargin);
                marginParams.topMargin = getloacVerticalpx(marginParams.topMargin);
                marginParams.bottomMargin = getloacVerticalpx(marginParams.bottomMargin);
                int paddingLeft = getloacHorizontalpx(view.getPaddingLeft());
                int paddingRight = getloacHorizontalpx(view.getPaddingRight());
                int paddingTop = getloacVerticalpx(view.getPaddingTop());
                int paddingBottom = getloacVerticalpx(view.getPaddingBottom());
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                // Marking after scaling keeps a second call on the same view from scaling padding
                // and text again.
                view.setTag(tagKey, "true");
            } else {
                prms.height = getloacVerticalpx(prms.height);
                prms.width = getloacHorizontalpx(prms.width);
                int paddingLeft = getloacHorizontalpx(view.getPaddingLeft());
                int paddingRight = getloacHorizontalpx(view.getPaddingRight());
                int paddingTop = getloacVerticalpx(view.getPaddingTop());
                int paddingBottom = getloacVerticalpx(view.getPaddingBottom());
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                view.setTag(tagKey, "true");
            }

        }
    }

    /**
     * Runs at most once, since the displayMetrics check skips it after the first success; the
     * first tagKey and context are the ones kept.
     */
    static void initScreen(Context context, int tagKey) {
        if (adapt) {
            if (displayMetrics == null) {
                ScreenAdapter.tagKey = tagKey;
                ScreenAdapter.context = context;
                // Must come first, because getScreenScaleInfo reads the displayMetrics filled
                // here.
                getScreenWHInfo(context);
                getScreenScaleInfo();
                // Example on 1080x1920: full scales 3.375 and 3.602, uniform scale 3.375, so
                // topOrBottom = (1920 - 533*3.375)/2 = 60 after truncation.
                if (fullScreenVerticalScale > fullScreenHorizontalScale) {
                    topOrBottom = (int) ((screenHeight - 533.0F * verticalScale) / 2.0F);
                    if (topOrBottom < 0) {
                        topOrBottom = 0;
                    }
                } else if (fullScreenVerticalScale < fullScreenHorizontalScale) {
                    leftOrRight = (int) ((screenWidth - 320.0F * horizontalScale) / 2.0F);
                    if (leftOrRight < 0) {
                        leftOrRight = 0;
                    }
                }

                // Checked after the scales are computed, so the getters still report them even
                // when adaptation is then turned off.
                isAdaptation();
            }

        }
    }

    /**
     * Does nothing before initScreen or after adaptation is switched off, so views set up earlier
     * keep their raw sizes.
     */
    static void adaptView(View view, ViewGroup.LayoutParams prms) {
        if (displayMetrics != null) {
            if (adapt) {
                ResetwidthAndHeight(view, prms);
            }

        }
    }

    // Scales relative to a 320x533 dip reference screen; the uniform scale is the smaller of both
    public static void getScreenScaleInfo() {
        // For 720x1280 pixels, 720/320 = 2.25 and 1280/533 = 2.40, so both scales end up 2.25.
        fullScreenHorizontalScale = displayMetrics.widthPixels / 320.0F;
        fullScreenVerticalScale = displayMetrics.heightPixels / 533.0F;
        horizontalScale = displayMetrics.widthPixels / 320.0F;
        verticalScale = displayMetrics.heightPixels / 533.0F;
        // Taking the smaller ratio keeps the whole 320x533 design on screen; the other axis gets
        // leftover space.
        if (horizontalScale < verticalScale) {
            horizontalScale = horizontalScale;
        } else {
            horizontalScale = verticalScale;
        }

        verticalScale = horizontalScale;
    }

    /**
     * The metrics filled here are the basis of every scale.
     */
    public static void getScreenWHInfo(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Example at scale 2.25: 48 becomes 48/2.4*2.25 = 45; at scale 1.0, 1 becomes 0.41, truncated
     * to 0, then raised to 1 so a positive size never vanishes.
     */
    public static int getloacHorizontalpx(int size) {
        int result = size;
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are kept as they are
        if (result != ViewGroup.LayoutParams.MATCH_PARENT && result != ViewGroup.LayoutParams.WRAP_CONTENT) {
            result = (int) (result / 2.4F * horizontalScale);
            if (size > 0 && result == 0) {
                result = 1;
            }
        }

        return result;
    }

    /**
     * Same conversion with verticalScale, which equals horizontalScale after initialization.
     */
    public static int getloacVerticalpx(int size) {
        int result = size;
        if (result != ViewGroup.LayoutParams.MATCH_PARENT && result != ViewGroup.LayoutParams.WRAP_CONTENT) {
            result = (int) (result / 2.4F * verticalScale);
            if (size > 0 && result == 0) {
                result = 1;
            }
        }

        return result;
    }

    /**
     * Turns adaptation off for density 2.4 at the listed pixel sizes in either orientation; other
     * screens leave adapt unchanged.
     */
    public static void isAdaptation() {
        DisplayMetrics metrics = displayMetrics;
        float density = metrics.density;
        if (density == 2.4F && (metrics.widthPixels == 768 && metrics.heightPixels == 1280 || metrics.widthPixels == 1280 && metrics.heightPixels == 768 || metrics.widthPixels == 720 && metrics.heightPixels == 1280 || metrics.widthPixels == 1280 && metrics.heightPixels == 720 || metrics.widthPixels == 800 && metrics.heightPixels == 1280 || metrics.widthPixels == 1280 && metrics.heightPixels == 800)) {
            adapt = false;
        }

    }

    /**
     * Logs only when lp is null.
     */
    public static void log(ViewGroup.MarginLayoutParams lp, String info) {
        if (lp == null) {
            Log.i(TAG, "prms NULL");
        }

    }
}
