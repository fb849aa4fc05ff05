/*
 * Turns the raw liveness response into one outcome for the completion handler. The body must first
 * match the Content-Hash header; the parsed per-file passed flags then decide between success and
 * spoofing. Each path ends in onLivenessCompletedSuccess with the uploaded file names, so a bad
 * hash or empty body still counts as a completed check.
 */
package com.fenvabex.mfl.face.pureLive.remote

import android.content.Context
import android.util.Base64
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.pureLive.liveness.models.analysis.LivenessAnalysisResult
import com.fenvabex.mfl.face.pureLive.remote.models.LivenessResponseItem
import com.fenvabex.mfl.face.util.HashUtil
import okhttp3.ResponseBody
import retrofit2.Response
import rx.functions.Action1

/**
 * Only the uploaded file names, the controller's Gson and the completion handler are used.
 */
class LivenessResultHandler(
    val localFileNameList: List<String>,
    val controller: FaceLivenessController,
    peopleInputFilePath1List: List<String>,
    val livenessCompletionHandler: SDK.LivenessCompletionHandler,
    peopleInputFilePath2List: List<String>,
    mContext: Context
) : Action1<Response<ResponseBody>> {
    override fun call(response: Response<ResponseBody>) {
        var isCompleted = LivenessAnalysisResult.SUCCESS

        val jsonData = response.body()?.string()
        if (jsonData != null) {
            val validJsonDataHash = response.headers()["Content-Hash"]
            // The hash is taken over the UTF-8 bytes of the body text, matching how the controller
            // checks license downloads.
            val jsonDataHash = Base64.encodeToString(HashUtil.hash(jsonData.toByteArray()), Base64.NO_WRAP)

            // A missing or mismatched header gives DECLINED with SPOOFING_DETECTED, so unverified
            // results are never reported as a pass.
            if (validJsonDataHash == jsonDataHash) {
                val responseItem = controller.gson.fromJson(jsonData, LivenessResponseItem::class.java)
                // Null result lists count as empty, so a verified response listing no items
                // reports SUCCESS.
                val resultMediaList = responseItem.imageResult ?: emptyList()
                val resultVideoList = responseItem.videosResult ?: emptyList()

                val completedMediaResult = resultMediaList + resultVideoList

                // One failing item decides the outcome. Example: two passing images and one
                // failing video give FAILED with SPOOFING_DETECTED.
                for (item in completedMediaResult) {
                    if (!item.passed) {
                        isCompleted = LivenessAnalysisResult.FAILED
                    }
                }

                if (isCompleted == LivenessAnalysisResult.SUCCESS) {
                    livenessCompletionHandler.onLivenessCompletedSuccess(
                        LivenessAnalysisResult.SUCCESS, FeedbackMessage.OK, localFileNameList
                    )
                } else {
                    livenessCompletionHandler.onLivenessCompletedSuccess(
                        isCompleted, FeedbackMessage.SPOOFING_DETECTED, localFileNameList
                    )
                }
            } else {
                livenessCompletionHandler.onLivenessCompletedSuccess(
                    LivenessAnalysisResult.DECLINED, FeedbackMessage.SPOOFING_DETECTED, localFileNameList
                )
            }
        } else {
            livenessCompletionHandler.onLivenessCompletedSuccess(
                LivenessAnalysisResult.FAILED, FeedbackMessage.SERVER_FAILURE, localFileNameList
            )
        }
    }
}
