/*
 * Synchronises T-API node inventory, either for every NE or for one NE. Three node queries
 * (photonic, L1 electrical and L1 transponder) run concurrently on a three-thread pool, and their
 * results are merged into one map keyed by FDN. New nodes receive a UUID and are persisted in
 * batches together with nodes that need migration, after which stored nodes whose FDN was not
 * fetched are removed. A failure in any step is logged and rethrown as TapiSyncException.
 */
package com.nokia.nrct.tapi.topology.sync.service.helper;

import com.nokia.nrct.tapi.common.dao.TapiParameterDao;
import com.nokia.nrct.tapi.common.userexceptions.TapiSyncException;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.common.uuid.utils.InsertedByEnum;
import com.nokia.nrct.tapi.common.uuid.utils.Uuid;
import com.nokia.nrct.tapi.model.model.proprietary.TapiNodeModel;
import com.nokia.nrct.tapi.topology.dao.TapiTopologySyncDao;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologySyncQueries;
import com.nokia.nrct.tapi.topology.service.util.TapiTopologySyncUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiNodeSyncHelper {
	
	private static final Logger log = LoggerFactory.getLogger(TapiNodeSyncHelper.class);
	
	@Autowired
	private TapiParameterDao tapiParameterDao;
	
	@Autowired
	private TapiTopologySyncDao tapiTopologySyncDao;

	@Autowired
	private TapiTopologySyncUtil tapiTopologySyncUtil;
	
	@Autowired
	private Environment env;
	
	
	/**
	 * Syncs T-API nodes, for the given NE or for all NEs when neId is null.
	 * 
	 */
	public void performTapiNodeSync(String neId) {
		long start = System.currentTimeMillis();		
		if (log.isInfoEnabled()) {
			if (StringUtils.isEmpty(neId)) {
				log.info("Started T-API Node sync..");
			} else {
				log.info("Started T-API Node sync for NE : {}", neId);
			}
		}
		
		// Unlike link sync, the pool is created for both a full sync and a single-NE sync.
		ExecutorService nodeSyncExec = intializeExecutor();
		try {
			 Map<String, TapiNodeModel> nodeDetails = getAllValidNodeRecords(neId, nodeSyncExec);
			 if (nodeDetails != null) {
				 prepareAndPersistNodeInventory(nodeDetails);
				 // For a single NE the id becomes an FDN pattern, e.g. "12" gives "n12-%", to
				 // scope stale removal; null stays null so every stored node is checked.
				 neId = (neId == null) ? neId : "n".concat(neId).concat("-%");
				 // Stale detection for nodes uses the FDN keys of the merged map and the "fdn"
				 // filter column.
				 tapiTopologySyncUtil.removeStaleEntries(new ArrayList<>(nodeDetails.keySet()), ElementTypeEnum.NODE, neId,"fdn");
			 } else {
				 log.info("No Node present in the NFMT DB");
			 }
			 log.info("Node sync has been completed successfully");
			} catch(Exception e) {
				 log.error("Exception in Tapi Sync work flow for Node :  {}", e);
				 throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node. ");
		 } finally {
			 // The pool is shut down whether the sync succeeds or fails.
			 nodeSyncExec.shutdown();
			 log.info("NodeSyncExecutorThread has shutdown");
		 }
		
		if (log.isInfoEnabled()) {
			log.info("time taken for NODE Sync: " + (System.currentTimeMillis() - start));

		}
	}
	
	/**
	 * Persists new nodes and nodes that need migration.
	 * 
	 * @param nodeDetails
	 */
	private void prepareAndPersistNodeInventory(Map<String, TapiNodeModel> nodeDetails) {
		
		if (log.isTraceEnabled()) {
			log.trace("prepare and persist {} Inventory....", ElementTypeEnum.NODE);
		}
		int batchSize = env.getProperty("nrct.sync.batchSize",Integer.class,
				5000);
		// Used as a flag because the lambda cannot assign a local; one entry is added per new
		// node, and only emptiness is checked.
		List<Boolean> isAnyNewInventoryAvailable = new ArrayList<Boolean>();
		List<Object> nodeInventoryList = new ArrayList<>(batchSize);
		
		nodeDetails.forEach((fdn, tapiNodeModel) -> {
			// Nodes that already have a UUID and need no migration are left alone; migrating nodes
			// keep their UUID and insertedBy and are persisted again.
			if (tapiNodeModel.getUuid() == null || tapiNodeModel.doesNodeNeedsMigration()) {
				if (tapiNodeModel.getUuid() == null)
					isAnyNewInventoryAvailable.add(true);
				if(tapiNodeModel.getUuid() == null) {
				tapiNodeModel.setUuid(Uuid.generateUuid());
				tapiNodeModel.setInsertedBy(InsertedByEnum.SYNC.name());
			    }
				nodeInventoryList.add(tapiNodeModel);
				// Flushes each full batch of nrct.sync.batchSize nodes, 5000 by default.
				if (nodeInventoryList.size() == batchSize) {
					tapiTopologySyncDao.persistTopologyObjects(nodeInventoryList, ElementTypeEnum.NODE,null,null,null);
					nodeInventoryList.clear();
				}
			}
		});
		
		// Every new node is also queued, so a non-empty flag implies queued or already flushed
		// work; a batch of migrations alone still reaches the flush below.
		if (isAnyNewInventoryAvailable.isEmpty() && nodeInventoryList.isEmpty()) {
			if (log.isInfoEnabled()) {
				log.info("No new Node object : {} is found in the DB", ElementTypeEnum.NODE);
			}
		} 
		else {
			if (!nodeInventoryList.isEmpty())
				tapiTopologySyncDao.persistTopologyObjects(nodeInventoryList, ElementTypeEnum.NODE,null,null,null);
			if (log.isInfoEnabled()) {
				log.info("Successfully persisted all new {}.", ElementTypeEnum.NODE);
			}
		}
	}

	/**
	 * Fetches photonic, electrical and transponder nodes in parallel and merges them.
	 * 
	 * @return the nodes keyed by FDN
	 * @throws Exception 
	 */
	private Map<String, TapiNodeModel> getAllValidNodeRecords(String neId, ExecutorService tapiNodeSyncExecutor) throws Exception {

		Map<String, TapiNodeModel> validNodeRecordsMap = new HashMap<>();

		// The transponder query has a separate form used when syncing for a single NE.
		String l1TransponderQuery = (neId == null) ? TapiTopologySyncQueries.getL1TransponderNodeSyncQuery()
				: TapiTopologySyncQueries.getL1TransponderNodeSyncQueryForNotification();

		// All three queries start at once on the pool; the get calls below wait on them in turn.
		CompletableFuture<Map<String, TapiNodeModel>> getAllTransponderAndOpsaAndAlienCardsNEP = CompletableFuture.supplyAsync(
				() -> tapiTopologySyncDao.getAllNodeDetails(neId, l1TransponderQuery), tapiNodeSyncExecutor);

		CompletableFuture<Map<String, TapiNodeModel>> getAllPhotonicNode = CompletableFuture.supplyAsync(
				() -> tapiTopologySyncDao.getAllNodeDetails(neId, TapiTopologySyncQueries.getPhotonicNodeQuery()), tapiNodeSyncExecutor);

		CompletableFuture<Map<String, TapiNodeModel>> getAllOCSPHNNode = CompletableFuture.supplyAsync(
				() -> tapiTopologySyncDao.getAllNodeDetails(neId, TapiTopologySyncQueries.getL1ElectricalNodeQuery()), tapiNodeSyncExecutor);

		try {
			// Results are merged in the order photonic, electrical, transponder, so on a duplicate
			// FDN the later map's node replaces the earlier one.
			validNodeRecordsMap.putAll(getAllPhotonicNode.get());
		} catch (Exception e) {
			log.error("Error: Exception occurred in sync while fetching T-API NODE for all photonic cared : {} "+e);
			throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node. ");
		}
		
		try{
			validNodeRecordsMap.putAll(getAllOCSPHNNode.get());
		}catch (Exception e) {
			log.error("Error: Exception occurred in sync while fetching T-API NODE for all OCS/PHN shelf : {} ",e);
			throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node. ");
		}
		
		try{
			validNodeRecordsMap.putAll(getAllTransponderAndOpsaAndAlienCardsNEP.get());
		}catch (Exception e) {
			log.error("Error: Exception occurred in sync while fetching T-API NODE for all transponders, protection and client cards : {}",e);
			throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Node. ");
		}

		// Failure of any one query aborts the merge with TapiSyncException and the partial results
		// are discarded.
		return validNodeRecordsMap;

	}
	
	private ExecutorService intializeExecutor() {
		
		// Three threads, one for each query future above, so all three can run at once.
		return Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "NodeSyncExecutorThread");
			}
		});
	}
	
}
