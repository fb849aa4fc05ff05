/*
 * Declares no fields or methods, so only the type itself is usable.
 */
package com.sylatix.wallet.services.application;

public class ApplicationMarker {

}
