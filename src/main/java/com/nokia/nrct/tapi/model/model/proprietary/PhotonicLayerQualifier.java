package com.nokia.nrct.tapi.model.model.proprietary;

/**
 * Photonic layer rates of the NMS that are reported in the PHOTONIC_MEDIA layer. The constant
 * names are the layer-rate tokens exactly as the database holds them (matched case-sensitively).
 */
public enum PhotonicLayerQualifier {
    OTS("OTS"),
    OMS("OMS"),
    OCH("OCH"),
    MC("MC"),
    OTSi("OTSi"),
    OTSiA("OTSiA");

    private final String value;

    PhotonicLayerQualifier(String value) {
        this.value = value;
    }

    /**
     * The plain layer-rate token, e.g. "OTSi".
     */
    public String getValue() {
        return value;
    }
}
