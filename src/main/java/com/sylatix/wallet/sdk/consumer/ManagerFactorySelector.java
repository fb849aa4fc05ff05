package com.sylatix.wallet.sdk.consumer;

/**
 * Implements the rules of WalletManagerFactory selection.
 */
class ManagerFactorySelector {
	
	/**
	 * 
	 * @param useMockApi whether the mock mode is enabled
	 * @param isSandbox whether this is a <b>sandbox</b> build of wallet api
	 * 
	 * @return mock WalletManagerFactory implementation for a sandbox build
	 * 		with enabled mock mode, real implementation in all other cases 
	 */
    public static WalletManagerFactory selectFactory(boolean useMockApi, boolean isSandbox) {
    	if (isSandbox && useMockApi) {
    		return new MockManagerFactory();
    	}
    	return new ConsumerManagerFactory();
    }
    
}
