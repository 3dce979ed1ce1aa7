/*
 * Resolves TAPI topology nodes and their owned node-edge-points (NEPs) by UUID. Each request is
 * first checked for UUID format and root topology, then mapped to an FDN through the UUID/FDN
 * mapper DAO. A node is then read from the cache or built from database rows. Node builds go
 * through the resource registry, so concurrent requests for the same key can wait on one thread's
 * result. After a default-depth build, the node's NEPs are pushed to the cache service in the
 * background. NEP and inter-domain plug-id lookups confirm that the NEP's parent is the given
 * node, then delegate to the NEP details service.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import com.nokia.nrct.tapi.common.service.TapiCacheService;
import com.nokia.nrct.tapi.common.service.TapiQueryResourceRegistryService;
import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.dao.TapiUuidFdnMapperDao;
import com.nokia.nrct.tapi.common.uuid.entity.TapiNodeEdgePointUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.entity.TapiNodeUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiTopologyNode;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;
import com.nokia.nrct.tapi.topology.dao.TopologyNodeReterivalDao;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologyNodeRetrievalQueries;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiTopologySubNodeRowMapper;
import com.nokia.nrct.tapi.topology.service.I_TapiGetNodeEdgePointDetailsService;
import com.nokia.oms.restclient.StatefulRestTemplate;

import jakarta.annotation.Resource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The bean is created only when the tapiVersion property equals Tapi213; if the property is
 * missing, no bean is registered.
 */
