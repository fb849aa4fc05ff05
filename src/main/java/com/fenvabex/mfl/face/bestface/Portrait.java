/*
 * One captured portrait image with its hash and feedback, parcelable so it can travel inside
 * BestFaceResult's list.
 */
package com.fenvabex.mfl.face.bestface;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvabex.mfl.face.model.FeedbackMessage;

public class Portrait implements Parcelable {
    /***
     * Contains the image data.
     */
    public byte[] image;

    /***
     * Hash of image binary data.
     */
    public byte[] imageHash;

    /***
     * User feedback messages for the portrait
     */
    public FeedbackMessage[] feedbackMessage;

    public Portrait() {
    }

    public static final Creator<Portrait> CREATOR = new Creator<Portrait>() {
        @Override
        public Portrait createFromParcel(Parcel in) {
            return new Portrait(in);
        }

        @Override
        public Portrait[] newArray(int size) {
            return new Portrait[size];
        }
    };

    /**
     * Only image and imageHash cross a parcel, in that order, so feedbackMessage is null on the
     * receiving side.
     */
    public Portrait(Parcel in) {
        image = in.createByteArray();
        imageHash = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(image);
        dest.writeByteArray(imageHash);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
