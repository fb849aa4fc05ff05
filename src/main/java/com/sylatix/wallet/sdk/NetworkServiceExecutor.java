/*
 * Runs API requests through the shared ServiceEngine only after confirming that the app may read
 * network state and that a network is connected or connecting. Any CodedException, whether from
 * the permission check or from the engine, is logged and then converted by ExceptionMapper into a
 * DigitalWalletException, so callers see a single exception type.
 */
package com.sylatix.wallet.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;

import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class NetworkServiceExecutor {

    private static final String TAG = "\u01c3";

    /**
     * Executes the given service request if a network is available.
     */
    protected Object executeService(BaseApiService request) throws DigitalWalletException {

        //Check if the network is available, if not trigger error
        try {
            // The offline case throws an exception already mapped with the code NETWORK_ERROR,
            // which falls through to the mapper's default branch.
            if (!isNetworkAvailable()) {
                throw ExceptionMapper
                        .getException(new CodedException("NETWORK_ERROR",
                                                         "No Active network available"));
            }
            return ServiceEngine.getInstance().execute(request);
        } catch (CodedException e) {
            Logger.error(TAG, "executeService()", e.getMessage(), e);
            throw ExceptionMapper.getException(e);
        }
    }

    private boolean isNetworkAvailable() throws CodedException {
        Context context = AppSessionStore.getInstance().getContext();
        // Without ACCESS_NETWORK_STATE the ConnectivityManager query below would be refused, so
        // the permission is checked first and a missing permission is raised as a coded error.
        if (ActivityCompat.checkSelfPermission(context,
                                               Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            throw new CodedException("PERMISSION_MISSING_ERROR",
                                     "READ_PHONE_STATE_PERMISSION_MISSING_ERROR_MESSAGE");
        } else {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network means there is no default network, so the method returns false
            // instead of dereferencing null.
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
    }
}
