/*
 * Outcome of the best face step, held in the shared SDK result and passable between Android
 * components as a Parcelable.
 */
package com.fenvabex.mfl.face.bestface;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvabex.mfl.face.model.ProcessStatus;

import java.util.ArrayList;
import java.util.List;

public class BestFaceResult implements Parcelable {
    /**
     * The list of captured portraits. If best face module is not executed the list will be empty.
     */
    public List<Portrait> portraits = new ArrayList<>();

    /***
     * The eye blink count that is detected on media stream.
     */
    public int eyeBlinkCount = 0;

    /***
     * The BestFace process status
     */
    public ProcessStatus status = ProcessStatus.PENDING;

    /***
     * The process duration in seconds
     */
    public float elapsedSec;

    public BestFaceResult() {
    }

    public static final Creator<BestFaceResult> CREATOR = new Creator<BestFaceResult>() {
        @Override
        public BestFaceResult createFromParcel(Parcel in) {
            return new BestFaceResult(in);
        }

        @Override
        public BestFaceResult[] newArray(int size) {
            return new BestFaceResult[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them: portraits, eyeBlinkCount,
     * elapsedSec, then status. Changing one side without the other misreads every later field.
     */
    private BestFaceResult(Parcel in) {
        portraits = in.createTypedArrayList(Portrait.CREATOR);
        eyeBlinkCount = in.readInt();
        elapsedSec = in.readFloat();
        int tmpStatus = in.readInt();
        status = tmpStatus == -1 ? null : ProcessStatus.values()[tmpStatus];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(portraits);
        dest.writeInt(eyeBlinkCount);
        dest.writeFloat(elapsedSec);
        // Status is sent as its enum ordinal, with -1 for null, so reordering ProcessStatus
        // changes what an existing parcel decodes to.
        dest.writeInt(status == null ? -1 : status.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
