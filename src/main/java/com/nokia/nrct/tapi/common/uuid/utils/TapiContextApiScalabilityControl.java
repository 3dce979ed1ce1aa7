package com.nokia.nrct.tapi.common.uuid.utils;

import org.springframework.stereotype.Component;

/**
 * Bean injected into TapiTopologyContextUtils; the topology code uses none of its members, so it
 * holds none.
 */
@Component
public class TapiContextApiScalabilityControl {
}
