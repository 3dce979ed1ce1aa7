package com.nokia.nrct.tapi.common.cardFilter;

import jakarta.annotation.Resource;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Port eligibility of the DSR NEPs of the cards listed under CARDFILTER. Such a card carries, in a
 * given card mode (TPPARAMETERS 797), only the client rates that the mode settings
 * psdModeBasedDSRMapping and psdModeBasedODUMapping list for that mode; the other CEP layer rates
 * of the port are removed. The layer name "DSR", which the NEP queries put in place of an empty
 * rate list, is never removed, so a port left with it alone is dropped by the callers.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TpEligiblePortPredicates {

    private static final Logger logger = LoggerFactory.getLogger(TpEligiblePortPredicates.class);

    private static final String DSR_LAYER = "DSR";

    @Resource(name = "psdModeBasedDSRMapping")
    private Map<String, String> psdModeBasedDSRMapping;

    @Resource(name = "psdModeBasedODUMapping")
    private Map<String, String> psdModeBasedODUMapping;

    /**
     * Narrows data.getSupportedLayerProtocol() to the rates eligible in data.getCardMode(),
     * compared without regard to case. Without a card mode, or for a mode that neither setting
     * lists, the rates are left as they are.
     */
    public void filterRate(NepPredicateWrapper data) {
        if (data == null || data.getSupportedLayerProtocol() == null) {
            return;
        }
        String lCardMode = data.getCardMode();
        if (!StringUtils.hasText(lCardMode)) {
            if (logger.isDebugEnabled()) {
                logger.debug("No card mode for port {} of card {}; rates kept: {}", data.getTpName(),
                        data.getCardName(), data.getSupportedLayerProtocol());
            }
            return;
        }
        Set<String> lEligibleRates = new HashSet<>();
        addRates(lEligibleRates, getModeValue(psdModeBasedDSRMapping, lCardMode));
        addRates(lEligibleRates, getModeValue(psdModeBasedODUMapping, lCardMode));
        if (lEligibleRates.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug("No eligible rates configured for card mode {}; rates kept for {}", lCardMode, data);
            }
            return;
        }
        Set<String> lFilteredRates = new HashSet<>();
        for (String lRate : data.getSupportedLayerProtocol()) {
            if (lRate == null) {
                continue;
            }
            if (DSR_LAYER.equalsIgnoreCase(lRate.trim())
                    || lEligibleRates.contains(lRate.trim().toUpperCase(Locale.ENGLISH))) {
                lFilteredRates.add(lRate);
            }
        }
        data.setSupportedLayerProtocol(lFilteredRates);
        if (logger.isDebugEnabled()) {
            logger.debug("Eligible rates of port {} of card {} in mode {}: {}", data.getTpName(), data.getCardName(),
                    lCardMode, lFilteredRates);
        }
    }

    /**
     * The value of the mode, looked up exactly first and then without regard to case.
     */
    private String getModeValue(Map<String, String> aInMapping, String aInCardMode) {
        if (aInMapping == null) {
            return null;
        }
        String lValue = aInMapping.get(aInCardMode);
        if (lValue != null) {
            return lValue;
        }
        for (Map.Entry<String, String> lEntry : aInMapping.entrySet()) {
            if (aInCardMode.trim().equalsIgnoreCase(lEntry.getKey())) {
                return lEntry.getValue();
            }
        }
        return null;
    }

    private void addRates(Set<String> aOutRates, String aInCommaList) {
        if (!StringUtils.hasText(aInCommaList)) {
            return;
        }
        for (String lRate : aInCommaList.split(",")) {
            if (StringUtils.hasText(lRate)) {
                aOutRates.add(lRate.trim().toUpperCase(Locale.ENGLISH));
            }
        }
    }
}
