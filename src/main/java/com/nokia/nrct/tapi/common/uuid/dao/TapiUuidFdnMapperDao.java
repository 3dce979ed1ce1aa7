package com.nokia.nrct.tapi.common.uuid.dao;

import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;

import java.util.List;
import java.util.Map;

/**
 * Look-ups and inserts on the uuid/fdn mapper tables. The element type selects the table.
 */
public interface TapiUuidFdnMapperDao {

    /**
     * @return the fdn mapped to the uuid
     * @throws com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException when no row has the uuid
     */
    String getFdn(String uuid, ElementTypeEnum elementType);

    /**
     * @return the uuid mapped to the fdn, or null when no row has the fdn
     */
    String getUuidMappedToFdn(String fdn, ElementTypeEnum elementType);

    /**
     * The parent node uuid of a node edge point, the only element type with a parent column.
     *
     * @return the parent uuid, or null when no row has the fdn
     */
    String getParentUuid(String fdn, ElementTypeEnum elementType);

    /**
     * @param attribute an entity attribute name, such as "uuid" or "fdn"
     * @return the mapper entities of the element type whose attribute equals the value; empty
     *         when there is none
     */
    List<?> fetchRecordsWithEq(String attribute, String value, ElementTypeEnum elementType);

    /**
     * @param attribute an entity attribute name, such as "uuid" or "fdn"
     * @return the first mapper entity of the element type whose attribute equals the value
     * @throws com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException when there is none
     */
    Object fetchSingleRecord(String attribute, String value, ElementTypeEnum elementType);

    /**
     * Inserts a node edge point mapping row. A duplicate fdn or uuid fails with Spring's
     * DataIntegrityViolationException.
     */
    void persistFdnWithParentUuid(String fdn, String uuid, String parentUuid, String identifier, String layerrate,
            ElementTypeEnum elementType);

    /**
     * @return every service interface point: SIP fdn to "uuid#layer rates"
     */
    Map<String, String> getAllRecordsForSip();

    /**
     * @param fdnPattern an SQL LIKE pattern on the SIP fdn, such as "sipn12:%"
     * @return the matching service interface points: SIP fdn to "uuid#layer rates"
     */
    Map<String, String> getAllRecordsForSip(String fdnPattern);
}
