/*
 * Builds the TAPI topology-service and topology-context objects, checks owned-node-edge-point
 * references before loading their connection end points, and bulk-loads lookup maps from the
 * mapper tables. Full context and topology-by-id responses are handed to TapiTopologyContextUtils,
 * which streams them through a ResponseBodyEmitter. At DEPTH_1 or below only UUIDs are returned.
 * Deeper requests add names, topology references or CEP lists, with CEP rows fetched one depth
 * level lower. Whole-table caches run on the primary JDBC template, and single-entity lookups run
 * on the template configured for small queries.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.dao.TapiUuidFdnMapperDaoImpl;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiConnectivityCeplistConnectionEndPoint;
import com.nokia.nrct.tapi.model.model.TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList;
import com.nokia.nrct.tapi.model.model.TapiTopologyNetworkTopologyService;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopology;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopologyContext;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopologyRef;
import com.nokia.nrct.tapi.topology.dao.TopologyReterivalDao;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologyCepNepRetrievalQueries;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TopologyQueryBuilder;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiCepNepRowMapper;
import com.nokia.oms.restclient.StatefulRestTemplate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

/**
 * The bean is created only when the tapiVersion property equals Tapi213; if the property is
 * absent, no bean is created.
 */
@Repository("topologyReterivalDao")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TopologyReterivalDaoImpl implements TopologyReterivalDao {

    protected static final Logger logger = LoggerFactory.getLogger(TopologyReterivalDaoImpl.class);

    /**
     * Template for the full-table scans that build the in-memory caches.
     */
    @Qualifier("primaryNamedParameterJdbcTemplate")
    @Autowired
    protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Template for keyed lookups that return one or a few rows, such as NEP validation,
     * per-connection profile data and getNepUuid.
     */
    @Qualifier("namedParameterJdbcTemplatePrimaryForSmallQuery")
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplateForSmallQuery;

    @Autowired
    StatefulRestTemplate omsRestTemplate;

    @Autowired
    private TopologyQueryBuilder topologyQueryBuilder;

    @Autowired
    private TapiUuidFdnMapperDaoImpl tapiUuidFdnMapperDaoImpl;

    @Autowired
    private TapiTopologyContextUtils tapiTopologyContextUtils;

    /**
     * Maps a key of identifier followed by the second colon-delimited field of fdn to
     * "uuid#parentuuid"; for an fdn of "a:b:c" the appended field is "b". It has no WHERE clause,
     * so it reads the whole mapper table.
     */
    private static String NEP_CACHE_QUERY =
                "select (identifier || regexp_substr(fdn, '[^:]+', 1, 2)) as key,uuid||'#'||parentuuid as uuid_parent from tapi_node_edge_point_uuid_fdn_mapper ";
    /**
     * Uses the same split of fdn as NEP_CACHE_QUERY but filters by one identifier and layer rate,
     * and returns the "uuid#parentuuid" string.
     */
    private static String GET_PARENT_NEP_QUERY =
                " select uuid||'#'||parentuuid as uuid_parent from tapi_node_edge_point_uuid_fdn_mapper where identifier = :tpid and regexp_substr(fdn, '[^:]+', 1, 2) = :layerrate ";

    @Autowired
    private TapiCepNepRowMapper tapiCepNepRowMapper;

    @Override
    public TapiTopologyNetworkTopologyService getTapiTopologyService(final TapiObjectDepthEnumType aInDepthEnum) {
        // An invalid depth yields null rather than an exception, so callers must handle a null
        // service.
        if (aInDepthEnum.isInvalid()) {
            if (logger.isInfoEnabled()) {
                logger.info("Invalid depth detected. Please check the code.");
            }
            return null;
        }

        // root - network topology service / in context
        TapiTopologyNetworkTopologyService lNwTopologyService = new TapiTopologyNetworkTopologyService();

        // set uuid
        String lRootTopoUuid = tapiTopologyContextUtils.getTapiRootTopologyUUID(logger);
        lNwTopologyService.setUuid(lRootTopoUuid);

        // set name
        List<TapiCommonNameAndValue> lNameList = new ArrayList<>();

        // At DEPTH_1 the name list stays empty but is still set, so the service carries an empty
        // list rather than null; the same holds for the topology references below.
        if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
            TapiCommonNameAndValue lNameAndValue = new TapiCommonNameAndValue();
            lNameAndValue.setValueName("TOPOLOGY_NAME");
            lNameAndValue.setValue("root");
            lNameList.add(lNameAndValue);
        }

        lNwTopologyService.setName(lNameList);

        // topology reference list
        List<TapiTopologyTopologyRef> lTopologyRefList = new ArrayList<>();

        if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
            TapiTopologyTopologyRef lTopologyRef = new TapiTopologyTopologyRef();
            lTopologyRef.setTopologyUuid(lRootTopoUuid);
            lTopologyRefList.add(lTopologyRef);
        }

        lNwTopologyService.setTopology(lTopologyRefList);
        return lNwTopologyService;
    }

    @Override
    public ResponseBodyEmitter getTapiTopologyContext(final TapiObjectDepthEnumType aInDepthEnum, final String aInFields, boolean chunked) {
        return tapiTopologyContextUtils.getChunkedTapiTopologyContext(aInDepthEnum, aInFields, chunked);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Map<String, Map<String, String>> processBatchFailures(Map<String, Map<String, String>> nepfdnMap) {
        Map<String, Map<String, String>> nepWithUpdatedUuid = new HashMap<>();
        nepfdnMap.forEach((parentUuid, fdnMap) -> fdnMap.forEach((fdn, uuid) -> {
                try {
                    tapiUuidFdnMapperDaoImpl.persistFdnWithParentUuid(fdn, uuid, parentUuid, null, null, ElementTypeEnum.NODE_EDGE_POINT);
                } catch (DataIntegrityViolationException e) {
                    String uuidInDB = tapiUuidFdnMapperDaoImpl.getUuidMappedToFdn(fdn, ElementTypeEnum.NODE_EDGE_POINT);
                    // A parent's inner map is created only on its first conflict, so parents with
                    // no conflicts never appear in the result.
                    if (nepWithUpdatedUuid.get(parentUuid) != null) {
                        nepWithUpdatedUuid.get(parentUuid).put(uuid, uuidInDB);
                    } else {
                        Map newUpdatedUuidref = new HashMap();
                        newUpdatedUuidref.put(uuid, uuidInDB);
                        nepWithUpdatedUuid.put(parentUuid, newUpdatedUuidref);
                    }
                }
            })
        );
        return nepWithUpdatedUuid;
    }

    @Override
    public TapiTopologyTopologyContext getTapiTopologyContextRef() {

        // create context
        TapiTopologyTopologyContext ref = new TapiTopologyTopologyContext();

        // set service
        TapiTopologyNetworkTopologyService nwTopologyService = getTapiTopologyService(TapiObjectDepthEnumType.DEPTH_1);
        ref.setNwTopologyService(nwTopologyService);

        // set topology references
        TapiTopologyTopology topology = new TapiTopologyTopology();
        // The single topology entry reuses the service UUID, which is the root topology UUID.
        topology.setUuid(nwTopologyService.getUuid());

        List<TapiTopologyTopology> topoList = new ArrayList<>();
        topoList.add(topology);

        ref.setTopology(topoList);

        return ref;
    }


    @Override
    public ResponseBodyEmitter getTapiTopologyById(final String aInTopologyUuid, final TapiObjectDepthEnumType aInDepthEnum, final String aInFields, boolean chunked) throws InvalidUuidException {

        return tapiTopologyContextUtils.getChunkedTapiTopologyById(aInTopologyUuid, aInDepthEnum, aInFields, chunked);

    }

    /**
     * Loads every NEP mapper row into a map keyed as described for NEP_CACHE_QUERY, with
     * "uuid#parentuuid" values. The row mapper fills the map as a side effect. The list the query
     * returns holds the same map once per row and is discarded. When keys repeat, the last row
     * read wins. A row whose columns cannot be read is logged and skipped.
     */
    protected Map<String, String> prepareNepCache() {

        // Presizing the map avoids repeated rehashing while a very large number of rows is
        // inserted.
        final int lCapacity = 5714285;
        final Map<String, String> nepCache = new HashMap<>(lCapacity);
        namedParameterJdbcTemplate.query(NEP_CACHE_QUERY, new HashMap<>(), new RowMapper<Object>() {
            @Override
            public Object mapRow(ResultSet rs, int rownum) {
                try {
                    nepCache.put(rs.getString("key"), rs.getString("uuid_parent"));
                } catch (SQLException e) {
                    logger.warn("SQLException occurred while preparing NEP cache:{}", e);
                }
                return nepCache;
            }
        });
        return nepCache;
    }

    /**
     * Builds a map from each external NE termination point (ENEPTP) to its managed termination
     * point (MANAGEDPTP), using the same side-effect pattern as prepareNepCache. A later row for
     * the same ENEPTP replaces the earlier one.
     */
    public Map<String, String> prepareEneCache() {
        final int lCapacity = 2857142;
        final Map<String, String> eneCache = new HashMap<>(lCapacity);
        namedParameterJdbcTemplate.query(topologyQueryBuilder.getNEPForExternalNE(), new HashMap<>(), new RowMapper<Object>() {
            @Override
            public Object mapRow(ResultSet rs, int rownum) {
                try {
                    eneCache.put(rs.getString("ENEPTP"), rs.getString("MANAGEDPTP"));
                } catch (SQLException e) {
                    logger.warn("SQLException occurred while preparing ENE cache:{}", e);
                }
                return eneCache;
            }
        });
        return eneCache;
    }

    /**
     * Loads profile data for all connections, keyed by connectionid, with each value holding
     * otsig_count and noOfCarrier as strings. A fresh inner map is created for each row.
     * otsig_count is read with getInt, so a SQL NULL is stored as "0", while a NULL noOfCarrier is
     * stored as null.
     */
    public Map<String, Map<String, String>> prepareProfileCache() {
        final int lCapacity = 1428571;
        final Map<String, Map<String, String>> profileCache = new HashMap<>(lCapacity);
        namedParameterJdbcTemplate.query(topologyQueryBuilder.getProfileData(), new HashMap<>(), new RowMapper<Object>() {
            @Override
            public Object mapRow(ResultSet rs, int rownum) {
                try {
                    Map<String, String> profileMap = new HashMap<>();
                    profileMap.put("otsig_count", String.valueOf(rs.getInt("otsig_count")));
                    profileMap.put("noOfCarrier", rs.getString("noOfCarrier"));
                    profileCache.put(rs.getString("connectionid"), profileMap);
                } catch (SQLException e) {
                    logger.warn("SQLException occurred while preparing profile cache:{}", e);
                }
                return profileCache;
            }
        });
        return profileCache;
    }

    //Profile data for a connection
    public Map<String, Map<String, String>> prepareProfileCache(String connId) {
        final Map<String, Map<String, String>> profileCache = new HashMap<>();
        final Map<String, String> profileMap = new HashMap<>();

        Map<String, String> params = new HashMap<>();
        params.put("connId", connId);

        namedParameterJdbcTemplateForSmallQuery.query(topologyQueryBuilder.getProfileDataForConn(), params, new RowMapper<Object>() {

            @Override
            public Object mapRow(ResultSet rs, int rownum) {
                try {
                    profileMap.put("otsig_count", String.valueOf(rs.getInt("otsig_count")));
                    profileMap.put("noOfCarrier", rs.getString("noOfCarrier"));
                    profileCache.put(rs.getString("connectionid"), profileMap);
                } catch (SQLException e) {
                    logger.warn("SQLException occurred while preparing profile cache: {}", e);
                }
                return profileCache;
            }
        });
        return profileCache;
    }

    /**
     * Builds a map of ENEPTP to (MANAGEDPTP to comma-joined layer rates). The first row for an
     * ENEPTP creates the inner map. Each later row appends its LAYERRATENAME to every value
     * already present and does not add its own MANAGEDPTP. Example: rows (e1, m1, OCH) then (e1,
     * m2, OTU) give {e1: {m1: "OCH,OTU"}}.
     */
    public Map<String, Map<String, String>> prepareLinkEneCache() {
        final int lCapacity = 2857142;
        final Map<String, Map<String, String>> linkEneCache = new HashMap<>(lCapacity);
        namedParameterJdbcTemplate.query(topologyQueryBuilder.getLinkNEPForExternalNE(), new HashMap<>(), new RowMapper<Object>() {
            @Override
            public Object mapRow(ResultSet rs, int rownum) {
                try {
                    Map<String, String> lMap = linkEneCache.get(rs.getString("ENEPTP"));
                    if (lMap != null && !lMap.isEmpty()) {
                        for (Map.Entry<String, String> lSet : lMap.entrySet()) {
                            // Replacing the value of an existing key during entrySet iteration
                            // does not change the map's structure, so the loop continues normally.
                            lMap.put(lSet.getKey(), lSet.getValue() + "," + rs.getString("LAYERRATENAME"));
                        }
                    } else {
                        lMap = new HashMap<>();
                        lMap.put(rs.getString("MANAGEDPTP"), rs.getString("LAYERRATENAME"));
                    }
                    linkEneCache.put(rs.getString("ENEPTP"), lMap);
                } catch (SQLException e) {
                    logger.warn("SQLException occurred while preparing ENE cache:{}", e);
                }
                return linkEneCache;
            }
        });
        return linkEneCache;
    }

    @Override
    public TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList getTapiConnectivityConnectionEndPointsByNEP(final String topoUuid, final String nodeUuid,
                    final String aInOwnedNodeEdgePointUuid, final TapiObjectDepthEnumType aInDepthEnum) {

        // At DEPTH_1 or below no validation or query runs and an empty CEP list is returned, even
        // for unknown UUIDs.
        if (!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
            TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList lNodeOwnednodeedgepointCepList = new TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList();
            lNodeOwnednodeedgepointCepList.setConnectionEndPoint(new ArrayList<TapiConnectivityCeplistConnectionEndPoint>());
            return lNodeOwnednodeedgepointCepList;
        }

        TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList lTapiConnectivityCepList = null;
        Map<String, String> params = new HashMap<>();
        params.put("nepUuid", aInOwnedNodeEdgePointUuid);

        // The row mapper fills this map. If the NEP UUID is unknown, no row is read and every
        // lookup below returns null.
        final Map<String, String> nepRef = new HashMap<String, String>(1);

        // validate uuid
        logger.trace("validating ONEP ref uuids...");

        // One query returns the root topology UUID from tapi_parameter along with the NEP's parent
        // node, so all three path segments can be checked against a single row.
        namedParameterJdbcTemplateForSmallQuery.query("select (select parameter_value from tapi_parameter where parameter_name = 'topo:root') as topoUuid, nepMapper.parentuuid as nodeUuid, nepMapper.uuid as nepUuid from tapi_node_edge_point_uuid_fdn_mapper nepMapper  where nepMapper.uuid = :nepUuid",
                        params, new RowMapper<Object>() {
                            @Override
                            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                                nepRef.put("topoUuid", rs.getString("topoUuid"));
                                nepRef.put("nodeUuid", rs.getString("nodeUuid"));
                                nepRef.put("nepUuid", rs.getString("nepUuid"));
                                return nepRef;
                            }
                        });

        // The checks run NEP, then node, then topology, so an unknown NEP is reported before any
        // mismatch in its node or topology.
        if (!aInOwnedNodeEdgePointUuid.equals(nepRef.get("nepUuid"))) {
            logger.error("Invalid ONEP UUID : {} ", aInOwnedNodeEdgePointUuid);
            throw new InvalidUuidException("Invalid uuid : " + aInOwnedNodeEdgePointUuid);
        }

        if (!nodeUuid.equals(nepRef.get("nodeUuid"))) {
            logger.error("Invalid Node UUID : {} ", nodeUuid);
            throw new InvalidUuidException("Invalid uuid : " + nodeUuid);
        }

        if (!topoUuid.equals(nepRef.get("topoUuid"))) {
            logger.error("Invalid Topology UUID : {} ", topoUuid);
            throw new InvalidUuidException("Invalid uuid : " + topoUuid);
        }

        // retrieve details
        logger.debug("Retrieving cep-list details for ONEP : {}", aInOwnedNodeEdgePointUuid);

        // retrieve cep list
        TapiObjectDepthEnumType lEndPointDepthEnum = aInDepthEnum.decrement();

        // The same params map is reused, so the CEP query is bound to the nepUuid that was just
        // validated.
        List<TapiConnectivityCeplistConnectionEndPoint> lTapiConnectivityConnectionEndPoints
                        = namedParameterJdbcTemplateForSmallQuery.query(TapiTopologyCepNepRetrievalQueries.getAllConnectionEndPointDetailsQuery(), params,
                        tapiCepNepRowMapper.getTapiConnectivityConnectionEndPointByIdRowMapper(null, topoUuid, lEndPointDepthEnum));

        lTapiConnectivityCepList = new TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList();

        // When no CEPs exist the connection end point list is left unset rather than set to an
        // empty list, unlike in the shallow-depth branch above.
        if (!lTapiConnectivityConnectionEndPoints.isEmpty()) {
            lTapiConnectivityCepList.setConnectionEndPoint(lTapiConnectivityConnectionEndPoints);
        }

        return lTapiConnectivityCepList;
    }

    /**
     * Returns "uuid#parentuuid" for the NEP with the given TPID identifier and layer rate, taking
     * the first row when several match. No match, or any exception from the query, gives null; the
     * exception is only logged.
     */
    public String getNepUuid(String tpid, String layerrate) {
        HashMap<String, String> params = new HashMap<>();
        logger.info("Fetching NEP uuid based on TPID:{} and layerrate:{}", tpid, layerrate);
        try {
            params.put("tpid", tpid);
            params.put("layerrate", layerrate);
            return namedParameterJdbcTemplateForSmallQuery.query(GET_PARENT_NEP_QUERY, params, new ResultSetExtractor<String>() {

                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    if (rs.next()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("getNepUuid, NEPUUID : {}", rs.getString("uuid_parent"));
                        }
                        return rs.getString("uuid_parent");
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            logger.error("Exception occurred:{}", e);
        }
        return null;
    }

}
