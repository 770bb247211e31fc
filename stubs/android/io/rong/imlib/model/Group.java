// Stand-in for the chat kit's (io.rong.imlib) group model, which is not available here.
// Written from the app's callers: new Group(id, name, portraitUri).
package io.rong.imlib.model;

import android.net.Uri;

/** A chat group as the kit shows it: id, name and portrait. */
public class Group {

    private final String id;
    private final String name;
    private final Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
