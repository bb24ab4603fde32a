/*
 * Value object for a card entry, built from explicit values, from JSON or from a Parcel, and
 * written back to a Parcel. The JSON constructor sets only keys that exist and are non-null,
 * leaving 0 or null otherwise. A JSONException stops the filling but keeps the fields already
 * read.
 */
package com.dalrolia.mobile.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardObj implements Parcelable {

	public int cId;
	public String cName;
	public String cKey;
	public String cDesc;
	public int status;
	
	public CardObj(int ID, String name, String key, String desc, int status){
		this.cId = ID;
		this.cName = name;
		this.cKey = key;
		this.cDesc = desc;
		this.status = status;
	}
	
	public CardObj(final JSONObject json){

		try {
			if (json.has("id")
					&& !json.isNull("id")) {
				this.cId = json.getInt("id");
			}

			if (json.has("name")
					&& !json.isNull("name")) {
				this.cName = json.getString("name");
			}
			
			if (json.has("key")
					&& !json.isNull("key")) {
				this.cKey = json.getString("key");
			}
			
			if (json.has("description")
					&& !json.isNull("description")) {
				this.cDesc = json.getString("description");
			}
			
			if (json.has("status")
					&& !json.isNull("status")) {
				this.status = json.getInt("status");
			}
		}catch(JSONException e){
			
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<CardObj> CREATOR = new Parcelable.Creator<CardObj>() {
        @Override
        public CardObj createFromParcel(Parcel in) {
            return new CardObj(in);
        }

        @Override
        public CardObj[] newArray(int size) {
            return new CardObj[size];
        }
    };
	
    /**
     * Reads in exactly the order writeToParcel writes (int, three strings, int), so a change on
     * one side needs the same change on the other.
     */
    public CardObj(Parcel in) {
    	cId = in.readInt();
    	cName = in.readString();
    	cKey = in.readString();
    	cDesc = in.readString();
    	status = in.readInt();
    }

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(cId);
    	parcel.writeString(cName);
    	parcel.writeString(cKey);
    	parcel.writeString(cDesc);
    	parcel.writeInt(status);
	}
	
	@Override
	public String toString() {
		// The string form is only the name, which is null when none was set.
		return this.cName;
	}
}
