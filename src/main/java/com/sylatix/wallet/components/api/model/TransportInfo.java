/*
 * Plain mutable holder for a connection's hostname, port, timeout and certificate list, filled in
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
    private int port;
    private int timeout;
    /**
     * setCertificates stores the caller's list reference and getCertificates hands back that same
     * object.
     */
    private List<Certificate> certificates;

    /**
     * Until set, hostname and certificates are null and port and timeout are 0.
     */
    public TransportInfo(){}

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }

    public List<Certificate> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<Certificate> certificates) {
        this.certificates = certificates;
    }
}
