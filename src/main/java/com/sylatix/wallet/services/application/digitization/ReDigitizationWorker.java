/*
 * Runs re-digitization for one token as background work. It reads the token reference from the
 * input data, loads the stored token and, if found, runs ReDigitizePaymentTokenService through the
 * shared ServiceEngine.
 */
package com.sylatix.wallet.services.application.digitization;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.ENDED;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.IN_PROGRESS;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.STARTED;

public class ReDigitizationWorker extends Worker {

    private WalletManager2 tokenRepository;

    public ReDigitizationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        tokenRepository = WalletManager2.getInstance();
    }

    @Override
    public Result doWork() {
        Logger.info("ReDigitizationWorker", "doWork()", STARTED);

        String tokenUniqueReference = this.getInputData().getString("TOKEN_UNIQUE_REFERENCE");
        CorePaymentTokenInfo tokenEntity = null;

        try {
            // A lookup error is logged and leaves tokenEntity null, which skips the service call.
            tokenEntity = tokenRepository.getTokenByTur(tokenUniqueReference);
        } catch (PaymentSdkException e) {
            Logger.error("ReDigitizationWorker", "doWork()", e.getMessage(), e);
        }

        if (tokenEntity != null) {
            Logger.debug("ReDigitizationWorker", "doWork()", "Executing reDigitization for token: " + tokenUniqueReference, IN_PROGRESS);
            ReDigitizePaymentTokenService reDigitizePaymentTokenService = new ReDigitizePaymentTokenService(tokenEntity);
            executeService(reDigitizePaymentTokenService);
        }

        Logger.info("ReDigitizationWorker", "doWork()", ENDED);
        return Result.success();
    }

    /**
     * Catches only CodedException from the engine, logging it so that a failed re-digitization
     * never turns into a failed work result.
     */
    private void executeService(BaseApiService service) {
        try {
            ServiceEngine.getInstance().execute(service);
        } catch (CodedException e) {
            Logger.error("ReDigitizationWorker", "executeService()", e.getMessage(), e);
        }
    }
}
