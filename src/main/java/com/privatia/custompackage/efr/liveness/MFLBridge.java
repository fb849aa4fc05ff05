/*
 * Bridges a face liveness-check SDK to React Native JavaScript through promise-returning methods
 * and device events. initializeSDK builds the API config from a base URL and a JSON header list
 * and starts SDK initialization. The other methods then tune the same SDK singleton, so their
 * settings persist between calls. StartProcess keeps its promise in the static mPickerPromise and
 * resolves it when the SDK delivers a result. Meanwhile it streams progress and instruction
 * messages as INFO_EVENT and INSTRUCTION_EVENT, and sends the final result as JSON in
 * COMPLETE_EVENT.
 */
package com.privatia.custompackage.efr.liveness;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.fenvabex.mfl.face.FrameStyle;
import com.fenvabex.mfl.face.Result;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.Version;
import com.fenvabex.mfl.face.bestface.Portrait;
import com.fenvabex.mfl.face.exception.InvalidArgumentException;
import com.fenvabex.mfl.face.liveness.LivenessCheck;
import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.APIConfig;
import com.fenvabex.mfl.face.model.APIHeaderConfig;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.LivenessCheckState;
import com.fenvabex.mfl.face.model.SecretKey;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.privatia.custompackage.efr.liveness.model.SelectedLiveness;
import com.privatia.custompackage.efr.liveness.sdk.DataRepository;
import com.privatia.custompackage.efr.liveness.sdk.LivenessCheckConfig;
import com.privatia.custompackage.efr.liveness.sdk.Util;
import com.privatia.custompackage.efr.liveness.view.MFLViewManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native module registered under the name from getName; every ReactMethod acts on the process-wide
 * SDK instance, not on state owned by this object.
 */
public class MFLBridge extends ReactContextBaseJavaModule {

    /**
     * Becomes true only inside the initialization callback on an OK message, and goes back to
     * false if applying the portrait and randomization settings throws.
     */
    private boolean isSDKInitiated=false;
    /**
     * Set to true each time the SDK delivers a final result to StartProcess.
     */
    private boolean isProcessExecuted=false;
    private final DataRepository dataRepository = DataRepository.getDataRepository();
    private WritableMap infoMap;
    public static String status="Not Retrieved";
    public static Result result;
    /**
     * Shared by initializeSDK and StartProcess, whose asynchronous callbacks settle whichever
     * promise was stored last; a second call before the first callback fires replaces the earlier
     * promise.
     */
    public static Promise mPickerPromise;
    private Callback printMsg;
    ReactApplicationContext reactContext;
    String Ver="";
    /**
     * Kept after initializeSDK so the base URL and headers stay referenced once initialization is
     * under way.
     */
    public APIConfig livenessConfig;
    /**
     * Serializes feedback, instruction messages and check states into JSON strings for the events.
     */
    private Gson gson;

    public MFLBridge(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
        gson = new Gson();

    }

    @ReactMethod
    public void getVersion(Promise promise) {
        // Components are inserted positionally into the pattern, giving text of the form
        // major.minor.patch followed by the expiry date.
        Version version = SDK.getInstance().getVersion();
        promise.resolve(MessageFormat.format("EFR-MobileSDK version  {0}.{1}.{2}, expiry date : {3}",
                version.getMajor(), version.getMinor(), version.getPatch(), version.getExpiryDate()));
    }

    @ReactMethod
    public void customizeMFLUI(boolean isRectangle, float frameCornerRadius, float frameStrokeWidth, String frameNeutralColor, String frameWarningColor, Promise promise) {
        try {
            // Corner radius, stroke width and shape are written straight onto the singleton and
            // take effect for the frame the SDK draws afterwards.
            SDK.getInstance().frameCornerRadius = frameCornerRadius;
            SDK.getInstance().frameStrokeWidth = frameStrokeWidth;
            if(isRectangle) {
                SDK.getInstance().frameShape = FrameStyle.RECTANGLE;
            }
            else {
                SDK.getInstance().frameShape = FrameStyle.OVAL;
            }

            // Each color string is checked first so that Color.parseColor below is only called
            // with input it accepts, such as "#FF0000" or "red".
            if(validateColor(frameNeutralColor)) {
                SDK.getInstance().frameColorNeutralFeedbackMessage= Color.parseColor(frameNeutralColor);
            }
            else{
                promise.reject(new IllegalArgumentException("UI customization failed, invalid frameNeutralColor value"));
                return;
            }

            if(validateColor(frameWarningColor)) {
                SDK.getInstance().frameColorWarningFeedbackMessage= Color.parseColor(frameWarningColor);
            }
            else{
                promise.reject(new IllegalArgumentException("UI customization failed, invalid frameWarningColor value"));
                return;
            }

            promise.resolve("UI customization is success");

        }catch (Exception e) {
            e.printStackTrace();
            promise.reject((Throwable) e);
        }
    }

