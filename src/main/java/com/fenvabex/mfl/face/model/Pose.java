/*
 * Orientation given as yaw, roll and pitch floats, parcelled in that order. Feedback carries one
 * Pose for the face and one for the phone.
 */
package com.fenvabex.mfl.face.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pose implements Parcelable {

    public float yaw;
    public float roll;
    /**
     * Stays -1.0 when a constructor without pitch is used, while yaw and roll default to 0.
     */
    public float pitch = -1.0f;

    public Pose(){}

    public Pose(float yaw, float roll) {
        this.yaw = yaw;
        this.roll = roll;
    }

    public Pose(float yaw, float roll, float pitch) {
        this.yaw = yaw;
        this.roll = roll;
        this.pitch = pitch;
    }

    /**
     * Reads the three floats in the same order writeToParcel writes them.
     */
    public Pose(Parcel in) {
        yaw = in.readFloat();
        roll = in.readFloat();
        pitch = in.readFloat();
    }

    public static final Creator<Pose> CREATOR = new Creator<Pose>() {
        @Override
        public Pose createFromParcel(Parcel in) {
            return new Pose(in);
        }

        @Override
        public Pose[] newArray(int size) {
            return new Pose[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(yaw);
        dest.writeFloat(roll);
        dest.writeFloat(pitch);
    }
}
