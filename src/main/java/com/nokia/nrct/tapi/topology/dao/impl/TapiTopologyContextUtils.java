/*
 * Builds T-API topology contexts and flat root topologies from database rows, and streams them
 * whole or in chunks through a ResponseBodyEmitter. start creates two fixed thread pools. The
 * five-thread pool runs one task per NE, and the twenty-thread pool runs one task per node plus
 * the link and topology-wide NEP fetches. stop shuts both pools down. The async paths need start
 * to have run first, because supplyAsync with a null executor throws NullPointerException. The
 * request methods choose a path by depth and fields: depth-1 and depth-2 stubs, UUID-only stubs
 * built from id lists, or full builds through prepareTapiFlatRootTopology, optionally shared
 * through the query resource registry. The root topology UUID lives in the tapi_parameter table.
 * An active or standalone instance generates it when it is absent, the inner class caches it, and
 * HA state transition events refresh it.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import com.nokia.nrct.tapi.common.service.NrctHaStateMonitor;
import com.nokia.nrct.tapi.common.service.TapiQueryResourceRegistryService;
import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.utils.HaStateInfo;
import com.nokia.nrct.tapi.common.utils.TapiCommonCardUtils;
import com.nokia.nrct.tapi.common.utils.TapiCommonGetCardTypes;
import com.nokia.nrct.tapi.common.utils.TapiCommonUtil;
import com.nokia.nrct.tapi.common.uuid.utils.FieldsFilter;
import com.nokia.nrct.tapi.common.uuid.utils.TapiContextApiScalabilityControl;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.common.uuid.utils.TapiRestFields;
import com.nokia.nrct.tapi.model.model.TapiCommonContext;
import com.nokia.nrct.tapi.model.model.TapiCommonContextWrapper;
import com.nokia.nrct.tapi.model.model.TapiCommonLayerProtocolName;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiTopologyLink;
import com.nokia.nrct.tapi.model.model.TapiTopologyNetworkTopologyService;
import com.nokia.nrct.tapi.model.model.TapiTopologyNode;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopology;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopologyContext;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopologyContextWrapper;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopologycontextTopologyWrapper;
import com.nokia.nrct.tapi.topology.dao.TopologyReterivalDao;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologyRetrievalQueries;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TopologyQueryBuilder;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiNepRowMapper;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiTopologyRowMappers;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiTopologySubNodeRowMapper;
import com.nokia.nrct.tapi.topology.service.I_TapiGetNodeEdgePointDetailsService;

import jakarta.annotation.Resource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.event.EventListener;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

@Lazy
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologyContextUtils {

	private static final Logger logger = LoggerFactory.getLogger(TapiTopologyContextUtils.class);

	@Autowired
	@Lazy
	private TopologyReterivalDao topologyReterivalDao;

	@Autowired
	@Lazy
	private TopologyReterivalDaoImpl topologyReterivalDaoImpl;

	/**
	 * Two kinds of template are used. The primary ones run the bulk reads: sub-nodes, wavelite
	 * variants and the node and NEP UUID mapper tables. The "ForSmallQuery" pair runs only the
	 * single-row read and the insert of the root topology UUID in tapi_parameter.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Qualifier("primaryNamedParameterJdbcTemplate")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Qualifier("jdbcTemplatePrimaryForSmallQuery")
	@Autowired
	private JdbcTemplate jdbcTemplateForSmallQuery;

	@Qualifier("namedParameterJdbcTemplatePrimaryForSmallQuery")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplateForSmallQuery;

	@Autowired
	private TapiTopologyNodeUtils tapiTopologyNodeUtils;

	/**
	 * Card-type map bean. validateSubNodeName reads its EXCLUDE_OTN_CARDS entry as a
	 * comma-separated list of name prefixes that must not become T-API nodes.
	 */
	@Resource
	@Qualifier("cardType")
	private Map<String, String> cardTypeInfo;

	@Autowired
	private TapiCommonUtil tapiCommonUtil;

	@Autowired
	private TapiCommonCardUtils tapiCommonCardUtils;

	@Autowired
	private TopologyQueryBuilder topologyQueryBuilder;

	@Autowired
	private TapiTopologyRowMappers tapiTopologyRowMappers;

	@Autowired
	private TapiTopologySubNodeRowMapper tapiTopologySubNodeRowMapper;

	@Autowired
	private I_TapiGetNodeEdgePointDetailsService tapiGetNodeEdgePointDetailsService;

	@Autowired
	private TapiTopologyTransaction tapiTopologyTransaction;

	@Autowired
	private TapiNepRowMapper tapiNepRowMapper;

	/**
	 * Both pools stay null until start reaches its else branch. stop tests them for null before
	 * calling shutdownNow.
	 */
	private ExecutorService topologyContextExecutor;
	private ExecutorService topologyContextWorkerExecutor;

	@Autowired
	private TapiQueryResourceRegistryService resourceRegistry;

	/**
	 * Picks the branch in prepareTapiFlatRootTopology. True runs the sub-node path
	 * (getAllSubNodesDetails); false runs the equipment-data path that takes node ids from the
	 * request.
	 */
	private boolean useSubNodeForTapi = false;

	/**
	 * When true, each EquipmentData is flagged to carry its own NEPs while its node is built. When
	 * false, getTapiFlatTopology fetches all NEPs once on the worker pool, and
	 * processNepsForTopology attaches them by node UUID.
	 */
	private boolean nepsPerTapiNode = true;

	@Autowired
	private FieldsFilter fieldsFilter;

	@Autowired
	private TapiContextApiScalabilityControl scalabilityControl;

	/**
	 * Root topology UUID
	 */
	private TapiRootTopologyUUID tapiRootTopologyUUID = new TapiRootTopologyUUID();

	/**
	 * Called once per prepareTapiFlatRootTopology call with a null argument. The resulting
	 * SAPI/DAPI map is shared by every node task of that build.
	 */
	@Autowired
	private TapiSapiDapiCacheBuilder tapiSapiDapiCacheBuilder;


	/**
	 * Consulted in start and in UUID generation. Only an active or standalone instance may create
	 * and insert the root topology UUID.
	 */
	@Autowired
	private NrctHaStateMonitor haStateMonitor;

	/**
	 * Returns false, and creates no pools, only when this instance is active or standalone and the
	 * root UUID can be neither read nor generated. Because of the && short-circuit, a standby
	 * instance skips the UUID lookup entirely. It creates both pools and returns true even when no
	 * UUID is stored yet.
	 */
	public boolean start() {

		boolean bRet = false;
		if ((haStateMonitor.isHaStateActive() || haStateMonitor.isHaStateStandAlone())
				&& getTapiRootTopologyUUID(logger) == null) {
			// T-API root topology UUID could not be retrieved or generated by the "active" or "standalone" instance.
			if (logger.isWarnEnabled()) {
				logger.warn("T-API root topology UUID is not configured.");
			}
		} else {
			// Core and maximum size are both 5, so the pool never grows. The LinkedBlockingQueue
			// is unbounded, so submissions queue up instead of being rejected. Every thread gets
			// the same name, which makes the per-thread log lines in this class share one label.
			topologyContextExecutor = new ThreadPoolExecutor(5, 5, 0l, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
					new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							return new Thread(r, "TopologyContextExecutorThread");
						}
					});

			// Per-node, link and NEP tasks run here, while the per-NE tasks on the five-thread
			// pool block in join waiting for them. Keeping the two levels on separate pools means
			// the waiting outer tasks do not occupy the threads the inner tasks need.
			topologyContextWorkerExecutor = new ThreadPoolExecutor(20, 20, 0l, TimeUnit.SECONDS,
					new LinkedBlockingQueue<>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							return new Thread(r, "TopoContextWorkerExecutorThread");
						}
					});

			bRet = true;
		}

		return bRet;
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones, so any build in flight loses its
	 * pending nodes. A pool that start never created is skipped. The method returns true whether
	 * or not pools existed.
	 */
	public boolean stop() {
		if (topologyContextExecutor != null) {
			topologyContextExecutor.shutdownNow();
		}

		if (topologyContextWorkerExecutor != null) {
			topologyContextWorkerExecutor.shutdownNow();
		}

		return true;
	}

	public boolean useSubNodeForTapi() {
		return useSubNodeForTapi;
	}

	public Executor getTopologyContextExecutor() {
		return topologyContextExecutor;
	}

	public Executor getTopologyContextWorkerExecutor() {
		return topologyContextWorkerExecutor;
	}

	/**
	 * Builds a context for one chunk or for the whole set of ids. For depth above DEPTH_1 it reads
	 * the network topology service at depth minus one. If the fields include the topology
	 * component, it adds exactly one flat root topology, built under the service's UUID with
	 * isContextQuery true, so no UUID check runs. Example: DEPTH_3 reads the service at DEPTH_2
	 * and builds the topology at DEPTH_2. At DEPTH_1 or below, no database read happens: the
	 * context gets an empty service and an empty topology list.
	 */
	public TapiTopologyTopologyContext prepareTapiTopologyContext(List<String> nodeSubList, List<String> linkSubList,
			TapiObjectDepthEnumType aInDepthEnum, String aInFields) {
		TapiTopologyTopologyContext lTopologyContext = new TapiTopologyTopologyContext();

		TapiRestFields lFields = fieldsFilter.getTapiFields(aInFields,
				TapiRestFields.TapiContextEnumType.TAPI_CONTEXT_TOPO);

		TapiTopologyNetworkTopologyService lNwTopologyService = null;
		List<TapiTopologyTopology> lTapiTopologyList = new ArrayList<>();

		if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
			lNwTopologyService = topologyReterivalDao.getTapiTopologyService(aInDepthEnum.decrement());
			if (lFields.queryTapiTopoTopology()) {
				lTapiTopologyList.add(prepareTapiFlatRootTopology(lNwTopologyService.getUuid(), nodeSubList, linkSubList,
						true, aInDepthEnum.decrement(), lFields));
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("User specified fields \"" + lFields.getFields()
							+ "\" does not match topology component of T-API topology context. Skip the topology component.");
				}
			}
		} else {

			lNwTopologyService = new TapiTopologyNetworkTopologyService();
		}

		lTopologyContext.setNwTopologyService(lNwTopologyService);
		lTopologyContext.setTopology(lTapiTopologyList);

		return lTopologyContext;
	}

	/**
	 * Builds the whole context once and shares it. The registry key joins the network topology
	 * service UUID ("" when there is no service), the depth and the fields' cache key, so requests
	 * that differ in any of these never share a result. A cache hit returns a context holding the
	 * cached topology and the network topology service. Errors are logged and rethrown.
	 */
	public TapiTopologyTopologyContext prepareTopologyContext(List<String> nodeIdsList,
			List<String> linkIdsList,
			TapiObjectDepthEnumType aInDepthEnum, String aInFields) {
		TapiRestFields lFields = fieldsFilter.getTapiFields(aInFields,
				TapiRestFields.TapiContextEnumType.TAPI_CONTEXT_TOPO);
		TapiTopologyTopology lTapiTopologyTopology = null;
		List<TapiTopologyTopology> lTapiTopologyList = new ArrayList<>();
		TapiTopologyNetworkTopologyService lNwTopologyService = null;
		// The service is read before the cache lookup because its UUID is the first part of the
		// registry key.
		lNwTopologyService = topologyReterivalDao.getTapiTopologyService(aInDepthEnum.decrement());
		String aInTopologyUuid = "";
		if (null != lNwTopologyService) {
			aInTopologyUuid = lNwTopologyService.getUuid();
		}
		String lResourceKey = resourceRegistry.getRegistrationKey(aInTopologyUuid, aInDepthEnum,
				lFields.generateCacheKey(TapiRestFields.TapiContextEnumType.TAPI_CONTEXT_TOPO_TOPOLOGY));
		// On a hit the method returns at once, without registering, so it neither publishes a
		// result nor calls unregister.
		lTapiTopologyTopology = resourceRegistry.getCachedResultIfPresent(lResourceKey, TapiTopologyTopology.class);
		TapiTopologyTopologyContext lTopologyContext = new TapiTopologyTopologyContext();
		if (lTapiTopologyTopology != null) {
			logger.info("Thread ({}/{}) has got the {} data for UUID ({}) from the cache service.",
					Thread.currentThread().getName(), Thread.currentThread().getId(),
					TapiTopologyTopology.class.getSimpleName(), lResourceKey);
			lTapiTopologyList.add(lTapiTopologyTopology);
			lTopologyContext.setTopology(lTapiTopologyList);
			lTopologyContext.setNwTopologyService(lNwTopologyService);

			return lTopologyContext;
		}

		// query target for result
		boolean lResourceRegistered = false;
		try {
			// Only a thread whose register call returned true later publishes through
			// setResultAndNotifyAll and unregisters in finally. When register returns false, the
			// context is still built and returned, but neither step runs.
			lResourceRegistered = resourceRegistry.register(lResourceKey);

			if (lResourceRegistered) {
				if (resourceRegistry.shouldWaitForResult()) {
					logger.info("Thread ({}/{}) is waiting for result of type ({}) on UUID ({}).",
							Thread.currentThread().getName(), Thread.currentThread().getId(),
							TapiTopologyTopology.class.getSimpleName(), lResourceKey);
					lTapiTopologyTopology = resourceRegistry.waitForResult(TapiTopologyTopology.class);

					if (lTapiTopologyTopology != null) {
						logger.info("Thread ({}/{}) has got the {} data for UUID ({}) from the cache service.",
								Thread.currentThread().getName(), Thread.currentThread().getId(),
								TapiTopologyTopology.class.getSimpleName(), lResourceKey);
					} else {
						logger.info(
								"PrepareTapiFlatRootTopology: thread ({}/{}) has got cached result (null) for UUID ({}).",
								Thread.currentThread().getName(), Thread.currentThread().getId(), lResourceKey);
					}
				}
				logger.info("PrepareTapiFlatRootTopology: thread ({}/{}) is computing the flat topology.",
						Thread.currentThread().getName(), Thread.currentThread().getId());
			}
			// The full build runs here even after a successful waitForResult. The value that was
			// waited for is replaced by the topology taken from the fresh context.
			lTopologyContext = prepareTapiTopologyContext(nodeIdsList, linkIdsList, aInDepthEnum, aInFields);
			if (null != lTopologyContext) {
				if (null != lTopologyContext.getTopology()) {
					// prepareTapiTopologyContext adds at most one topology, so element 0 is the
					// topology that gets published to the registry.
					lTapiTopologyTopology = lTopologyContext.getTopology().get(0);
				}
			}
			if (lResourceRegistered) {
				// notify the waiting cache query threads, the flat topology is ready.
				resourceRegistry.setResultAndNotifyAll(lTapiTopologyTopology);
			}

			return lTopologyContext;
		} catch (Exception e) {
			logger.warn("Error occurred while preparing the topology context : {}", e.toString());

			throw e;
		} finally {
			if (lResourceRegistered) {
				// release the registration once computation is done.
				resourceRegistry.unregister();
			}
		}
	}

	/**
	 * Sub-node variant. It submits one worker-pool task per sub-node that passes
	 * validateSubNodeName, then joins them in submission order, so the output follows the input
	 * list. A sub-node that throws while its task is being submitted is logged and skipped, and
	 * the loop carries on. A null input list yields an empty list.
	 */
	private List<TapiTopologyNode> prepareTapiTopologyNodesForGivenNE(String aInNeId,
			List<SubNodeData> aInSubNodeListOfGivenNE, boolean isSubNodeModelling,
			Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi) {
		long startTime = System.currentTimeMillis();

		// prepare T-API node concurrently
		List<CompletableFuture<TapiTopologyNode>> lNodeResults = new LinkedList<>();

		List<TapiTopologyNode> lTapiTopologyNodeList = new LinkedList<>();
		if (aInSubNodeListOfGivenNE == null) {
			return lTapiTopologyNodeList;
		}

		for (SubNodeData lSubNodeData : aInSubNodeListOfGivenNE) {
			String lSubNodeName = lSubNodeData.getSubNodeName();
			String model = lSubNodeData.getModel();
			try {

				if (!validateSubNodeName(lSubNodeName, model)) {
					continue;
				}

				boolean lSkipONepRetrieval = false;

				if (lSubNodeName.contains("SHELF")) {
					lSkipONepRetrieval = false;
				} else if (lSubNodeName.contains("PHOTONIC")) {
					lSkipONepRetrieval = false;
				} else if (lSubNodeName.contains("CARDCLUSTER")) {
					lSkipONepRetrieval = false;
				}

				prepareTapiTopologyNode(lSubNodeData, lNodeResults, lSkipONepRetrieval, aInWaveliteModeDetails, sapiDapi);

			} catch (Exception e) {
				logger.warn("Error occurred while processing subnode ({}) : {}", lSubNodeName, e.toString());
			}
		}

		CompletableFuture<Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>>> lNepResultForOTsMapAsync = null;

		// join throws CompletionException when a node task failed. That node maps to null, is
		// logged with the NE id, and is dropped by the filter, so one bad node does not fail the
		// whole NE.
		lTapiTopologyNodeList.addAll(lNodeResults.stream().map((nodeObject) -> {
			try {
				return nodeObject.join();
			} catch (Exception e) {
				logger.warn("Error occurred while processing T-API nodes parallelly for NE ({}). {}", aInNeId,
						e.toString());
			}

			return null;
		}).filter(x -> x != null).collect(Collectors.toList()));

		// wait for NEPs of OTs
		Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>> lNepResultForOTsMap = null;
		try {
			if (lNepResultForOTsMapAsync != null) {
				lNepResultForOTsMap = lNepResultForOTsMapAsync.get();
			}
		} catch (Exception e) {
			logger.warn("Error occurred while waiting for async call to complete for OTs' NEPs of NE ({}). {}",
					aInNeId, e.toString());
		}

		// merge the NEP into the corresponding T-API node
		if (lNepResultForOTsMap != null && !lNepResultForOTsMap.isEmpty()) {
			// A node's NEP list is replaced only when the map holds a non-empty list under that
			// node's UUID. Nodes with no entry keep whatever NEPs their own build produced.
			for (TapiTopologyNode lNode : lTapiTopologyNodeList) {
				List<TapiTopologyNodeOwnedNodeEdgePoint> lNepList = lNepResultForOTsMap.get(lNode.getUuid());
				if (lNepList != null && !lNepList.isEmpty()) {
					lNode.setOwnedNodeEdgePoint(lNepList);
				}
			}
		}

		if (logger.isInfoEnabled()) {
			logger.info("Time Taken to process all inner nodes for NE ({}): {} ms", aInNeId,
					System.currentTimeMillis() - startTime);
		}

		return lTapiTopologyNodeList;
	}

	/**
	 * Adds the future to the caller's list instead of returning it, so the caller can join all of
	 * them after the loop. The final true argument goes to TapiTopologyNodeUtils unchanged.
	 */
	private void prepareTapiTopologyNode(SubNodeData aInSubNodeData,
			List<CompletableFuture<TapiTopologyNode>> aOutNodeResults, boolean aInSkipONepRetrieval,
			Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi) {
		aOutNodeResults.add(CompletableFuture
				.supplyAsync(() -> tapiTopologyNodeUtils.prepareTapiTopologyNode(aInSubNodeData, aInSkipONepRetrieval,
						aInWaveliteModeDetails, sapiDapi, true), topologyContextWorkerExecutor));

	}

	/**
	 * Names containing SHELF, PHOTONIC, CARDCLUSTER or CHASSIS are accepted before any card check.
	 * The test is a substring match, so "1-SHELF-2" passes too. Any other name must pass
	 * validateCard with its model, and must not start with an excluded prefix. Example: if
	 * EXCLUDE_OTN_CARDS holds "A,B", then "B-7" is rejected as excluded.
	 */
	public boolean validateSubNodeName(String aInSubNodeName, String model) {
		if (aInSubNodeName.contains("SHELF")) {
			return true;
		}

		if (aInSubNodeName.contains("PHOTONIC")) {
			return true;
		}

		if (aInSubNodeName.contains("CARDCLUSTER")) {
			return true;
		}

		if (aInSubNodeName.contains("CHASSIS")) {
			return true;
		}

		if (!tapiCommonCardUtils.validateCard(aInSubNodeName, model)) {
			if (logger.isInfoEnabled()) {
				logger.info("Skip processing of ({}) as a T-API node. Reason: invalid card name.", aInSubNodeName);
			}
			return false;
		}

		// The set is the static field of TapiCommonGetCardTypes itself. The entries split from
		// EXCLUDE_OTN_CARDS are added into that same set, so the match below sees the union of
		// both sources.
		Set<String> lExcludeCardTypes = TapiCommonGetCardTypes.getExcludedCardList;
		lExcludeCardTypes.addAll(Arrays.asList(cardTypeInfo.get("EXCLUDE_OTN_CARDS").split(",")));
		// Matching uses startsWith, so every entry acts as a name prefix, not as an exact card
		// type.
		boolean isExcluded = lExcludeCardTypes.stream().anyMatch(excludeCardName -> aInSubNodeName.startsWith(excludeCardName));
		if (isExcluded) {
			if (logger.isInfoEnabled()) {
				logger.info("Skip processing of ({}) as a T-API node. Reason: excluded card.", aInSubNodeName);
			}

			return false;
		}

		return true;
	}

	/**
	 * Reads the stored UUID, and generates one only when no row exists. Any exception, from the
	 * read, the generation or the insert, is logged and turned into a null return. Callers
	 * therefore cannot tell a database failure from an unconfigured UUID.
	 */
	private String getTapiRootTopologyUUIDFromDb(Logger aInLogger) {
		String lUuid = null;
		try {
			// Check if UUID is already generated.
			lUuid = fetchRootTopologyUUID();
			if (lUuid == null) {
				// T-API root topology UUID is not allocated yet. Generation depends on HA state.
				lUuid = generateTopologyUuidAndSaveToDb(aInLogger);
			}
		} catch (Exception e) {
			if (aInLogger != null && aInLogger.isErrorEnabled()) {
				aInLogger.warn("Failed to access database for T-API root topology UUID. Cause: {}, Message: {}, StackTrace: {}",
						e.getCause(), e.getMessage(), e.getStackTrace());
			}
		}

		return lUuid;

	}

	/**
	 * Returns null for an invalid depth and an empty list for DEPTH_1 or below. Above DEPTH_1 it
	 * returns three entries in a fixed order: TOPOLOGY_NAME "topo:root", then DOMAIN_NAME, then
	 * VENDOR_NAME.
	 */
	private List<TapiCommonNameAndValue> getTapiRootTopologyName(TapiObjectDepthEnumType aInDepthEnum) {
		if (aInDepthEnum.isInvalid()) {
			if (logger.isInfoEnabled()) {
				logger.info("Invalid depth is detected. Please check the code.");
			}
			return null;
		}

		List<TapiCommonNameAndValue> lNameList = new LinkedList<>();

		if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
			TapiCommonNameAndValue lTopologyName = new TapiCommonNameAndValue();
			lTopologyName.setValueName("TOPOLOGY_NAME");
			lTopologyName.setValue("topo:root");
			lNameList.add(lTopologyName);

			// LinkedHashMap keeps insertion order, so DOMAIN_NAME is always listed before
			// VENDOR_NAME in the output.
			Map<String, String> lNameValuePairMap = new LinkedHashMap<>();
			lNameValuePairMap.put("DOMAIN_NAME", "WS-NOC_01");
			lNameValuePairMap.put("VENDOR_NAME", "Example Vendor");

			for (Map.Entry<String, String> lMapEntry : lNameValuePairMap.entrySet()) {
				TapiCommonNameAndValue lNameAndValue = new TapiCommonNameAndValue();
				lNameAndValue.setValueName(lMapEntry.getKey());
				lNameAndValue.setValue(lMapEntry.getValue());
				lNameList.add(lNameAndValue);
			}
		}

		return lNameList;
	}

	/**
	 * Compares the requested UUID with the cached root UUID. The cached value is the receiver of
	 * equals, so a null request UUID counts as a mismatch rather than causing
	 * NullPointerException. Example: request "abc" with stored "xyz" throws with the message
	 * "Invalid T-API topology UUID (abc). Expected UUID (xyz).". The logger may be null, in which
	 * case nothing is logged before the throw.
	 */
	public void validateTapiRootTopologyUUID(String aInUuid, Logger aInLogger) throws InvalidUuidException {
		String lErrorMsg = null;
		String lTopologyUuid = getTapiRootTopologyUUID(aInLogger);
		if (lTopologyUuid == null) {
			lErrorMsg = "Unable to retrieve T-API root topology UUID from database.";
		} else if (!lTopologyUuid.equals(aInUuid)) {
			lErrorMsg = String.format("Invalid T-API topology UUID (%s). Expected UUID (%s).", aInUuid, lTopologyUuid);
		}

		if (lErrorMsg != null) {
			if (aInLogger != null && aInLogger.isInfoEnabled()) {
				aInLogger.info(lErrorMsg);
			}
			throw new InvalidUuidException(lErrorMsg);
		}
	}

	/**
	 * Topology-by-id requests check the UUID first and throw InvalidUuidException before any
	 * query. Context requests skip the check. Invalid depth gives null. Any failure while building
	 * is logged and rethrown, so no half-built or null topology is answered.
	 */
	public TapiTopologyTopology prepareTapiFlatRootTopology(String aInTopologyUuid, List<String> nodeSubList,
			List<String> linkSubList,
			boolean aInIsContextQuery, TapiObjectDepthEnumType aInDepthEnum, TapiRestFields aInFields)
			throws InvalidUuidException {

		// Check if the input UUID is valid.
		if (!aInIsContextQuery) {
			validateTapiRootTopologyUUID(aInTopologyUuid, logger);
		}

		if (aInDepthEnum.isInvalid()) {
			if (logger.isInfoEnabled()) {
				logger.info("Invalid depth detected. Please check the code.");
			}
			return null;
		}

		TapiTopologyTopology lTapiTopologyTopology = null;

		long lStartTime = System.currentTimeMillis();


		Map<String, List<SubNodeData>> lSubNodesDetailsMap = null;
		Map<String, List<EquipmentData>> lEqmDataDetailsMap = null;
		try {
			// The wavelite map and the SAPI/DAPI cache are built once per call. Every node task of
			// this build reads them, so a chunked request rebuilds both for every chunk.
			Map<String,WaveliteNe> lWaveliteModeDetails = prepareWaveliteVariantDetails();
			Map<String, TapiSapiDapiModel> sapiDapi = tapiSapiDapiCacheBuilder.buildSapiDapiCache(null);

			if (useSubNodeForTapi) {
				lSubNodesDetailsMap = getAllSubNodesDetails();
				lTapiTopologyTopology = getTapiFlatTopology(aInTopologyUuid, lSubNodesDetailsMap, true, aInDepthEnum,
						aInFields, lWaveliteModeDetails, sapiDapi, linkSubList);
			} else {
				// Equipment rows are fetched only when the fields ask for nodes and the node
				// sub-list has ids. Otherwise an empty map leaves the topology with no per-NE
				// tasks, while links are still built from linkSubList.
				if (aInFields.queryTapiTopoTopologyNodes() && null != nodeSubList && !nodeSubList.isEmpty()) {
					lEqmDataDetailsMap = tapiTopologyTransaction.getChunkedNodeList(nodeSubList);
				} else {
					lEqmDataDetailsMap = new HashMap<>();
				}
				lTapiTopologyTopology = getTapiFlatTopology(aInTopologyUuid, lEqmDataDetailsMap, aInDepthEnum, aInFields,
						lWaveliteModeDetails, sapiDapi, linkSubList);
			}


		} catch (Exception e) {
			logger.warn("Error occurred while preparing the topology context : {}", e.toString());
			throw e;
		}

		// The NE count is the number of map keys, one per NE. It is used only in the timing log.
		int lTotalNeCount = 0;
		if (useSubNodeForTapi) {
			if (lSubNodesDetailsMap != null) {
				lTotalNeCount = lSubNodesDetailsMap.size();
			}
		} else {
			if (lEqmDataDetailsMap != null) {
				lTotalNeCount = lEqmDataDetailsMap.size();
			}
		}

		if (logger.isInfoEnabled() && lTapiTopologyTopology != null) {
			long lDuration = System.currentTimeMillis() - lStartTime;
			long lMinutes = TimeUnit.MILLISECONDS.toMinutes(lDuration);
			// Splits the duration into whole minutes and the remaining seconds. Example: 125000 ms
			// gives 2 minutes and 125 − 120 = 5 seconds.
			long lSeconds = TimeUnit.MILLISECONDS.toSeconds(lDuration) - (lMinutes * 60);

			logger.info(
					"\nTotal time spent on computing the T-API flat root topology ({}) of ({}) NEs: {} min and {} sec. \n"
							+ "This root topology contains: ({}) T-API nodes and ({}) T-API links.",
					aInTopologyUuid, lTotalNeCount, lMinutes, lSeconds,
					lTapiTopologyTopology.getNode() != null ? lTapiTopologyTopology.getNode().size() : null,
					lTapiTopologyTopology.getLink() != null ? lTapiTopologyTopology.getLink().size() : null);
		}

		// Only the sub-node path clears its lists. The topology returned below holds built node
		// objects, not these SubNodeData lists.
		if (useSubNodeForTapi && lSubNodesDetailsMap != null) {
			// Clear the maps
			for (Map.Entry<String, List<SubNodeData>> lList : lSubNodesDetailsMap.entrySet()) {
				lList.getValue().clear();
			}

			lSubNodesDetailsMap.clear();
		}

		return lTapiTopologyTopology;
	}


	/**
	 * Submits one task per NE to the five-thread pool. Each task fans out again to the worker
	 * pool. Results are joined in map iteration order. An NE whose task fails is logged and
	 * contributes no nodes, while the other NEs still appear.
	 */
	private List<TapiTopologyNode> getAllTapiNodesForFlatRootTopology(
			Map<String, List<SubNodeData>> aInSubNodesDetailsMap, boolean isSubNodeModelling,
			Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi) {

		List<CompletableFuture<List<TapiTopologyNode>>> lTopologyNodeListAsync = new LinkedList<>();

		long lStartTime = System.currentTimeMillis();

		for (Map.Entry<String, List<SubNodeData>> lNeEntry : aInSubNodesDetailsMap.entrySet()) {

			String lNeId = lNeEntry.getKey();
			List<SubNodeData> lSubNodeListOfGivenNE = lNeEntry.getValue();

			lTopologyNodeListAsync.add(CompletableFuture.supplyAsync(() -> prepareTapiTopologyNodesForGivenNE(lNeId,
					lSubNodeListOfGivenNE, true, aInWaveliteModeDetails, sapiDapi), topologyContextExecutor));

		}

		List<TapiTopologyNode> lTapiTopologyNodeList = new LinkedList<>();
		for (CompletableFuture<List<TapiTopologyNode>> lTempNodeList : lTopologyNodeListAsync) {
			try {
				lTapiTopologyNodeList.addAll(lTempNodeList.join());
			} catch (Exception e) {
				logger.warn("Error occurred while wait for async list of TAPI nodes. Cause: {}, Message: {}, StackTrace: {}",
						e.getCause(), e.getMessage(), e.getStackTrace());
			}
		}

		if (logger.isInfoEnabled()) {
			logger.info("Total time spent on computing ({}) T-API nodes for ({}) NEs: {} ms.",
					lTapiTopologyNodeList.size(), aInSubNodesDetailsMap.size(),
					System.currentTimeMillis() - lStartTime);
		}

		return lTapiTopologyNodeList;
	}


	/**
	 * Sub-node variant. Node building starts asynchronously on the context pool, and links are
	 * computed meanwhile on the calling thread. If the node join fails, the error is logged and
	 * the node list stays unset. The names come from depth minus one. Example: DEPTH_2 becomes
	 * DEPTH_1, which gives an empty name list.
	 */
	private TapiTopologyTopology getTapiFlatTopology(String aInTopologyUuid,
			Map<String, List<SubNodeData>> aInSubNodesDetailsMap, boolean isSubNodeModelling,
			TapiObjectDepthEnumType aInDepthEnum, TapiRestFields aInFields,
			Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi, List<String> linkSubList)
			throws InvalidUuidException {
		TapiTopologyTopology lTopology = new TapiTopologyTopology();

		lTopology.setUuid(aInTopologyUuid);
		lTopology.setName(getTapiRootTopologyName(aInDepthEnum.decrement()));

		CompletableFuture<List<TapiTopologyNode>> lTapiTopologyNodeListAsync = CompletableFuture.supplyAsync(
				() -> getAllTapiNodesForFlatRootTopology(aInSubNodesDetailsMap, isSubNodeModelling, aInWaveliteModeDetails, sapiDapi),
				topologyContextExecutor);
		// Links run synchronously while the node future is still in flight. This is the overlap
		// between the two.
		lTopology.setLink(getTapiFlatTopologyLinks(aInTopologyUuid, aInDepthEnum, aInFields, linkSubList));

		try {
			List<TapiTopologyNode> lTapiTopologyNodeList = lTapiTopologyNodeListAsync.join();

			// remove all null
			lTapiTopologyNodeList.removeAll(Collections.singleton(null));

			lTopology.setNode(lTapiTopologyNodeList);
		} catch (Exception e) {
			logger.warn("Error occurred while waiting for async list of T-API nodes.");
		}

		// Layer protocols are fixed to DSR, ODU and PHOTONIC_MEDIA, whatever the nodes and links
		// contain.
		List<TapiCommonLayerProtocolName> layerProtocolEnumValues = Arrays.asList(
			    TapiCommonLayerProtocolName.DSR, 
			    TapiCommonLayerProtocolName.ODU, 
			    TapiCommonLayerProtocolName.PHOTONIC_MEDIA
			);

			lTopology.setLayerProtocolName(layerProtocolEnumValues);
		return lTopology;
	}

	/**
	 * Returns null for an invalid depth. Above DEPTH_1, with links requested, it returns the links
	 * for linkSubList, or null when that sub-list is null or empty. Otherwise it returns an empty
	 * list, and logs only when the fields do not ask for links.
	 */
	public List<TapiTopologyLink> getTapiFlatTopologyLinks(String aInTopologyUuid, TapiObjectDepthEnumType aInDepthEnum,
		    TapiRestFields aInFields, List<String> linkSubList) {

		if (aInDepthEnum.isInvalid()) {
		    logger.info("Invalid depth is detected. Please check the code.");
		    return null;
		}

		if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1) && aInFields.queryTapiTopoTopologyLinks()) {
		    long lStartTime = System.currentTimeMillis();

		    List<TapiTopologyLink> lLinkList = null;

		    // Only the ids in linkSubList are loaded. A chunked request passes one chunk of ids
		    // per call, and an unchunked request passes the full id list.
		    if (aInFields.queryTapiTopoTopologyLinks() && null != linkSubList && !linkSubList.isEmpty()) {
		        lLinkList = tapiTopologyTransaction.getChunkedLinkList(aInTopologyUuid, aInDepthEnum, linkSubList);
		    }

		    // The null check covers the case with no link ids, where no query runs. removeAll with
		    // a singleton(null) strips every null entry the chunk query may return.
		    if (lLinkList != null) {
		        // Remove all null elements
		        lLinkList.removeAll(Collections.singleton(null));

		        logger.info("Total time spent on computing ({}) T-API links: {} ms.", lLinkList.size(),
		                System.currentTimeMillis() - lStartTime);
		    }

		    return lLinkList;
		} else {
		    if (!aInFields.queryTapiTopoTopologyLinks()) {
		        logger.info("User specified fields \"" + aInFields.getFields()
		                + "\" does not match topology link. Skip links.");
		    }
		    return new ArrayList<>();
		}
	}

	/**
	 * Same constant that serves as the tapi_parameter key for the root UUID and as the
	 * TOPOLOGY_NAME value.
	 */
	public String getTapiRootTopologyFdn() {
		return "topo:root";
	}

	/**
	 * Fetch T-API root topology UUID from database.
	 * @return  The TAPI root topology UUID
	 */
	private String fetchRootTopologyUUID() {
		String lQuery = "select parameter_value from tapi_parameter where parameter_name = :name";
		Map<String, String> lParameters = new HashMap<>();
		lParameters.put("name", "topo:root");
		// The extractor reads at most the first row. No row gives null, which makes
		// getTapiRootTopologyUUIDFromDb go on to generation.
		return namedParameterJdbcTemplateForSmallQuery.query(lQuery, lParameters, new ResultSetExtractor<String>() {
			@Override
			public String extractData(ResultSet rs) throws SQLException, DataAccessException {
				String lParameterValue = null;
				if (rs.next()) {
					lParameterValue = rs.getString("parameter_value");
				}
				return lParameterValue;
			}
		});
	}


	/**
	 * The "active" or "standalone" instance generates a UUID and saves it to database for T-API root topology.
	 * T-API root topology UUID is configured only in below cases:
	 * <li> In "active" and "standalone" state, the UUID will be generated and saved to database table.</li>
	 * <li> UUID is already generated and saved in database table.</li>
	 * <li> If UUID is not configured, return null.</li>
	 *
	 * @param aInLogger The reference to logger object
	 * @return If not configured, return null. Otherwise return the UUID of root topology that can be retrieved via ID "topo:root".
	 */
	private synchronized String generateTopologyUuidAndSaveToDb(Logger aInLogger) {
		// The fetch is repeated inside the synchronized method. That way, when two threads of this
		// bean both saw no row, the second one finds the first one's insert instead of inserting
		// again. The lock is this bean's monitor, so it does not coordinate separate instances.
		String lUuid = fetchRootTopologyUUID();
		if (lUuid != null) {
			// Already generated and saved in database table.
			return lUuid;
		}

		if (aInLogger != null && aInLogger.isInfoEnabled()) {
			aInLogger.info("T-API root topology UUID is not configured yet.");
		}

		// UUID is not generated yet.
		if (haStateMonitor.isHaStateActive() || haStateMonitor.isHaStateStandAlone()) {
			// The "active" instance generates and saves the UUID in database table.
			lUuid = UUID.randomUUID().toString();
			saveRootTopologyUUIDToDb(lUuid);
		}
		// The final read returns whatever the table holds. On a standby instance that is a UUID
		// inserted by another instance, or null. An insert failure has already thrown to the
		// caller at this point.
		lUuid = fetchRootTopologyUUID();
		if (lUuid != null && aInLogger != null && aInLogger.isInfoEnabled()) {
			aInLogger.info("UUID ({}) is generated and stored in database table.", lUuid);
		}

		return lUuid;
	}


	/**
	 * This method saves the specified T-API topology UUID in database.
	 * @param aInTopologyUUID	The T-API topology UUID
	 */
	private void saveRootTopologyUUIDToDb(String aInTopologyUUID) {
		// A plain insert under the fixed name "topo:root". The callers only reach it after a read
		// found no row for that name.
		String lStatement = "insert into tapi_parameter (parameter_name, parameter_value) values (?, ?)";
		jdbcTemplateForSmallQuery.update(lStatement, "topo:root", aInTopologyUUID);
	}


	/**
	 * One query over all sub-nodes. The extractor groups the rows into lists keyed by NE id, and
	 * the per-NE tasks iterate that map.
	 */
	private Map<String, List<SubNodeData>> getAllSubNodesDetails() {
		String lQuery = TapiTopologyRetrievalQueries.getTapiTopologySubNodesQuery();

		return jdbcTemplate.query(lQuery,
				tapiTopologySubNodeRowMapper.getAllSubNodesDetailsExtractor());

	}

	/**
	 * Same shape as getAllSubNodesDetails, but the extractor returns EquipmentData lists grouped
	 * per NE id.
	 */
	private Map<String, List<EquipmentData>> getAllEquipmentDataDetails() {
		String lQuery = TapiTopologyRetrievalQueries.getTapiTopologyEqmDataQuery();

		return jdbcTemplate.query(lQuery,
				tapiTopologySubNodeRowMapper.getAllEqmDataDetailsExtractor());
	}

	/**
	 * Equipment variant. Returns null for an invalid depth, and an empty list when the depth is
	 * not above DEPTH_1 or the fields omit nodes. Otherwise it submits one five-thread-pool task
	 * per NE key. Example: three NEs give three tasks, and their node lists are concatenated in
	 * map order.
	 */
	private List<TapiTopologyNode> getAllTapiNodesForFlatRootTopology(
			Map<String, List<EquipmentData>> aInEqmDataDetailsMap, TapiObjectDepthEnumType aInDepthEnum,
			TapiRestFields aInFields, Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi) {
		if (aInDepthEnum.isInvalid()) {
			if (logger.isInfoEnabled()) {
				logger.info("Invalid depth detected. Please check the code.");
			}
			return null;
		}

		List<CompletableFuture<List<TapiTopologyNode>>> lTopologyNodeListAsync = new LinkedList<>();

		if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1) && aInFields.queryTapiTopoTopologyNodes()) {
			for (Map.Entry<String, List<EquipmentData>> lNeEntry : aInEqmDataDetailsMap.entrySet()) {

				String lNeId = lNeEntry.getKey();
				List<EquipmentData> lEqmDataListOfGivenNE = lNeEntry.getValue();

				lTopologyNodeListAsync.add(CompletableFuture.supplyAsync(
						() -> prepareTapiTopologyNodesForGivenNE(lNeId, lEqmDataListOfGivenNE, aInDepthEnum,
								aInWaveliteModeDetails, sapiDapi),
						topologyContextExecutor));
			}

			List<TapiTopologyNode> lTapiTopologyNodeList = new LinkedList<>();
			for (CompletableFuture<List<TapiTopologyNode>> lTempNodeList : lTopologyNodeListAsync) {
				try {
					lTapiTopologyNodeList.addAll(lTempNodeList.join());
				} catch (Exception e) {
					logger.warn("Error occurred while wait for async list of TAPI nodes. Cause: {}, Message: {}, StackTrace: {}",
							e.getCause(), e.getMessage(), e.getStackTrace());
				}
			}

			return lTapiTopologyNodeList;
		} else {
			if (!aInFields.queryTapiTopoTopologyNodes()) {
				if (logger.isInfoEnabled()) {
					logger.info("User specified fields \"" + aInFields.getFields()
							+ "\" does not match topology node. Skip nodes.");
				}
			}
			return new ArrayList<>();
		}
	}

	/**
	 * Equipment variant. For DEPTH_1 or below, it returns a topology with UUID and names but empty
	 * node, link and layer-protocol lists. Above that, the NEP fetch (when nepsPerTapiNode is
	 * false) and the link fetch start on the worker pool first. Node building then runs on the
	 * calling thread, so all three overlap.
	 */
	private TapiTopologyTopology getTapiFlatTopology(String aInTopologyUuid,
			Map<String, List<EquipmentData>> aInEqmDataDetailsMap, TapiObjectDepthEnumType aInDepthEnum,
			TapiRestFields aInFields, Map<String, WaveliteNe> aInWaveliteModeDetails,
			Map<String, TapiSapiDapiModel> sapiDapi, List<String> linkSubList) throws InvalidUuidException {
		if (aInDepthEnum.isInvalid()) {
			if (logger.isInfoEnabled()) {
				logger.info("Invalid depth detected. Please check the code.");
			}
			return null;
		}

		TapiTopologyTopology lTopology = new TapiTopologyTopology();

		lTopology.setUuid(aInTopologyUuid);
		// Unlike the sub-node variant, the names use the depth as given. DEPTH_2 therefore gets
		// the three name entries here.
		lTopology.setName(getTapiRootTopologyName(aInDepthEnum));

		if (!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
			lTopology.setNode(new ArrayList<>());
			lTopology.setLayerProtocolName(new ArrayList<>());
			lTopology.setLink(new ArrayList<>());

			return lTopology;
		}

		CompletableFuture<Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>>> lNodeEdgePointsMapAsync = null;

		// The topology-wide NEP fetch runs at depth minus two, one level below the nodes, which
		// are built at depth minus one. Example: DEPTH_4 builds nodes at DEPTH_3 and NEPs at
		// DEPTH_2.
		if (!nepsPerTapiNode) {
			lNodeEdgePointsMapAsync = CompletableFuture.supplyAsync(
					() -> tapiGetNodeEdgePointDetailsService.getAllNodeEdgePointsDetails(
							aInDepthEnum.decrement().decrement(), aInWaveliteModeDetails, sapiDapi),
					topologyContextWorkerExecutor);
		}

		CompletableFuture<List<TapiTopologyLink>> lTapiTopologyLinkListAsync = CompletableFuture
				.supplyAsync(() -> getTapiFlatTopologyLinks(aInTopologyUuid, aInDepthEnum, aInFields, linkSubList),
						topologyContextWorkerExecutor);

		// This call blocks until every per-NE task has joined. It can return null only for an
		// invalid depth, and that case already returned above.
		List<TapiTopologyNode> lTapiTopologyNodeList = getAllTapiNodesForFlatRootTopology(aInEqmDataDetailsMap,
				aInDepthEnum, aInFields, aInWaveliteModeDetails, sapiDapi);

		// remove all null
		if (lTapiTopologyNodeList != null) {
			lTapiTopologyNodeList.removeAll(Collections.singleton(null));
		}

		lTopology.setNode(lTapiTopologyNodeList);

		// topology.node.ONEP data handling
		if (!nepsPerTapiNode) {
			// NEPs are attached only after setNode, because processNepsForTopology walks the node
			// list held by the topology.
			processNepsForTopology(lTopology, lNodeEdgePointsMapAsync);
		}

		// The link future is joined here. Its result, including null for an empty link sub-list,
		// becomes the topology's link list.
		processLinksForTapiTopology(lTopology, lTapiTopologyLinkListAsync);
		List<TapiCommonLayerProtocolName> layerProtocolEnumValues = Arrays.asList(
			    TapiCommonLayerProtocolName.DSR, 
			    TapiCommonLayerProtocolName.ODU, 
			    TapiCommonLayerProtocolName.PHOTONIC_MEDIA
			);

			lTopology.setLayerProtocolName(layerProtocolEnumValues);

		return lTopology;
	}

	/**
	 * Equipment variant. Returns null for an invalid depth, and an empty list for a null input or
	 * for a depth not above DEPTH_1. Each piece of equipment that passes validateSubNodeName
	 * becomes one worker-pool task built at depth minus one. Failed tasks are logged and dropped.
	 */
	private List<TapiTopologyNode> prepareTapiTopologyNodesForGivenNE(String aInNeId,
			List<EquipmentData> aInEqmDataListOfGivenNE, TapiObjectDepthEnumType aInDepthEnum,
			Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi) {
		if (aInDepthEnum.isInvalid()) {
			if (logger.isInfoEnabled()) {
				logger.info("Invalid depth detected. Please check the code.");
			}
			return null;
		}

		long startTime = System.currentTimeMillis();

		// prepare T-API node concurrently
		List<CompletableFuture<TapiTopologyNode>> lNodeResults = new LinkedList<>();

		List<TapiTopologyNode> lTapiTopologyNodeList = new LinkedList<>();
		if (aInEqmDataListOfGivenNE == null) {
			return lTapiTopologyNodeList;
		}

		if (!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
			return lTapiTopologyNodeList;
		}

		for (EquipmentData lEqmData : aInEqmDataListOfGivenNE) {
			String lEqmName = lEqmData.getEqmName();
			String model = lEqmData.getNodeModel();
			try {
				if (!validateSubNodeName(lEqmName, model)) {
					continue;
				}
				// The flag is set on the calling thread before the task is submitted, so the task
				// reads it on the same object it captures.
				lEqmData.setNepsPerNode(nepsPerTapiNode);

				lNodeResults.add(CompletableFuture
						.supplyAsync(
								() -> tapiTopologyNodeUtils.prepareTapiTopologyNode(lEqmData,
										aInDepthEnum.decrement(), aInWaveliteModeDetails, sapiDapi, true),
								topologyContextWorkerExecutor));

			} catch (Exception e) {
				logger.warn("Error occurred while processing subnode ({}) : {}", lEqmName, e.toString());
			}
		}
		lTapiTopologyNodeList.addAll(lNodeResults.stream().map((nodeObject) -> {
			try {
				return nodeObject.join();
			} catch (Exception e) {
				logger.warn("Error occurred while processing T-API nodes parallelly for NE ({}). {}", aInNeId,
						e.toString());
			}

			return null;
		}).filter(x -> x != null).collect(Collectors.toList()));

		if (logger.isInfoEnabled()) {
			logger.info("Time Taken to process all ({}) inner nodes for NE ({}): {} ms",
					lTapiTopologyNodeList.size(), aInNeId, System.currentTimeMillis() - startTime);
		}

		return lTapiTopologyNodeList;
	}

	/**
	 * Waits for the topology-wide NEP map, and returns false, leaving every node untouched, when
	 * there is no future or the wait fails. On success, every node's NEP list is overwritten with
	 * the map entry under its UUID, which is null for nodes that have no entry.
	 */
	private boolean processNepsForTopology(TapiTopologyTopology aOutTapiTopology,
			CompletableFuture<Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>>> aInNodeEdgePointsMapAsync) {
		if (aInNodeEdgePointsMapAsync == null) {
			if (logger.isInfoEnabled()) {
				logger.info("Input NodeEdgePointsMapAsync is null.");
			}

			return false;
		}

		Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>> lNodeEdgePointsMap = null;

		try {
			lNodeEdgePointsMap = aInNodeEdgePointsMapAsync.get();
		} catch (Exception e) {
			if (logger.isInfoEnabled()) {
				logger.info(
						"Error occurred while waiting for async call of computing NEPs to complete. Message: {}, Cause: {}, StackTrace: {}.",
						e.getMessage(), e.getCause(), e.getStackTrace());
			}

			return false;
		}

		for (TapiTopologyNode lTapiNode : aOutTapiTopology.getNode()) {
			lTapiNode.setOwnedNodeEdgePoint(lNodeEdgePointsMap.get(lTapiNode.getUuid()));
		}

		return true;
	}

	/**
	 * A failed wait is logged and returns false, and the topology's link list is not set. On
	 * success the list is set as returned, which may be null or empty.
	 */
	private boolean processLinksForTapiTopology(TapiTopologyTopology aOutTapiTopology,
			CompletableFuture<List<TapiTopologyLink>> aInTapiTopologyLinkListAsync) {
		if (aInTapiTopologyLinkListAsync == null) {
			if (logger.isInfoEnabled()) {
				logger.info("Input TapiTopologyLinkListAsync is null.");
			}

			return false;
		}

		List<TapiTopologyLink> lTapiLinkList = null;
		try {
			lTapiLinkList = aInTapiTopologyLinkListAsync.get();
			aOutTapiTopology.setLink(lTapiLinkList);
			return true;
		} catch (Exception e) {
			if (logger.isInfoEnabled()) {
				logger.info(
						"Error occurred while waiting for async call of computing T-API links to complete. Message: {}, Cause: {}, StackTrace: {}.",
						e.getMessage(), e.getCause(), e);
			}
			return false;
		}
	}
	
	
	/**
	 * One query returns a row per NE. Rows are keyed by NENAME, so a later row with the same name
	 * replaces the earlier one in the map. Each WaveliteNe keeps the name, the VERSION column and
	 * the ATTRIBUTEVALUE column.
	 */
	private Map<String, WaveliteNe> prepareWaveliteVariantDetails() {
		String lQuery = TapiTopologyRetrievalQueries.getTapiTopologyWaveliteModeQuery();
		
		return jdbcTemplate.query(lQuery, new ResultSetExtractor<Map<String, WaveliteNe> >() {
			@Override
			public Map<String, WaveliteNe> extractData(ResultSet rs) throws SQLException {
				Map<String, WaveliteNe> wavliteVariantCache = new HashMap<>();
				
				while(rs.next()) {
					String lNeName = rs.getString("NENAME");
					
					wavliteVariantCache.put(lNeName, new WaveliteNe(lNeName, rs.getString("VERSION"), rs.getString("ATTRIBUTEVALUE")));
				}
				
				return wavliteVariantCache;
			}
		});

	}

	/**
	 * Receives HaStateInfo events published in the Spring context. Only events marked as
	 * transitions trigger a reload of the root UUID. Any exception is logged rather than
	 * propagated back to the event publisher.
	 */
	@EventListener
	public void haStateEventHandler(HaStateInfo aInHaStateInfo) {
		try {
			if (aInHaStateInfo.isHaStateTransitioned()) {
				if (logger.isInfoEnabled()) {
					logger.info(aInHaStateInfo.getStateTransitionReason());
					logger.info("Refresh T-API Root Topology UUID from database.");
				}
				tapiRootTopologyUUID.refreshTapiRootTopologyUUID();
			}
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				logger.warn("Exception occurred when handling HA state transition: ", e);
			}
		}
	}

	/**
	 * Goes through the cache holder, so only the first successful call, or a refresh, touches the
	 * database.
	 */
	public String getTapiRootTopologyUUID(Logger aInLogger) {
		return tapiRootTopologyUUID.getTopologyUUID(aInLogger);
	}

	/**
	 * Holds the root UUID, with both accessors synchronized on the holder. A null result is not
	 * cached, so every later call retries the database until a value is found.
	 */
	private class TapiRootTopologyUUID {
		private String topologyUUID = null;

		private synchronized String getTopologyUUID(Logger aInLogger) {
			if (topologyUUID == null) {
				topologyUUID = getTapiRootTopologyUUIDFromDb(aInLogger);
			}
			return topologyUUID;
		}

		/**
		 * Reloads from the database. If the read gives null, the previously cached UUID is kept
		 * and returned. A different value replaces the cached one and is logged as a change.
		 */
		private synchronized String refreshTapiRootTopologyUUID() {
			String lTopologyUUID = getTapiRootTopologyUUIDFromDb(logger);
			if (lTopologyUUID == null) {
				logger.warn("Failed to refresh T-API ROOT Topology UUID");
			} else if (!lTopologyUUID.equals(topologyUUID)) {
				logger.warn("T-API ROOT Topology UUID is changed, ({}) --> ({}).", topologyUUID, lTopologyUUID);
				topologyUUID = lTopologyUUID;
			}
			return topologyUUID;
		}
	}

	private List<String> getTopologyNodeUuid()
	{
		List<String> lNodeUuidList = new LinkedList<>();
		Map<String, Object> mapParams = new HashMap<String, Object>();
		// The cast to RowCallbackHandler selects the query overload that returns nothing. Each row
		// is appended to the local list in result order.
		namedParameterJdbcTemplate.query("SELECT UUID FROM TAPI_NODE_UUID_FDN_MAPPER", mapParams, (RowCallbackHandler) rs ->
		{
			lNodeUuidList.add(rs.getString("uuid"));
		});
		return lNodeUuidList;
	}

	/**
	 * Returns a node stub whose only content is its NEP list. Each NEP carries just a UUID read
	 * from the mapper table where PARENTUUID equals the given node UUID. The node's own UUID is
	 * not set on the stub. No matching rows give an empty list, not null.
	 */
	public TapiTopologyNode getTopologyNodeWithOwnedNodeEdgePointUuids(String nodeUuid) {
		TapiTopologyNode tapiTopologyNode=new TapiTopologyNode();
		List<TapiTopologyNodeOwnedNodeEdgePoint> tapiTopologyNodeEdgePoints= null;
		Map<String, String> params = new HashMap<>();
		params.put("uuid", nodeUuid);
		tapiTopologyNodeEdgePoints = namedParameterJdbcTemplate.query(
			    "SELECT UUID FROM TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER where PARENTUUID = :uuid",
			     params,
			    new ResultSetExtractor<List<TapiTopologyNodeOwnedNodeEdgePoint>>() {
			        @Override
			        public  List<TapiTopologyNodeOwnedNodeEdgePoint> extractData(ResultSet rs) throws SQLException {
			        	List<TapiTopologyNodeOwnedNodeEdgePoint> topologyNodeEdgePoints= new LinkedList<>();
			            while (rs.next()) {
			            	TapiTopologyNodeOwnedNodeEdgePoint topologyOwnedNodeEdgePoints=new TapiTopologyNodeOwnedNodeEdgePoint();
			                topologyOwnedNodeEdgePoints.setUuid(rs.getString("uuid"));
			                topologyNodeEdgePoints.add(topologyOwnedNodeEdgePoints);
			            }
			            return topologyNodeEdgePoints;
			        }
			    });
		if (null == tapiTopologyNodeEdgePoints || tapiTopologyNodeEdgePoints.isEmpty()) {
			tapiTopologyNodeEdgePoints=new LinkedList<>();
		}
		tapiTopologyNode.setOwnedNodeEdgePoint(tapiTopologyNodeEdgePoints);
		return tapiTopologyNode;
	}

	/**
	 * Entry point for the whole topology context. When the fields match no component, it sends one
	 * empty context and completes. DEPTH_1 and DEPTH_2 go to getTopologyContextDepth. UUID-only
	 * fields are answered from the id lists. Everything else is built in full: chunked, one
	 * message per chunk, or unchunked, one message through the cached prepareTopologyContext.
	 */
	public ResponseBodyEmitter getChunkedTapiTopologyContext(
            TapiObjectDepthEnumType aInDepthEnum, String aInFields, boolean chunked) {
        TapiTopologyTopologyContextWrapper wrapper=null;
        TapiRestFields lFields = fieldsFilter.getTapiFields(aInFields, TapiRestFields.TapiContextEnumType.TAPI_CONTEXT_TOPO);
         ResponseBodyEmitter responseBodyEmitter = new ResponseBodyEmitter();
         if (lFields.noTapiTopoContextComponents()) {
             if (logger.isInfoEnabled()) {
                 logger.info("User specified fields \"" + lFields.getFields()
                         + "\" does not match any components of T-API topology context. Return an empty T-API topology context.");
             }
            TapiTopologyTopologyContextWrapper topoContextWrapper = new TapiTopologyTopologyContextWrapper();
             try {
                 topoContextWrapper.setTapiTopologytopologyContext(new TapiTopologyTopologyContext());
                 responseBodyEmitter.send(topoContextWrapper);
                 responseBodyEmitter.complete();
             } catch (Exception e) {
                 logger.warn("Exception while populating TopologyContext : {}", e.getMessage());
                responseBodyEmitter.completeWithError(e);
             }
             return responseBodyEmitter;
         }
        // Every node and link id is read once per request. The chunking below only splits these
        // lists and does not re-query them.
        List<String> nodeIdsList = tapiTopologyTransaction.getNodeIdsList();
        List<String> linkIdsList = tapiTopologyTransaction.getLinkIdsList();
        TapiTopologyTopologyContext lTopologyContext = null;
         List<TapiTopologyTopology> lTapiTopologyList = new ArrayList<>();
        TapiTopologyTopology lTapiTopologyTopology = null;
         TapiTopologyNetworkTopologyService lNwTopologyService = null;
        lNwTopologyService = topologyReterivalDao.getTapiTopologyService(aInDepthEnum.decrement());
         String aInTopologyUuid = "";
         if (null != lNwTopologyService) {
             aInTopologyUuid = lNwTopologyService.getUuid();
         }
        // The service has already been read, because getTopologyContextDepth needs its UUID for
        // the DEPTH_2 stub.
        if (aInDepthEnum.equals(TapiObjectDepthEnumType.DEPTH_1)
                     || aInDepthEnum.equals(TapiObjectDepthEnumType.DEPTH_2)) {
        return getTopologyContextDepth(lNwTopologyService, aInFields, aInDepthEnum, chunked);
         }
         Queue<List<String>> nodeIdQueue =null;
         Queue<List<String>> linkIdQueue=null;
         // && binds tighter than ||. The test is therefore (nodes requested and NEP or node UUID
         // field) or (links requested and link UUID field).
         if (lFields.queryTapiTopoTopologyNodes()
                     && (lFields.isTapiContext_with_UUIDField("owned-node-edge-point")
                              || lFields.isTapiContext_with_UUIDField("node"))
                     || (lFields.queryTapiTopoTopologyLinks() && lFields.isTapiContext_with_UUIDField("link"))) {
            // Queues are built only for chunked requests. For unchunked ones,
            // getTopologyContextUuidFields reads the full lists and leaves the null queues alone.
            if (chunked) {
				nodeIdQueue = tapiCommonUtil.getChunkedQueue(nodeIdsList, "node");
				linkIdQueue = tapiCommonUtil.getChunkedQueue(linkIdsList, "link");
             }
			boolean isTopologyUuidField = getTopologyContextUuidFields(lFields, aInDepthEnum, chunked, nodeIdQueue,
					nodeIdsList, linkIdQueue, linkIdsList, responseBodyEmitter, true);
            // True means the UUID path has already sent and completed, or completed with an error,
            // so nothing more may be written to the emitter.
            if (isTopologyUuidField) {
                return responseBodyEmitter;
             }
         }
         try {
             if (chunked) {
                 logger.info("Inside topology context with chunking true..");
                 // When the fields ask for neither nodes nor links, a single context carrying only
                 // the network topology service is sent and flagged last.
                 if (!lFields.queryTapiTopoTopologyLinks() && !lFields.queryTapiTopoTopologyNodes()) {
                     logger.info("nw-topology-service scenario ..................");
                     lTopologyContext = prepareTapiTopologyContext(new ArrayList<String>(), new ArrayList<String>(),
                             aInDepthEnum, aInFields);
                     if (null != lTopologyContext) {
                         lTopologyContext = fieldsFilter.apply(lTopologyContext, aInFields);
                         lTopologyContext.setIsLastChunk(true);
                         wrapper = new TapiTopologyTopologyContextWrapper();
                        wrapper.setTapiTopologytopologyContext(lTopologyContext);
                        responseBodyEmitter.send(wrapper);
                    }
                }
                int chunkCount = 0;
                int counter = 0;
                 // chunkCount is the larger of the two queue sizes, so the last message is flagged
                 // when the longer queue empties. Example: 3 node chunks and 1 link chunk give
                 // chunkCount 3. Message 1 carries node chunk 1 and the link chunk, messages 2 and
                 // 3 carry only nodes, and message 3 is flagged last.
                 if (lFields.queryTapiTopoTopologyLinks() && lFields.queryTapiTopoTopologyNodes()) {
					nodeIdQueue = tapiCommonUtil.getChunkedQueue(nodeIdsList, "node");
					linkIdQueue = tapiCommonUtil.getChunkedQueue(linkIdsList, "link");
					chunkCount = nodeIdQueue.size() >= linkIdQueue.size() ? nodeIdQueue.size() : linkIdQueue.size();
				} else if (lFields.queryTapiTopoTopologyLinks()) {
					linkIdQueue = tapiCommonUtil.getChunkedQueue(linkIdsList, "link");
					chunkCount = linkIdQueue.size();
				} else if (lFields.queryTapiTopoTopologyNodes()) {
					nodeIdQueue = tapiCommonUtil.getChunkedQueue(nodeIdsList, "node");
					chunkCount = nodeIdQueue.size();
				}
                // Node and link chunks are polled in step, one of each per message, until both
                // queues are empty.
                while ((null != nodeIdQueue && !nodeIdQueue.isEmpty())
                         || (null != linkIdQueue && !linkIdQueue.isEmpty())) {
                    lTopologyContext = new TapiTopologyTopologyContext();
                    List<String> nodeSubList = new ArrayList<>();
                     List<String> linkSubList = new ArrayList<>();
                     if (null != nodeIdQueue && !nodeIdQueue.isEmpty()) {
                        nodeSubList = nodeIdQueue.poll();
                     }
                     if (null != linkIdQueue && !linkIdQueue.isEmpty()) {
                        linkSubList = linkIdQueue.poll();
                     }
					// Each chunk goes through the full context build. That rereads the service,
					// the wavelite variants and the SAPI/DAPI cache every time.
					lTopologyContext = prepareTapiTopologyContext(nodeSubList, linkSubList, aInDepthEnum, aInFields);
                    if (null != lTopologyContext) {
                         lTopologyContext = fieldsFilter.apply(lTopologyContext, aInFields);
                         // counter advances only for non-null contexts, so a skipped chunk leaves
                         // the last message without the last-chunk flag.
                         if (++counter == chunkCount) {
                             lTopologyContext.setIsLastChunk(true);
                        } else {
                             lTopologyContext.setIsLastChunk(false);
                        }
                        wrapper = new TapiTopologyTopologyContextWrapper();
                        wrapper.setTapiTopologytopologyContext(lTopologyContext);
                        responseBodyEmitter.send(wrapper);
                     }
                 }
             } else {
                 try {
                     logger.info("Inside topology context with chunking false..");
					// The unchunked path shares results through the registry in
					// prepareTopologyContext, so concurrent requests with the same service, depth
					// and fields can reuse one build.
					lTopologyContext = prepareTopologyContext(nodeIdsList, linkIdsList, aInDepthEnum,
							aInFields);
                    lTopologyContext = fieldsFilter.apply(lTopologyContext, aInFields);
                    wrapper = new TapiTopologyTopologyContextWrapper();
                    wrapper.setTapiTopologytopologyContext(lTopologyContext);
                    responseBodyEmitter.send(wrapper);
                } catch (Exception e) {
                     logger.warn("Error occurred while preparing the topology context : {}", e.toString());
                    responseBodyEmitter.completeWithError(e);
                }
             }
            responseBodyEmitter.complete();
         } catch (Exception e) {
             logger.warn("Exception while populating topologyContext : {0}", e);
            responseBodyEmitter.completeWithError(e);
         }
        return responseBodyEmitter;
     }

    /**
     * Entry point for one topology by UUID. An invalid depth or DEPTH_1 is answered with a stub.
     * UUID-only fields use getTopologyUuidWithUuidFields, and a null result from it falls through
     * to the full build. Unlike the context path, every full build here checks the request UUID
     * against the root UUID.
     */
    public ResponseBodyEmitter getChunkedTapiTopologyById(String aInTopologyUuid,
			TapiObjectDepthEnumType aInDepthEnum, String aInFields, boolean chunked) {
        List<String> nodeIdsList = tapiTopologyTransaction.getNodeIdsList();
         List<String> linkIdsList = tapiTopologyTransaction.getLinkIdsList();
        ResponseBodyEmitter responseBodyEmitter=new ResponseBodyEmitter();
         TapiTopologyTopologycontextTopologyWrapper wrapper = null;
        TapiRestFields lFields = fieldsFilter.getTapiFields(aInFields,
                TapiRestFields.TapiContextEnumType.TAPI_CONTEXT_TOPO_TOPOLOGY);
        TapiTopologyTopology lTapiTopologyTopology = null;
		if (aInDepthEnum.isInvalid() || aInDepthEnum.equals(TapiObjectDepthEnumType.DEPTH_1)) {
			return getTopologyUuidDepth(aInTopologyUuid, aInFields, aInDepthEnum, chunked);
        }
        // Same grouping as in the context path: (nodes requested with a NEP or node UUID field) or
        // (links requested with the link UUID field).
        if ((lFields.queryTapiTopoTopologyNodes()
                     && (lFields.isTapiContext_with_UUIDField("owned-node-edge-point")
                              || lFields.isTapiContext_with_UUIDField("node")))
                     || (lFields.queryTapiTopoTopologyLinks() && lFields.isTapiContext_with_UUIDField("link"))) {
            ResponseBodyEmitter lUuidFieldsEmitter = getTopologyUuidWithUuidFields(lFields, aInDepthEnum, chunked,
                    nodeIdsList, linkIdsList);
            if (null != lUuidFieldsEmitter) {
                return lUuidFieldsEmitter;
            }
         }
         try {
             // An InvalidUuidException from the first chunk's build ends the loop and reaches the
             // outer catch. No chunk has been sent by then.
             if (chunked) {
                 logger.info("Inside topology uuid with chunking true..");
				Queue<List<String>> nodeIdQueue = null;
				Queue<List<String>> linkIdQueue = null;
                 int chunkCount = 0;
                 int counter = 0;
                 if (lFields.queryTapiTopoTopologyLinks() && lFields.queryTapiTopoTopologyNodes()) {
					nodeIdQueue = tapiCommonUtil.getChunkedQueue(nodeIdsList, "node");
					linkIdQueue = tapiCommonUtil.getChunkedQueue(linkIdsList, "link");
					chunkCount = nodeIdQueue.size() >= linkIdQueue.size() ? nodeIdQueue.size() : linkIdQueue.size();
				} else if (lFields.queryTapiTopoTopologyLinks()) {
					linkIdQueue = tapiCommonUtil.getChunkedQueue(linkIdsList, "link");
					chunkCount = linkIdQueue.size();
				} else if (lFields.queryTapiTopoTopologyNodes()) {
					nodeIdQueue = tapiCommonUtil.getChunkedQueue(nodeIdsList, "node");
					chunkCount = nodeIdQueue.size();
				}
                while ((null != nodeIdQueue && !nodeIdQueue.isEmpty())
                         || (null != linkIdQueue && !linkIdQueue.isEmpty())) {
                     wrapper = new TapiTopologyTopologycontextTopologyWrapper();
                    lTapiTopologyTopology = new TapiTopologyTopology();
                     List<String> nodeSubList = new ArrayList<>();
                     List<String> linkSubList = new ArrayList<>();
                     if (null != nodeIdQueue && !nodeIdQueue.isEmpty()) {
                        nodeSubList = nodeIdQueue.poll();
                     }
                     if (null != linkIdQueue && !linkIdQueue.isEmpty()) {
                        linkSubList = linkIdQueue.poll();
                     }
					// isContextQuery is false, so the UUID is validated again for each chunk
					// before any query runs.
					lTapiTopologyTopology = prepareTapiFlatRootTopology(aInTopologyUuid, nodeSubList, linkSubList,
							false, aInDepthEnum, lFields);
					if (null != lTapiTopologyTopology) {
						lTapiTopologyTopology = fieldsFilter.apply(lTapiTopologyTopology, aInFields);
                        wrapper.setTopology(lTapiTopologyTopology);
                        if (++counter == chunkCount) {
                            wrapper.setIsLastChunk(true);
                        } else {
                            wrapper.setIsLastChunk(false);
                        }
                        responseBodyEmitter.send(wrapper);
                     }
                 }
             } else {
                 logger.info("Inside topology uuid with chunking false..");
                // The key is built from the request UUID, the depth and the fields' cache key, so
                // only identical requests share a cached topology.
                String lResourceKey = resourceRegistry.getRegistrationKey(aInTopologyUuid, aInDepthEnum,
                        lFields.generateCacheKey(TapiRestFields.TapiContextEnumType.TAPI_CONTEXT_TOPO_TOPOLOGY));
                lTapiTopologyTopology = resourceRegistry.getCachedResultIfPresent(lResourceKey,
                        TapiTopologyTopology.class);
                // A cache hit sends one wrapper without the chunk flag and completes. No
                // registration or build happens.
                if (lTapiTopologyTopology != null) {
                     logger.info("Thread ({}/{}) has got the {} data for UUID ({}) from the cache service.",
                            Thread.currentThread().getName(), Thread.currentThread().getId(),
                            TapiTopologyTopology.class.getSimpleName(), lResourceKey);
                     wrapper = new TapiTopologyTopologycontextTopologyWrapper();
                    wrapper.setTopology(lTapiTopologyTopology);
                    responseBodyEmitter.send(wrapper);
                    responseBodyEmitter.complete();
                     return responseBodyEmitter;
                 }
                boolean lResourceRegistered = false;
                 try {
                     lResourceRegistered = resourceRegistry.register(lResourceKey);

                     if (lResourceRegistered) {
                         if (resourceRegistry.shouldWaitForResult()) {
                             logger.info("Thread ({}/{}) is waiting for result of type ({}) on UUID ({}).",
                                    Thread.currentThread().getName(), Thread.currentThread().getId(),
                                    TapiTopologyTopology.class.getSimpleName(), lResourceKey);
                            lTapiTopologyTopology = resourceRegistry.waitForResult(TapiTopologyTopology.class);

                            if (lTapiTopologyTopology != null) {
                                 logger.info("Thread ({}/{}) has got the {} data for UUID ({}) from the cache service.",
                                        Thread.currentThread().getName(), Thread.currentThread().getId(),
                                        TapiTopologyTopology.class.getSimpleName(), lResourceKey);
                             } else {
                                 logger.info(
                                        "PrepareTapiFlatRootTopology: thread ({}/{}) has got cached result (null) for UUID ({}).",
                                        Thread.currentThread().getName(), Thread.currentThread().getId(), lResourceKey);
                             }
                         }
                         logger.info("PrepareTapiFlatRootTopology: thread ({}/{}) is computing the flat topology.",
                                Thread.currentThread().getName(), Thread.currentThread().getId());
                     }
					// The build uses the full id lists. The filtered topology is what is published
					// to the registry, so waiting threads receive the result already reduced by
					// this request's fields.
					lTapiTopologyTopology = prepareTapiFlatRootTopology(aInTopologyUuid, nodeIdsList, linkIdsList,
							false, aInDepthEnum, lFields);
					lTapiTopologyTopology = fieldsFilter.apply(lTapiTopologyTopology, aInFields);

					wrapper = new TapiTopologyTopologycontextTopologyWrapper();
					wrapper.setTopology(lTapiTopologyTopology);
                     if (lResourceRegistered) {
                         resourceRegistry.setResultAndNotifyAll(lTapiTopologyTopology);
                     }
                    responseBodyEmitter.send(wrapper);
                } catch (Exception e) {
                     logger.warn("Error occurred while preparing the topology by Uuid : {}", e.toString());
                    responseBodyEmitter.completeWithError(e);
                } finally {
                     if (lResourceRegistered) {
                         // release the registration once computation is done.
                         resourceRegistry.unregister();
                     }
                 }
             }
            responseBodyEmitter.complete();
         } catch (Exception e) {
             logger.warn("Exception while populating topology details by UUID : {0}", e);
            responseBodyEmitter.completeWithError(e);
         }
        return responseBodyEmitter;
     }


	/**
	 * Builds node stubs that carry only a UUID, one per id. A null or empty list gives a topology
	 * with an empty node list and no links set.
	 */
	public TapiTopologyTopology getTopologyforNode(List<String> nodeSubList) {
		TapiTopologyTopology lTapiTopologyTopology = new TapiTopologyTopology();
		List<TapiTopologyNode> nodeList = new LinkedList<>();
		if (null != nodeSubList && !nodeSubList.isEmpty()) {
			for (String uuid : nodeSubList) {
				TapiTopologyNode nodeObj = new TapiTopologyNode();
				nodeObj.setUuid(uuid);
				nodeList.add(nodeObj);
			}
		}
		lTapiTopologyTopology.setNode(nodeList);
		return lTapiTopologyTopology;
	}

	/**
	 * Link counterpart of getTopologyforNode. Every link stub holds only its UUID, in input order.
	 */
	public TapiTopologyTopology getTopologyforLink(List<String> linkSubList) {
		TapiTopologyTopology lTapiTopologyTopology = new TapiTopologyTopology();
		List<TapiTopologyLink> linkList = new LinkedList<>();
		if (null != linkSubList && !linkSubList.isEmpty()) {
			for (String uuid : linkSubList) {
				TapiTopologyLink linkObj = new TapiTopologyLink();
				linkObj.setUuid(uuid);
				linkList.add(linkObj);
			}
		}
		lTapiTopologyTopology.setLink(linkList);
		return lTapiTopologyTopology;
	}

	/**
	 * Runs one mapper-table query per node id. Example: a chunk of 50 node ids costs 50 queries.
	 */
	public TapiTopologyTopology getTopologyforONEP(List<String> nodeSubList) {
		TapiTopologyTopology lTapiTopologyTopology = new TapiTopologyTopology();
		List<TapiTopologyNode> lTapiTopologyNodeList = new LinkedList<>();
		if (null != nodeSubList && !nodeSubList.isEmpty()) {
			for (String uuid : nodeSubList) {
				lTapiTopologyNodeList.add(getTopologyNodeWithOwnedNodeEdgePointUuids(uuid));
			}
		}
		lTapiTopologyTopology.setNode(lTapiTopologyNodeList);
		return lTapiTopologyTopology;
	}

	/**
	 * Answers requests whose fields ask only for UUIDs, building stub objects from the id lists
	 * instead of full nodes or links. Precedence: owned-node-edge-point (only when the depth less
	 * one is still greater than DEPTH_1), then node, then link, so a request naming node and link
	 * UUIDs gets node stubs only. isIndividual selects a topology-context wrapper; otherwise the
	 * chunk flag goes on a common-context wrapper. When chunked, the queue of the chosen kind must
	 * not be null, and it is drained. Returns true only after completing the emitter, with the
	 * error when a step threw. It returns false when nothing matched, and leaves the emitter open
	 * so the caller can still use it.
	 */
	public boolean getTopologyContextUuidFields(TapiRestFields lFields,
			TapiObjectDepthEnumType aInDepthEnum, boolean chunked, Queue<List<String>> nodeIdQueue,
			List<String> nodeIdsList, Queue<List<String>> linkIdQueue, List<String> linkIdsList,
			ResponseBodyEmitter responseBodyEmitter, boolean isIndividual) {
		logger.info("Inside topology  context uuid filter..");
		TapiTopologyTopologyContext lTopologyContext = null;
		TapiTopologyTopology lTapiTopologyTopology = null;

		try {
			if (lFields.queryTapiTopoTopologyNodes()) {
				// NEP stubs need depth minus one to be above DEPTH_1. Example: DEPTH_3 becomes 2,
				// which is above 1, so NEPs are sent. DEPTH_2 becomes 1, so the code falls through
				// to the node check.
				if (aInDepthEnum.decrement().isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)
						&& lFields.isTapiContext_with_UUIDField("owned-node-edge-point")) {
					if (chunked) {
						int counter = 0;
						// The count is taken before draining, so the last-chunk flag lands on the
						// final poll.
						int chunkCount = nodeIdQueue.size();
						while (!nodeIdQueue.isEmpty()) {
							List<TapiTopologyTopology> tapiTopologyList = new ArrayList<TapiTopologyTopology>();
							List<String> nodeSubList = nodeIdQueue.poll();
							lTapiTopologyTopology = getTopologyforONEP(nodeSubList);
							tapiTopologyList.add(lTapiTopologyTopology);
							lTopologyContext = new TapiTopologyTopologyContext();
							lTopologyContext.setTopology(tapiTopologyList);
							counter++;
							// A topology-context wrapper carries the flag on the context itself.
							// Otherwise the context is nested in a common-context wrapper, and the
							// flag goes on the outer TapiCommonContext.
							if (isIndividual) {
								if (counter == chunkCount) {
									lTopologyContext.setIsLastChunk(true);
								} else {
									lTopologyContext.setIsLastChunk(false);
								}
								TapiTopologyTopologyContextWrapper wrapper = new TapiTopologyTopologyContextWrapper();
								wrapper.setTapiTopologytopologyContext(lTopologyContext);
								responseBodyEmitter.send(wrapper);
							} else {
								TapiCommonContext tapiCommonTapiContextWithChunk = new TapiCommonContext();
								if (counter == chunkCount) {
									tapiCommonTapiContextWithChunk.setIsLastChunk(true);
								} else {
									tapiCommonTapiContextWithChunk.setIsLastChunk(false);
								}
								tapiCommonTapiContextWithChunk.setTopologyContext(lTopologyContext);
								TapiCommonContextWrapper wrapper = new TapiCommonContextWrapper();
								wrapper.setTapiCommoncontext(tapiCommonTapiContextWithChunk);

								responseBodyEmitter.send(wrapper);
							}

						}
					} else {
						List<TapiTopologyTopology> tapiTopologyList = new ArrayList<TapiTopologyTopology>();
						lTapiTopologyTopology = getTopologyforONEP(nodeIdsList);
						tapiTopologyList.add(lTapiTopologyTopology);
						lTopologyContext = new TapiTopologyTopologyContext();
						lTopologyContext.setTopology(tapiTopologyList);
						if (isIndividual) {
							TapiTopologyTopologyContextWrapper wrapper = new TapiTopologyTopologyContextWrapper();
							wrapper.setTapiTopologytopologyContext(lTopologyContext);
							responseBodyEmitter.send(wrapper);
						} else {
							TapiCommonContext tapiCommonTapiContextWithoutChunk = new TapiCommonContext();
							tapiCommonTapiContextWithoutChunk.setTopologyContext(lTopologyContext);
							TapiCommonContextWrapper wrapper = new TapiCommonContextWrapper();
							wrapper.setTapiCommoncontext(tapiCommonTapiContextWithoutChunk);
							responseBodyEmitter.send(wrapper);
						}
					}
					responseBodyEmitter.complete();
					return true;
				} else if (lFields.isTapiContext_with_UUIDField("node")) {
					if (chunked) {
						int counter = 0;
						int chunkCount = nodeIdQueue.size();
						while (!nodeIdQueue.isEmpty()) {
							List<TapiTopologyTopology> tapiTopologyList = new ArrayList<TapiTopologyTopology>();
							List<String> nodeSubList = nodeIdQueue.poll();
							lTapiTopologyTopology = getTopologyforNode(nodeSubList);
							tapiTopologyList.add(lTapiTopologyTopology);
							lTopologyContext = new TapiTopologyTopologyContext();
							lTopologyContext.setTopology(tapiTopologyList);
							counter++;
							if (isIndividual) {
								if (counter == chunkCount) {
									lTopologyContext.setIsLastChunk(true);
								} else {
									lTopologyContext.setIsLastChunk(false);
								}
								TapiTopologyTopologyContextWrapper wrapper = new TapiTopologyTopologyContextWrapper();
								wrapper.setTapiTopologytopologyContext(lTopologyContext);
								responseBodyEmitter.send(wrapper);
							} else {
								TapiCommonContext tapiCommonTapiContextWithChunk = new TapiCommonContext();
								if (counter == chunkCount) {
									tapiCommonTapiContextWithChunk.setIsLastChunk(true);
								} else {
									tapiCommonTapiContextWithChunk.setIsLastChunk(false);
								}
								tapiCommonTapiContextWithChunk.setTopologyContext(lTopologyContext);
								TapiCommonContextWrapper wrapper = new TapiCommonContextWrapper();
								wrapper.setTapiCommoncontext(tapiCommonTapiContextWithChunk);

								responseBodyEmitter.send(wrapper);
							}
						}
					} else {
						List<TapiTopologyTopology> tapiTopologyList = new ArrayList<TapiTopologyTopology>();
						lTapiTopologyTopology = getTopologyforNode(nodeIdsList);
						tapiTopologyList.add(lTapiTopologyTopology);
						lTopologyContext = new TapiTopologyTopologyContext();
						lTopologyContext.setTopology(tapiTopologyList);
						if (isIndividual) {
							TapiTopologyTopologyContextWrapper wrapper = new TapiTopologyTopologyContextWrapper();
							wrapper.setTapiTopologytopologyContext(lTopologyContext);
							responseBodyEmitter.send(wrapper);
						} else {
							TapiCommonContext tapiCommonTapiContextWithoutChunk = new TapiCommonContext();
							tapiCommonTapiContextWithoutChunk.setTopologyContext(lTopologyContext);
							TapiCommonContextWrapper wrapper = new TapiCommonContextWrapper();
							wrapper.setTapiCommoncontext(tapiCommonTapiContextWithoutChunk);
							responseBodyEmitter.send(wrapper);
						}
					}
					responseBodyEmitter.complete();
					return true;
				}
			}
			// Reached only when the node fields did not match a UUID branch. A request naming both
			// node and link UUIDs has already returned with node stubs.
			if (lFields.queryTapiTopoTopologyLinks() && lFields.isTapiContext_with_UUIDField("link")) {
				if (chunked) {
					int counter = 0;
					int chunkCount = linkIdQueue.size();
					while (!linkIdQueue.isEmpty()) {
						List<TapiTopologyTopology> tapiTopologyList = new ArrayList<TapiTopologyTopology>();
						List<String> linkSubList = linkIdQueue.poll();
						lTapiTopologyTopology = getTopologyforLink(linkSubList);
						tapiTopologyList.add(lTapiTopologyTopology);
						lTopologyContext = new TapiTopologyTopologyContext();
						lTopologyContext.setTopology(tapiTopologyList);
						counter++;
						if (isIndividual) {
							if (counter == chunkCount) {
								lTopologyContext.setIsLastChunk(true);
							} else {
								lTopologyContext.setIsLastChunk(false);
							}
							TapiTopologyTopologyContextWrapper wrapper = new TapiTopologyTopologyContextWrapper();
							wrapper.setTapiTopologytopologyContext(lTopologyContext);
							responseBodyEmitter.send(wrapper);
						} else {
							TapiCommonContext tapiCommonTapiContextWithChunk = new TapiCommonContext();
							if (counter == chunkCount) {
								tapiCommonTapiContextWithChunk.setIsLastChunk(true);
							} else {
								tapiCommonTapiContextWithChunk.setIsLastChunk(false);
							}
							tapiCommonTapiContextWithChunk.setTopologyContext(lTopologyContext);
							TapiCommonContextWrapper wrapper = new TapiCommonContextWrapper();
							wrapper.setTapiCommoncontext(tapiCommonTapiContextWithChunk);

							responseBodyEmitter.send(wrapper);
						}
					}
				} else {
					List<TapiTopologyTopology> tapiTopologyList = new ArrayList<TapiTopologyTopology>();
					lTapiTopologyTopology = getTopologyforLink(linkIdsList);
					tapiTopologyList.add(lTapiTopologyTopology);
					lTopologyContext = new TapiTopologyTopologyContext();
					lTopologyContext.setTopology(tapiTopologyList);
					if (isIndividual) {
						TapiTopologyTopologyContextWrapper wrapper = new TapiTopologyTopologyContextWrapper();
						wrapper.setTapiTopologytopologyContext(lTopologyContext);
						responseBodyEmitter.send(wrapper);
					} else {
						TapiCommonContext tapiCommonTapiContextWithoutChunk = new TapiCommonContext();
						tapiCommonTapiContextWithoutChunk.setTopologyContext(lTopologyContext);
						TapiCommonContextWrapper wrapper = new TapiCommonContextWrapper();
						wrapper.setTapiCommoncontext(tapiCommonTapiContextWithoutChunk);
						responseBodyEmitter.send(wrapper);
					}
				}
				responseBodyEmitter.complete();
				return true;
			}
		} catch (Exception e) {
			// Any failure, including an IOException from send after earlier chunks went out,
			// completes the emitter with that error. The method then returns true, so the caller
			// sends nothing further.
			logger.warn("Error occurred while preparing the topology context for uuid filter getTopologyContextUuidFields : {0}", e);
			responseBodyEmitter.completeWithError(e);
			return true;
		}
		return false;
	}

	/**
	 * DEPTH_1 replaces the given service with an empty one and sends a context with no topology.
	 * DEPTH_2 sends one topology stub holding the service UUID, or "" when there is no service,
	 * with empty name, protocol, node and link lists, filtered by the fields. Both set the
	 * last-chunk flag only when chunked.
	 */
	public ResponseBodyEmitter getTopologyContextDepth(
			TapiTopologyNetworkTopologyService lNwTopologyService, String aInFields,
			TapiObjectDepthEnumType aInDepthEnum, boolean chunked) {

		ResponseBodyEmitter responseBodyEmitter = new ResponseBodyEmitter();

		TapiRestFields lFields = fieldsFilter.getTapiFields(aInFields,
				TapiRestFields.TapiContextEnumType.TAPI_CONTEXT_TOPO_TOPOLOGY);
		TapiTopologyTopologyContext lTopologyContext = null;
		List<TapiTopologyTopology> lTapiTopologyList = new ArrayList<>();
		TapiTopologyTopology lTapiTopologyTopology = null;
		if (aInDepthEnum.equals(TapiObjectDepthEnumType.DEPTH_1)) {
			if (aInDepthEnum.isInvalid()) {
				logger.info("Invalid depth detected. Please check the code.");
			}

			if (lFields.noTapiTopoContextComponents()) {
				logger.info("User specified fields \"" + lFields.getFields()
						+ "\" does not match any components of T-API topology context. Return an empty T-API topology context.");
			}

			// This block executed for depth : 1
			if (!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lNwTopologyService = new TapiTopologyNetworkTopologyService();

				lTopologyContext = new TapiTopologyTopologyContext();
				lTopologyContext.setNwTopologyService(lNwTopologyService);
				lTopologyContext.setTopology(lTapiTopologyList);
				if (chunked) {
					lTopologyContext.setIsLastChunk(true);
				}
				TapiTopologyTopologyContextWrapper wrapper = new TapiTopologyTopologyContextWrapper();
				wrapper.setTapiTopologytopologyContext(lTopologyContext);
				try {
					responseBodyEmitter.send(wrapper);
					responseBodyEmitter.complete();
				} catch (Exception e) {
					logger.warn("Exception while populating topologyContext depth_1 : {0}", e);
					responseBodyEmitter.completeWithError(e);
				}
				return responseBodyEmitter;
			}
		}
		String aInTopologyUuid = "";
		if (null != lNwTopologyService) {
			aInTopologyUuid = lNwTopologyService.getUuid();
		}
		try {
			if(aInDepthEnum.equals(TapiObjectDepthEnumType.DEPTH_2)) {
				lTopologyContext = new TapiTopologyTopologyContext();
				lTapiTopologyTopology = new TapiTopologyTopology();
				lTapiTopologyTopology.setUuid(aInTopologyUuid);
				lTapiTopologyTopology.setName(new ArrayList<TapiCommonNameAndValue>());
				lTapiTopologyTopology.setLayerProtocolName(new ArrayList<TapiCommonLayerProtocolName>());
				lTapiTopologyTopology.setNode(new ArrayList<TapiTopologyNode>());
				lTapiTopologyTopology.setLink(new ArrayList<TapiTopologyLink>());
				TapiTopologyTopologyContextWrapper wrapper = new TapiTopologyTopologyContextWrapper();

				lTapiTopologyList.add(lTapiTopologyTopology);
				lTopologyContext.setTopology(lTapiTopologyList);
				lTopologyContext.setNwTopologyService(lNwTopologyService);
				lTopologyContext = fieldsFilter.apply(lTopologyContext, aInFields);
				if (chunked) {
					lTopologyContext.setIsLastChunk(true);
				}
				wrapper.setTapiTopologytopologyContext(lTopologyContext);
				responseBodyEmitter.send(wrapper);
				responseBodyEmitter.complete();
				return responseBodyEmitter;
			}
		} catch (Exception e) {
			logger.warn("Error occurred while preparing the topology context depth : {0}", e);
			responseBodyEmitter.completeWithError(e);
		}
		// For any depth other than DEPTH_1 and DEPTH_2, the emitter comes back without any send or
		// complete. The one caller passes only those two depths.
		return responseBodyEmitter;
	}

	/**
	 * Sends a single topology stub with the request UUID and empty lists, filtered by the fields.
	 * Unlike the full build, no UUID check runs. The stub is sent only when the depth is invalid
	 * or DEPTH_1 and not above DEPTH_1. For any other depth the emitter is returned untouched.
	 */
	public ResponseBodyEmitter getTopologyUuidDepth(
			String aInTopologyUuid, String aInFields,
			TapiObjectDepthEnumType aInDepthEnum, boolean chunked) {
		
		ResponseBodyEmitter responseBodyEmitter = new ResponseBodyEmitter();
		TapiTopologyTopologycontextTopologyWrapper wrapper = null;
		TapiTopologyTopology lTapiTopologyTopology = null;
		if (aInDepthEnum.isInvalid() || aInDepthEnum.equals(TapiObjectDepthEnumType.DEPTH_1)) {
			if (aInDepthEnum.isInvalid()) {
				logger.info("Invalid depth detected. Please check the code.");
			}
			// This block executed for depth : 1
			if (!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lTapiTopologyTopology = new TapiTopologyTopology();
				lTapiTopologyTopology.setUuid(aInTopologyUuid);
				lTapiTopologyTopology.setName(new ArrayList<TapiCommonNameAndValue>());
				lTapiTopologyTopology.setLayerProtocolName(new ArrayList<TapiCommonLayerProtocolName>());
				lTapiTopologyTopology.setNode(new ArrayList<TapiTopologyNode>());
				lTapiTopologyTopology.setLink(new ArrayList<TapiTopologyLink>());

				wrapper = new TapiTopologyTopologycontextTopologyWrapper();
				lTapiTopologyTopology = fieldsFilter.apply(lTapiTopologyTopology, aInFields);
				wrapper.setTopology(lTapiTopologyTopology);
				if (chunked) {
					wrapper.setIsLastChunk(true);
				}
				try {
					responseBodyEmitter.send(wrapper);
					responseBodyEmitter.complete();
				} catch (Exception e) {
					logger.warn("Exception while populating topology by uuid depth_1 : {}", e.getMessage());
					responseBodyEmitter.completeWithError(e);
				}
				return responseBodyEmitter;
			}
		}
		return responseBodyEmitter;
	}


	/**
	 * Same precedence as getTopologyContextUuidFields (NEP, then node, then link), but each
	 * message is a single topology wrapper. Queues are built here from the full id lists.
	 * Returns null when nothing matched, so the caller goes on to the full build.
	 */
	public ResponseBodyEmitter getTopologyUuidWithUuidFields(TapiRestFields lFields,
			TapiObjectDepthEnumType aInDepthEnum, boolean chunked, List<String> nodeIdsList, List<String> linkIdsList) {
		ResponseBodyEmitter responseBodyEmitter = new ResponseBodyEmitter();
		TapiTopologyTopologycontextTopologyWrapper wrapper = null;
		TapiTopologyTopology lTapiTopologyTopology = null;

		logger.info("Inside topology uuid with uuid fields..");
		try {
			if (lFields.queryTapiTopoTopologyNodes()) {
				if (aInDepthEnum.decrement().isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)
						&& lFields.isTapiContext_with_UUIDField("owned-node-edge-point")) {
					if (chunked) {
						// Unlike getTopologyContextUuidFields, this method chunks the full id list
						// itself, so the caller does not have to pass queues.
						Queue<List<String>> nodeIdQueue = tapiCommonUtil.getChunkedQueue(nodeIdsList, "node");
						int counter = 0;
						int chunkCount = nodeIdQueue.size();
						while (!nodeIdQueue.isEmpty()) {
							List<String> nodeSubList = nodeIdQueue.poll();
							lTapiTopologyTopology = getTopologyforONEP(nodeSubList);
							wrapper = new TapiTopologyTopologycontextTopologyWrapper();
							wrapper.setTopology(lTapiTopologyTopology);
							if (++counter == chunkCount) {
								wrapper.setIsLastChunk(true);
							} else {
								wrapper.setIsLastChunk(false);
							}
							responseBodyEmitter.send(wrapper);
						}
					} else {
						lTapiTopologyTopology = getTopologyforONEP(nodeIdsList);
						wrapper = new TapiTopologyTopologycontextTopologyWrapper();
						wrapper.setTopology(lTapiTopologyTopology);
						responseBodyEmitter.send(wrapper);

					}
					responseBodyEmitter.complete();
					return responseBodyEmitter;
				} else if (lFields.isTapiContext_with_UUIDField("node")) {
					if (chunked) {
						Queue<List<String>> nodeIdQueue = tapiCommonUtil.getChunkedQueue(nodeIdsList, "node");
						int counter = 0;
						int chunkCount = nodeIdQueue.size();
						while (!nodeIdQueue.isEmpty()) {
							List<String> nodeSubList = nodeIdQueue.poll();
							lTapiTopologyTopology = getTopologyforNode(nodeSubList);
							wrapper = new TapiTopologyTopologycontextTopologyWrapper();
							wrapper.setTopology(lTapiTopologyTopology);
							if (++counter == chunkCount) {
								wrapper.setIsLastChunk(true);
							} else {
								wrapper.setIsLastChunk(false);
							}
							responseBodyEmitter.send(wrapper);
						}
					} else {
						lTapiTopologyTopology = getTopologyforNode(nodeIdsList);
						wrapper = new TapiTopologyTopologycontextTopologyWrapper();
						wrapper.setTopology(lTapiTopologyTopology);
						responseBodyEmitter.send(wrapper);
					}
					responseBodyEmitter.complete();
					return responseBodyEmitter;
				}
			}
			if (lFields.queryTapiTopoTopologyLinks() && lFields.isTapiContext_with_UUIDField("link")) {
				if (chunked) {
					Queue<List<String>> linkIdQueue = tapiCommonUtil.getChunkedQueue(linkIdsList, "link");
					int counter = 0;
					int chunkCount = linkIdQueue.size();
					while (!linkIdQueue.isEmpty()) {
						List<String> linkSubList = linkIdQueue.poll();
						lTapiTopologyTopology = getTopologyforLink(linkSubList);
						wrapper = new TapiTopologyTopologycontextTopologyWrapper();
						wrapper.setTopology(lTapiTopologyTopology);
						if (++counter == chunkCount) {
							wrapper.setIsLastChunk(true);
						} else {
							wrapper.setIsLastChunk(false);
						}
						responseBodyEmitter.send(wrapper);
					}
				} else {
					lTapiTopologyTopology = getTopologyforLink(linkIdsList);
					wrapper = new TapiTopologyTopologycontextTopologyWrapper();
					wrapper.setTopology(lTapiTopologyTopology);
					responseBodyEmitter.send(wrapper);
				}
				responseBodyEmitter.complete();
				return responseBodyEmitter;
			}
		} catch (Exception e) {
			logger.warn("Error occurred while preparing the topology fields with uuid by topology uuid : {0}", e);
			responseBodyEmitter.completeWithError(e);
			return responseBodyEmitter;
		}
		// Returning null, rather than an unused emitter, tells getChunkedTapiTopologyById to go on
		// to the full build. The error path instead returns the already-completed emitter, so the
		// caller stops.
		return null;
	}

}
