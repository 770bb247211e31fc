// Stand-in for the chat kit's camera input, io.rong.imkit.widget.provider.CameraInputProvider,
// which is not available here. MainActivity only constructs it with RongContext.getInstance().
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** Extension panel entry that sends a photo taken with the camera. */
public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
