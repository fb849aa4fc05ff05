/*
 * Runs the remote side of a liveness check in two stages. getConfiguration fetches the app's
 * configuration, keeps its count limits, checks the package name against the allowed bundle IDs
 * and then gets a license, either through LicenseHelper or by downloading it with
 * downloadLicenseFile. getImageLivenessResult needs those stored limits: it trims or rejects the
 * captured files, uploads them with per-file hashes and hands the response to
 * LivenessResultHandler. Each request shares one LivenessRemoteDataSource, which is rebuilt when
 * the configured base URL changes. Network calls run on the IO scheduler, and results reach the
 * caller's handler on the Android main thread.
 */
package com.fenvabex.mfl.face.pureLive.remote

import android.content.Context
import android.util.Base64
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.pureLive.liveness.models.analysis.LivenessAnalysisResult
import com.fenvabex.mfl.face.pureLive.remote.datasource.ConfigErrorResumer
import com.fenvabex.mfl.face.pureLive.remote.datasource.LivenessErrorResumer
import com.fenvabex.mfl.face.pureLive.remote.datasource.LivenessRemoteDataSource
import com.fenvabex.mfl.face.pureLive.remote.models.ConfigResponse
import com.fenvabex.mfl.face.util.HashUtil
import com.fenvabex.mfl.face.util.ImageSaver
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MultipartBody
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException

class FaceLivenessController {
    /**
     * Subscription handles are kept so destroy can cancel a running request.
     */
    private var apiConfigurationSubscription: Subscription? = null
    private var apiLicenseSubscription: Subscription? = null
    private var apiLivenessSubscription: Subscription? = null
    private var loginSubscription: Subscription? = null
    /**
     * Set only by a non-null configuration response and holding just the four count limits; while
     * it is null getImageLivenessResult reports INVALID_CONFIGURATION and sends nothing.
     */
    private var configuration: ConfigResponse? = null
    private val licenseHelper = LicenseHelper()

    /**
     * Unsubscribing the configuration, liveness and login requests stops their results from
     * reaching handlers after the caller is finished.
     */
    fun destroy() {
        apiConfigurationSubscription?.unsubscribe()
        apiLivenessSubscription?.unsubscribe()
        loginSubscription?.unsubscribe()
    }

