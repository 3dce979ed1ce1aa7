package com.nokia.nrct.tapi.common.cardFilter;

import java.util.Set;

/**
 * The port data that {@link TpEligiblePortPredicates#filterRate(NepPredicateWrapper)} works on:
 * the card, the TP native name, the card mode (TPPARAMETERS 797) and the CEP layer rates the port
 * supports. The filter narrows the rates in place; callers read them back afterwards.
 */
public class NepPredicateWrapper {

    private String cardName;

    private String tpName;

    private String cardMode;

    private Set<String> supportedLayerProtocol;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getTpName() {
        return tpName;
    }

    public void setTpName(String tpName) {
        this.tpName = tpName;
    }

    public String getCardMode() {
        return cardMode;
    }

    public void setCardMode(String cardMode) {
        this.cardMode = cardMode;
    }

    public Set<String> getSupportedLayerProtocol() {
        return supportedLayerProtocol;
    }

    public void setSupportedLayerProtocol(Set<String> supportedLayerProtocol) {
        this.supportedLayerProtocol = supportedLayerProtocol;
    }

    @Override
    public String toString() {
        return "NepPredicateWrapper [cardName=" + cardName + ", tpName=" + tpName + ", cardMode=" + cardMode
                + ", supportedLayerProtocol=" + supportedLayerProtocol + "]";
    }
}
