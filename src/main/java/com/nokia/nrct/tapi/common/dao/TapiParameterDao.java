package com.nokia.nrct.tapi.common.dao;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Repository;

/**
 * Data access bean of the tapi_parameter table. The sync helpers inject it, but every access to
 * tapi_parameter in this module is made by the callers' own SQL, so it has no operations.
 */
@Repository
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiParameterDao {
}
