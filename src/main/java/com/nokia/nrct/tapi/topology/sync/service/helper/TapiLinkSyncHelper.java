/*
 * Synchronises link inventory from the network manager's data into the T-API link tables, either
 * for every link or for one NE. performLinkSync builds an ENE cache, fetches the current link
 * details, passes them to prepareAndPersistLinkInventory, and then deletes stored links whose
 * identifier was not fetched. prepareAndPersistLinkInventory compares each fetched link with the
 * cached database row and sorts it into a batched insert, a batched update or no action. Any
 * failure is logged and rethrown as TapiSyncException.
 */
package com.nokia.nrct.tapi.topology.sync.service.helper;

import com.nokia.nrct.tapi.common.userexceptions.TapiSyncException;
import com.nokia.nrct.tapi.common.uuid.entity.TapiLinkUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.common.uuid.utils.InsertedByEnum;
import com.nokia.nrct.tapi.common.uuid.utils.Uuid;
import com.nokia.nrct.tapi.topology.dao.TapiTopologySyncDao;
import com.nokia.nrct.tapi.topology.dao.impl.TopologyReterivalDaoImpl;
import com.nokia.nrct.tapi.topology.service.util.TapiTopologySyncUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
public class TapiLinkSyncHelper {

	private static final Logger log = LoggerFactory.getLogger(TapiLinkSyncHelper.class);

	@Autowired
	private TapiTopologySyncDao tapiTopologySyncDao;

	@Autowired
	private TapiTopologySyncUtil tapiTopologySyncUtil;

	@Autowired
	private Environment env;

	@Autowired
	TopologyReterivalDaoImpl topologyReterivalDaoImpl;

	public void performLinkSync(String neId) {
		long start = System.currentTimeMillis();
		if (log.isInfoEnabled()) {
			if (StringUtils.isEmpty(neId)) {
				log.info("Started T-API Link sync..");
			} else {
				log.info("Started T-API Link sync for NE : {}", neId);
			}
		}
		// The executor is only built for a full sync; for a single NE the DAO is handed null.
		ExecutorService linkSyncExec = StringUtils.isEmpty(neId) ? intializeExecutor() : null;
		try {
			Map<String, Map<String, String>> eneCache = topologyReterivalDaoImpl.prepareLinkEneCache();
			// Starts empty and is handed to the DAO; only the FDNs added to it there can send a
			// link down the third branch of prepareAndPersistLinkInventory.
			List<String> dsrPoolPortLc = new ArrayList<>();
			Map<String, TapiLinkUuidFdnMapper> linkDetailsMap = tapiTopologySyncDao.getAllLinkDetails(neId, eneCache,
					linkSyncExec, dsrPoolPortLc);
			// A null map skips persisting and stale removal alike, so existing link rows stay in
			// place.
			if (linkDetailsMap != null) {
				prepareAndPersistLinkInventory(linkDetailsMap, dsrPoolPortLc);
				List<String> validLinkIdentifierList = new ArrayList<>();
				// Stale detection matches on the link identifier, not on the FDN key of the map,
				// hence the "identifier" filter column.
				linkDetailsMap.values().forEach(link -> validLinkIdentifierList.add(link.getIdentifier()));
				tapiTopologySyncUtil.removeStaleEntries(validLinkIdentifierList, ElementTypeEnum.LINK, neId,
						"identifier");
			} else {
				if (log.isInfoEnabled())
					log.info("No Link present in the NFMT DB");
			}

			if (log.isInfoEnabled())
				log.info("Link sync has been completed successfully");
		} catch (Exception e) {
			// The original exception is only logged; callers receive a TapiSyncException carrying
			// just a message.
			log.error("Exception in Tapi Sync work flow for Link : {} ", e);
			throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Link. ");
		} finally {
			// Shutdown in finally releases the pool threads whether the sync succeeds or fails.
			if (linkSyncExec != null)
				linkSyncExec.shutdown();
		}
		if (log.isInfoEnabled()) {
			log.info("time taken for LINK Sync: " + (System.currentTimeMillis() - start));

		}
	}

