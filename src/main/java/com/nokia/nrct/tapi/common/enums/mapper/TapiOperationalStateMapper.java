package com.nokia.nrct.tapi.common.enums.mapper;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.common.enums.TapiOperationalState;

/**
 * Maps to {@link TapiOperationalState}.
 * <ul>
 * <li>LINK: an ITU-T X.721 operationalState code, as the link row mapper derives it: 0 DISABLED,
 * 1 ENABLED.</li>
 * <li>EQUIPMENT, NODE_EDGEPOINT, CONNECTION_ENDPOINT: a primary state ("IS", "OOS-AU", ...);
 * in service, or out of service for a management cause only, is ENABLED, any other out of
 * service is DISABLED.</li>
 * </ul>
 * Other values give null.
 */
public class TapiOperationalStateMapper implements EnumValuesMapper {

    @Override
    public Object getMappedValue(TapiEntity entity, String value) {
        if (value == null) {
            return null;
        }
        if (entity == TapiEntity.LINK) {
            switch (value.trim()) {
                case "0":
                    return TapiOperationalState.DISABLED;
                case "1":
                    return TapiOperationalState.ENABLED;
                default:
                    return null;
            }
        }
        PrimaryState lPrimaryState = PrimaryState.parse(value);
        if (lPrimaryState == null) {
            return null;
        }
        return lPrimaryState.isDisabled() ? TapiOperationalState.DISABLED : TapiOperationalState.ENABLED;
    }
}
