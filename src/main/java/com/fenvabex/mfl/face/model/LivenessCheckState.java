/*
 * Parcelable record of one liveness check's progress: the check, its timeout, the seconds elapsed
 * and a ProcessStatus. LivenessResult parcels lists of these.
 */
package com.fenvabex.mfl.face.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvabex.mfl.face.liveness.LivenessCheck;

public class LivenessCheckState implements Parcelable {

    public LivenessCheck code;
    public float elapsedSec;
    public byte timeoutSec;
    public ProcessStatus status;

    public LivenessCheckState(LivenessCheck code, byte timeoutSec, float elapsedSec, ProcessStatus status) {
        this.code = code;
        this.timeoutSec = timeoutSec;
        this.elapsedSec = elapsedSec;
        this.status = status;
    }

    private LivenessCheckState(Parcel in) {
        int tmpCode = in.readInt();
        // Enums are decoded by ordinal, with -1 meaning null, matching writeToParcel. For example,
        // ordinal 3 gives ZOOM_OUT under the current constant order, so writer and reader must
        // share the same enum order.
        code = tmpCode == -1 ? null : LivenessCheck.values()[tmpCode];
        // The read order (int, byte, float, int) must match the write order in writeToParcel
        // exactly.
        timeoutSec = in.readByte();
        elapsedSec = in.readFloat();
        int tmpStatus = in.readInt();
        status = tmpStatus == -1 ? null : ProcessStatus.values()[tmpStatus];
    }

    public static final Creator<LivenessCheckState> CREATOR = new Creator<LivenessCheckState>() {
        @Override
        public LivenessCheckState createFromParcel(Parcel in) {
            return new LivenessCheckState(in);
        }

        @Override
        public LivenessCheckState[] newArray(int size) {
            return new LivenessCheckState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code == null ? -1 : code.ordinal());
        dest.writeByte(timeoutSec);
        dest.writeFloat(elapsedSec);
        dest.writeInt(status != null ? status.ordinal() : -1);
    }
}
