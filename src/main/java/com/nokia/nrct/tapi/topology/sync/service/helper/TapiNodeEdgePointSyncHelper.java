/*
 * Synchronizes the T-API node-edge-point mapping table with the TP inventory, either for all NEs
 * or for one NE whose FDNs start with "nepn<neId>:". A run first deletes mapping rows whose TP is
 * missing or in state 2. It then loads the remaining rows into FDN-keyed maps, each flagged as not
 * found, and runs six NEP queries at once on a six-thread pool. Each query row is filtered and
 * then either marked found, when its FDN or NEP UUID already exists, or turned into a new mapper
 * with a fresh UUID; physical and virtual OMS/OCH NEPs are gathered apart and then merged. New
 * mappers are persisted in batches, rows still flagged not found are deleted as stale, and the
 * TPID-keyed lookup cache is filled along the way.
 */
package com.nokia.nrct.tapi.topology.sync.service.helper;

import com.nokia.nrct.tapi.common.cardFilter.NepPredicateWrapper;
import com.nokia.nrct.tapi.common.cardFilter.TpEligiblePortPredicates;
import com.nokia.nrct.tapi.common.userexceptions.TapiSyncException;
import com.nokia.nrct.tapi.common.utils.CacheIdentifierUuidForTapiObjects;
import com.nokia.nrct.tapi.common.utils.TapiCommonCardUtils;
import com.nokia.nrct.tapi.common.uuid.entity.TapiNodeEdgePointUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.common.uuid.utils.InsertedByEnum;
import com.nokia.nrct.tapi.common.uuid.utils.Uuid;
import com.nokia.nrct.tapi.model.model.proprietary.TapiCacheObjectModel;
import com.nokia.nrct.tapi.model.model.proprietary.TapiNodeEdgePointModel;
import com.nokia.nrct.tapi.topology.dao.TapiTopologySyncDao;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologyNodeEdgePointSyncQueries;

