/*
 * One shared store for the liveness screen's settings and its last SDK Result: the chosen checks,
 * frame style, timestamp and randomize flags, and portrait count. getDataRepository lazily builds
 * the single instance. getAllLivenessCheckConfigs builds a config for every check the SDK offers
 * on its first call, and marks each one selected when the current selection list holds a check
 * with the same code. The fields are plain, unguarded state that every caller reads and writes.
 */
package com.privatia.custompackage.efr.liveness.sdk;

import com.fenvabex.mfl.face.FrameStyle;
import com.fenvabex.mfl.face.Result;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;

import java.util.ArrayList;
import java.util.List;

public class DataRepository {
    /**
     * volatile makes the double-checked lock below publish a fully built instance to other
     * threads.
     */
    private static volatile DataRepository instance = null;

    private LivenessCheckConfig[] allLivenessCheckConfigs;
    private List<LivenessCheckConfig> selectedLivenessChecks;
    private FrameStyle frameStyle;
    private boolean showTimestamp;
    private boolean randomizeLiveness;
    private int portraitCount;

    private Result result;


    /**
     * Starts with an empty selection, the oval frame and one portrait; both flags start false and
     * result starts null.
     */
    private DataRepository() {
        selectedLivenessChecks = new ArrayList<>();
        frameStyle = FrameStyle.OVAL;
        portraitCount = 1;
    }

    public static DataRepository getDataRepository() {
        // The outer check skips locking once the instance exists; the inner check inside the lock
        // stops two racing threads from each building one.
        if (instance == null) {
            synchronized (DataRepository.class) {
                if (instance == null) {
                    instance = new DataRepository();
                }
            }
        }
        return instance;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<LivenessCheckConfig> getSelectedLivenessChecks() {
        return selectedLivenessChecks;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show through
     * getSelectedLivenessChecks.
     */
    void setSelectedLivenessChecks(List<LivenessCheckConfig> selectedLivenessChecks) {
        this.selectedLivenessChecks = selectedLivenessChecks;
    }

    LivenessCheckConfig[] getAllLivenessCheckConfigs() {
        // Built once and then cached, so the selected flags reflect the selection list as it stood
        // on the first call; later calls to setSelectedLivenessChecks do not update them.
        if (allLivenessCheckConfigs == null) {
            LivenessCheckDescriptor[] livenessCheckDescriptors = SDK.getInstance().liveness.getAvailableLivenessChecks();
            allLivenessCheckConfigs = new LivenessCheckConfig[livenessCheckDescriptors.length];
            for (int i = 0; i < livenessCheckDescriptors.length; i++) {
                LivenessCheckDescriptor check = livenessCheckDescriptors[i];
                LivenessCheckConfig conf = new LivenessCheckConfig(check);
                allLivenessCheckConfigs[i] = conf;
                conf.setSelected(isLivenessSelected(check));
            }
        }
        return allLivenessCheckConfigs;
    }

    private boolean isLivenessSelected(LivenessCheckDescriptor check) {
        // Linear scan over the selection; the codes are enum constants (Util switches on them), so
        // == compares them directly. With an empty selection every check comes back unselected.
        for (LivenessCheckConfig selected : getSelectedLivenessChecks()) {
            if (selected.getLivenessCheckDescriptor().getCode() == check.getCode())
                return true;
        }
        return false;
    }

    public FrameStyle getFrameStyle() {
        return frameStyle;
    }

    void setFrameStyle(FrameStyle frameStyle) {
        this.frameStyle = frameStyle;
    }

    public boolean isShowTimestamp() {
        return showTimestamp;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    public boolean isRandomizeLiveness() {
        return randomizeLiveness;
    }

    public void setRandomizeLiveness(boolean randomizeLiveness) {
        this.randomizeLiveness = randomizeLiveness;
    }

    public int getPortraitCount() {
        return portraitCount;
    }

    public void setPortraitCount(int portraitCount) {
        this.portraitCount = portraitCount;
    }
}