	/**
	 * Persists tapiLinkData Model object into Database
	 * 
	 * @param linkDetailsMap
	 * @param dsrPoolPortLcFdns
	 */
	private void prepareAndPersistLinkInventory(Map<String, TapiLinkUuidFdnMapper> linkDetailsMap,
			List<String> dsrPoolPortLcFdns) {

		if (log.isTraceEnabled()) {
			log.trace("prepare and persist {} Inventory....", ElementTypeEnum.LINK);
		}
		// Batch size for inserts comes from nrct.sync.batchSize and defaults to 5000; updates use
		// a fixed batch of 2000.
		int batchSize = env.getProperty("nrct.sync.batchSize", Integer.class, 5000);
		// A list serves as a flag because the lambda below cannot assign a local variable; one
		// entry is added at most, and only its emptiness is read.
		List<Boolean> isAnyNewInventoryAvailable = new ArrayList<Boolean>();
		List<Object> linkInventoryList = new ArrayList<>(2000);
		List<Object> linkUpdateInventoryList = new ArrayList<>(2000);

		// Database links keyed by FDN, compared against each fetched link to decide whether an
		// update is needed.
		HashMap<String, TapiLinkUuidFdnMapper> linkCache = tapiTopologySyncDao.prepareLinkCache();

		linkDetailsMap.forEach((fdn, linkMapper) -> {

			// A link with no UUID is new: it gets a generated UUID, is marked SYNC-inserted, and
			// is queued for insertion.
			if (linkMapper.getUuid() == null || linkMapper.getUuid().isEmpty()) {
				if (isAnyNewInventoryAvailable.isEmpty())
					isAnyNewInventoryAvailable.add(true);

				linkMapper.setInsertedby(InsertedByEnum.SYNC.name());
				linkMapper.setUuid(Uuid.generateUuid());
				linkInventoryList.add(linkMapper);
				if (linkInventoryList.size() == batchSize) {
					tapiTopologySyncDao.persistTopologyObjects(linkInventoryList, ElementTypeEnum.LINK, null, null,
							null);
					linkInventoryList.clear();
				}
			} else if (!linkCache.isEmpty() && linkCache.containsKey(linkMapper.getFdn())) {
				// The link already has a UUID and its FDN is present in the cache of stored links.
				TapiLinkUuidFdnMapper link = linkCache.get(linkMapper.getFdn());
				// unchanged, complete records are left as they are
				if (!StringUtils.isEmpty(link.getInsertedby()) && !StringUtils.isEmpty(link.getAtpid())
						&& !StringUtils.isEmpty(link.getZtpid()) && !StringUtils.isEmpty(link.getUuidIdentifier())
						&& !StringUtils.isEmpty(link.getLayerrate())
						&& Objects.equals(linkMapper.getAtpid(), link.getAtpid())
						&& Objects.equals(linkMapper.getZtpid(), link.getZtpid())
						&& Objects.equals(linkMapper.getA1tpid(), link.getA1tpid())
						&& Objects.equals(linkMapper.getZ1tpid(), link.getZ1tpid())) {
					// Skipped only when the stored row has insertedby, both endpoint ids, the UUID
					// identifier and the layer rate, and all four tp ids match the fetched link.
					return;
				}
				if (log.isDebugEnabled()) {
					log.debug("Updating record for FDN:{}. Link Object:{}", linkMapper.getFdn(),
							linkMapper.toString());
				}
				// An existing insertedby value is carried over so an update does not change who
				// created the record; blank becomes SYNC.
				if (StringUtils.isEmpty(link.getInsertedby()))
					linkMapper.setInsertedby(InsertedByEnum.SYNC.name());
				else
					linkMapper.setInsertedby(link.getInsertedby());
				linkUpdateInventoryList.add(linkMapper);
				if (linkUpdateInventoryList.size() == 2000) {
					tapiTopologySyncDao.updateTopologyObjects(linkUpdateInventoryList, ElementTypeEnum.LINK);
					linkUpdateInventoryList.clear();
				}
			} else if (dsrPoolPortLcFdns.contains(linkMapper.getFdn())) {

				// A link that has a UUID but no cached row is still queued as an update when its
				// FDN is in the DSR pool-port list; any other link is left untouched.
				linkMapper.setInsertedby(InsertedByEnum.SYNC.name());
				log.info("Db insertion : {}", linkMapper.getFdn());
				linkUpdateInventoryList.add(linkMapper);
				if (linkUpdateInventoryList.size() == 2000) {
					tapiTopologySyncDao.updateTopologyObjects(linkUpdateInventoryList, ElementTypeEnum.LINK);
					linkUpdateInventoryList.clear();
				}
			}
		});

		// Flushes the partial batches left after the loop.
		if (!linkInventoryList.isEmpty()) {
			tapiTopologySyncDao.persistTopologyObjects(linkInventoryList, ElementTypeEnum.LINK, null, null, null);
		}
		if (!linkUpdateInventoryList.isEmpty()) {
			tapiTopologySyncDao.updateTopologyObjects(linkUpdateInventoryList, ElementTypeEnum.LINK);
		}
		if (isAnyNewInventoryAvailable.isEmpty()) {
			if (log.isInfoEnabled()) {
				log.info("No new link object : {} is found in the DB", ElementTypeEnum.LINK);
			}
		} else {
			if (log.isInfoEnabled()) {
				log.info("Successfully persisted all new {}.", ElementTypeEnum.LINK);
			}
		}
	}

	/**
	 * a named Link Executor is created.
	 * 
	 * @return the link sync executor
	 */
	private ExecutorService intializeExecutor() {

		// Two worker threads are created, and every one of them carries the same thread name.
		return Executors.newFixedThreadPool(2, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "LinkSyncExecutorThread");
			}
		});
	}
}