import jakarta.annotation.Resource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * This class is used for synchronizing topology node edge point.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiNodeEdgePointSyncHelper {

    private static final Logger log = LoggerFactory.getLogger(TapiNodeEdgePointSyncHelper.class);

    /**
     * Receives the batches of new mappers in prepareAndPersistInventory; stale deletion and the
     * UUID-identifier update go through tapiSyncDaoImpl instead.
     */
    @Autowired
    private TapiTopologySyncDao tapiTopologySyncDao;

    @Qualifier("primaryNamedParameterJdbcTemplate")
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Qualifier("primaryJdbcTemplate")
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private TapiCommonCardUtils tapiCommonCardUtils;

    /**
     * Read only for its "ALIEN_WAVE_LENGTH_CARDS" entry, with String.contains on the card name; it
     * is injected under the same "cardType" qualifier as the cardType field.
     */
    @Resource
    @Qualifier("cardType")
    private Map<String, String> cardTypeInfo;

    /**
     * Used after persisting for stale-row deletion in chunks and for the final
     * updateNepUuidIdentifier call.
     */
    @Autowired
    private TapiTopologySyncDao tapiSyncDaoImpl ;

    @Autowired
    private Environment env;

    /**
     * Cleared only on a full sync; the row mappers add one entry per NEP keyed by TPID, holding
     * FDN, UUID, TPID and node UUID.
     */
    @Autowired
    private CacheIdentifierUuidForTapiObjects tapiNEPLookCache;

    @Resource
    @Qualifier("cardType")
    private Map<String, String> cardType;


    /**
     * Narrows a card's supported layer rates in portPredicateFilterForNEP; what is left decides
     * whether a NEP is kept.
     */
    @Autowired
    private TpEligiblePortPredicates tpEligiblePortPredicates;


    /**
     * This and the next five-named constants select a query in getNepQuery and label one of the
     * parallel lookups; the two "FOR_CLIENT"/"FOR_LINE" lookups also get the 1830ONE DSR exclusion
     * in the row extractor.
     */
    private static final String PHOTONIC_NEP = "PHOTONIC_NEP";

    private static final String OCS_NEP = "OCS_NEP";

    private static final String PHN_NEP = "PHN_NEP";

    /**
     * Compared with the NepType column of a row, not used as a lookup name; rows of this type pass
     * a card-type check before a new NEP is created.
     */
    private static final String TRANSPONDER_PROTECTION_ALIEN_NEP = "TRANSPONDER_PROTECTION_ALIEN_NEP";

    private static final String TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_CLIENT = "TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_CLIENT";

    private static final String TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_LINE = "TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_LINE";


    private static final String TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_CLIENT_PER_NE = "TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_CLIENT_PER_NE";

    private static final String TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_LINE_PER_NE = "TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_LINE_PER_NE";

    private static final String CLIENT_PROTECTION_NEP = "CLIENT_PROTECTION_NEP";

    /**
     * This method is used for synchronize node edge point topology, for all NEs or for a single NE.
     * 
     * @throws TapiSyncException
     * 
     */

    public void performTapiNepSync(String neId) {

        long start = System.currentTimeMillis();
        if (log.isInfoEnabled()) {

            if (StringUtils.isEmpty(neId)) {
                log.info("Started T-API NEP sync..");
            } else {
                log.info("Started T-API NEP sync for NE : {}", neId);
            }
            log.info("Start time taken for NEP Sync: " + start);
        }

        // Created outside the try so the finally block can always shut it down, even when the
        // stale-TP delete or a count query fails.
        ExecutorService nepSyncExec = intializeExecutor();

        try {
            // Runs over the whole table whatever neId is, and before the load below, so the rows
            // it removes never enter the availability maps.
            deleteNEPsForStaleTP();
            // A null neid matches every row; otherwise only FDNs with the NE prefix, e.g. neid
            // "12" matches 'nepn12:%'.
            Map<String, String> params = new HashMap<String, String>();
            params.put("neid", neId);
            String query =
                    "select count(1) from tapi_node_edge_point_uuid_fdn_mapper where case when :neid is null then 1 when :neid is not null and fdn like 'nepn'||:neid||':%' then 1 else 0 end=1";

            // The count only sizes the two maps below; a null result skips the whole sync.
            Integer nepCount = namedParameterJdbcTemplate.queryForObject(query, params, Integer.class);
            if (nepCount != null) {
                // Synchronized because all six lookup threads write into these two maps at once;
                // availableNepModelList stays a plain map since it is filled here, before the
                // threads start, and the threads only read it.
                Map<String, TapiNodeEdgePointUuidFdnMapper> virtualNepDetaislMap = Collections.synchronizedMap(new HashMap<String, TapiNodeEdgePointUuidFdnMapper>(5000));
                Map<String, Boolean> availableNepList = Collections.synchronizedMap(new HashMap<String, Boolean>(nepCount));
                Map<String, TapiNodeEdgePointModel> availableNepModelList = new HashMap<String, TapiNodeEdgePointModel>(nepCount);
                // Far-end TPID to OMS NEP FDN, filled by addYCableTpid and handed to the persist
                // step.
                Map<String, String> yCableTpid = new HashMap<String, String>(500);


                query =
                        "select distinct fdn,uuid,layerrate from tapi_node_edge_point_uuid_fdn_mapper where case when :neid is null then 1 when :neid is not null and fdn like 'nepn'||:neid||':%' then 1 else 0 end=1";
                // The RowMapper is used only for its side effects; the list of empty strings it
                // returns is dropped. Each FDN starts as false, meaning not yet seen in this sync.
                namedParameterJdbcTemplate.query(query, params, new RowMapper<String>() {

                    @Override
                    public String mapRow(ResultSet rs, int rownum) throws SQLException {
                        String fdn = rs.getString("FDN");

                        TapiNodeEdgePointModel tapiNodeEdgePointModel = new TapiNodeEdgePointModel();
                        tapiNodeEdgePointModel.setFdn(fdn);
                        tapiNodeEdgePointModel.setUuid(rs.getString("uuid"));
                        tapiNodeEdgePointModel.setLayerrate(rs.getString("layerrate"));
                        availableNepModelList.put(fdn, tapiNodeEdgePointModel);
                        availableNepList.put(rs.getString("FDN"), false);
                        return "";
                    }
                });

                /*
                 * this is to store all valid nep records, elligible after applying port predicate filter.
                 */
                Map<String, TapiNodeEdgePointUuidFdnMapper> physicalNepDetailsMap =
                        getAllValidNEPRecords(neId, nepSyncExec, virtualNepDetaislMap, availableNepList, availableNepModelList);

                if (physicalNepDetailsMap != null) {
                    log.debug("Size of nepmap without virtual NEP: {}", physicalNepDetailsMap.size());
                }
                // Virtual NEPs are merged only after all six lookups have finished, so no thread
                // is still writing to the virtual map.
                addVirtualNEPToPhysicalNepDetails(virtualNepDetaislMap, physicalNepDetailsMap);


                // This runs after the lookups, so every FDN returned here that was read above is
                // set back to false and stays on the stale list unless it is set to true again
                // later.
                addYCableTpid(yCableTpid, availableNepList);

                if (physicalNepDetailsMap != null) {
                    log.debug("Size of nepmap with virtual NEP : {}", physicalNepDetailsMap.size());
                }

                if (physicalNepDetailsMap != null) {
                    // The logged key list still includes FDNs of NEPs that already exist, whose
                    // values are null at this point.
                    List<String> validNEPList = physicalNepDetailsMap.keySet().stream().collect(Collectors.toList());

                    if (log.isDebugEnabled()) {
                        log.debug("Current valid NEP list : {} ", validNEPList.toString());
                    }
                    // A null value marks a NEP already in the table; dropping those leaves only
                    // newly built mappers to insert. A map of only existing NEPs becomes empty and
                    // skips persistence.
                    physicalNepDetailsMap.values().removeIf(Objects::isNull);
                    if (physicalNepDetailsMap != null && !physicalNepDetailsMap.isEmpty()) {

                        // The availability maps and the Y-cable map go to the DAO along with each
                        // batch, so the persist step sees the same found/not-found flags that the
                        // stale check below uses.
                        prepareAndPersistInventory(physicalNepDetailsMap, availableNepModelList, availableNepList, yCableTpid);
                    } else {
                        log.info("No new NEP present in the NFMT DB");
                    }


                    /*
                     * NEPs from DB that were not marked as found during this sync are stale. Delete all stale
                     * records from DB.
                     */
                    if (availableNepList.containsValue(false)) {
                        // Stale FDNs are deleted in chunks of 500, e.g. 1203 stale FDNs give
                        // deletes of 500, 500 and 203.
                        List<List<String>> nepInventoryLists = ListUtils.partition(collectStaleList(availableNepList), 500);

                        for (List<String> nepInventorySubLists : nepInventoryLists) {
                            if (log.isDebugEnabled()) {
                                log.debug("Deleting stale NEPs : {}", nepInventorySubLists);
                            }

                            tapiSyncDaoImpl.deleteTapiStaleRecordsList(nepInventorySubLists);
                        }

                    }


                    // Runs after the inserts and deletes, and also when there was no new NEP to
                    // persist.
                    tapiSyncDaoImpl.updateNepUuidIdentifier();

                } else {
                    log.info("No NEP present in the NFMT DB");
                }
                log.info("NEP sync has been completed successfully");
            } else {
                log.debug("Skipping NEP sync:unable to retrieve data from the database,nepCount is null");
            }

        } catch (Exception e) {
            log.error("Exception in Tapi Sync work flow for Node-edge-point. Exception : {} ", e);
            throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node-Edge-Point. ");
        } finally {
            // shutdownNow also interrupts lookups still running when an earlier lookup failed and
            // the join loop exited early.
            nepSyncExec.shutdownNow();
            log.info("NodeEdgePointSyncExecutorThread shutdown ");
        }
        if (log.isInfoEnabled()) {
            log.info("time taken for NEP Sync: " + (System.currentTimeMillis() - start));
        }

    }

    /**
     * Maps the far-end TP of each rate-20 connection that touches a YCABLE TP to the FDN of the
     * OMS NEP whose identifier is the connection's source TP. This query is not limited to neId,
     * so only the NEPs read for this sync are flagged.
     */
    private void addYCableTpid(final Map<String, String> yCableTpid, final Map<String, Boolean> availableNepList)
    {
        // YTPID is whichever end of the component is not the YCABLE TP. The left join gives a null
        // FDN when no OMS NEP has the source TP as its identifier.
        String query =
                "WITH TPID_YCABLE AS (select tp.tpid from tp tp where tp.tpcardname='YCABLE')\r\n"
                        + "select case when nc.sinktpid=tps.tpid then nc.srctpid\r\n"
                        + "when nc.srctpid=tps.tpid then nc.sinktpid end YTPID,nep.fdn as FDN\r\n"
                        + "from nccomponent nc\r\n"
                        + "join TPID_YCABLE tps on nc.srctpid=tps.tpid or nc.sinktpid=tps.tpid\r\n"
                        + "join networkconnection netcon on netcon.connectionrate=20 and nc.connectionid=netcon.connectionid\r\n"
                        + "left join tapi_node_edge_point_uuid_fdn_mapper nep on nep.layerrate='OMS' and (nep.identifier=nc.srctpid)";

        namedParameterJdbcTemplate.query(query, new RowMapper<String>() {

            @Override
            public String mapRow(ResultSet rs, int rownum) throws SQLException {
                yCableTpid.put(rs.getString("YTPID"), rs.getString("FDN"));
                // The containsKey check keeps FDNs outside this sync's map, including a null FDN,
                // from being added as stale.
                if (availableNepList.containsKey(rs.getString("FDN"))) {
                    availableNepList.put(rs.getString("FDN"), false);
                }
                return "";
            }
        });
    }

    private void deleteNEPsForStaleTP()
    {
        // A mapping row is stale when its numeric identifier matches no tp row, or matches one in
        // state 2; TO_NUMBER turns the text identifier into a number for the join.
        String query = "select distinct tnep.identifier from tapi_node_edge_point_uuid_fdn_mapper tnep left join tp t on t.tpid = TO_NUMBER(tnep.identifier) where (t.tpid is null or t.tpstate =2)";
        List<String> staleTps = jdbcTemplate.queryForList(query, String.class);

        if (staleTps != null && !staleTps.isEmpty()) {
            if (log.isInfoEnabled()) {
                log.info("Deleting NEP's for the stale TP's present in DB : {}", staleTps);
            }
            // The delete embeds the same select as a subquery, so it removes the rows that match
            // at delete time; the list read above only drives the log and the empty check.
            query = "delete from tapi_node_edge_point_uuid_fdn_mapper where identifier in ("
                    + query
                    + ")";
            int deletionStatus = jdbcTemplate.update(query);

            if (deletionStatus != 0) {
                log.info("Successfully deleted NEP's for the stale TP's present in DB");
            }
        } else {
            log.info("No NEP with Stale tp is present in DB");
        }
    }

    private void addVirtualNEPToPhysicalNepDetails(Map<String, TapiNodeEdgePointUuidFdnMapper> virtualNepDetailsMap, Map<String, TapiNodeEdgePointUuidFdnMapper> physicalNepDetailsMap) {

        // A null physical map, from a null node count, means nothing is merged.
        if (virtualNepDetailsMap != null && physicalNepDetailsMap != null) {

            virtualNepDetailsMap.forEach((k, v) -> {

                // On an FDN present in both maps, the entry from a physical lookup is kept and the
                // virtual one is dropped.
                if (!physicalNepDetailsMap.containsKey(k)) {
                    physicalNepDetailsMap.put(k, v);

                }
            });

        }

    }

    private void prepareAndPersistInventory(Map<String, TapiNodeEdgePointUuidFdnMapper> nepDetailsMap,
            Map<String, TapiNodeEdgePointModel> availableNepModelList, Map<String, Boolean> availableNepList,
            Map<String, String> yCableTpid) {
        if (log.isInfoEnabled()) {
            log.info("prepare and persist {} Inventory....", ElementTypeEnum.NODE_EDGE_POINT);
        }
        // All values are non-null mappers here, because the caller removed the null markers of
        // existing NEPs.
        List<Object> totalInventoryList = nepDetailsMap.values().stream().collect(Collectors.toList());

        // The batch size comes from nrct.sync.batchSize and defaults to 5000, e.g. 12000 new NEPs
        // become batches of 5000, 5000 and 2000, persisted one after another.
        int batchSize = env.getProperty("nrct.sync.batchSize", Integer.class, 5000);
        List<List<Object>> nepInventorySubLists = ListUtils.partition(totalInventoryList, batchSize);
        nepInventorySubLists.forEach(nepListToPersist -> tapiTopologySyncDao.persistTopologyObjects(nepListToPersist, ElementTypeEnum.NODE_EDGE_POINT,
                availableNepModelList, availableNepList, yCableTpid));
        if (nepInventorySubLists.isEmpty()) {
            if (log.isInfoEnabled()) {
                log.info("No new node-edge-point object : {} is found in the DB", ElementTypeEnum.NODE_EDGE_POINT);
            }
        } else {
            if (log.isInfoEnabled()) {
                log.info("Successfully persisted all new {}.", ElementTypeEnum.NODE_EDGE_POINT);
            }

        }

    }

    private Map<String, TapiNodeEdgePointUuidFdnMapper> getAllValidNEPRecords(String neId, ExecutorService tapiNepSyncExecutor,
                                                                              Map<String, TapiNodeEdgePointUuidFdnMapper> virtualNepMap,
                                                                              Map<String, Boolean> availableNepList,
                                                                              Map<String, TapiNodeEdgePointModel> availableNepModelList) throws Exception {

        // The node count only sizes the result map.
        String query = "select count(1) from node";

        Integer nodeCount = jdbcTemplate.queryForObject(query, Integer.class);

        if (nodeCount != null) {
            int mapSize = 16;
            if (nodeCount > mapSize) {
                // About 360 entries per node, e.g. 100 nodes give 100 * 40 * 90 / 10 = 36000; 16
                // or fewer nodes keep a capacity of 16.
                mapSize = nodeCount * 40 * 90 / 10;
            }
            Map<String, TapiNodeEdgePointUuidFdnMapper> validNepRecordsMap = new HashMap<String, TapiNodeEdgePointUuidFdnMapper>(mapSize);

            // Future object to hold the data which is fetched as future.

            CompletableFuture<Map<String, TapiNodeEdgePointUuidFdnMapper>> getAllTransponderAndOpsaAndAlienCardsNEPForClientPort = null;
            CompletableFuture<Map<String, TapiNodeEdgePointUuidFdnMapper>> getAllTransponderAndOpsaAndAlienCardsNEPForLinePort = null;

            // Only a full sync clears the NEP cache; a single-NE sync adds its entries on top of
            // those already cached.
            if (neId == null) {
                tapiNEPLookCache.clearCache(ElementTypeEnum.NODE_EDGE_POINT);
            }

            // The six lookups run at once on the six-thread pool, and all of them write into the
            // same synchronized virtualNepMap and availableNepList.
            getAllTransponderAndOpsaAndAlienCardsNEPForClientPort = CompletableFuture.supplyAsync(
                    () -> getTapiNepRecord(neId, TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_CLIENT, virtualNepMap, availableNepList, availableNepModelList),
                    tapiNepSyncExecutor);

            // Each supplyAsync call gets its own lambda over the same shared maps, and neId is
            // captured unchanged.
            getAllTransponderAndOpsaAndAlienCardsNEPForLinePort = CompletableFuture.supplyAsync(
                    () -> getTapiNepRecord(neId, TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_LINE, virtualNepMap, availableNepList, availableNepModelList),
                    tapiNepSyncExecutor);

            CompletableFuture<Map<String, TapiNodeEdgePointUuidFdnMapper>> getAllPhotonicNeps =
                    CompletableFuture.supplyAsync(() -> getTapiNepRecord(neId, PHOTONIC_NEP, virtualNepMap, availableNepList, availableNepModelList), tapiNepSyncExecutor);

            CompletableFuture<Map<String, TapiNodeEdgePointUuidFdnMapper>> getAllOCSNeps =
                    CompletableFuture.supplyAsync(() -> getTapiNepRecord(neId, OCS_NEP, virtualNepMap, availableNepList, availableNepModelList), tapiNepSyncExecutor);

            CompletableFuture<Map<String, TapiNodeEdgePointUuidFdnMapper>> getAllPhnShelfNeps =
                    CompletableFuture.supplyAsync(() -> getTapiNepRecord(neId, PHN_NEP, virtualNepMap, availableNepList, availableNepModelList), tapiNepSyncExecutor);

            CompletableFuture<Map<String, TapiNodeEdgePointUuidFdnMapper>> getAllClientProtectionNeps =
                    CompletableFuture.supplyAsync(() -> getTapiNepRecord(neId, CLIENT_PROTECTION_NEP, virtualNepMap, availableNepList, availableNepModelList),
                            tapiNepSyncExecutor);

            // get() blocks in a fixed order: OCS, client protection, PHN, photonic, line, client.
            // A later result replaces an earlier entry with the same FDN. The first failure throws
            // at once and leaves the other futures to the caller's shutdownNow.
            try {

                validNepRecordsMap.putAll(getAllOCSNeps.get());

            } catch (Exception e) {
                log.error("Error: Exception occurred in sync while fetching T-API NEPs for all ocs shelf : {} ", e);
                throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node-Edge-Point. ");
            }
            try {

                validNepRecordsMap.putAll(getAllClientProtectionNeps.get());

            } catch (Exception e) {
                log.error("Error: Exception occurred in sync while fetching T-API NEPs for all OPSB/OPSB5 protection cards : {}", e);
                throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node-Edge-Point. ");
            }
            try {

                validNepRecordsMap.putAll(getAllPhnShelfNeps.get());

            } catch (Exception e) {
                log.error("Error: Exception occurred in sync while fetching T-API NEPs for all phn shelf : {} ", e);
                throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node-Edge-Point. ");
            }
            try {

                validNepRecordsMap.putAll(getAllPhotonicNeps.get());

            } catch (Exception e) {
                log.error("Error: Exception occurred in sync while fetching T-API NEPs for all photonic card : {} ", e);
                throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node-Edge-Point. ");
            }

            try {

                validNepRecordsMap.putAll(getAllTransponderAndOpsaAndAlienCardsNEPForLinePort.get());

            } catch (Exception e) {
                log.error("Error: Exception occurred in sync while fetching T-API Line DSR, OCH, OTU NEPs for all transponders, protection and client cards : {}", e);
                throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node-Edge-Point. ");
            } try {

                validNepRecordsMap.putAll(getAllTransponderAndOpsaAndAlienCardsNEPForClientPort.get());

                // The map is returned only after all six results have been merged.
                return validNepRecordsMap;

            } catch (Exception e) {
                log.error("Error: Exception occurred in sync while fetching T-API Client DSR, OCH, OTU  NEPs for all transponders, protection and client cards : {}",
                        e);
                throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node-Edge-Point. ");
            }
        } else {
            // A null return makes the caller skip merging, persisting, stale deletion and the
            // UUID-identifier update.
            log.debug("Skipping NEP sync: unable to retrieve data from the database,nodeCount is null");
            return null;
        }

    }

    private Map<String, TapiNodeEdgePointUuidFdnMapper> getTapiNepRecord(String neId, String nepType, Map<String, TapiNodeEdgePointUuidFdnMapper> virtualNepMap,
            Map<String, Boolean> availableNepList, Map<String, TapiNodeEdgePointModel> availableNepModelList) {

        // neId is bound as p_nprneid and may be null on a full sync. Each call builds its own
        // params map, since the calls run on separate threads.
        String query = getNepQuery(nepType, neId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("p_nprneid", neId);
        return namedParameterJdbcTemplate.query(query, params, getTapiNepModel(virtualNepMap, availableNepList, availableNepModelList, nepType));
    }

    private String getNepQuery(String nepType, String neId) {
        String query = null;
        // Any nepType other than the six lookup names leaves the query null.
        switch (nepType) {

        case TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_CLIENT:
                query = TapiTopologyNodeEdgePointSyncQueries.getTransponderClientNEPQuery();
            break;

        case TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_LINE:
                query = TapiTopologyNodeEdgePointSyncQueries.getTransponderLineNEPQuery();
            break;

            case PHN_NEP:
                query = TapiTopologyNodeEdgePointSyncQueries.getPHNNEPQuery();
            break;

            case OCS_NEP:
                query = TapiTopologyNodeEdgePointSyncQueries.getOCSNEPQuery();
            break;

            case PHOTONIC_NEP:
                query = TapiTopologyNodeEdgePointSyncQueries.getPhotonicNEPQuery();
            break;

            case CLIENT_PROTECTION_NEP:
                query = TapiTopologyNodeEdgePointSyncQueries.getClientProtectionNEPQuery();
            break;

        default:
            break;
        }

        return query;
    }

    private ExecutorService intializeExecutor() {
        // Six threads match the six lookups, so none waits in the queue; all threads share one
        // name.
        return Executors.newFixedThreadPool(6, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "NodeEdgePointSyncExecutorThread");
            }
        });
    }

    private ResultSetExtractor<Map<String, TapiNodeEdgePointUuidFdnMapper>> getTapiNepModel(Map<String, TapiNodeEdgePointUuidFdnMapper> virtualNepMap,
            Map<String, Boolean> availableNepList, Map<String, TapiNodeEdgePointModel> availableNepModelList,
            String nepType) {
        return new ResultSetExtractor<Map<String, TapiNodeEdgePointUuidFdnMapper>>() {

            @Override
            public Map<String, TapiNodeEdgePointUuidFdnMapper> extractData(ResultSet rs) throws SQLException {

                // Local to one query on one thread; only the virtual map and the availability map
                // are shared.
                Map<String, TapiNodeEdgePointUuidFdnMapper> lTapiNodeONepResulttMap = new HashMap<String, TapiNodeEdgePointUuidFdnMapper>(5000);

                while (rs.next()) {


                    // Slot layout the helper methods rely on: 0 node UUID, 1 existing NEP UUID
                    // (null when new), 2 FDN, 3 layer rate, 4 card name, 5 TPID, 6 NepType, 7
                    // connection rate, 8 TP type, 9 TP state, 10 card mode, 11 TP native name, 12
                    // CEP layer rates.
                    String nepInfoArray[] = new String[13];


                    nepInfoArray[0] = rs.getString("NODE_UUID");
                    nepInfoArray[1] = rs.getString("NODE_EDGE_POINT_UUID");
                    nepInfoArray[2] = rs.getString("NODE_EDGE_POINT_FDN");
                    nepInfoArray[3] = rs.getString("LAYERRATENAME");
                    nepInfoArray[4] = rs.getString("CARDNAME");
                    nepInfoArray[5] = rs.getString("TPID");
                    nepInfoArray[6] = rs.getString("NepType");
                    nepInfoArray[7] = rs.getString("CONNECTIONRATE");
                    nepInfoArray[8] = rs.getString("TP_TYPE");
                    nepInfoArray[9] = rs.getString("TP_STATE");
                    nepInfoArray[10] = rs.getString("CARDMODE");
                    nepInfoArray[11] = rs.getString("TPNATIVENAME");
                    nepInfoArray[12] = rs.getString("CEPLAYERRATENAME");

                    /*
                     * To exclude DSR NEPs of cards with OTU effective rate in 1830ONE chassis.
                     */
                    if (nepType.equals(TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_CLIENT) || nepType.equals(TRANSPONDER_PROTECTION_ALIEN_NEP_FOR_LINE)) {

                        // MODEL and EFFECTIVERATE are read only for the two transponder lookups. A
                        // row is skipped when model, effective rate and layer rate all match, and
                        // either value being null keeps the row.
                        String model = rs.getString("MODEL");
                        String effectiveRate = rs.getString("EFFECTIVERATE");

                        if (model != null && effectiveRate != null) {

                            if (model.contains("1830ONE") && effectiveRate.contains("OTU") && nepInfoArray[3].contains("DSR")) {
                                continue;
                            }
                        }
                    }

                    // A row with TP state 2 produces no NEP at all, neither physical nor virtual.
                    if (isValidTP(nepInfoArray)) {

                        // A row can also produce a virtual NEP from its connection rate, compared
                        // case-insensitively: "os" gives a virtual OMS NEP, "oms" a virtual OCH
                        // NEP; the physical NEP below is built as well.
                        if (nepInfoArray[7] != null) {
                            // NEPS gnerated based on connection rate
                            if ("os".equals(nepInfoArray[7].toLowerCase(Locale.ENGLISH))) {
                                virtualNepMap.putAll(mapnepInfoArray(nepInfoArray, "VIRTUAL_OMS_NEP", availableNepList, availableNepModelList));
                            } else if ("oms".equals(nepInfoArray[7].toLowerCase(Locale.ENGLISH))) {
                                virtualNepMap.putAll(mapnepInfoArray(nepInfoArray, "VIRTUAL_OCH_NEP", availableNepList, availableNepModelList));

                            }
                        }

                        // An FDN containing "ODU" goes to prepareOduNep, which can split one row
                        // into a higher-order and a lower-order NEP.
                        if (String.valueOf(nepInfoArray[2]).contains("ODU")) {
                            lTapiNodeONepResulttMap.putAll(prepareOduNep(nepInfoArray, "PHYSICAL_NEP", availableNepList));
                        } else {
                            lTapiNodeONepResulttMap.putAll(mapnepInfoArray(nepInfoArray, "PHYSICAL_NEP", availableNepList, availableNepModelList));
                        }

                    }
                }

                return lTapiNodeONepResulttMap;
            }


            private boolean isValidTP(String[] nepInfoArray) {
                boolean isValidTP = true;

                // TP state 2 marks a stale TP
                if (Integer.valueOf(String.valueOf(nepInfoArray[9])) == 2) {
                    isValidTP = false;

                }

                return isValidTP;
            }
        };


    }


    /**
     * Builds the entry for one physical or virtual NEP. It returns an empty map when the port
     * filter rejects the row or the alien-card rule skips it, a new mapper when the NEP is not yet
     * stored, and FDN to null when it is. Each kept NEP is also added to the cache.
     */
    private Map<String, TapiNodeEdgePointUuidFdnMapper> mapnepInfoArray(String[] nepInfoArray, String nepType, Map<String, Boolean> nepsAvailableInDb,
            Map<String, TapiNodeEdgePointModel> availableNepModelList) {
        Map<String, TapiNodeEdgePointUuidFdnMapper> nepDetailsMap = new HashMap<>();
        // The filter returns this same empty map to reject a row and null to keep it, so an empty
        // result here means rejected.
        Map<String, TapiNodeEdgePointUuidFdnMapper> nepDetails = portPredicateFilterForNEP(nepInfoArray, nepDetailsMap);

        if (nepDetails != null && nepDetails.isEmpty()) {
            return nepDetailsMap;
        }

        // create a new NEP only when it is not yet present in DB
        if (isNepUuidEmpty(nepInfoArray, nepType, nepsAvailableInDb)) {
            // Applies only when the row's NepType is the alien/protection type, and only to new
            // NEPs; existing ones are kept whatever their card.
            if (TRANSPONDER_PROTECTION_ALIEN_NEP.equals(nepInfoArray[6])) {
                String cardType = tapiCommonCardUtils.getCardType(nepInfoArray[4]);

                // A new NEP of that type is created only when the card type is OT or PROTECTED,
                // the card is listed as an alien-wavelength card, or the FDN contains "fslot" or
                // "slot-71"; otherwise the row yields nothing.
                if (!"OT".equals(cardType) && !"PROTECTED".equals(cardType) && !cardTypeInfo.get("ALIEN_WAVE_LENGTH_CARDS").contains(nepInfoArray[4])
                        && !nepInfoArray[2].contains("fslot") && !nepInfoArray[2].contains("slot-71")) {
                    return nepDetailsMap;
                }
            }
            TapiNodeEdgePointUuidFdnMapper mapper = new TapiNodeEdgePointUuidFdnMapper();
            prepareFdnAndLayerrate(nepInfoArray, mapper, nepType);

            mapper.setIdentifier(nepInfoArray[5]); // TPID
            mapper.setParentuuid(nepInfoArray[0]); // NODE_UUID
            // A new UUID is generated for each new NEP. The TPID serves as identifier, UUID
            // identifier and cache key, and the row's node UUID becomes the parent.
            mapper.setUuid(Uuid.generateUuid());
            mapper.setInsertedby(InsertedByEnum.SYNC.name()); // inserted by sync
            mapper.setUuidIdentifier(nepInfoArray[5]);
            nepDetailsMap.put(mapper.getFdn(), mapper);

            tapiNEPLookCache.addEntryInTapiCache(ElementTypeEnum.NODE_EDGE_POINT, mapper.getIdentifier(),
                    new TapiCacheObjectModel(mapper.getFdn(), mapper.getUuid(), mapper.getIdentifier(), mapper.getParentuuid()));


        } else if (!nepType.equals("VIRTUAL_OMS_NEP") && !nepType.equals("VIRTUAL_OCH_NEP")) {
            // The null value marks a physical NEP already stored. isNepUuidEmpty has already
            // flagged it found, and the caller strips these entries before persisting.
            nepDetailsMap.put(nepInfoArray[2], null);
            tapiNEPLookCache.addEntryInTapiCache(ElementTypeEnum.NODE_EDGE_POINT, nepInfoArray[5],
                    new TapiCacheObjectModel(nepInfoArray[2], nepInfoArray[1], nepInfoArray[5], nepInfoArray[0]));

        } else {
            nepDetailsMap.put(getVirtualNEPFdn(nepInfoArray[2], nepType), null);
            // The stored UUID comes from the model map loaded at the start; that map and
            // availableNepList were filled from the same rows, so a virtual FDN found in one is in
            // the other.
            String uuid = availableNepModelList.get(getVirtualNEPFdn(nepInfoArray[2], nepType)).getUuid();

            tapiNEPLookCache.addEntryInTapiCache(ElementTypeEnum.NODE_EDGE_POINT, nepInfoArray[5],
                    new TapiCacheObjectModel(getVirtualNEPFdn(nepInfoArray[2], nepType), uuid, nepInfoArray[5], nepInfoArray[0]));


        }
        return nepDetailsMap;
    }


    /**
     * ODU variant of mapnepInfoArray with the same filter and alien-card rules. A row without a
     * stored NEP UUID has its comma-separated ODU rates split into a higher-order NEP under a
     * rate-specific FDN and one NEP for the remaining rates under the row's own FDN.
     */
    private Map<String, TapiNodeEdgePointUuidFdnMapper> prepareOduNep(String[] nepInfoArray, String nepType, Map<String, Boolean> nepsAvailableInDb) {

        Map<String, TapiNodeEdgePointUuidFdnMapper> nepDetailsMap = new HashMap<>();
        Map<String, TapiNodeEdgePointUuidFdnMapper> nepDetails = portPredicateFilterForNEP(nepInfoArray, nepDetailsMap);

        if (nepDetails != null && nepDetails.isEmpty()) {
            return nepDetailsMap;
        }

        // A stored NEP UUID means the row's FDN already exists; it is flagged found and no rate
        // split happens.
        if (nepInfoArray[1] != null) {
            nepsAvailableInDb.put(String.valueOf(nepInfoArray[2]), true);
            nepDetailsMap.put(String.valueOf(nepInfoArray[2]), null);

            tapiNEPLookCache.addEntryInTapiCache(ElementTypeEnum.NODE_EDGE_POINT, nepInfoArray[5],
                    new TapiCacheObjectModel(nepInfoArray[2], nepInfoArray[1], nepInfoArray[5], nepInfoArray[0]));
        } else {
            String oduRate = String.valueOf(nepInfoArray[3]);
            List<String> oduRatesList = new ArrayList<String>(Arrays.asList(oduRate.split(",")));

            // if ODU2 and ODU2E both are available then, ODU2|ODU2E NEP QIdentifier should be
            // created in FDN
            if (oduRatesList.contains("ODU2") && oduRatesList.contains("ODU2E")) {

                // Both members of a pair are removed and replaced by one combined entry, e.g.
                // "ODU2,ODU2E,ODU4" becomes [ODU4, ODU2|ODU2E].
                if (oduRatesList.remove("ODU2") && oduRatesList.remove("ODU2E")) {

                    oduRatesList.add("ODU2|ODU2E");
                }
            }

            // if ODU3 and ODU3E2 both are available then, ODU3|ODU3E2 NEP QIdentifier should
            // be created in FDN
            if (oduRatesList.contains("ODU3") && oduRatesList.contains("ODU3E2")) {

                if (oduRatesList.remove("ODU3") && oduRatesList.remove("ODU3E2")) {

                    oduRatesList.add("ODU3|ODU3E2");
                }
            }

            // After sorting, the last rate is the higher-order one, e.g. [ODU4, ODU2|ODU2E] sorts
            // to [ODU2|ODU2E, ODU4] and ODU4 is chosen; flex rates sort first, so they are chosen
            // only when alone.
            Collections.sort(oduRatesList, new CustomOduSorting());
            oduRate = oduRatesList.get(oduRatesList.size() - 1);

            String[] oduRateArray = null;
            if (oduRatesList.size() > 1) {
                // The lower-order NEP gets all other rates joined by commas, e.g. "ODU0,ODU2"
                // beside a higher-order ODU4; a single rate yields only one NEP.
                oduRateArray = new String[] {oduRate, String.join(",", oduRatesList.subList(0, oduRatesList.size() - 1))};
            } else {
                oduRateArray = new String[] {oduRate};
            }
            for (String rate : oduRateArray) {
                String fdn = nepInfoArray[2];
                boolean ishigherOrderODu = false;

                if (oduRateArray[0].equals(rate)) {
                    ishigherOrderODu = true;
                }

                // Only the higher-order NEP changes its FDN: the second colon-separated field is
                // swapped for the rate, e.g. rate ODU4 turns "nepn5:ODU:p1" into "nepn5:ODU4:p1".
                // String.replace swaps every occurrence of that field followed by a colon.
                if (ishigherOrderODu) {
                    String fdnRate = fdn.split(":")[1].concat(":");
                    // For a combined rate only the part before "|" enters the FDN, e.g.
                    // ODU3|ODU3E2 gives an FDN with "ODU3:".
                    fdn = rate.contains("|") ? fdn.replace(fdnRate, rate.split("\\|")[0].concat(":")) : fdn.replace(fdnRate, rate.concat(":"));

                }

                // A rate-derived FDN already known from the DB is never recreated; it is marked
                // found.
                if (!nepsAvailableInDb.containsKey(String.valueOf(fdn))) {
                    // Same alien-card rule as in mapnepInfoArray, but continue skips only this
                    // rate, so the other rate of the row can still produce a NEP.
                    if (TRANSPONDER_PROTECTION_ALIEN_NEP.equals(nepInfoArray[6])) {
                        String cardType = tapiCommonCardUtils.getCardType(nepInfoArray[4]);

                        if (!"OT".equals(cardType) && !"PROTECTED".equals(cardType) && !cardTypeInfo.get("ALIEN_WAVE_LENGTH_CARDS").contains(nepInfoArray[4])
                                && !nepInfoArray[2].contains("fslot") && !nepInfoArray[2].contains("slot-71")) {
                            continue;
                        }
                    }

                    TapiNodeEdgePointUuidFdnMapper mapper = new TapiNodeEdgePointUuidFdnMapper();
                    mapper.setFdn(fdn);
                    // The stored layer rate lists both combined rates with a comma, e.g.
                    // "ODU3,ODU3E2", while the FDN holds only "ODU3".
                    mapper.setLayerrate(rate.replace("|", ","));
                    mapper.setIdentifier(nepInfoArray[5]); // TPID
                    mapper.setParentuuid(nepInfoArray[0]); // NODE_UUID
                    mapper.setUuid(Uuid.generateUuid());
                    mapper.setInsertedby(InsertedByEnum.SYNC.name()); // inserted by sync
                    mapper.setUuidIdentifier(nepInfoArray[5]);
                    nepDetailsMap.put(mapper.getFdn(), mapper);

                    tapiNEPLookCache.addEntryInTapiCache(ElementTypeEnum.NODE_EDGE_POINT, mapper.getIdentifier(),
                            new TapiCacheObjectModel(mapper.getFdn(), mapper.getUuid(), mapper.getIdentifier(), mapper.getParentuuid()));

                } else {
                    // Marks the existing rate-specific FDN as found so the stale check keeps it;
                    // nothing is added to the result map or the cache.
                    nepsAvailableInDb.put(fdn, true);
                }
            }
        }
        return nepDetailsMap;
    }


    /**
     * Returns the given empty map when the NEP must be dropped and null when it may be kept. Only
     * cards named in the CARDFILTER entry go through the eligible-port predicates; any card named
     * 20AN80 without CEP rates is dropped as well.
     */
    private Map<String, TapiNodeEdgePointUuidFdnMapper> portPredicateFilterForNEP(String[] nepInfoArray,
            Map<String, TapiNodeEdgePointUuidFdnMapper> nepDetailsMap) {
        String cepLayerRateName = nepInfoArray[12];
        String cardMode = nepInfoArray[10];
        String tpNativeName = nepInfoArray[11];
        String cardName = nepInfoArray[4];
        String tpId = nepInfoArray[5];
        Set<String> supportedCtpRates = new HashSet<>();

        if (cepLayerRateName != null && !cepLayerRateName.isEmpty()) {
            supportedCtpRates = new HashSet<>(Arrays.asList(cepLayerRateName.split(",")));
        }
        // CARDFILTER is a single string, so the check is a substring match on the card name.
        if (!StringUtils.isEmpty(cardName) && cardType != null && cardType.get("CARDFILTER") != null && cardType.get("CARDFILTER").contains(cardName)) {
            log.debug("Getting node edge point details for TPID in portpredicate cardName :{} and tpId : {}", cardName, tpId);
            NepPredicateWrapper predicateData = new NepPredicateWrapper();
            predicateData.setCardName(cardName);
            predicateData.setSupportedLayerProtocol(supportedCtpRates);
            predicateData.setTpName(tpNativeName);
            predicateData.setCardMode(cardMode);

            // filterRate narrows the rate set inside the wrapper, and the narrowed set is read
            // back from it.
            tpEligiblePortPredicates.filterRate(predicateData);
            supportedCtpRates = predicateData.getSupportedLayerProtocol();
            if (supportedCtpRates == null || supportedCtpRates.isEmpty()) {
                return nepDetailsMap;
            }
            // A card left with DSR as its only rate gets no NEP.
            if (supportedCtpRates.size() == 1 && supportedCtpRates.contains("DSR")) {
                return nepDetailsMap;
            }
        }
        if ((supportedCtpRates == null || supportedCtpRates.isEmpty()) && "20AN80".equalsIgnoreCase(cardName)) {
            return nepDetailsMap;
        }

        return null;
    }

    /**
     * Returns true when the NEP must be created. As a side effect it flags an existing physical
     * FDN, or the derived virtual FDN, as found in availableNepList. Any nepType other than the
     * physical and two virtual ones returns false without flagging.
     */
    private boolean isNepUuidEmpty(String[] nepInfoArray, String nepType, Map<String, Boolean> nepsAvailableInDb) {


        if (!nepType.equals("VIRTUAL_OMS_NEP") && !nepType.equals("VIRTUAL_OCH_NEP")) {

            if (nepType.equals("PHYSICAL_NEP")) {

                if (nepInfoArray[1] == null) {
                    return true;
                } else {
                    nepsAvailableInDb.put(nepInfoArray[2], true);
                }
            }
        } else {

            // A virtual NEP counts as new when its derived FDN was not loaded from the table at
            // the start of the sync.
            if (nepsAvailableInDb.get(getVirtualNEPFdn(nepInfoArray[2], nepType)) == null) {
                return true;
            } else {
                nepsAvailableInDb.put(getVirtualNEPFdn(nepInfoArray[2], nepType), true);
            }
        }

        return false;



    }


    /**
     * Virtual NEPs get a derived FDN and a fixed layer rate of OMS or OCH; physical NEPs keep the
     * row's FDN and layer rate.
     */
    private void prepareFdnAndLayerrate(String[] nepInfoArray, TapiNodeEdgePointUuidFdnMapper mapper, String nepType) {


        String fdn = nepInfoArray[2];
        String layerRate = nepInfoArray[3];
        if (nepType != null && nepType.equals("VIRTUAL_OMS_NEP")) {

            fdn = getVirtualNEPFdn(fdn, nepType);
            layerRate = "OMS";
        } else if (nepType != null && nepType.equals("VIRTUAL_OCH_NEP")) {

            fdn = getVirtualNEPFdn(fdn, nepType);
            layerRate = "OCH";

        }

        mapper.setFdn(fdn);
        mapper.setLayerrate(layerRate);

    }

    /**
     * Replaces the second colon-separated field with OMS or OCH, e.g. "nepn7:L1:p2" becomes
     * "nepn7:OMS:p2" for a virtual OMS NEP; String.replace changes every occurrence of that field
     * text in the FDN.
     */
    private String getVirtualNEPFdn(String fdn, String nepType) {

        if (nepType.contains("VIRTUAL_OMS_NEP")) {
            String[] fdnInfo = fdn.split(":");

            fdn = fdn.replace(fdnInfo[1], "OMS");

        } else if (nepType.contains("VIRTUAL_OCH_NEP")) {
            String[] fdnInfo = fdn.split(":");

            fdn = fdn.replace(fdnInfo[1], "OCH");

        }


        return fdn;
    }


    /**
     * This method is used to collect all stale NEP records, i.e. those not marked as available.
     * 
     * @param availableList NEP fdn mapped to whether it was found during the sync
     * @return list of stale NEP fdns
     */
    private List<String> collectStaleList(Map<String, Boolean> availableList) {
        if (log.isTraceEnabled()) {
            log.trace("Available NEP List : {}", availableList);
        }

        // The capacity is only an initial guess of one stale entry in ten; the list grows as
        // needed.
        List<String> staleList = new ArrayList<String>(availableList.size() / 10);

        for (Map.Entry<String, Boolean> entry : availableList.entrySet()) {
            // Values are only ever set to true or false by this class, so a false entry is an FDN
            // that no lookup confirmed.
            if (entry.getValue().equals(false)) {
                staleList.add(entry.getKey());
            }
        }

        return staleList;
    }


    /**
     * A rate containing ODUFLEX or ending in F is ordered ahead of every other rate; two such rates
     * are in reverse string order. Other pairs use plain string order.
     */
    static class CustomOduSorting implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {

            // E.g. sorting ODU4, ODUFLEX and ODU2 gives ODUFLEX, ODU2, ODU4, because a flex rate
            // is ordered first whichever side it is compared from.
            if (o1.contains("ODUFLEX") || o1.endsWith("F")) {

                if (o1.compareTo(o2) > 0) {
                    return -1;
                }

            }

            if (o2.contains("ODUFLEX") || o2.endsWith("F")) {

                if (o2.compareTo(o1) > 0) {
                    return 1;
                }
            }

            return o1.compareTo(o2);
        }

    }

}