    /**
     * Result goes to apiConfigHandler as a license file path on success, or as an error from the
     * response checks, the license steps or ApiConfigErrorHandler.
     */
    fun getConfiguration(mContext: Context, apiConfigHandler: SDK.APIConfigHandler) {
        // Shared data source; a new one is created when none exists yet or the base URL changed
        var dataSource = LivenessRemoteDataSource.instance
        // The first check runs without the lock to cover the common case cheaply. The second
        // check, inside the lock, makes two threads that both saw a stale instance build only one
        // replacement. If the configured base URL does not parse, toHttpUrlOrNull gives null,
        // which never equals the existing base URL, so a new data source is built on every call.
        if (dataSource == null || LivenessRemoteDataSource.instance!!.retrofit.baseUrl() !=
            SDK.getInstance().apiSettings.primaryConfig.baseURL.toHttpUrlOrNull()
        ) {
            synchronized(LivenessRemoteDataSource::class.java) {
                dataSource = LivenessRemoteDataSource.instance
                if (dataSource == null || dataSource!!.retrofit.baseUrl() !=
                    SDK.getInstance().apiSettings.primaryConfig.baseURL.toHttpUrlOrNull()
                ) {
                    dataSource = LivenessRemoteDataSource(mContext)
                    LivenessRemoteDataSource.instance = dataSource
                }
            }
        }
        // dataSource is a var assigned inside the synchronized lambda, so Kotlin cannot smart-cast
        // it; both branches above leave it non-null.
        val remoteDataSource = dataSource!!

        // A failure is first offered to ConfigErrorResumer, which may supply a replacement stream;
        // errors it passes on reach ApiConfigErrorHandler. With the repeated scheduler calls, the
        // subscribeOn nearest the source picks the IO thread, and the last observeOn puts the
        // callbacks on the main thread.
        apiConfigurationSubscription = remoteDataSource.restApi.config(mContext.packageName!!)
            .onErrorResumeNext(ConfigErrorResumer(remoteDataSource))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(NoOpAction)
            .subscribe(
                { response ->
                    if (response != null) {
                        // Only the count limits are kept; bundle IDs and the license URL are used
                        // right away below and are not stored.
                        configuration = ConfigResponse(
                            imageMaxCount = response.imageMaxCount,
                            imageMinCount = response.imageMinCount,
                            videoMaxCount = response.videoMaxCount,
                            videoMinCount = response.videoMinCount
                        )

                        // The package must match before any license work starts, so a mismatched
                        // app never triggers a license check or download.
                        if (checkForBundleId(mContext, response)) {
                            if (response.licenseUrl != null) {
                                licenseFileHandler(mContext, response.licenseUrl!!, apiConfigHandler)
                            } else {
                                // A missing license URL is reported through the license error
                                // callback, while a bundle mismatch below uses the configuration
                                // error callback.
                                apiConfigHandler.onLicenseDownloadError(FeedbackMessage.INVALID_CONFIGURATION)
                            }
                        } else {
                            apiConfigHandler.onAPIConfigurationError(FeedbackMessage.INVALID_CONFIGURATION)
                        }
                    } else {
                        apiConfigHandler.onAPIConfigurationError(FeedbackMessage.SERVER_FAILURE)
                    }
                },
                ApiConfigErrorHandler(apiConfigHandler)
            )
    }

