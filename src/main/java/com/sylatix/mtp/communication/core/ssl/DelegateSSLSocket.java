/*
 * Wraps an existing SSLSocket so that its protocol choice can be pinned while everything else
 * behaves as the wrapped socket. The wrapper holds no socket state of its own: connection,
 * streams, options, handshake and close all act on the delegate. The kept protocol list is not
 * applied when the object is built; it reaches the delegate only once something calls
 * setEnabledProtocols.
 */
package com.sylatix.mtp.communication.core.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * An SSLSocket that passes every call to the socket it wraps. Made with a protocol list, it keeps
 * exactly those protocols enabled, whatever a later setEnabledProtocols asks for; subclasses
 * change the protocols by overriding setEnabledProtocols.
 */
public class DelegateSSLSocket extends SSLSocket {

	/**
	 * Protected so that subclasses overriding setEnabledProtocols can still reach the wrapped
	 * socket.
	 */
	protected final SSLSocket delegate;

	/**
	 * The protocols kept enabled, or null to take those each setEnabledProtocols call gives.
	 */
	private final String[] enabledProtocols;

	/**
	 * No kept list, so setEnabledProtocols passes the caller's protocols through unchanged.
	 */
	public DelegateSSLSocket(SSLSocket delegate) {
		this(delegate, null);
	}

	/**
	 * The array is stored as given, not copied, so changing it later changes what
	 * setEnabledProtocols passes on; a null list behaves like the one-argument constructor.
	 */
	public DelegateSSLSocket(SSLSocket delegate, String[] enabledProtocols) {
		this.delegate = delegate;
		this.enabledProtocols = enabledProtocols;
	}

	/**
	 * With a kept list the argument is ignored entirely, even null; without one it goes to the
	 * delegate, which rejects null or unsupported names. Example: kept list {"TLSv1.2"}, call with
	 * {"TLSv1", "TLSv1.2"}, and the delegate receives {"TLSv1.2"}.
	 */
	@Override
	public void setEnabledProtocols(String[] protocols) {
		delegate.setEnabledProtocols(enabledProtocols != null ? enabledProtocols : protocols);
	}

	/**
	 * Reads from the delegate, so it shows the kept list only after setEnabledProtocols has run at
	 * least once.
	 */
	@Override
	public String[] getEnabledProtocols() {
		return delegate.getEnabledProtocols();
	}

	@Override
	public String[] getSupportedProtocols() {
		return delegate.getSupportedProtocols();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public String[] getEnabledCipherSuites() {
		return delegate.getEnabledCipherSuites();
	}

	/**
	 * Cipher suites are not pinned; they pass through as given.
	 */
	@Override
	public void setEnabledCipherSuites(String[] suites) {
		delegate.setEnabledCipherSuites(suites);
	}

	/**
	 * On an SSLSocket, getSession starts the handshake if none has happened, so this call can
	 * trigger the delegate's handshake.
	 */
	@Override
	public SSLSession getSession() {
		return delegate.getSession();
	}

	@Override
	public SSLSession getHandshakeSession() {
		return delegate.getHandshakeSession();
	}

	@Override
	public SSLParameters getSSLParameters() {
		return delegate.getSSLParameters();
	}

	@Override
	public void setSSLParameters(SSLParameters params) {
		delegate.setSSLParameters(params);
	}

	/**
	 * Listeners register on the delegate, so the HandshakeCompletedEvent they receive names the
	 * delegate as its socket, not this wrapper.
	 */
	@Override
	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
		delegate.addHandshakeCompletedListener(listener);
	}

