/*
 * Serves TAPI topology link reads when the Tapi213 version is configured: one link by topology and
 * link UUID, every link reference of a topology, or every full link of a topology. Each public
 * method first checks that its UUIDs have the canonical hex form and that the topology UUID passes
 * root-topology validation. It then runs SQL from TopologyQueryBuilder through a
 * NamedParameterJdbcTemplate and shapes the rows with TapiTopologyRowMappers. The single-link read
 * coalesces concurrent requests through a shared resource registry: one registering thread
 * computes and publishes the result while the others wait for it. The list reads pass the
 * transaction's link id list to insertIntoTopTempString before querying, inside one transaction.
 * The thread-local parentUuid holds the topology UUID while queries run and is removed in a
 * finally block wherever it is set.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import com.nokia.nrct.tapi.common.service.TapiQueryResourceRegistryService;
import com.nokia.nrct.tapi.common.utils.TapiCommonUtil;
import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.dao.TapiUuidFdnMapperDao;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiTopologyLink;
import com.nokia.nrct.tapi.model.model.TapiTopologyLinkRef;
import com.nokia.nrct.tapi.topology.dao.TapiTopologyLinkReterivalDao;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TopologyQueryBuilder;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiTopologyRowMappers;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The bean exists only when the tapiVersion property equals Tapi213; if the property is missing,
 * no bean is created.
 */
