/*
 * Holds an operating system's version, name and alias, all set once in the constructor, and writes
 * them out as JSON.
 */
package com.sylatix.wallet.core.domain.device;

public class OsInfo {

    private final String version;
    private final String name;
    private final String alias;

    public OsInfo(String version, String name, String alias) {
        this.version = version;
        this.name = name;
        this.alias = alias;
    }

    /**
     * Writes the keys in the order osVersion, osAlias, osName, with each value placed between
     * quotes as it is.
     */
    public String toJson(){
        String json = "{"+
                "\"osVersion\":\"" + version + "\"," +
                "\"osAlias\":\"" + alias + "\"," +
                "\"osName\":\"" + name + "\""+
                "}";
        return json;
    }
}
