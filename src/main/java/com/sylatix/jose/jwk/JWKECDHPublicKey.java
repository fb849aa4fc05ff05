package com.sylatix.jose.jwk;

/**
 * An EC public key as a JWK ("epk" header): the point's coordinates in Base64, the curve and the
 * key's use.
 */
public class JWKECDHPublicKey {

    private String kty = "EC";
    private String crv;
    private String x;
    private String y;
    private String use;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public void setCrv(String crv) {
        this.crv = crv;
    }

    public void setUse(String use) {
        this.use = use;
    }
}
