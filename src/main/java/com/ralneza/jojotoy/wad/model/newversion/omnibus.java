package com.ralneza.jojotoy.wad.model.newversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A user's baby album: id, title, number of stories, cover; Parcelable to travel in a Bundle.
 */
public class omnibus implements Parcelable {
	@Expose
	private String id;
	@Expose
	private String title;
	@Expose
	private String count;
	@Expose
	private String icon_url;

	public omnibus() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCount() {
		return count;
	}

	public String getIcon_url() {
		return icon_url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(count);
		dest.writeString(icon_url);
	}

	public static final Parcelable.Creator<omnibus> CREATOR = new Parcelable.Creator<omnibus>() {
		@Override
		public omnibus createFromParcel(Parcel in) {
			omnibus o = new omnibus();
			o.id = in.readString();
			o.title = in.readString();
			o.count = in.readString();
			o.icon_url = in.readString();
			return o;
		}

		@Override
		public omnibus[] newArray(int size) {
			return new omnibus[size];
		}
	};
}
