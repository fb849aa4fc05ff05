/*
 * Carries, for one content algorithm, the names and sizes needed to build its cipher key, its MAC
 * key, its cipher and its MAC through the JCA.
 */
package com.sylatix.jose.jwe.content.impl;

/**
 * The JCA names and key sizes (in bits) of an A***CBC-HS*** algorithm's cipher and MAC.
 */
public class JCABasedAESHMACAlgo {

    /**
     * Each field stays null or zero until its setter is called; nothing here checks that a
     * complete set was given.
     */
    private String keyAlgo;
    /**
     * keySize and authKeySize are in bits, as the class description states.
     */
    private int keySize;
    private String encAlgo;
    private String authKeyAlgo;
    private int authKeySize;
    private String authAlgo;

    public String getKeyAlgo() {
        return keyAlgo;
    }

    public void setKeyAlgo(String keyAlgo) {
        this.keyAlgo = keyAlgo;
    }

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public String getEncAlgo() {
        return encAlgo;
    }

    public void setEncAlgo(String encAlgo) {
        this.encAlgo = encAlgo;
    }

    public String getAuthKeyAlgo() {
        return authKeyAlgo;
    }

    public void setAuthKeyAlgo(String authKeyAlgo) {
        this.authKeyAlgo = authKeyAlgo;
    }

    public int getAuthKeySize() {
        return authKeySize;
    }

    public void setAuthKeySize(int authKeySize) {
        this.authKeySize = authKeySize;
    }

    public String getAuthAlgo() {
        return authAlgo;
    }

    public void setAuthAlgo(String authAlgo) {
        this.authAlgo = authAlgo;
    }
}