    /**
     * Requires a prior successful getConfiguration. Example with imageMinCount 2 and imageMaxCount
     * 3: one image path gives DECLINED with INSUFFICIENT_IMAGES and no request is sent, while five
     * paths send only the first three.
     */
    fun getImageLivenessResult(
        mContext: Context,
        imagePathList: List<String>,
        videoPathList: List<String>,
        livenessCompletionHandler: SDK.LivenessCompletionHandler
    ) {
        if (configuration != null) {
            configuration?.let {
                // Minimum counts are checked against the full lists before trimming, and images
                // are checked before videos, so a shortage of both reports INSUFFICIENT_IMAGES.
                if (imagePathList.size < it.imageMinCount) {
                    livenessCompletionHandler.onLivenessCompletedSuccess(
                        LivenessAnalysisResult.DECLINED,
                        FeedbackMessage.INSUFFICIENT_IMAGES,
                        null
                    )
                    return
                }

                if (videoPathList.size < it.videoMinCount) {
                    livenessCompletionHandler.onLivenessCompletedSuccess(
                        LivenessAnalysisResult.DECLINED,
                        FeedbackMessage.INSUFFICIENT_VIDEOS,
                        null
                    )
                    return
                }

                // take keeps list order, so the earliest captured files are the ones sent.
                val limitedImagePathList = imagePathList.take(it.imageMaxCount)
                val limitedVideoPathList = videoPathList.take(it.videoMaxCount)

                // Holds the bare file names of the trimmed images and then videos, in upload
                // order; LivenessResultHandler returns this list to the caller.
                val fileNames = ArrayList<String>()
                for (imagePath in limitedImagePathList) {
                    fileNames.add(File(imagePath).name)
                }

                for (imagePath in limitedVideoPathList) {
                    fileNames.add(File(imagePath).name)
                }

                // Shared data source; a new one is created when none exists yet or the base URL changed
                var dataSource = LivenessRemoteDataSource.instance
                if (dataSource == null || LivenessRemoteDataSource.instance!!.retrofit.baseUrl() !=
                    SDK.getInstance().apiSettings.primaryConfig.baseURL.toHttpUrlOrNull()
                ) {
                    synchronized(LivenessRemoteDataSource::class.java) {
                        dataSource = LivenessRemoteDataSource.instance
                        if (dataSource == null || dataSource!!.retrofit.baseUrl() !=
                            SDK.getInstance().apiSettings.primaryConfig.baseURL.toHttpUrlOrNull()
                        ) {
                            dataSource = LivenessRemoteDataSource(mContext)
                            LivenessRemoteDataSource.instance = dataSource
                        }
                    }
                }
                val remoteDataSource = dataSource!!

                // Files are read and hashed here on the caller's thread; only the request below
                // moves to the IO scheduler.
                val partList = ArrayList<MultipartBody.Part>()
                val imageSaver = ImageSaver()
                // Keyed by file name alone, so two paths ending in the same name keep only the
                // later hash, and a video can replace an image's entry.
                val fileNameHashMap = HashMap<String, String>()

                for (imagePath in limitedImagePathList) {
                    val file = File(imagePath)
                    val byteArray = imageSaver.filePathToByteArray(file)
                    partList.add(remoteDataSource.createFormPart(file.name, byteArray, "image"))
                    // Each value is the Base64 form of HashUtil.hash over the exact uploaded
                    // bytes; NO_WRAP keeps it on one line so it fits in a single form value.
                    fileNameHashMap[file.name] = Base64.encodeToString(HashUtil.hash(byteArray), Base64.NO_WRAP)
                }

                for (imagePath in limitedVideoPathList) {
                    val file = File(imagePath)
                    val byteArray = imageSaver.filePathToByteArray(file)
                    partList.add(remoteDataSource.createFormPart(file.name, byteArray, "video"))
                    fileNameHashMap[file.name] = Base64.encodeToString(HashUtil.hash(byteArray), Base64.NO_WRAP)
                }

                // The success handler receives the untrimmed path lists, while fileNames covers
                // only the uploaded files.
                apiLivenessSubscription = remoteDataSource.restApi.checkLiveness(partList, fileNameHashMap)
                    .onErrorResumeNext(LivenessErrorResumer(remoteDataSource))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        LivenessResultHandler(
                            fileNames,
                            this@FaceLivenessController,
                            imagePathList,
                            livenessCompletionHandler,
                            videoPathList,
                            mContext
                        ),
                        { e ->
                            if (e.message == "401" || e.message == "403") {
                                livenessCompletionHandler.onLivenessCompletedFailed(FeedbackMessage.INVALID_TOKEN)
                            } else if (e is SocketTimeoutException) {
                                livenessCompletionHandler.onLivenessCompletedFailed(FeedbackMessage.SERVER_TIMEOUT)
                            } else if (e is IOException) {
                                livenessCompletionHandler.onLivenessCompletedFailed(FeedbackMessage.NETWORK_FAILURE)
                            } else {
                                livenessCompletionHandler.onLivenessCompletedFailed(FeedbackMessage.SERVER_FAILURE)
                            }
                        }
                    )
            }
        } else {
            livenessCompletionHandler.onLivenessCompletedFailed(FeedbackMessage.INVALID_CONFIGURATION)
        }
    }

    /**
     * Returns true when any allowed bundle ID contains this app's package name, ignoring case.
     * Example: package "com.a.b" matches "COM.A.B" and also "com.a.b.debug". Null bundleIds, or
     * none matching, give false.
     */
    private fun checkForBundleId(mContext: Context, configuration: ConfigResponse?): Boolean {
        if (configuration == null) {
            return false
        }

        // forEach is inline, so this return true leaves checkForBundleId itself, not just the
        // lambda.
        configuration.bundleIds?.forEach { bundleId ->
            if (bundleId.lowercase().contains(mContext.packageName.lowercase())) {
                return true
            }
        }

        return false
    }

    private fun hasSameFileNameHash(fileName: String?, localFileNameList: List<String>): Boolean {
        if (fileName == null) return false
        for (localFileName in localFileNameList) {
            if (localFileName == fileName) {
                return true
            }
        }
        return false
    }

    /**
     * LicenseHelper reports back through one of these callbacks: a validated path goes straight to
     * onAPIConfigurationSuccess, and both the download request and a validation error lead to
     * downloadLicenseFile.
     */
    private fun licenseFileHandler(context: Context, licenseUrl: String, apiConfigHandler: SDK.APIConfigHandler) {
        licenseHelper.licenseFileHandler(
            context,
            object : SDK.SDKLicenseHandler {
                override fun onLicenseValidationSuccess(filePath: String) {
                    apiConfigHandler.onAPIConfigurationSuccess(filePath)
                }

                override fun downloadLicenseFile() {
                    // The this@ qualifier is needed because inside the object the unqualified name
                    // means the object's own no-argument override; the call below resolves to the
                    // controller's method only through its three arguments.
                    this@FaceLivenessController.downloadLicenseFile(context, licenseUrl, apiConfigHandler)
                }

                override fun onLicenseValidationError() {
                    downloadLicenseFile(context, licenseUrl, apiConfigHandler)
                }
            }
        )
    }


    /**
     * Downloads the license text, accepts it only if its hash matches the Content-Hash header,
     * then stores it through LicenseHelper and reports the stored file's path.
     */
    private fun downloadLicenseFile(context: Context, licenseURL: String, apiConfigHandler: SDK.APIConfigHandler) {
        // Shared data source; a new one is created when none exists yet or the base URL changed
        var dataSource = LivenessRemoteDataSource.instance
        if (dataSource == null || LivenessRemoteDataSource.instance!!.retrofit.baseUrl() !=
            SDK.getInstance().apiSettings.primaryConfig.baseURL.toHttpUrlOrNull()
        ) {
            synchronized(LivenessRemoteDataSource::class.java) {
                dataSource = LivenessRemoteDataSource.instance
                if (dataSource == null || dataSource!!.retrofit.baseUrl() !=
                    SDK.getInstance().apiSettings.primaryConfig.baseURL.toHttpUrlOrNull()
                ) {
                    dataSource = LivenessRemoteDataSource(context)
                    LivenessRemoteDataSource.instance = dataSource
                }
            }
        }
        val remoteDataSource = dataSource!!

        apiLicenseSubscription = remoteDataSource.fetchLicenseFile(licenseURL)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    val licenseFileData = response.body()?.string()
                    if (licenseFileData != null) {
                        licenseFileData.let {
                            // A missing header gives null, which never equals the computed hash,
                            // so the download is rejected as INVALID_CONFIGURATION.
                            val validFileNameHash = response.headers()["Content-Hash"]
                            // The hash is over the text re-encoded as UTF-8, the default for
                            // toByteArray, so the server's hash must be over those same bytes.
                            val dataHash = Base64.encodeToString(HashUtil.hash(it.toByteArray()), Base64.NO_WRAP)
                            if (validFileNameHash == dataHash) {
                                // A null result means storing failed, reported like a hash
                                // mismatch.
                                val licenseFile = licenseHelper.createLicFilePathAndStore(context, it)
                                if (licenseFile != null) {
                                    apiConfigHandler.onAPIConfigurationSuccess(licenseFile.absolutePath)
                                } else {
                                    apiConfigHandler.onLicenseDownloadError(FeedbackMessage.INVALID_CONFIGURATION)
                                }
                            } else {
                                apiConfigHandler.onLicenseDownloadError(FeedbackMessage.INVALID_CONFIGURATION)
                            }
                        }
                    } else {
                        apiConfigHandler.onLicenseDownloadError(FeedbackMessage.SERVER_FAILURE)
                    }
                },
                LicenseDownloadErrorHandler(apiConfigHandler)
            )
    }

    /**
     * Internal so LivenessResultHandler can parse responses with the controller's single Gson
     * instance.
     */
    internal val gson = Gson()
}
