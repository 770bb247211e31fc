// Stand-in for the chat kit's (io.rong.imlib) user model, which is not available here.
// Written from the app's callers: new UserInfo(id, name, portraitUri).
package io.rong.imlib.model;

import android.net.Uri;

/** A chat user as the kit shows it: id, display name and portrait. */
public class UserInfo {

    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
