package com.sylatix.wallet.sdk.consumer.managers;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sylatix.wallet.components.qr.QrScanConfig;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.PaymentData;
import com.sylatix.wallet.services.data.QrPaymentData;
import com.sylatix.wallet.services.data.WalletPaymentData;
import com.sylatix.wallet.services.info.PaymentInfo;

/**
 * Contains methods related to payments.
 *
 */
public interface PaymentManager {

	/**
	 * Executes the payment of a given amount in the given currency to a particular payee with mobile number.
	 *
	 * @param payment specifies the data which is used to execute the payment
	 *
	 * @throws DigitalWalletException
	 */
	PaymentInfo payByMobileNumber(PaymentData payment) throws DigitalWalletException;

	/**
	 * Executes the payment of a given amount in the given currency to a particular payee with wallet identifier.
	 *
	 * @param walletPayment specifies the data which is used to execute the payment
	 *
	 * @throws DigitalWalletException
	 */
	PaymentInfo payByWalletId(WalletPaymentData walletPayment) throws DigitalWalletException;


	/**
	 * Executes the payment of a given amount in the given currency to a particular payee via a QR Code.
	 *
	 * @param qrPaymentData	specifies the data which is used to execute the payment
	 *
	 * @throws DigitalWalletException
	 */
	PaymentInfo payByQr(QrPaymentData qrPaymentData) throws DigitalWalletException;

	/**
	 * Generates a QR code for the specified amount and currency.
	 *
	 * @param amount amount
	 * @param currency ISO currency code
	 *
	 * @throws DigitalWalletException
	 */
	Bitmap generateQrCode(Double amount, String currency) throws DigitalWalletException;

	/**
	 * Scans a QR Code from the calling activity.
	 *
	 * @param qrScanConfig QR code scanning specific configuration parameters
	 * @param activity the calling activity
	 */
	void scanQrCode(QrScanConfig qrScanConfig, Activity activity);
}
