/*
 * Carries the previous and current HA state of one notification, so listeners can tell a real
 * change from a repeated state and log the reason.
 */
package com.nokia.nrct.tapi.common.utils;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

/**
 * Application event that the HA framework publishes when the HA state of this instance changes
 * (active, standby, standalone).
 */
public class HaStateInfo extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private final String previousHaState;

    private final String currentHaState;

    public HaStateInfo(Object aInSource, String aInPreviousHaState, String aInCurrentHaState) {
        super(aInSource);
        this.previousHaState = aInPreviousHaState;
        this.currentHaState = aInCurrentHaState;
    }

    public boolean isHaStateTransitioned() {
        // Objects.equals treats two nulls as equal, so null to null is no transition; the
        // comparison is case-sensitive, so "active" to "ACTIVE" counts as one.
        return !Objects.equals(previousHaState, currentHaState);
    }

    public String getStateTransitionReason() {
        if (!isHaStateTransitioned()) {
            return "HA state is unchanged (" + currentHaState + ").";
        }
        return "HA state changed from (" + previousHaState + ") to (" + currentHaState + ").";
    }
}