    @ReactMethod
    public void initializeSDK(String livenessBaseURL,String headersValues,int portraitCount,boolean randomizeLivenessChecks,Promise promise) {
         // The promise is stored because initialization completes later, inside the SDK callback.
         mPickerPromise=promise;
         try {
             // headersValues must be a JSON array of objects, each with string key, value and
             // description, e.g. [{"key":"A","value":"1","description":"d"}]; a missing field
             // throws JSONException and the outer catch rejects.
             List<APIHeaderConfig> headers = new ArrayList<APIHeaderConfig>();
             JSONArray jsonArr=new JSONArray(headersValues);
             for (int i = 0; i < jsonArr.length(); i++) {
                 JSONObject subobj=jsonArr.getJSONObject(i);
                 headers.add(new APIHeaderConfig(subobj.getString("key"), subobj.getString("value"), subobj.getString("description")));
             }
             livenessConfig = new APIConfig(livenessBaseURL, headers);
             // requireNonNull throws when no activity is attached, which the outer catch turns
             // into a rejection before the SDK is touched.
             SDK.getInstance().initialize((Activity) Objects.requireNonNull(getCurrentActivity()), livenessConfig, initSdkFeedbackMessage -> {
                 // Only an OK message applies the settings below; any other message becomes the
                 // rejection text.
                 if (initSdkFeedbackMessage == FeedbackMessage.OK) {
                     SDK.getInstance().enableDebug = true;
                     // Timings are in milliseconds: 700 before instructional feedback is
                     // validated, 300 before it is invalidated.
                     SDK.getInstance().instructionalFeedback.validationIntervalMs = 700;
                     SDK.getInstance().instructionalFeedback.invalidationIntervalMs = 300;
                     try {
                         isSDKInitiated=true;
                         // Portrait count and randomization are applied, and the promise resolved,
                         // only while an activity is still attached when the callback runs.
                         if (getCurrentActivity() != null) {
                            // The cast keeps the low eight bits, so 5 stays 5 but 200 becomes -56.
                            SDK.getInstance().bestFace.setPortraitCount ((byte)portraitCount);
                             SDK.getInstance().liveness.randomizeLivenessChecks =randomizeLivenessChecks;
                             mPickerPromise.resolve(true);
                         } else {
                             mPickerPromise.reject("Bridge Exception", "No activity attached after SDK initialization");
                         }
                     }catch(Exception e){
                         isSDKInitiated=false;
                         Log.e("Exception-->",""+e);
                         mPickerPromise.reject("Bridge Exception",e);
                     }
                 } else {
                     Log.e("Exception-->",""+initSdkFeedbackMessage.toString());
                     mPickerPromise.reject("Bridge Exception",initSdkFeedbackMessage.toString());
                 }
             });
         }catch (Exception e) {
             Log.e("Exception-->",""+e);
             mPickerPromise.reject("Bridge Exception",e);
         }

    }

    @ReactMethod
    public void setSecretKey(String keyId, String key, String expirationDate,Promise promise) {
        try {
            // The key arrives as Base64 without line breaks; malformed Base64 or a non-numeric
            // keyId throws and is reported by the catch as a rejection.
            byte[] hmacSecretKey = android.util.Base64.decode(key, android.util.Base64.NO_WRAP);
            SDK.getInstance().setHmacSecretKey(new SecretKey(Long.parseLong(keyId), hmacSecretKey, expirationDate));
            promise.resolve("Secret key value set successfully");

        } catch (Exception e) {
            e.printStackTrace();
            promise.reject((Throwable) e);
        }
    }

    @ReactMethod
    public void setView(Promise promise){
        // The view is attached on the UI thread, and the promise resolves only after setMflView
        // has returned there.
        UiThreadUtil.runOnUiThread(() -> {
            // Uses the static view held by MFLViewManager, so that view must already exist when
            // this runs.
            SDK.getInstance().setMflView(MFLViewManager.view);
            promise.resolve(true);
        });
    }

