// Stand-in for the chat kit's context holder, io.rong.imkit.RongContext, which is not available
// here. Written from MainActivity, which passes RongContext.getInstance() to the input providers.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/** The kit's context: wraps the application context given to RongIM.init. */
public class RongContext extends ContextWrapper {

    private static RongContext sInstance;

    private RongContext(Context base) {
        super(base);
    }

    /** The kit's context, or null before RongIM.init. */
    public static RongContext getInstance() {
        return sInstance;
    }

    /** Wraps the application context of the given one (called by RongIM.init). */
    static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.getBaseContext() != app) {
            sInstance = new RongContext(app);
        }
    }
}