@Repository("tapiTopologyLinkReterivalDaoImpl")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologyLinkReterivalDaoImpl implements TapiTopologyLinkReterivalDao {

	private static final String TOPO = "topo:";

	private static final Logger logger = LoggerFactory.getLogger(TapiTopologyLinkReterivalDaoImpl.class);

	@Autowired
	private TapiTopologyRowMappers topologyRowMappers;

	/**
	 * Used for the two list queries. The single-link lookup goes through
	 * namedParameterJdbcTemplateForSmallQuery instead.
	 */
	@Qualifier("primaryNamedParameterJdbcTemplate")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Qualifier("namedParameterJdbcTemplatePrimaryForSmallQuery")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplateForSmallQuery;

	@Autowired
	private TopologyQueryBuilder topologyQueryBuilder;

	@Autowired
	private TapiUuidFdnMapperDao tapiUuidFdnMapperDaoImpl;

	@Autowired
	private TapiTopologyContextUtils topologyContextUtils;

	/**
	 * Supplies the NEP, ENE and profile caches that each query builds before mapping rows.
	 */
	@Autowired
	@Lazy
	private TopologyReterivalDaoImpl topologyReterivalDaoImpl;

	@Autowired
	private TapiQueryResourceRegistryService resourceRegistry;

	@Autowired
	private TapiCommonUtil tapiCommonUtil;

	@Autowired
	private TapiTopologyTransaction tapiTopologyTransaction;

	/**
	 * Defaults to true, and while it is true the cache read is skipped. Registry coalescing of
	 * concurrent calls still applies either way.
	 */
	@Value("${nrct.tapi.cache.individual.byPass:true}")
	private boolean isBypassCache;

	@Resource
	@Qualifier("cardType")
	private Map<String, String> cardTypeInfo;

	/**
	 * Canonical 8-4-4-4-12 hex layout of upper or lower case digits. Pattern.matches needs the
	 * whole string to match, so "123e4567-e89b-12d3-a456-426614174000" passes, while the same text
	 * in braces or without hyphens fails.
	 */
	private static String pattern = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";

	/**
	 * Per-thread topology UUID, readable by any code on the same thread while a lookup runs.
	 * Outside a lookup, or after remove(), a read yields the initial empty string.
	 */
	public static ThreadLocal<String> parentUuid = new ThreadLocal<String>() {
		@Override
		protected String initialValue() {
			return "";
		}
	};

	/**
	 * Order of work: validate, try the cache, register with the registry (wait for another
	 * thread's result or compute it), resolve the link FDN, query, publish, and always clean up in
	 * finally.
	 */
	@Override
	public TapiTopologyLink getTapiTopologyLink(String aInTopologyUuid, String aInLinkUuid,
			TapiObjectDepthEnumType aInDepthEnum) throws InvalidUuidException {
		// Both UUIDs are checked before any registry or cache work, so malformed input throws
		// InvalidUuidException without side effects.
		checkIfUuidisValid(aInTopologyUuid);
		checkIfUuidisValid(aInLinkUuid);
		topologyContextUtils.validateTapiRootTopologyUUID(aInTopologyUuid, logger);

		// The key is built from the link UUID and the requested depth, so the cache and the
		// coalescing act on that pair.
		String lResourceKey = resourceRegistry.getRegistrationKey(aInLinkUuid, aInDepthEnum, null);
		TapiTopologyLink tapiTopologyLink = null;

		if (!isBypassCache) {
			tapiTopologyLink = resourceRegistry.getCachedResultIfPresent(lResourceKey, TapiTopologyLink.class);
		}
		if (tapiTopologyLink != null) {
			if (logger.isInfoEnabled()) {
				logger.info("Thread ({}/{}) has got the {} data for UUID ({}) from the cache service.",
						Thread.currentThread().getName(), Thread.currentThread().getId(), "TapiTopologyLink",
						lResourceKey);
			}
			return tapiTopologyLink;
		}
		// Records whether this thread registered, so that only a registering thread publishes a
		// result and unregisters in finally.
		boolean lResourceRegistered = false;
		try {
			lResourceRegistered = resourceRegistry.register(lResourceKey);
			if (lResourceRegistered) {
				// Another thread is already computing this key. Its result is returned as is, even
				// when null, and the finally block still unregisters.
				if (resourceRegistry.shouldWaitForResult()) {
					if (logger.isInfoEnabled()) {
						logger.info("Thread ({}/{}) is waiting for result of type ({}) on UUID ({}).",
								Thread.currentThread().getName(), Thread.currentThread().getId(), "TapiTopologyLink",
								lResourceKey);
					}
					tapiTopologyLink = resourceRegistry.waitForResult(TapiTopologyLink.class);
					if (tapiTopologyLink != null) {
						if (logger.isInfoEnabled()) {
							logger.info("Thread ({}/{}) has got the {} data for UUID ({}) from the cache service.",
									Thread.currentThread().getName(), Thread.currentThread().getId(),
									"TapiTopologyLink", lResourceKey);
						}
						return tapiTopologyLink;
					} else {
						if (logger.isInfoEnabled()) {
							logger.info(
									"getTapiTopologyLink: thread ({}/{}) has got cached result (null) for UUID ({}).",
									Thread.currentThread().getName(), Thread.currentThread().getId(), lResourceKey);
						}
						return tapiTopologyLink;
					}
				} else {
					if (logger.isInfoEnabled()) {
						logger.info("getTapiTopologyLink: thread ({}/{}) is computing topology link for UUID ({}).",
								Thread.currentThread().getName(), Thread.currentThread().getId(), lResourceKey);
					}
				}
			}
			// Set before the FDN lookup and the query so that code on this thread can see the
			// topology UUID during them.
			parentUuid.set(aInTopologyUuid);
			String lLinkFdn = tapiUuidFdnMapperDaoImpl.getFdn(aInLinkUuid, ElementTypeEnum.LINK);
			if (logger.isTraceEnabled()) {
				logger.trace(
						"Layer: Repository, class: TopologyLinkReterivalDaoImpl, method: getTopologyLink, param: topologyUuid:{} linkUuid:{}",
						aInTopologyUuid, lLinkFdn);
			}

			// The limit of 3 keeps any further hyphens in the last part. For example, "x-nc12-y-z"
			// gives ["x","nc12","y-z"], and removing "nc" from the second part gives connId 12. An
			// FDN with fewer than two parts, or a non-numeric second part, throws before the query
			// runs.
			String[] inputLink = lLinkFdn.split("-", 3);

			int connId = Integer.parseInt(inputLink[1].replace("nc", ""));
			Map<String, Object> mapParams = new HashMap<>();

			mapParams.put("linkFdn", lLinkFdn);
			mapParams.put("connId", connId);

			if (logger.isDebugEnabled()) {
				logger.debug("query for Link: {}", topologyQueryBuilder.getTopologyLinkDetailsRetrievalQuery());
				logger.debug("query parameter linkFdn: {}", lLinkFdn);
			}

			List<String> linkUuidList = new ArrayList<String>();
			// This overload returns a single TapiTopologyLink, so the whole result set goes to one
			// extractor. The extractor gets fresh ENE caches and profile caches limited to this
			// connection id.
			tapiTopologyLink = namedParameterJdbcTemplateForSmallQuery.query(
					topologyQueryBuilder.getTopologyLinkDetailsRetrievalQuery(), mapParams,
					topologyRowMappers.getLinkDetailsExtractor(aInTopologyUuid,
							topologyReterivalDaoImpl.prepareEneCache(),
							topologyReterivalDaoImpl.prepareProfileCache(String.valueOf(connId)), aInDepthEnum,
							linkUuidList));
			if (logger.isDebugEnabled()) {
				logger.debug("Link:{}", tapiTopologyLink);
			}
			// The result is published to waiting threads before the finally block unregisters, so
			// waiters receive it rather than nothing.
			if (lResourceRegistered) {
				resourceRegistry.setResultAndNotifyAll(tapiTopologyLink);
			}
		} finally {
			// Runs on success and on exception alike, so a pooled thread keeps no stale topology
			// UUID and the registry entry is always released.
			parentUuid.remove();
			if (lResourceRegistered) {
				resourceRegistry.unregister();
			}
		}
		return tapiTopologyLink;
	}

	@Override
	@Transactional
	public List<TapiTopologyLinkRef> getTapiTopologyLinkRefs(String topologyUuid) throws InvalidUuidException {
		checkIfUuidisValid(topologyUuid);
		topologyContextUtils.validateTapiRootTopologyUUID(topologyUuid, logger);
		// Set before the try; the finally block removes it even when the insert or the query
		// throws.
		parentUuid.set(topologyUuid);
		if (logger.isTraceEnabled()) {
			logger.debug(
					"Layer: Repository, class: TopologyLinkReterivalDaoImpl, method: getTopologyLinkIds, param: topologyUuid:{}",
					topologyUuid);
		}
		Map<String, Object> mapParams = new HashMap<>();
		List<String> allTLList;
		try {
			tapiCommonUtil.insertIntoTopTempString(tapiTopologyTransaction.getLinkIdsList());
			String query = topologyQueryBuilder.getTapiTopologyLinksRetrievalQuery();
			allTLList = namedParameterJdbcTemplate.query(query, mapParams,
					topologyRowMappers.getTopologicalLinkIdsRowMapper());
		} finally {
			parentUuid.remove();
		}
		// Drops every null entry the row mapper produced. For example, [u1, null, u2] becomes [u1,
		// u2], so no reference carries a null link UUID.
		allTLList.removeAll(Collections.singleton(null));
		return mapUuidsToTapiTopologyLinkRef(allTLList, topologyUuid);
	}

	/**
	 * Builds one reference per UUID in list order, each tied to the same topology UUID. Duplicates
	 * are kept and an empty list gives an empty result.
	 */
	private List<TapiTopologyLinkRef> mapUuidsToTapiTopologyLinkRef(List<String> linkUuidsList, String topologyUuid) {

		return linkUuidsList.stream().map(uuid -> {
			TapiTopologyLinkRef tapiTopologyLinkRef = new TapiTopologyLinkRef();
			tapiTopologyLinkRef.setLinkUuid(uuid);
			tapiTopologyLinkRef.setTopologyUuid(topologyUuid);
			return tapiTopologyLinkRef;
		}).collect(Collectors.toList());
	}

	/**
	 * Same insert-then-query flow as getTapiTopologyLinkRefs, but each row becomes a full link at
	 * DEPTH_DEFAULT using the NEP, ENE and profile caches. Here parentUuid is not set.
	 */
	@Override
	@Transactional
	public List<TapiTopologyLink> getTapiTopologyLinks(String topologyUuid) throws InvalidUuidException {
		checkIfUuidisValid(topologyUuid);
		topologyContextUtils.validateTapiRootTopologyUUID(topologyUuid, logger);
		List<TapiTopologyLink> allTLList;
		if (logger.isTraceEnabled()) {
			logger.trace(
					"Layer: Repository, class: TopologyLinkReterivalDaoImpl, method: getTopologyLinkIds, param: topologyUuid:{}",
					topologyUuid);
		}
		Map<String, Object> mapParams = new HashMap<>();
		tapiCommonUtil.insertIntoTopTempString(tapiTopologyTransaction.getLinkIdsList());
		String query = topologyQueryBuilder.getTapiTopologyLinksRetrievalQuery();

		List<String> linkUuid = new ArrayList<String>();
		allTLList = namedParameterJdbcTemplate.query(query, mapParams,
				topologyRowMappers.getLinkRowMapper(topologyUuid, topologyReterivalDaoImpl.prepareNepCache(),
						topologyReterivalDaoImpl.prepareEneCache(), topologyReterivalDaoImpl.prepareProfileCache(),
						TapiObjectDepthEnumType.DEPTH_DEFAULT, linkUuid));

		// Null links returned by the row mapper are removed before the list goes back to the
		// caller.
		allTLList.removeAll(Collections.singleton(null));
		return allTLList;
	}

	/**
	 * Throws InvalidUuidException for any string that is not exactly the pattern. A null uuid
	 * makes Pattern.matches throw NullPointerException instead.
	 */
	private void checkIfUuidisValid(String uuid) throws InvalidUuidException {
		if (!Pattern.matches(pattern, uuid)) {
			logger.error("Invalid uuid Structure: {} ", uuid);
			throw new InvalidUuidException("Invalid uuid Structure " + uuid);
		}

	}
}
