/*
 * Converts an NMS operational state into the model's TapiCommonOperationalState by reusing
 * TapiOperationalStateMapper, so LINK codes and primary states follow one set of rules.
 */
package com.nokia.nrct.tapi.common.enums.mapper;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.common.enums.TapiOperationalState;
import com.nokia.nrct.tapi.model.model.TapiCommonOperationalState;

/**
 * Maps to {@link TapiCommonOperationalState}, with the codes of {@link TapiOperationalStateMapper}.
 */
public class TapiCommonOperationalStateMapper implements EnumValuesMapper {

    private final TapiOperationalStateMapper operationalStateMapper = new TapiOperationalStateMapper();

    @Override
    public Object getMappedValue(TapiEntity entity, String value) {
        TapiOperationalState lState = (TapiOperationalState) operationalStateMapper.getMappedValue(entity, value);
        if (lState == null) {
            return null;
        }
        // The internal enum has only ENABLED and DISABLED, so anything not ENABLED is DISABLED;
        // for example "OOS-MA" gives ENABLED and "OOS-AU" gives DISABLED.
        return lState == TapiOperationalState.ENABLED ? TapiCommonOperationalState.ENABLED
                : TapiCommonOperationalState.DISABLED;
    }
}
