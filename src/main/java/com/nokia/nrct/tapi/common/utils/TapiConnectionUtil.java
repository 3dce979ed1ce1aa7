package com.nokia.nrct.tapi.common.utils;

import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Name entries that T-API links carry for the NMS connection behind them.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiConnectionUtil {

    public static final String CONNECTION_ID = "CONNECTION_ID";

    public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

    /**
     * Appends CONNECTION_ID (column connectionid, the NMS connection id) and CONNECTION_TYPE (column
     * connectiontype, the NMS connection type code) of the current link row to aOutNames. A column
     * that is null adds no entry.
     */
    public void prepareConnectionIdAndConnectionTypeForLink(ResultSet rs, List<TapiCommonNameAndValue> aOutNames)
            throws SQLException {
        String lConnectionId = rs.getString("connectionid");
        if (lConnectionId != null) {
            aOutNames.add(new TapiCommonNameAndValue().valueName(CONNECTION_ID).value(lConnectionId));
        }
        String lConnectionType = rs.getString("connectiontype");
        if (lConnectionType != null) {
            aOutNames.add(new TapiCommonNameAndValue().valueName(CONNECTION_TYPE).value(lConnectionType));
        }
    }
}
