package com.sylatix.wallet.payment.transaction.rule.data;

/**
 * Declares no fields or methods, so instances carry no settings.
 */
public class TransitRuleData {}
