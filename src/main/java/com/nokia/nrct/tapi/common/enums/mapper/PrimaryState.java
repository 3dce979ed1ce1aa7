package com.nokia.nrct.tapi.common.enums.mapper;

import java.util.Locale;

/**
 * A TL1-style primary state as the NMS stores it for equipment and termination points: "IS"
 * (in service) or "OOS" (out of service), optionally followed by "-" and a qualifier ("IS-NR",
 * "OOS-AU", "OOS-MA", "OOS-AUMA") and by "," and secondary states. In the qualifier AU names an
 * autonomous cause (a fault) and MA a management cause (the object is locked).
 */
final class PrimaryState {

    private final boolean inService;

    private final String qualifier;

    private PrimaryState(boolean inService, String qualifier) {
        this.inService = inService;
        this.qualifier = qualifier;
    }

    /**
     * @return the parsed state, or null when the value is null or not an IS/OOS primary state
     */
    static PrimaryState parse(String value) {
        if (value == null) {
            return null;
        }
        String lPrimary = value.trim().toUpperCase(Locale.ENGLISH).split(",", 2)[0].trim();
        String[] lParts = lPrimary.split("-", 2);
        String lQualifier = lParts.length > 1 ? lParts[1] : "";
        if ("IS".equals(lParts[0])) {
            return new PrimaryState(true, lQualifier);
        }
        if ("OOS".equals(lParts[0])) {
            return new PrimaryState(false, lQualifier);
        }
        return null;
    }

    /**
     * Out of service for a management cause.
     */
    boolean isLocked() {
        return !inService && qualifier.contains("MA");
    }

    /**
     * Out of service for any cause other than management alone.
     */
    boolean isDisabled() {
        return !inService && (qualifier.contains("AU") || !qualifier.contains("MA"));
    }
}
