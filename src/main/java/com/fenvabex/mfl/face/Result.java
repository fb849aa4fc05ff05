/*
 * Bundles the outputs of a face run so they can travel in an Android Parcel. writeToParcel stores
 * bestFaceResult and then livenessResult, and the private Parcel constructor reads them back in
 * that same order, which must stay matched. lastWarningMessage is not written, so it is null after
 * a round trip.
 */
package com.fenvabex.mfl.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvabex.mfl.face.bestface.BestFaceResult;
import com.fenvabex.mfl.face.liveness.LivenessResult;
import com.fenvabex.mfl.face.model.FeedbackMessage;

public class Result implements Parcelable {

    /**
     * The last feedback messages; not written to the parcel.
     */
    public FeedbackMessage[] lastWarningMessage;

    /**
     * The resultant {@link BestFaceResult}.
     */
    public BestFaceResult bestFaceResult = new BestFaceResult();

    /**
     * The resulting {@link LivenessResult}.
     */
    public LivenessResult livenessResult = new LivenessResult();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.bestFaceResult, flags);
        dest.writeParcelable(this.livenessResult, flags);
    }

    public Result() {
    }

    private Result(Parcel in) {
        // If a null was written, it reads back as null and replaces the default instance.
        this.bestFaceResult = in.readParcelable(BestFaceResult.class.getClassLoader());
        this.livenessResult = in.readParcelable(LivenessResult.class.getClassLoader());
    }

    /**
     * The framework calls createFromParcel to rebuild a Result and newArray to make typed arrays.
     */
    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator() {
        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