    @ReactMethod
    public void getAllLivenessChecks(Promise promise) {
        JSONArray jsonArray = new JSONArray();
        // One JSON object per available check with its numeric code, description and message; an
        // entry that fails to serialize is logged and skipped while the rest are still returned.
        for(LivenessCheckDescriptor check: SDK.getInstance().liveness.getAvailableLivenessChecks()){
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", check.getCode().getValue());
                jsonObj.put("description", check.getDescription());
                jsonObj.put("message", check.getMessage());
                jsonArray.put(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        promise.resolve(jsonArray.toString());
    }

    @ReactMethod
    public void setLivenessChecks(String selectedLivenessChecks, Promise promise) {
        try {
            List<SelectedLiveness> jsonArray = SelectedLiveness.fromJson(selectedLivenessChecks);
            List<LivenessCheckProcess> checkProcessList = new ArrayList<LivenessCheckProcess>();
            for (SelectedLiveness livenessCheck : jsonArray) {
                LivenessCheck liveness = getLivenessCheckByValue(livenessCheck.getCode());
                if (liveness == null) {
                    throw new InvalidArgumentException("Unknown liveness check code " + livenessCheck.getCode());
                }
                LivenessCheckProcess newCheck =new LivenessCheckProcess(liveness, (byte) livenessCheck.getTimeout(), (byte) livenessCheck.getCycle());
                checkProcessList.add(newCheck);
            }
            SDK.getInstance().liveness.setLivenessChecks(checkProcessList.toArray(new LivenessCheckProcess[0]));
            promise.resolve(true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            promise.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void startLivenessProcess(){
        // Calls go on the SDK's liveness component; nothing is returned to JavaScript by this
        // method itself.
        SDK.getInstance().liveness.go();
    }

    @ReactMethod
    public void StartProcess(Promise promise) {
        mPickerPromise=promise;
        try {
            UiThreadUtil.runOnUiThread(() -> {
                // The first callback receives the final result and the second receives progress
                // feedback; both run as the SDK reports.
                SDK.getInstance().startProcess(result -> {
                    isProcessExecuted = true;
                    JSONObject data = new JSONObject();
                    try {
                        //livenessCheckResult
                        JSONArray liveCheckResultArr = new JSONArray();
                        // Null entries are skipped; each state is written both as raw integer
                        // values and as the enum objects themselves, which JSON renders through
                        // their string form.
                        if (result.livenessResult != null && result.livenessResult.livenessCheckResult != null) {
                        for (LivenessCheckState c : result.livenessResult.livenessCheckResult) {
                            if (c != null){
                                JSONObject checkStateObj = new JSONObject();
                                checkStateObj.put("codeRawValue", c.code.getValue());
                                checkStateObj.put("statusRawValue", c.status.getValue());
                                checkStateObj.put("code", c.code);
                                checkStateObj.put("timeoutSec", c.timeoutSec);
                                checkStateObj.put("elapsedSec",c.elapsedSec);
                                checkStateObj.put("status",c.status);
                                liveCheckResultArr.put(checkStateObj);
                            }
                        }
                        }
                        //lastWarningMessage
                        JSONArray warningMessageArr = new JSONArray();
                        // A null warning list still produces an empty array under
                        // lastWarningMessage.
                        if (result.lastWarningMessage != null){
                            for (FeedbackMessage warningItem : result.lastWarningMessage) {
                                warningMessageArr.put(warningItem);
                            }
                        }
                        //bestFaceResult
                        JSONObject bestFaceResultObj = new JSONObject();
                        if (result.bestFaceResult != null){
                            bestFaceResultObj.put("eyeBlinkCount", result.bestFaceResult.eyeBlinkCount);
                            bestFaceResultObj.put("elapsedSec", result.bestFaceResult.elapsedSec);
                            bestFaceResultObj.put("status", result.bestFaceResult.status);
                            JSONArray portraitsArr = new JSONArray();
                            if (result.bestFaceResult.portraits != null){
                                for (Portrait portrait : result.bestFaceResult.portraits) {
                                    JSONObject portraitObj = new JSONObject();
                                    // feedbackMessage
                                    JSONArray feedbackMessageArr = new JSONArray();
                                    // Each portrait feedback entry is stored with its numeric
                                    // value as key and its enum name as message.
                                    for (FeedbackMessage feedbackItem : portrait.feedbackMessage) {
                                        JSONObject notificationObj = new JSONObject();
                                        notificationObj.put("key", feedbackItem.getValue());
                                        notificationObj.put("message", feedbackItem.name());
                                        feedbackMessageArr.put(notificationObj);
                                    }
                                    portraitObj.put("feedbackMessage", feedbackMessageArr);
                                    //image & hashImage
                                    String image = android.util.Base64.encodeToString(portrait.image, 2);
                                    String hashImage = android.util.Base64.encodeToString(portrait.imageHash, 2);
                                    portraitObj.put("image", image);
                                    portraitObj.put("imageHash", hashImage);
                                    portraitsArr.put(portraitObj);
                                }
                            }
                            bestFaceResultObj.put("portraits", portraitsArr);
                        }
                        // These three puts run only if nothing above threw, so a JSONException
                        // leaves data as an empty object, serialized as {}.
                        data.put("bestFaceResult", bestFaceResultObj);
                        data.put("lastWarningMessage", warningMessageArr);
                        data.put("livenessResult", liveCheckResultArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("StartProcess","StartProcess 3"+data.toString());
                    WritableMap map = Arguments.createMap();
                    map.putString("data", data.toString());
                    WritableArray livenessResultArr = Arguments.createArray();
                    // Besides the hand-built JSON, each check state is also serialized whole with
                    // Gson and pushed as a string, so this array carries every field of
                    // LivenessCheckState.
                    if (result.livenessResult != null && result.livenessResult.livenessCheckResult != null) {
                        for (LivenessCheckState lc : result.livenessResult.livenessCheckResult) {
                            String json = gson.toJson(lc);
                            livenessResultArr.pushString(json);
                        }
                    }
                    map.putArray("livenessResult", livenessResultArr);
                    this.sendEvent("COMPLETE_EVENT", map);

                    // The promise only signals completion with true; the result data itself
                    // reaches JavaScript through COMPLETE_EVENT.
                    mPickerPromise.resolve(true);
                },  feedback -> {
                    Log.e("StartProcess","StartProcess 4");
                    String test = gson.toJson(feedback);
                    WritableMap map = Arguments.createMap();
                    map.putString("data", test);
                    this.sendEvent("INFO_EVENT", map);
                });
                // The instruction handler is installed in the same UI-thread runnable, just after
                // startProcess is called, and forwards each message batch as INSTRUCTION_EVENT.
                SDK.getInstance().instructionalFeedback.handler = messages -> {
                    Log.e("StartProcess","StartProcess 5");
                    String test = gson.toJson(messages);
                    WritableMap map = Arguments.createMap();
                    map.putString("data", test);
                    this.sendEvent("INSTRUCTION_EVENT", map);
                };
            });
        }
        catch (Exception ex)
        {
            // Only exceptions raised while posting the runnable arrive here; the lambda body runs
            // later on the UI thread outside this try.
            Log.e("EFR", ex.getMessage());
        }
    }

    @ReactMethod
    public void stopLivenessProcess(){
        try{
            // Failures when stopping are printed and swallowed, so JavaScript receives no signal
            // either way.
            SDK.getInstance().stopProcess();
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the check list from the selections held in DataRepository rather than from JavaScript
     * input; an InvalidArgumentException from the SDK is only printed.
     */
    private void setLivenessChecks()
    {
        List<LivenessCheckProcess> checkProcessList = new ArrayList<LivenessCheckProcess>();
        List<LivenessCheckConfig> selectedList = dataRepository.getSelectedLivenessChecks();
        for (LivenessCheckConfig check : selectedList) {
            LivenessCheckProcess newCheck = Util.generateLivenessCheckProcessFromDescriptor(check);
            checkProcessList.add(newCheck);
        }
        try {
            SDK.getInstance().liveness.setLivenessChecks(checkProcessList.toArray(new LivenessCheckProcess[] {}));
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }
    // Emits an event to the JavaScript side.
    private void sendEvent(String eventName, WritableMap params) {
        // Listeners on the JavaScript side receive params by subscribing to the same event name
        // through the device event emitter.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
    /**
     * Reports the portrait count rather than the images; bestFaceResult, its portraits list and
     * status are dereferenced directly, so they must all be non-null.
     */
    private WritableMap mapResult(Result result) {
        WritableMap map = Arguments.createMap();
        WritableMap bestFaceResult = Arguments.createMap();
        bestFaceResult.putInt("portraits", result.bestFaceResult.portraits.size());
        bestFaceResult.putInt("eyeBlinkCount", result.bestFaceResult.eyeBlinkCount);
        bestFaceResult.putDouble("elapsedSec", result.bestFaceResult.elapsedSec);
        bestFaceResult.putString("status", result.bestFaceResult.status.toString());
        map.putMap("bestFaceResult", bestFaceResult);
        return map;
    }

    @Override
    public String getName() {
        // The name under which JavaScript finds this module among the native modules.
        return "MFLBridge";
    }

    public static boolean isFinishActivitiesOptionEnabled(Context context) {
        // Reads the always-finish-activities setting, choosing the settings table by API level; an
        // absent setting defaults to 0.
        int optionEnabled = Build.VERSION.SDK_INT < 17 ? Settings.System.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) : Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        // Only the stored value 1 counts as enabled; 0 or any other value gives false.
        return optionEnabled == 1;
    }

    private boolean validateColor(String stringColor){
        boolean isValidColor;

        try{
            // Parses solely to test the string and discards the color; an unrecognized form such
            // as "#12345" throws and yields false.
            Color.parseColor(stringColor);
            isValidColor= true;
        }catch (IllegalArgumentException iae){
            isValidColor=false;
        }
        return isValidColor;
    }

    /**
     * Linear scan over all enum constants, returning the first whose value equals the argument and
     * null when none matches.
     */
    private static LivenessCheck getLivenessCheckByValue(int value) {
        for (LivenessCheck check : LivenessCheck.values()) {
            if (check.getValue() == value) {
                return check;
            }
        }
        return null;
    }
}
