// Stand-in for the RongCloud IM SDK (io.rong.imlib): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组信息：id、名字、头像。
 */
public class Group implements Parcelable {

    private String id;
    private String name;
    private Uri portraitUri;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(portraitUri == null ? null : portraitUri.toString());
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            String id = source.readString();
            String name = source.readString();
            String portrait = source.readString();
            return new Group(id, name, portrait == null ? null : Uri.parse(portrait));
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