@Repository("topologyNodeReterivalDao")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TopologyNodeReterivalDaoImpl implements TopologyNodeReterivalDao {

	private static final Logger logger = LoggerFactory.getLogger(TopologyNodeReterivalDaoImpl.class);

	public static ThreadLocal<Map<String, String>> refUuids = new ThreadLocal<>();

	/**
	 * Selects 'External Network' NEs that sit at either end of an nccomponent connection whose
	 * source or sink TP is :tpid. getInterDomainPlugId checks only whether any row comes back and
	 * never reads the nnetype value.
	 */
	private static final String NEPOTHERENDQUERY = "With ENES as (select wdmnodehandle as handle, (case productname  when 'External Network' then 2 else 1 end) as nnetype from ason_ne where productname = 'External Network') "
			+ "select nnetype from  ENES "
			+ "otherend join nccomponent ncc1 on (otherend.handle = ncc1.srcneid or otherend.handle = ncc1.sinkneid)"
			+ "and (ncc1.srctpid = :tpid  or  ncc1.sinktpid = :tpid)";
	public static ThreadLocal<Map<String, String>> tempPreparedNodeEdgePointsMap = new ThreadLocal<>();

	/**
	 * Each thread starts with an empty string instead of null, so calling get() before any set()
	 * never returns null.
	 */
	public static ThreadLocal<String> parentUuid = new ThreadLocal<String>() {
		@Override
		protected String initialValue() {
			return "";
		}
	};

	@Qualifier("primaryNamedParameterJdbcTemplate")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Every query in this class runs on this template; the primary template is injected but not
	 * called here.
	 */
	@Qualifier("namedParameterJdbcTemplatePrimaryForSmallQuery")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplateForSmallQuery;

	@Autowired
	private TapiTopologySubNodeRowMapper tapiTopologySubNodeRowMapper;

	@Autowired
	private TapiUuidFdnMapperDao tapiUuidFdnMapperDaoImpl;

	@Lazy
	@Autowired
	private TapiTopologyNodeUtils tapiTopologyNodeUtils;

	@Autowired
	StatefulRestTemplate omsRestTemplate;

	@Autowired
	private TapiTopologyContextUtils topologyContextUtils;

	@Autowired
	private I_TapiGetNodeEdgePointDetailsService tapiGetNodeEdgePointDetailsService;

	@Autowired
	private TapiQueryResourceRegistryService resourceRegistry;

	@Autowired
	private TapiCacheService cacheService;

	@Resource
	@Qualifier("cardType")
	private Map<String, String> cardType;

	@Autowired
	private TapiSapiDapiCacheBuilder tapiSapiDapiCacheBuilder;

	/**
	 * Defaults to true when the property is absent, so cache reads are skipped unless it is set to
	 * false. It gates only reads: built nodes are still published through the registry, and NEPs
	 * are still put into the cache service.
	 */
	@Value("${nrct.tapi.cache.individual.byPass:true}")
	private boolean isBypassCache;

	/**
	 * Holds the topology UUID of the latest getTapiTopologyNode or
	 * getTapiTopologyOwnedNodeEdgePoint call. As a plain static, it is one value for all threads
	 * and each call overwrites it.
	 */
	public static String topologyUuid;

	/**
	 * Order is format check, root topology check, UUID-to-FDN lookup, optional cache read, then a
	 * registry-coordinated build. Unknown UUIDs throw InvalidUuidException, and a null return
	 * means the database had no row for a known node.
	 */
	@Override
	public TapiTopologyNode getTapiTopologyNode(String aInTopologyUuid, String aInNodeUuid,
			TapiObjectDepthEnumType aInDepthEnum) throws InvalidUuidException {
		if (logger.isTraceEnabled()) {
			logger.trace(
					"Layer: Repository, class: TopologyNodeReterivalDaoImpl, method: getTopologyNode, param: topologyUuid: {} nodeUuid:{} ",
					aInTopologyUuid, aInNodeUuid);
		}
		// Check if the nodeUuid is as per UUID standard
		if (!Pattern.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}", aInNodeUuid)) {
			throw new InvalidUuidException("Invalid T-API node UUID (" + aInNodeUuid + ").");
		}

		// This runs after the format check, so a malformed node UUID is reported before any
		// topology error.
		topologyContextUtils.validateTapiRootTopologyUUID(aInTopologyUuid, logger);

		List<TapiNodeUuidFdnMapper> mapperList = (List<TapiNodeUuidFdnMapper>) this.tapiUuidFdnMapperDaoImpl
				.fetchRecordsWithEq("uuid", aInNodeUuid, ElementTypeEnum.NODE);
		if (mapperList == null || mapperList.isEmpty()) {
			throw new InvalidUuidException("Invalid T-API node UUID (" + aInNodeUuid + ").");
		}

		// If the mapper returns several records for the UUID, only the first one's FDN and NE id
		// are used.
		TapiNodeUuidFdnMapper mapper = mapperList.get(0);
		String lNodeFdn = mapper.getFdn();

		TapiTopologyNode node = null;

		String lResourceKey = null;
		// The key includes the depth, so one node requested at two depths is cached and
		// coordinated as two separate entries.
		lResourceKey = resourceRegistry.getRegistrationKey(aInNodeUuid, aInDepthEnum, null);

		if (!isBypassCache) {
			// Check if the object is already present in the cache
			node = resourceRegistry.getCachedResultIfPresent(lResourceKey, TapiTopologyNode.class);
		}

		if (node != null) {
			if (logger.isInfoEnabled()) {
				logger.info("Thread ({}/{}) has got the {} data for UUID ({}) from the cache service.",
						Thread.currentThread().getName(), Thread.currentThread().getId(), "TapiTopologyNode",
						lResourceKey);
			}
			return node;
		}

		boolean lResourceRegistered = false;

		// Wavelite and SAPI/DAPI data are fetched before registration. Threads that later wait for
		// another thread's result still run these queries.
		Map<String, WaveliteNe> lWaveliteModeDetails = this.prepareWaveliteVariantDetails(aInNodeUuid);

		TopologyNodeReterivalDaoImpl.topologyUuid = aInTopologyUuid;

		Map<String, TapiSapiDapiModel> sapiDapi = tapiSapiDapiCacheBuilder.buildSapiDapiCache(String.valueOf(mapper.getNeid()));
		
		try {
			// When register returns false, this thread still builds the node, but it neither
			// publishes the result nor unregisters.
			lResourceRegistered = resourceRegistry.register(lResourceKey);

			// If another thread is already processing the TAPI node, this thread
			// waits until it gets the data from that thread.
			if (lResourceRegistered) {
				if (resourceRegistry.shouldWaitForResult()) {
					if (logger.isInfoEnabled()) {
						logger.info("Thread ({}/{}) is waiting for result of type ({}) on UUID ({}).",
								Thread.currentThread().getName(), Thread.currentThread().getId(), "TapiTopologyNode",
								lResourceKey);
					}

					// The waiter returns whatever result the computing thread set, which may be
					// null. It also skips the asynchronous NEP caching at the end of this method.
					node = resourceRegistry.waitForResult(TapiTopologyNode.class);
					if (node != null) {
						if (logger.isInfoEnabled()) {
							logger.info("Thread ({}/{}) has got the {} data for UUID ({}) from the cache service.",
									Thread.currentThread().getName(), Thread.currentThread().getId(), "TapiTopologyNode",
									lResourceKey);
						}
					} else {
						if (logger.isInfoEnabled()) {
							logger.info(
									"getTapiTopologyNode: thread ({}/{}) has got cached result (null) for UUID ({}).",
									Thread.currentThread().getName(), Thread.currentThread().getId(), lResourceKey);
						}
					}
					
					return node;
				} else {
					if (logger.isInfoEnabled()) {
						logger.info("getTapiTopologyNode: thread ({}/{}) is computing topology node for UUID ({}).",
								Thread.currentThread().getName(), Thread.currentThread().getId(), lResourceKey);
					}
				}
			}

			// The sub-node setting decides which row shape is read and which
			// prepareTapiTopologyNode overload builds the node. Only the equipment path passes the
			// requested depth.
			if (this.topologyContextUtils.useSubNodeForTapi()) {
				SubNodeData lSubNodeData = retrieveSubNodeDataFromDb(aInNodeUuid, lNodeFdn);
				if (lSubNodeData == null) {
					if (logger.isInfoEnabled()) {
						logger.info("Unable to retrieve data from DB for topology ({}) / node ({}).", aInTopologyUuid,
								aInNodeUuid);
					}
					// Returning here still runs the finally block and unregisters, but no result
					// is published to the registry.
					return null;
				}
				node = tapiTopologyNodeUtils.prepareTapiTopologyNode(lSubNodeData, false, lWaveliteModeDetails, sapiDapi, false);
			} else {
				EquipmentData lEquipmentData = retrieveEqmDataFromDb(aInNodeUuid, lNodeFdn);
				if (lEquipmentData == null) {
					if (logger.isInfoEnabled()) {
						logger.info("Unable to retrieve data from DB for topology ({}) / node ({}).", aInTopologyUuid,
								aInNodeUuid);
					}
					return null;
				}

				lEquipmentData.setNepsPerNode(true);
				node = tapiTopologyNodeUtils.prepareTapiTopologyNode(lEquipmentData, aInDepthEnum, lWaveliteModeDetails, sapiDapi, false);
			}
			
			if (lResourceRegistered) {
				// Put the generated object in the cache.
				resourceRegistry.setResultAndNotifyAll(node);
			}
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				logger.warn("Error occurred during computing the T-API node ({}) for UUID ({}).", lNodeFdn,
						aInNodeUuid, e);
			}
			// The exception is rethrown after logging; the finally block still releases the
			// registration.
			throw e;
		} finally {
			// Unregister is paired with a successful register only, so threads that never
			// registered do not release another thread's entry.
			if (lResourceRegistered == true) {
				resourceRegistry.unregister();
			}
		}

		// Cache the node edge point details if DEPTH_DEFAULT is allowed.
		if (aInDepthEnum == TapiObjectDepthEnumType.DEPTH_DEFAULT) {
			// This runs after unregistering, and only for default depth and a freshly built node.
			cacheTapiTopologyNodeDetailsAsync(node);
		}

		return node;
	}

	/**
	 * Copies each owned NEP into the cache service, keyed by the bare NEP UUID, on the common
	 * ForkJoinPool. The caller does not wait, and it never sees failures that happen inside the
	 * task.
	 */
	private void cacheTapiTopologyNodeDetailsAsync(TapiTopologyNode aInNode) {
		// Nothing is scheduled when the cache service is disabled or the node has no NEP list.
		if (resourceRegistry.getTapiCacheService().isCacheServiceEnabled() == false) {
			if (logger.isDebugEnabled()) {
				logger.debug("T-API Cache Service is disabled.");
			}
			return;
		}

		if (aInNode == null || aInNode.getOwnedNodeEdgePoint() == null) {
			return;
		}

		TapiCacheService lTapiCacheService = resourceRegistry.getTapiCacheService();
		TapiTopologyNode lNodeData = aInNode;
		CompletableFuture.runAsync(
				new Runnable() {
					@Override
					public void run() {
						for (TapiTopologyNodeOwnedNodeEdgePoint lNEP : lNodeData.getOwnedNodeEdgePoint()) {
							lTapiCacheService.put(lNEP.getUuid(), lNEP);
						}
						if (logger.isInfoEnabled()) {
							logger.info("Thread ({}/{}) has populated ({}) NEPs of node ({}) to cache service.",
									Thread.currentThread().getName(), Thread.currentThread().getId(),
									lNodeData.getOwnedNodeEdgePoint().size(), lNodeData.getUuid());
						}
					}
				});
	}

	/**
	 * Both UUIDs are format-checked and the NEP's parent must equal the node UUID. After that the
	 * cache is consulted, or the NEP details service builds the result.
	 */
	@Override
	public TapiTopologyNodeOwnedNodeEdgePoint getTapiTopologyOwnedNodeEdgePoint(String aInTopoUuid, String aInNodeUuid,
			String aInOwnedNodeEdgePointUuid, TapiObjectDepthEnumType aInDepthEnum) {
		if (logger.isDebugEnabled()) {
			logger.debug(
					"Layer: Repository, class: TopologyNodeReterivalDaoImpl, method: getOwnedNodeEdgePoints, param: uuid:{}, nodeUuid:{}, ownedNodeEdgePointUuid:{} ",
					aInTopoUuid, aInNodeUuid, aInOwnedNodeEdgePointUuid);
		}

		checkIfUuidisValid(aInNodeUuid);
		checkIfUuidisValid(aInOwnedNodeEdgePointUuid);

		topologyContextUtils.validateTapiRootTopologyUUID(aInTopoUuid, logger);

		String lOwnedNodeEdgePointFdn = tapiUuidFdnMapperDaoImpl.getFdn(aInOwnedNodeEdgePointUuid,
				ElementTypeEnum.NODE_EDGE_POINT);

		// The parent UUID stored for the NEP's FDN must equal the requested node UUID; otherwise
		// the pair is rejected as mismatched.
		if (!aInNodeUuid.equals(tapiUuidFdnMapperDaoImpl.getParentUuid(lOwnedNodeEdgePointFdn,
				ElementTypeEnum.NODE_EDGE_POINT))) {
			throw new InvalidUuidException(
					"Invalid T-API node uuid (" + aInNodeUuid + ") for NEP UUID (" + aInOwnedNodeEdgePointUuid + ").");
		}

		String lResourceKey = null;
		TapiTopologyNodeOwnedNodeEdgePoint lNodeEdgePoint = null;
		// The key is built from the NEP UUID and depth; the node UUID plays no part in it.
		lResourceKey = resourceRegistry.getRegistrationKey(aInOwnedNodeEdgePointUuid, aInDepthEnum, null);

		if (!isBypassCache) {
			// Check if the object is already present in the cache
			lNodeEdgePoint = cacheService.getIfPresent(lResourceKey,
					TapiTopologyNodeOwnedNodeEdgePoint.class);
		}

		if (lNodeEdgePoint != null) {
			if (logger.isInfoEnabled()) {
				logger.info("Thread ({}/{}) has got the {} data for UUID ({}) from the cache service.",
						Thread.currentThread().getName(), Thread.currentThread().getId(), "TapiTopologyNodeEdgePoint",
						lResourceKey);
			}
			return lNodeEdgePoint;
		}

		TopologyNodeReterivalDaoImpl.topologyUuid = aInTopoUuid;

		lNodeEdgePoint = tapiGetNodeEdgePointDetailsService.getNodeEdgePointDetails(aInOwnedNodeEdgePointUuid, aInDepthEnum);
		
		// Null results are not cached, so a repeated miss goes back to the details service each
		// time.
		if(lNodeEdgePoint != null) 
		{
			cacheService.put(lResourceKey, lNodeEdgePoint);
		}
		
		return lNodeEdgePoint;
	}

	/**
	 * Accepts the 8-4-4-4-12 hex layout in either case, for example
	 * 123e4567-e89b-12d3-a456-426614174000. The same value wrapped in braces, or with missing
	 * hyphens, throws InvalidUuidException. A null argument fails inside Pattern.matches with a
	 * NullPointerException.
	 */
	private void checkIfUuidisValid(String uuid) throws InvalidUuidException {
		// Check if the uuid is as per UUID standard
		if (!Pattern.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}", uuid)) {
			logger.error("Invalid uuid Structure: {} ", uuid);
			throw new InvalidUuidException("Invalid uuid Structure " + uuid);
		}

	}

	/**
	 * The query is chosen by substring of the FDN, and SHELF is tested first. An FDN containing
	 * both SHELF and PHOTONIC therefore uses the shelf query. The extractor's result is returned
	 * as is, and the caller treats null as no data.
	 */
	public SubNodeData retrieveSubNodeDataFromDb(String aInNodeUuid, String aInNodeFdn) {
		String lQuery = null;

		// SHELF and PHOTONIC are checked first.
		if (aInNodeFdn.contains("SHELF")) {
			lQuery = TapiTopologyNodeRetrievalQueries.getRetrieveSingleShelfSubNodeQuery();
		} else if (aInNodeFdn.contains("PHOTONIC")) {
			lQuery = TapiTopologyNodeRetrievalQueries.getRetrieveSinglePhotonicSubNodeQuery();
		} else {
			// Any other node, a card cluster too, is treated as a card node
			lQuery = TapiTopologyNodeRetrievalQueries.getRetrieveSingleCardSubNodeQuery();
		}

		Map<String, String> lParameterMap = new HashMap<>();
		lParameterMap.put("uuid", aInNodeUuid);

		return this.namedParameterJdbcTemplateForSmallQuery.query(lQuery, lParameterMap,
				tapiTopologySubNodeRowMapper.getSingleSubNodeDetailsExtractor());
	}

	/**
	 * The query is chosen the same way as for sub-nodes (SHELF, then PHOTONIC, otherwise card) and
	 * bound by the node UUID. A null result makes the caller return null.
	 */
	public EquipmentData retrieveEqmDataFromDb(String aInNodeUuid, String aInNodeFdn) {
		String lQuery = null;
		// SHELF and PHOTONIC are checked first.

		if (aInNodeFdn.contains("SHELF")) {
			lQuery = TapiTopologyNodeRetrievalQueries.getRetrieveSingleShelfEqmDataQuery();
		} else if (aInNodeFdn.contains("PHOTONIC")) {
			lQuery = TapiTopologyNodeRetrievalQueries.getRetrieveSinglePhotonicEqmDataeQuery();
		} else {
			// Any other node, a card cluster too, is treated as a card node
			lQuery = TapiTopologyNodeRetrievalQueries.getRetrieveSingleCardEqmDataQuery();
		}
		Map<String, String> lParameterMap = new HashMap<>();
		lParameterMap.put("uuid", aInNodeUuid);

		return this.namedParameterJdbcTemplateForSmallQuery.query(lQuery, lParameterMap,
				tapiTopologySubNodeRowMapper.getSingleEqmDataDetailsExtractor());
	}

	/**
	 * Reads only the first row of the result. The map therefore holds at most one entry keyed by
	 * NENAME, and it is empty when the node has no wavelite row.
	 */
	private Map<String, WaveliteNe> prepareWaveliteVariantDetails(String aInNodeUUId) {

		String lQuery = TapiTopologyNodeRetrievalQueries.getRetrieveSingleWaveliteModeQuery();
		Map<String, String> params = new HashMap<>();
		params.put("node_uuid", aInNodeUUId);
		return namedParameterJdbcTemplateForSmallQuery.query(lQuery, params, new ResultSetExtractor<Map<String, WaveliteNe>>() {
			@Override
			public Map<String, WaveliteNe> extractData(ResultSet rs) throws SQLException {
				Map<String, WaveliteNe> wavliteVariantCache = new HashMap<>();
				if (rs.next()) {
					String lNeName = rs.getString("NENAME");
					wavliteVariantCache.put(lNeName,
							new WaveliteNe(lNeName, rs.getString("VERSION"), rs.getString("ATTRIBUTEVALUE")));
				}
				return wavliteVariantCache;
			}
		});
	}

	/**
	 * Validates both UUIDs and the root topology, loads the NEP mapper record, and checks that the
	 * NEP's parent is the given node. It then asks the details service for the plug id, using the
	 * FDN's layer rate and an NE-type flag taken from NEPOTHERENDQUERY.
	 */
	@Override
	public TapiCommonNameAndValue getInterDomainPlugId(String aInTopoUuid, String aInNodeUuid,
			String aInOwnedNodeEdgePointUuid, String interDomainPlugId, TapiObjectDepthEnumType aInDepthEnum) {
		checkIfUuidisValid(aInNodeUuid);
		checkIfUuidisValid(aInOwnedNodeEdgePointUuid);

		topologyContextUtils.validateTapiRootTopologyUUID(aInTopoUuid, logger);

		TapiNodeEdgePointUuidFdnMapper nep = (TapiNodeEdgePointUuidFdnMapper) tapiUuidFdnMapperDaoImpl
				.fetchSingleRecord("uuid", aInOwnedNodeEdgePointUuid, ElementTypeEnum.NODE_EDGE_POINT);

		if (!aInNodeUuid.equals(nep.getParentuuid()))
			throw new InvalidUuidException(
					"Invalid T-API node uuid (" + aInNodeUuid + ") for NEP UUID (" + nep.getFdn() + ").");

		// The layer rate is the second colon-separated FDN segment, so an FDN of a:b:c yields b.
		// An FDN with no colon throws ArrayIndexOutOfBoundsException.
		String layerrate = nep.getFdn().split(":")[1];
		Map<String, String> params = new HashMap<>();
		params.put("tpid", nep.getIdentifier());
		// This yields true as soon as one row exists, meaning an external-network NE is connected
		// at the NEP's TP.
		Boolean isEne = namedParameterJdbcTemplateForSmallQuery.query(NEPOTHERENDQUERY, params, rs -> {
			if (rs.next()) {
				return true;
			}
			return false;

		});

		// The flag passed on is "2" when an external-network NE was found and "1" otherwise.
		if (isEne != null)
			return tapiGetNodeEdgePointDetailsService.getInterDomainPlugId(nep.getIdentifier(), layerrate,
					isEne ? "2" : "1", interDomainPlugId);
		else {
			logger.debug("Unable to retrieve data from DB for NEP: {},", nep.getIdentifier());
			return null;
		}
	}
}
