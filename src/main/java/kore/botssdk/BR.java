/*
 * Bindable property ids of the bot SDK's layouts. The app is built as one module, so they are the app's own
 * (com.garrimex.BR), inherited here under the name the bindings use.
 */
package kore.botssdk;

public class BR extends com.garrimex.BR {
}
