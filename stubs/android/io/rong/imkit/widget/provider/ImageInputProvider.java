// Stand-in for the chat kit's picture input, io.rong.imkit.widget.provider.ImageInputProvider,
// which is not available here. MainActivity only constructs it with RongContext.getInstance().
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** Extension panel entry that sends a picture from the gallery. */
public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
