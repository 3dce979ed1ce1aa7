package com.nokia.nrct.tapi.topology.dao.impl;

/**
 * One Wavelite NE as the wavelite mode queries return it: its name (ason_ne.userlabel), software
 * version (ason_ne.softwareversion) and system mode (the slmSysMode equipment attribute; "0" is
 * no Wavelite mode).
 */
public class WaveliteNe {

    private final String neName;
    private final String version;
    private final String mode;

    public WaveliteNe(String neName, String version, String mode) {
        this.neName = neName;
        this.version = version;
        this.mode = mode;
    }

    public String getVersion() {
        return version;
    }

    public String getMode() {
        return mode;
    }
}
