/*
 * Translates between T-API uuids and NMS fdns stored in the link, node and node edge point mapper
 * tables, and reads the service interface point table into maps. Each method picks its table
 * through getTable and, for entity reads, the column list and row mapper of the same element type,
 * so those three switches must stay in step. fetchSingleRecord builds on fetchRecordsWithEq, and
 * the two SIP reads share one base query and one extractor. The parent-uuid read and the insert
 * first pass checkNodeEdgePoint. The class keeps no state besides the injected template.
 */
package com.nokia.nrct.tapi.common.uuid.dao;

import com.nokia.nrct.tapi.common.dao.impl.TapiFdnTablesEnum;
import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.entity.TapiLinkUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.entity.TapiNodeEdgePointUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.entity.TapiNodeUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * JDBC implementation of {@link TapiUuidFdnMapperDao}. Table and column names come from fixed
 * lists; every value is bound as a named parameter. Service interface points are read from
 * tapi_sip_uuid_fdn_mapper (uuid, fdn, layerrate).
 */
@Repository
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiUuidFdnMapperDaoImpl implements TapiUuidFdnMapperDao {

    private static final Logger logger = LoggerFactory.getLogger(TapiUuidFdnMapperDaoImpl.class);

    /**
     * Select list for node reads and the allow-list for fetchRecordsWithEq attributes; each name
     * must also be one the node row mapper reads, or that read fails with an SQLException.
     */
    private static final List<String> NODE_COLUMNS = Arrays.asList("uuid", "fdn", "insertedby", "equipid", "neid",
            "tpslotinfo", "uuididentifier");

    /**
     * Node edge point counterpart of NODE_COLUMNS and the only list with parentuuid, the column
     * getParentUuid selects.
     */
    private static final List<String> NODE_EDGE_POINT_COLUMNS = Arrays.asList("uuid", "fdn", "identifier",
            "parentuuid", "layerrate", "insertedby", "uuididentifier");

    /**
     * Link counterpart of NODE_COLUMNS; the link row mapper reads all ten of these names.
     */
    private static final List<String> LINK_COLUMNS = Arrays.asList("uuid", "fdn", "identifier", "layerrate", "atpid",
            "ztpid", "a1tpid", "z1tpid", "insertedby", "uuididentifier");

    /**
     * Rows with a null fdn or uuid are left out, so no map entry has a null key or "null" as its
     * uuid part. The text ends inside a where clause, which lets the pattern variant append an
     * "and" condition.
     */
    private static final String SIP_QUERY = "select fdn, uuid, layerrate from "
            + TapiFdnTablesEnum.TAPI_SIP_UUID_FDN_MAPPER.name() + " where fdn is not null and uuid is not null";

    /**
     * Only these five columns are written, so insertedby and uuididentifier of a new row are left
     * to the table. The placeholder names must match the keys persistFdnWithParentUuid adds,
     * parentUuid included.
     */
    private static final String INSERT_NEP_QUERY = "insert into "
            + TapiFdnTablesEnum.TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER.name()
            + " (fdn, uuid, parentuuid, identifier, layerrate) values (:fdn, :uuid, :parentUuid, :identifier, :layerrate)";

    @Qualifier("primaryNamedParameterJdbcTemplate")
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Override
    public String getFdn(String uuid, ElementTypeEnum elementType) {
        String query = "select fdn from " + getTable(elementType).name() + " where uuid = :uuid";
        // queryForList instead of queryForObject turns zero rows into the class's own
        // InvalidUuidException rather than Spring's result-size exception, and with several rows
        // takes the first.
        List<String> fdns = namedParameterJdbcTemplate.queryForList(query, new MapSqlParameterSource("uuid", uuid),
                String.class);
        if (fdns.isEmpty()) {
            // Example: NODE_EDGE_POINT with uuid "u1" gives "Invalid T-API node edge point UUID
            // (u1).".
            throw new InvalidUuidException("Invalid T-API " + getLabel(elementType) + " UUID (" + uuid + ").");
        }
        return fdns.get(0);
    }

    @Override
    public String getUuidMappedToFdn(String fdn, ElementTypeEnum elementType) {
        String query = "select uuid from " + getTable(elementType).name() + " where fdn = :fdn";
        List<String> uuids = namedParameterJdbcTemplate.queryForList(query, new MapSqlParameterSource("fdn", fdn),
                String.class);
        // There is no ORDER BY, so with several rows for one fdn the choice follows database
        // order.
        return uuids.isEmpty() ? null : uuids.get(0);
    }

    @Override
    public String getParentUuid(String fdn, ElementTypeEnum elementType) {
        // Checked before any SQL: the link and node column lists have no parentuuid, so the query
        // would fail on their tables.
        checkNodeEdgePoint(elementType);
        String query = "select parentuuid from " + getTable(elementType).name() + " where fdn = :fdn";
        List<String> parentUuids = namedParameterJdbcTemplate.queryForList(query,
                new MapSqlParameterSource("fdn", fdn), String.class);
        return parentUuids.isEmpty() ? null : parentUuids.get(0);
    }

    @Override
    public List<?> fetchRecordsWithEq(String attribute, String value, ElementTypeEnum elementType) {
        List<String> columns = getColumns(elementType);
        // The attribute is checked against the table's columns before it goes into the SQL text.
        String column = attribute.toLowerCase(Locale.ENGLISH);
        // Lower-casing with Locale.ENGLISH keeps the match independent of the default locale.
        // "uuidIdentifier" becomes "uuididentifier" and is accepted, while "parentuuid" for LINK
        // is rejected here. A null attribute throws NullPointerException at the lower-casing.
        if (!columns.contains(column)) {
            throw new IllegalArgumentException("Unknown attribute " + attribute + " of " + elementType);
        }
        // For NODE and "fdn" this gives: select uuid, fdn, insertedby, equipid, neid, tpslotinfo,
        // uuididentifier from TAPI_NODE_UUID_FDN_MAPPER where fdn = :value.
        String query = "select " + String.join(", ", columns) + " from " + getTable(elementType).name() + " where "
                + column + " = :value";
        // The row mapper of the same element type turns each row into its entity; no match gives
        // an empty list.
        return namedParameterJdbcTemplate.query(query, new MapSqlParameterSource("value", value),
                getRowMapper(elementType));
    }

    @Override
    public Object fetchSingleRecord(String attribute, String value, ElementTypeEnum elementType) {
        List<?> records = fetchRecordsWithEq(attribute, value, elementType);
        if (records.isEmpty()) {
            // An unknown attribute fails in fetchRecordsWithEq before this check. The message
            // keeps the attribute as the caller spelled it, such as "Invalid T-API link uuid
            // (u1).".
            throw new InvalidUuidException(
                    "Invalid T-API " + getLabel(elementType) + " " + attribute + " (" + value + ").");
        }
        return records.get(0);
    }

    @Override
    public void persistFdnWithParentUuid(String fdn, String uuid, String parentUuid, String identifier,
            String layerrate, ElementTypeEnum elementType) {
        // Only the node edge point table has the parentuuid column that the insert writes.
        checkNodeEdgePoint(elementType);
        MapSqlParameterSource params = new MapSqlParameterSource();
        params.addValue("fdn", fdn);
        params.addValue("uuid", uuid);
        params.addValue("parentUuid", parentUuid);
        params.addValue("identifier", identifier);
        params.addValue("layerrate", layerrate);
        namedParameterJdbcTemplate.update(INSERT_NEP_QUERY, params);
    }

    @Override
    public Map<String, String> getAllRecordsForSip() {
        // The base query has no placeholders, so the parameter source is empty.
        return namedParameterJdbcTemplate.query(SIP_QUERY, new MapSqlParameterSource(), getSipExtractor());
    }

    @Override
    public Map<String, String> getAllRecordsForSip(String fdnPattern) {
        // A null pattern makes the like condition unknown in SQL, so no row matches.
        return namedParameterJdbcTemplate.query(SIP_QUERY + " and fdn like :fdnPattern",
                new MapSqlParameterSource("fdnPattern", fdnPattern), getSipExtractor());
    }

    /**
     * SIP fdn to "uuid#layerrate"; a missing layer rate leaves the part after '#' empty.
     */
    private ResultSetExtractor<Map<String, String>> getSipExtractor() {
        return rs -> {
            // Each call builds a new map. When two rows share an fdn, the later row's value
            // replaces the earlier one.
            Map<String, String> sipRecords = new HashMap<>();
            while (rs.next()) {
                String layerrate = rs.getString("layerrate");
                // Example: uuid "u1" with layer rate "r1" gives "u1#r1".
                sipRecords.put(rs.getString("fdn"), rs.getString("uuid") + "#" + (layerrate == null ? "" : layerrate));
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Loaded {} SIP records", sipRecords.size());
            }
            return sipRecords;
        };
    }

    private void checkNodeEdgePoint(ElementTypeEnum elementType) {
        // A null element type also fails here, with a message ending in "null".
        if (elementType != ElementTypeEnum.NODE_EDGE_POINT) {
            throw new IllegalArgumentException("Only node edge points have a parent uuid, not " + elementType);
        }
    }

    private TapiFdnTablesEnum getTable(ElementTypeEnum elementType) {
        // A null element type throws NullPointerException at the switch. Every constant other than
        // LINK and NODE falls to the node edge point table, the same split that getColumns and
        // getRowMapper use.
        switch (elementType) {
            case LINK:
                return TapiFdnTablesEnum.TAPI_LINK_UUID_FDN_MAPPER;
            case NODE:
                return TapiFdnTablesEnum.TAPI_NODE_UUID_FDN_MAPPER;
            default:
                return TapiFdnTablesEnum.TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER;
        }
    }

    private List<String> getColumns(ElementTypeEnum elementType) {
        switch (elementType) {
            case LINK:
                return LINK_COLUMNS;
            case NODE:
                return NODE_COLUMNS;
            default:
                return NODE_EDGE_POINT_COLUMNS;
        }
    }

    /**
     * "link", "node" or "node edge point", for messages.
     */
    private String getLabel(ElementTypeEnum elementType) {
        return elementType.name().toLowerCase(Locale.ENGLISH).replace('_', ' ');
    }

    private RowMapper<?> getRowMapper(ElementTypeEnum elementType) {
        // Link and node edge point rows fill a new entity through setters. Node rows go to a
        // constructor whose arguments come in the order fdn, uuid, insertedby, equipid, neid,
        // tpslotinfo, uuididentifier, with fdn before uuid, unlike NODE_COLUMNS.
        switch (elementType) {
            case LINK:
                return (rs, rowNum) -> {
                    TapiLinkUuidFdnMapper link = new TapiLinkUuidFdnMapper();
                    link.setUuid(rs.getString("uuid"));
                    link.setFdn(rs.getString("fdn"));
                    link.setIdentifier(rs.getString("identifier"));
                    link.setLayerrate(rs.getString("layerrate"));
                    link.setAtpid(rs.getString("atpid"));
                    link.setZtpid(rs.getString("ztpid"));
                    link.setA1tpid(rs.getString("a1tpid"));
                    link.setZ1tpid(rs.getString("z1tpid"));
                    link.setInsertedby(rs.getString("insertedby"));
                    link.setUuidIdentifier(rs.getString("uuididentifier"));
                    return link;
                };
            case NODE:
                return (rs, rowNum) -> new TapiNodeUuidFdnMapper(rs.getString("fdn"), rs.getString("uuid"),
                        rs.getString("insertedby"), getNullableLong(rs, "equipid"), getNullableLong(rs, "neid"),
                        rs.getString("tpslotinfo"), rs.getString("uuididentifier"));
            default:
                return (rs, rowNum) -> {
                    TapiNodeEdgePointUuidFdnMapper nep = new TapiNodeEdgePointUuidFdnMapper();
                    nep.setUuid(rs.getString("uuid"));
                    nep.setFdn(rs.getString("fdn"));
                    nep.setIdentifier(rs.getString("identifier"));
                    nep.setParentuuid(rs.getString("parentuuid"));
                    nep.setLayerrate(rs.getString("layerrate"));
                    nep.setInsertedby(rs.getString("insertedby"));
                    nep.setUuidIdentifier(rs.getString("uuididentifier"));
                    return nep;
                };
        }
    }

    private static Long getNullableLong(ResultSet rs, String column) throws SQLException {
        // getLong gives 0 for SQL NULL, so wasNull tells a null equipid or neid apart from a real
        // 0 and yields null for it.
        long value = rs.getLong(column);
        return rs.wasNull() ? null : value;
    }
}
