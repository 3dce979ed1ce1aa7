package com.nokia.nrct.tapi.common.service;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * HA state of this instance, from the setting nrct.ha.state: "active", "standby" or "standalone"
 * (case-insensitive). No setting means standalone. The HA framework publishes a transition as a
 * HaStateInfo event.
 */
@Service
public class NrctHaStateMonitor {

    @Value("${nrct.ha.state:standalone}")
    private String haState;

    public boolean isHaStateActive() {
        return "active".equals(haState.trim().toLowerCase(Locale.ROOT));
    }

    public boolean isHaStateStandAlone() {
        String lState = haState.trim().toLowerCase(Locale.ROOT);
        return lState.isEmpty() || "standalone".equals(lState);
    }
}
