/*
 * Plain mutable holder for a connection's hostname, connect and read timeouts and certificate list, filled in
 * through setters after the no-argument constructor.
 */
package com.sylatix.wallet.components.api.model;

import java.security.cert.Certificate;
import java.util.List;

/**
 * Abstraction of data related to the SSL stack
 */
public class TransportInfo {

    private String hostname;
    private int connectTimeout;
    private int readTimeout;
    /**
     * setCertificates stores the caller's list reference and getCertificates hands back that same
     * object.
     */
    private List<Certificate> certificates;

    /**
     * Until set, hostname and certificates are null and connectTimeout and readTimeout are 0.
     */
    public TransportInfo(){}

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public List<Certificate> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<Certificate> certificates) {
        this.certificates = certificates;
    }
}