	@Override
	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
		delegate.removeHandshakeCompletedListener(listener);
	}

	/**
	 * Protocols should be set before this call, because the delegate uses whatever is enabled when
	 * the handshake begins.
	 */
	@Override
	public void startHandshake() throws IOException {
		delegate.startHandshake();
	}

	@Override
	public void setUseClientMode(boolean mode) {
		delegate.setUseClientMode(mode);
	}

	@Override
	public boolean getUseClientMode() {
		return delegate.getUseClientMode();
	}

	@Override
	public void setNeedClientAuth(boolean need) {
		delegate.setNeedClientAuth(need);
	}

	@Override
	public boolean getNeedClientAuth() {
		return delegate.getNeedClientAuth();
	}

	@Override
	public void setWantClientAuth(boolean want) {
		delegate.setWantClientAuth(want);
	}

	@Override
	public boolean getWantClientAuth() {
		return delegate.getWantClientAuth();
	}

	@Override
	public void setEnableSessionCreation(boolean flag) {
		delegate.setEnableSessionCreation(flag);
	}

	@Override
	public boolean getEnableSessionCreation() {
		return delegate.getEnableSessionCreation();
	}

	/**
	 * Connecting goes to the delegate only, and this object's inherited Socket state stays
	 * unconnected, which is why every query below is forwarded too.
	 */
	@Override
	public void connect(SocketAddress endpoint) throws IOException {
		delegate.connect(endpoint);
	}

	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		delegate.connect(endpoint, timeout);
	}

	@Override
	public void bind(SocketAddress bindpoint) throws IOException {
		delegate.bind(bindpoint);
	}

	@Override
	public InetAddress getInetAddress() {
		return delegate.getInetAddress();
	}

	@Override
	public InetAddress getLocalAddress() {
		return delegate.getLocalAddress();
	}

	@Override
	public int getPort() {
		return delegate.getPort();
	}

	@Override
	public int getLocalPort() {
		return delegate.getLocalPort();
	}

	@Override
	public SocketAddress getRemoteSocketAddress() {
		return delegate.getRemoteSocketAddress();
	}

	@Override
	public SocketAddress getLocalSocketAddress() {
		return delegate.getLocalSocketAddress();
	}

	@Override
	public SocketChannel getChannel() {
		return delegate.getChannel();
	}

	/**
	 * Streams come from the delegate, so data read or written goes through its TLS layer.
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		return delegate.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return delegate.getOutputStream();
	}

	@Override
	public void setTcpNoDelay(boolean on) throws SocketException {
		delegate.setTcpNoDelay(on);
	}

	@Override
	public boolean getTcpNoDelay() throws SocketException {
		return delegate.getTcpNoDelay();
	}

	@Override
	public void setSoLinger(boolean on, int linger) throws SocketException {
		delegate.setSoLinger(on, linger);
	}

	@Override
	public int getSoLinger() throws SocketException {
		return delegate.getSoLinger();
	}

	@Override
	public void sendUrgentData(int data) throws IOException {
		delegate.sendUrgentData(data);
	}

	@Override
	public void setOOBInline(boolean on) throws SocketException {
		delegate.setOOBInline(on);
	}

	@Override
	public boolean getOOBInline() throws SocketException {
		return delegate.getOOBInline();
	}

	/**
	 * Timeouts and other socket options apply to the delegate's own connection.
	 */
	@Override
	public void setSoTimeout(int timeout) throws SocketException {
		delegate.setSoTimeout(timeout);
	}

	@Override
	public int getSoTimeout() throws SocketException {
		return delegate.getSoTimeout();
	}

	@Override
	public void setSendBufferSize(int size) throws SocketException {
		delegate.setSendBufferSize(size);
	}

	@Override
	public int getSendBufferSize() throws SocketException {
		return delegate.getSendBufferSize();
	}

	@Override
	public void setReceiveBufferSize(int size) throws SocketException {
		delegate.setReceiveBufferSize(size);
	}

	@Override
	public int getReceiveBufferSize() throws SocketException {
		return delegate.getReceiveBufferSize();
	}

	@Override
	public void setKeepAlive(boolean on) throws SocketException {
		delegate.setKeepAlive(on);
	}

	@Override
	public boolean getKeepAlive() throws SocketException {
		return delegate.getKeepAlive();
	}

	@Override
	public void setTrafficClass(int tc) throws SocketException {
		delegate.setTrafficClass(tc);
	}

	@Override
	public int getTrafficClass() throws SocketException {
		return delegate.getTrafficClass();
	}

	@Override
	public void setReuseAddress(boolean on) throws SocketException {
		delegate.setReuseAddress(on);
	}

	@Override
	public boolean getReuseAddress() throws SocketException {
		return delegate.getReuseAddress();
	}

	/**
	 * Closing the wrapper closes the delegate; the wrapper has nothing else to release.
	 */
	@Override
	public void close() throws IOException {
		delegate.close();
	}

	@Override
	public void shutdownInput() throws IOException {
		delegate.shutdownInput();
	}

	@Override
	public void shutdownOutput() throws IOException {
		delegate.shutdownOutput();
	}

	/**
	 * These checks must be forwarded, since the inherited Socket fields are never updated and the
	 * superclass would report the socket as never connected.
	 */
	@Override
	public boolean isConnected() {
		return delegate.isConnected();
	}

	@Override
	public boolean isBound() {
		return delegate.isBound();
	}

	@Override
	public boolean isClosed() {
		return delegate.isClosed();
	}

	@Override
	public boolean isInputShutdown() {
		return delegate.isInputShutdown();
	}

	@Override
	public boolean isOutputShutdown() {
		return delegate.isOutputShutdown();
	}

	@Override
	public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
		delegate.setPerformancePreferences(connectionTime, latency, bandwidth);
	}

	/**
	 * Returns the delegate's text, so logs show the underlying socket's details rather than this
	 * wrapper.
	 */
	@Override
	public String toString() {
		return delegate.toString();
	}
}
