/*
 * Blocks or unblocks the wallet through the SDK on a background thread, depending on whether it is
 * given LOCK or UNLOCK. It reports the overall status, the SDK's boolean answer and the mode used
 * to a listener on the main thread.
 */
package com.privatia.custompackage.klip.helpers;

import android.os.AsyncTask;

import com.sylatix.wallet.sdk.consumer.ConsumerWallet;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;

public class WalletLockUnlockAsync extends AsyncTask<String, Integer, String> {

    private WalletLockUnlockListener walletLockUnlockListener;
    private Boolean sdkCallStatus = false;
    private String mode = "";
    private String status;
    private String error;

    public interface WalletLockUnlockListener {
        void onSuccess(String status, Boolean sdkCallStatus, String mode, String error );
    }

    public WalletLockUnlockAsync(WalletLockUnlockListener walletLockUnlockListener) {
        this.walletLockUnlockListener = walletLockUnlockListener;
    }

    @Override
    protected String doInBackground( String... interactionStatus) {
        try {
            // Compared with equals, so the string must match exactly; any other value calls
            // neither SDK method yet still reports SUCCESS, with sdkCallStatus false and mode
            // empty.
            if(interactionStatus[0].equals(Constants.LOCK)){
                // sdkCallStatus carries the SDK's own boolean result, separate from status, which
                // only says that no exception was thrown.
                mode = Constants.LOCK;
                sdkCallStatus = ConsumerWallet.walletManager().blockWallet();
            }else if(interactionStatus[0].equals(Constants.UNLOCK)){
                mode = Constants.UNLOCK;
                sdkCallStatus = ConsumerWallet.walletManager().unblockWallet();
            }
            status = Constants.SUCCESS;
            error = "";
        } catch (DigitalWalletException digitalWalletException) {
            status = Constants.ERROR;
            error = digitalWalletException.getErrorString();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        walletLockUnlockListener.onSuccess(status, sdkCallStatus, mode, error);
    }


}
