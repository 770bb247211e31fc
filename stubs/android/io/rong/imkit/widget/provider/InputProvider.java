// Stand-in for the chat kit's input extensions, io.rong.imkit.widget.provider.InputProvider,
// which is not available here. MainActivity builds an InputProvider.ExtendProvider[] from
// ImageInputProvider and CameraInputProvider and hands it to RongIM.resetInputExtensionProvider.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** Something that adds to the chat input area. */
public abstract class InputProvider {

    protected final RongContext mContext;

    public InputProvider(RongContext context) {
        mContext = context;
    }

    /** An entry of the input area's extension panel (pictures, camera, ...). */
    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
