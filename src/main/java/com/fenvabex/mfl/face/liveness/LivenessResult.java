/*
 * Parcelable list of per-check states that carries liveness outcomes across Android parcels.
 * writeToParcel writes the list as a typed list, and the private constructor reads it back with
 * LivenessCheckState.CREATOR, so the two must stay in step.
 */
package com.fenvabex.mfl.face.liveness;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvabex.mfl.face.model.LivenessCheckState;

import java.util.ArrayList;
import java.util.List;

public class LivenessResult implements Parcelable {

    public List<LivenessCheckState> livenessCheckResult = new ArrayList<>();

    private LivenessResult(Parcel in) {
        // Replaces the default empty list with the list read from the parcel.
        livenessCheckResult = in.createTypedArrayList(LivenessCheckState.CREATOR);
    }

    public LivenessResult(){}

    public static final Creator<LivenessResult> CREATOR = new Creator<LivenessResult>() {
        @Override
        public LivenessResult createFromParcel(Parcel in) {
            return new LivenessResult(in);
        }

        @Override
        public LivenessResult[] newArray(int size) {
            return new LivenessResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(livenessCheckResult);
    }
}
