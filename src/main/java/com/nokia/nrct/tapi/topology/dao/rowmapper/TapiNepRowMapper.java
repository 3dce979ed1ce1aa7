/*
 * Turns JDBC rows describing node edge points into TAPI node-owned NEP objects, for a whole
 * topology, for one node, or for a single NEP. The extractors first read every row into a string
 * attribute map keyed by column name. prepareTapiNEP then builds one NEP from each map: it filters
 * by layer rate and card, derives CEP qualifiers, names, states, directions, SIP and access-port
 * references, the media-channel pool and capacities, each to the requested depth. CEP lists are
 * either queried afterwards and attached by NEP uuid, or taken from a passed-in cache. Capacity
 * and profile data come either from per-TPID queries or from maps that getCapacityList and
 * getProfileCache load once and keep in the cache service.
 */
package com.nokia.nrct.tapi.topology.dao.rowmapper;

import com.google.common.collect.Sets;
import com.nokia.nrct.tapi.common.cardFilter.NepPredicateWrapper;
import com.nokia.nrct.tapi.common.cardFilter.TpEligiblePortPredicates;
import com.nokia.nrct.tapi.common.dao.impl.TapiCommonRetrievalQueries;
import com.nokia.nrct.tapi.common.dao.rowmapper.CommonRowMappers;
import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonAdminStateMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonOperationalStateMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonPortDirectionMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonTerminationDirectionMapper;
import com.nokia.nrct.tapi.common.service.TapiCacheService;
import com.nokia.nrct.tapi.common.userexceptions.NfmtErrorHandlerException;
import com.nokia.nrct.tapi.common.utils.TapiCommonUtil;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonAdministrativeState;
import com.nokia.nrct.tapi.model.model.TapiCommonCapacity;
import com.nokia.nrct.tapi.model.model.TapiCommonCapacityUnit;
import com.nokia.nrct.tapi.model.model.TapiCommonCapacityValue;
import com.nokia.nrct.tapi.model.model.TapiCommonLayerProtocolName;
import com.nokia.nrct.tapi.model.model.TapiCommonLifecycleState;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiCommonOperationalState;
import com.nokia.nrct.tapi.model.model.TapiCommonPortDirection;
import com.nokia.nrct.tapi.model.model.TapiCommonPortRole;
import com.nokia.nrct.tapi.model.model.TapiCommonServiceInterfacePointRef;
import com.nokia.nrct.tapi.model.model.TapiCommonTerminationDirection;
import com.nokia.nrct.tapi.model.model.TapiCommonTerminationState;
import com.nokia.nrct.tapi.model.model.TapiConnectivityCeplistConnectionEndPoint;
import com.nokia.nrct.tapi.model.model.TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList;
import com.nokia.nrct.tapi.model.model.TapiEquipmentAccessPortRef;
import com.nokia.nrct.tapi.model.model.TapiEquipmentSupportingAccessPort;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaFrequencyConstraint;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaMediaChannelNodeEdgePointSpec;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaMediaChannelPoolCapabilityPac;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaSpectrumBand;
import com.nokia.nrct.tapi.model.model.TapiTopologyCepRef;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;
import com.nokia.nrct.tapi.model.model.proprietary.PhotonicLayerQualifier;
import com.nokia.nrct.tapi.topology.dao.TopologyReterivalDao;
import com.nokia.nrct.tapi.topology.dao.impl.TapiSapiDapiCacheBuilder;
import com.nokia.nrct.tapi.topology.dao.impl.TapiSapiDapiModel;
import com.nokia.nrct.tapi.topology.dao.impl.WaveliteNe;
import com.nokia.nrct.tapi.topology.dao.impl.WaveliteNeInfo;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologyNodeEdgePointRetreivalQueries;
import com.nokia.nrct.tapi.topology.service.impl.TapiGetNodeEdgePointDetailsServiceImpl;

import jakarta.annotation.Resource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring registers this bean only when the tapiVersion property equals Tapi213; with the property
 * missing the bean is not created.
 */
@Repository("tapiNepRowMapper")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiNepRowMapper {
	protected final static Logger logger = LoggerFactory.getLogger(TapiNepRowMapper.class);
	/**
	 * Attribute key under which mapNepAttribute stores the NEP FDN; its second colon-separated
	 * field is read as the FDN layer rate.
	 */
	private static final String NODE_EDGE_POINT_FDN = "NODE_EDGE_POINT_FDN";
	/**
	 * Lower-case substrings tested against the FDN layer rate; a DSR NEP whose FDN rate contains
	 * none of them is skipped by prepareTapiNEP.
	 */
	private static final String[] DSR_RATES =
			{"gbe", "_oc", "fc", "stm", "dsr"};
	/**
	 * Matches SIP rate text that contains "OTU" with a lower-case x somewhere after it, or any
	 * capital X; getMappedSipUuid uses it for OTSiA NEPs.
	 */
	private String OTSiA_REGEX = "^.*(OTU.*x|X).*$";

	/**
	 * ODU CEP rate name to qualifier value; prepareTapiNEP copies it into a case-insensitive map
	 * for each NEP it builds.
	 */
	@Resource(name = "signalTypeOduProperties")
	protected Map<String, String> signalTypeOduProperties;

	/**
	 * DSR CEP rate name to qualifier value; prepareDSRQualifier reads it directly, so its lookups
	 * are case-sensitive.
	 */
	@Resource(name = "signalTypeDsrProperties")
	protected Map<String, String> signalTypeDsrProperties;
	/**
	 * Photonic layer name to qualifier value, looked up with the upper-cased layer protocol
	 * through a case-insensitive copy.
	 */
	@Resource(name = "signalTypePhotonicMediaProperties")
	protected Map<String, String> signalTypePhotonicMediaProperties;

	/**
	 * Rate name to a capacity text of the form number, underscore, unit; getTotalPotentialCapacity
	 * parses the number before the first underscore.
	 */
	@Resource(name = "tapiCapacityRateProperties")
	protected Map<String, String> tapiCapacityRateProperties;
	/**
	 * PSD mode to a single DSR CEP rate or a comma-separated list of them, used in place of the
	 * row's CEP rates for PSD models.
	 */
	@Resource(name = "psdModeBasedDSRMapping")
	private Map<String, String> psdModeBasedDSRMapping;

	/**
	 * Used for the bulk capacity and profile queries whose results are then cached.
	 */
	@Qualifier("primaryNamedParameterJdbcTemplate")
	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/**
	 * Used for the per-TPID available capacity query that runs while a NEP is being built.
	 */
	@Qualifier("namedParameterJdbcTemplatePrimaryForSmallQuery")
	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplateForSmallQuery;
	/**
	 * Fills the spectrum bands for OCH NEPs that carry a FREQUENCYPARAM value and reports whether
	 * the NEP is subsea.
	 */
	@Autowired
	private CommonRowMapperForSpectrumWidth commonRowMapperForSpectrumWidth;
	/**
	 * Holds the capacity and profile maps under the two keys below, so later calls skip the
	 * database.
	 */
	@Autowired
	private TapiCacheService cacheService;
	/**
	 * Supplies the DSR port rates for NEs found in the mode map with a mode other than "0".
	 */
	@Autowired
	private WaveliteNeInfo waveliteNeInfo;
	/**
	 * Builds the fixed-frequency media-channel pool for OCH NEPs without FREQUENCYPARAM.
	 */
	@Autowired
	private CommonRowMappers commonRowMappers;
	private static final String KEY_NEP_AVAILABLE_CAPACITY_LIST = "key_nep_available_capacity_list";
	private static final String KEY_NEP_PROFILE_DATA = "key_nep_profile_data";
	/**
	 * PSD mode to a comma-separated ODU rate list, intersected with the row's CEP rates in
	 * prepareODUQualifier.
	 */
	@Resource(name = "psdModeBasedODUMapping")
	private Map<String, String> psdModeBasedODUMapping;
	/**
	 * Narrows the DSR CEP rates of cards named in the CARDFILTER entry by changing the wrapper it
	 * is given.
	 */
	@Autowired
	private TpEligiblePortPredicates tpEligiblePortPredicates;
	/**
	 * The CARDFILTER entry is one string; a card is filtered when its name occurs anywhere in it
	 * as a substring.
	 */
	@Resource
	@Qualifier("cardType")
	private Map<String, String> cardType;
	/**
	 * Runs the SAPI/DAPI query for a single TPID in populateSapiDapi.
	 */
	@Autowired
	private TapiSapiDapiCacheBuilder tapiSapiDapiCacheBuilder;
	/**
	 * Converts the raw admin state and builds the INVENTORY_ID name value.
	 */
	@Autowired
	private TapiCommonUtil tapiCommonUtil;
	/**
	 * Source of CEP lists in prepareCep; injected through the setter below.
	 */
	private TopologyReterivalDao topologyReterivalDao;
	@Autowired
	TapiGetNodeEdgePointDetailsServiceImpl tapiGetNodeEdgePointDetailsServiceImpl;

	@Autowired
	public void setTopologyReterivalDao(@Lazy TopologyReterivalDao topologyReterivalDao){
		this.topologyReterivalDao=topologyReterivalDao;
	}

	/**
	 * This method returns ResultSetExtractor for Node Edge Point details
	 */
        public ResultSetExtractor<Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>>>
	getExtractorForNepDetailsForTopology(final Map<String, String> sipCache, final Map<String, String> capacityCache,
                final Map<String, Map<String, String>> profileCache, final TapiObjectDepthEnumType aInDepthEnum, Map<String, WaveliteNe> aInWaveliteModeDetails, final Map<String, TapiSapiDapiModel> sapiDapi) {

        // The result maps each node uuid to the NEPs built for it; NEPs that prepareTapiNEP drops
        // do not appear.
        return new ResultSetExtractor<Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>>>() {
		@Override
		public Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>> extractData(ResultSet rs)
		throws SQLException, DataAccessException {
                // Only the initial size of the result map; it sets no limit on the number of
                // nodes.
                int lCapacity = 85714;
		Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>> lSubNodeNEPsMap = new HashMap<>(lCapacity);

		// All rows are read before any NEP is built; rows that share a NEP uuid collapse to the
		// last one read.
		Map<String, Map<String, String>> allNepAttributesMap = prepareNepAttributes(rs);

		// For Topology level handle sub nodes: each NEP goes under its own node uuid below
		List<TapiTopologyNodeOwnedNodeEdgePoint> lNepList = new LinkedList<>();
		// A fresh pool of ten named threads for each extraction, shut down in the finally block
		// below.
		ExecutorService nepExecutor = Executors.newFixedThreadPool(10, r -> new Thread(r, "prepareNepList"));
		try {
			// Each task is awaited before the next one is submitted, so NEPs are built one after
			// another and only one task touches the shared lNepList at a time.
			for (Map.Entry<String, Map<String, String>> nepAttribute :allNepAttributesMap.entrySet()){
				CompletableFuture<TapiTopologyNodeOwnedNodeEdgePoint>  nep =CompletableFuture.supplyAsync(()-> getNEP(nepAttribute.getValue(), sipCache, capacityCache, null, profileCache, aInDepthEnum, aInWaveliteModeDetails, sapiDapi, lNepList),nepExecutor);
				try {
					TapiTopologyNodeOwnedNodeEdgePoint preparedNep = nep.get();
					// Null results are also added here and stay in the list until they are removed
					// after the loop, before CEP lists are attached.
					lNepList.add(preparedNep);
					if (preparedNep != null) {
						// Grouped by the row's nodeUuid; the NEP object is the same one held in
						// lNepList, so CEP lists set later also appear in this map.
						lSubNodeNEPsMap.computeIfAbsent(nepAttribute.getValue().get("nodeUuid"), k -> new LinkedList<>()).add(preparedNep);
					}
				} catch (InterruptedException | ExecutionException e) {
					// Only this NEP is left out; the remaining map entries are still processed.
					logger.warn("Exception occurred while preparing Nep data {}", e.getMessage());
				}
			}
		}
		catch (Exception e){
			// Any other failure ends the loop; the map is returned with the NEPs built up to that
			// point.
			logger.debug("Exception occurred while preparing Nep data {}", e);
		}
		finally {
			if (nepExecutor != null) {
				// shutdown lets already submitted tasks finish but accepts no new ones; the
				// threads are released when they go idle.
				nepExecutor.shutdown();
				logger.debug("prepareNepList executor is shut down");
			}
		}
                lNepList.removeAll(Collections.singleton(null));
                // With skipCepNepDetail true prepareCep runs no CEP query; only NEPs that have an
                // entry in the returned map get a CEP list.
                Map<String, TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList> cepNepMap =prepareCepNepList(allNepAttributesMap,null,aInDepthEnum,true);
                for (TapiTopologyNodeOwnedNodeEdgePoint nepData : lNepList) {
		    if(cepNepMap.containsKey(nepData.getUuid())){
                      nepData.setCepList(cepNepMap.get(nepData.getUuid()));
                    }
                }
		return lSubNodeNEPsMap;
		}
	};
	}
	/**
	 * This method returns ResultSetExtractor for Node Edge Point details
	 */
    public ResultSetExtractor<List<TapiTopologyNodeOwnedNodeEdgePoint>> getExtractorForNepDetailsForNode(final Map<String, String> sipCache,
			final Map<String, String> capacityCache, final String topologyUuid, final String nodeUuid,
			final Map<String, Map<String, String>> profileCache, final TapiObjectDepthEnumType aInDepthEnum, Map<String, WaveliteNe> aInWavliteModeCache, final Map<String, TapiSapiDapiModel> sapiDapi, final boolean skipCepNepDetail) {

		// Returns a flat list of the NEPs built from the rows, with CEP lists attached when the
		// DAO finds any.
		return new ResultSetExtractor<List<TapiTopologyNodeOwnedNodeEdgePoint>>() {
			@Override
			public List<TapiTopologyNodeOwnedNodeEdgePoint> extractData(ResultSet rs)
			throws SQLException, DataAccessException {


		Map<String, Map<String, String>> allNepAttributesMap = prepareNepAttributes(rs);
		List<TapiTopologyNodeOwnedNodeEdgePoint> lNepList = new LinkedList<>();
		// Same per-call pool as the topology extractor; tasks again run one after another because
		// each is awaited at once.
		ExecutorService nepExecutor = Executors.newFixedThreadPool(10, r -> new Thread(r, "prepareNepList"));
			try {
			for (Map.Entry<String, Map<String, String>> nepAttribute :allNepAttributesMap.entrySet()){
			CompletableFuture<TapiTopologyNodeOwnedNodeEdgePoint>  nep =CompletableFuture.supplyAsync(()-> getNEP(nepAttribute.getValue(), sipCache, capacityCache, null, profileCache, aInDepthEnum, aInWavliteModeCache, sapiDapi, lNepList),nepExecutor);
			try {
			TapiTopologyNodeOwnedNodeEdgePoint preparedNep = nep.get();
			// Unlike the topology extractor, null results are never added, so the list holds only
			// built NEPs.
			if (preparedNep != null) {
			lNepList.add(preparedNep);
		}
		} catch (InterruptedException | ExecutionException e) {
				logger.warn("Exception occurred while preparing Nep data {}", e.getMessage());
				}
				}
				}
				catch (Exception e){
				logger.debug("Exception occurred while preparing Nep data {}", e.getMessage());
		}
		finally {
			if (nepExecutor != null) {
			nepExecutor.shutdown();
			logger.debug("prepareNepList executors is shut down");
		}
		}
		// Here the caller decides whether CEP lists are queried; the lookup uses the given
		// topology uuid and each row's node and NEP uuids.
		Map<String, TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList> cepNepMap =prepareCepNepList(allNepAttributesMap,topologyUuid,aInDepthEnum,skipCepNepDetail);
				for (TapiTopologyNodeOwnedNodeEdgePoint nepData : lNepList) {
				if(cepNepMap.containsKey(nepData.getUuid())){
				nepData.setCepList(cepNepMap.get(nepData.getUuid()));
				}
				}
				lNepList.removeAll(Collections.singleton(null));
				return lNepList;
				}
			};
	}


	/**
	 * This method returns ResultSetExtractor for Node Edge Point details
	 */
	public ResultSetExtractor<List<TapiTopologyNodeOwnedNodeEdgePoint>> getExtractorForNepDetailsForNodeTopology(final Map<String, String> sipCache,
									final Map<String, String> capacityCache, final Map<String, List<TapiTopologyCepRef>> cepCache,
									final Map<String, Map<String, String>> profileCache, final TapiObjectDepthEnumType aInDepthEnum, Map<String, WaveliteNe> aInWavliteModeCache, final Map<String, TapiSapiDapiModel> sapiDapi) {

		// Builds NEPs row by row on the calling thread, with no pool; CEP references come from the
		// given cepCache instead of a query.
		return new ResultSetExtractor<List<TapiTopologyNodeOwnedNodeEdgePoint>>() {
			@Override
			public List<TapiTopologyNodeOwnedNodeEdgePoint> extractData(ResultSet rs)
					throws SQLException, DataAccessException {

				List<TapiTopologyNodeOwnedNodeEdgePoint> lNepList = new LinkedList<>();
				while (rs.next()) {
					try {
						// prepareTapiNEP rethrows NfmtErrorHandlerException, so catching it here
						// skips only this row; null results are added and removed after the loop.
						lNepList.add(getNEP(mapNepAttribute(rs), sipCache, capacityCache, cepCache, profileCache, aInDepthEnum, aInWavliteModeCache, sapiDapi, lNepList));
					} catch (NfmtErrorHandlerException e) {
						logger.warn("NfmtErrorHandlerException : {} ", e.getMessage());
					}
				}
				lNepList.removeAll(Collections.singleton(null));
				return lNepList;

			}
		};
	}
	/**
	 * Builds a map from NEP uuid to its CEP list; NEPs without CEPs get no entry, and on failure
	 * the entries collected so far are returned.
	 */
	private Map<String, TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList> prepareCepNepList(Map<String, Map<String, String>> allNepAttributesMap,String topologyUuid, TapiObjectDepthEnumType aInDepthEnum,boolean skipCepNepDetail) {
		Map<String, TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList> cepNepMap =new HashMap<>();
		ExecutorService nepCepExecutor = Executors.newFixedThreadPool(10, r -> new Thread(r, "prepareNepCepList"));

		try {
			// Every task is submitted before any is awaited, so up to ten CEP queries run at once,
			// unlike the NEP loops above.
			List<CompletableFuture<Map.Entry<String, TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList>>>  cepList =new ArrayList<>();
			for (Map.Entry<String, Map<String, String>> nepAttribute :allNepAttributesMap.entrySet()){
			    logger.info("Processing nep :"+nepAttribute.getKey());
		    cepList.add(CompletableFuture.supplyAsync(()-> prepareCep(nepAttribute.getValue(), topologyUuid, aInDepthEnum,skipCepNepDetail), nepCepExecutor));
			}
			try {
				for (CompletableFuture<Map.Entry<String,TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList>> cep :cepList) {
				  if(cep!= null) {
				    Map.Entry<String, TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList> cepEntry = cep.get();
				    // A null entry means CEP retrieval was skipped or the NEP has no connection
				    // end points.
				    if (cepEntry != null) {
					  cepNepMap.put(cepEntry.getKey(),cepEntry.getValue());
					}
				  }
				}
			} catch (InterruptedException | ExecutionException e) {
				logger.debug("Exception occurred in while preparing cepnepList {}", e.getMessage());
				// The wrapped exception is caught by the outer catch below, which returns the
				// entries gathered before the failing task.
				throw new RuntimeException(e);
			}
		} catch (Exception e) {
			logger.debug("Exception occurred while preparing Cep List for NEP {0}", e);
			// The finally block still runs after this return, so the pool is shut down on every
			// path.
			return cepNepMap;
		} finally {
			if (nepCepExecutor != null) {
				nepCepExecutor.shutdown();
				logger.debug("prepareNepCepList executor is shut down");
			}
		}
		return cepNepMap;
	}

	/**
	 * This method returns ResultSetExtractor for Node Edge Point details from Topology Level
	 */
	public ResultSetExtractor<TapiTopologyNodeOwnedNodeEdgePoint> getExtractorForSingleOneNEP(final Map<String, String> sipCache, final String topologyUuid,
			final Map<String, Map<String, String>> profileCache, final TapiObjectDepthEnumType aInDepthEnum, Map<String, WaveliteNe> aInWavliteModeCache) {

		// Builds a single NEP with its CEP list and any SAPI/DAPI names; with several rows only
		// the last one built is returned.
		return new ResultSetExtractor<TapiTopologyNodeOwnedNodeEdgePoint>() {
			@Override
			public TapiTopologyNodeOwnedNodeEdgePoint extractData(ResultSet rs)
			throws SQLException, DataAccessException {

		TapiTopologyNodeOwnedNodeEdgePoint lNepData = null;
		List<TapiTopologyNodeOwnedNodeEdgePoint> nepList = new ArrayList<>();

		Map<String, Map<String, String>> allNepAttributesMap = prepareNepAttributes(rs);
		try {
		for (Map.Entry<String, Map<String, String>> nepAttribute :allNepAttributesMap.entrySet()){
		 // A null capacity map makes prepareTapiNEP query available capacity per TPID; a null
		 // sapiDapi map adds no plug-id names at that stage.
		 lNepData = getNEP(nepAttribute.getValue(), sipCache, null, null, profileCache, aInDepthEnum, aInWavliteModeCache, null,nepList);
	     if (lNepData != null) {
		 // Because no sapiDapi map was passed above, the plug-id names are fetched here by a
		 // direct query and appended to the NEP's names.
		 populateSapiDapi(nepAttribute.getValue().get("nnetype"), nepAttribute.getValue().get("LAYERRATENAME"), nepAttribute.getValue().get("TPID"), lNepData.getName());
				// CEP lists are always queried here, since skipCepNepDetail is passed as false.
				Map.Entry<String, TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList>  cepListEntry=prepareCep(nepAttribute.getValue(),topologyUuid,aInDepthEnum,false);
		  if(cepListEntry != null) {
			lNepData.setCepList(cepListEntry.getValue());
		  }
		 // nepList is handed to getNEP, so a later row with the same NEP uuid can merge its
		 // spectrum bands with this one.
		 nepList.add(lNepData);
	     }
	    }
		}
		catch (Exception e) {
			// On failure lNepData keeps the last value assigned to it, which may be a NEP whose
			// CEP list or names were not yet added.
			logger.debug("Exception occurred while preparing Nep data {}", e.getMessage());
		}
		 nepList.clear();
			// Iteration follows HashMap order, so with several NEP uuids the one returned is the
			// last in that order.
			return lNepData;
		}
		};
	}

	/**
	 * Appends the plug-id local and remote names for one TPID; does nothing unless nneType is "2"
	 * and the layer rate starts with "OT".
	 */
	public void populateSapiDapi(String nneType, String layerrate, String tpid, List<TapiCommonNameAndValue> name)
			throws SQLException {
		if (StringUtils.isNotBlank(nneType) && "2".equals(nneType) && layerrate.startsWith("OT")) {
			// A new map for each call: the query result is used only for this NEP and is not kept.
			Map<String, TapiSapiDapiModel> cache = new HashMap<>();
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("TPID", tpid);
			tapiSapiDapiCacheBuilder
					.executeQuery(cache, tapiSapiDapiCacheBuilder.getSapiDapiBulkQueryForNEP(), paramMap);
			populateSapiDapivalues(name, cache, tpid);
		}
	}

	/**
	 * Thin entry point used by the extractors; all the work is in prepareTapiNEP.
	 */
	public TapiTopologyNodeOwnedNodeEdgePoint getNEP(Map<String, String> nepAttributes, Map<String, String> sipCache, Map<String, String> capacityMap, Map<String, List<TapiTopologyCepRef>> cepCache, Map<String, Map<String, String>> profileCache, TapiObjectDepthEnumType aInDepthEnum, Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi,List<TapiTopologyNodeOwnedNodeEdgePoint> lNepList){
		return prepareTapiNEP(nepAttributes, sipCache, capacityMap, cepCache, profileCache, aInDepthEnum, aInWaveliteModeDetails, sapiDapi, lNepList);
	}

	@Nullable
	private Map.Entry<String,TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList> prepareCep(Map<String, String> nepAttributes, String topologyUuid, TapiObjectDepthEnumType aInDepthEnum, boolean skipCepNepDetail) {
	   	logger.info(Thread.currentThread().getName());
		TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList cepList =null;
		if(!skipCepNepDetail) {
			cepList = topologyReterivalDao.getTapiConnectivityConnectionEndPointsByNEP(topologyUuid, nepAttributes.get("nodeUuid"), nepAttributes.get("NODE_EDGE_POINT_UUID"), aInDepthEnum);
		}
			Map.Entry<String,TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList>  cepEntry =null;
		    if(cepList != null && cepList.getConnectionEndPoint() != null && !cepList.getConnectionEndPoint().isEmpty()) {
				cepEntry=new AbstractMap.SimpleEntry<>(nepAttributes.get("NODE_EDGE_POINT_UUID"),cepList);
			}
		  return cepEntry;
	}

	@NotNull
	private Map<String, Map<String, String>> prepareNepAttributes(ResultSet rs) throws SQLException {
		Map<String, Map<String, String>> allNepAttributesMap = new HashMap<>();
		while (rs.next()){
			Map<String, String> nepAttributes = mapNepAttribute(rs);
			allNepAttributesMap.put(nepAttributes.get("NODE_EDGE_POINT_UUID"), nepAttributes);
		}

		return allNepAttributesMap;
	}

	@NotNull
	private Map<String, String> mapNepAttribute(ResultSet rs) throws SQLException {
		Map<String, String> nepAttributes = new HashMap<>();
		nepAttributes.put("LAYERRATENAME", rs.getString("LAYERRATENAME"));
		nepAttributes.put("NODE_EDGE_POINT_FDN", rs.getString("NODE_EDGE_POINT_FDN"));
		nepAttributes.put("CEPLAYERRATENAME", rs.getString("CEPLAYERRATENAME"));
		nepAttributes.put("EFFECTIVERATE", rs.getString("EFFECTIVERATE"));
		nepAttributes.put("NODE_EDGE_POINT_UUID", rs.getString("NODE_EDGE_POINT_UUID"));
		nepAttributes.put("TPNATIVENAME", rs.getString("TPNATIVENAME"));
		nepAttributes.put("admin_state", rs.getString("admin_state"));
		nepAttributes.put("TPDIRECTION", rs.getString("TPDIRECTION"));
		nepAttributes.put("TPPORTROLE",  rs.getString("TPPORTROLE"));
		// Every NEP is given the INSTALLED lifecycle state whatever the row holds.
		nepAttributes.put("lifecycle_state", TapiCommonLifecycleState.INSTALLED.name());
		// SIGNAL_TYPE is a copy of EFFECTIVERATE, not a separate column.
		nepAttributes.put("SIGNAL_TYPE", rs.getString("EFFECTIVERATE"));
		nepAttributes.put("NENAME", rs.getString("NENAME"));
		nepAttributes.put("SLOTINFO", rs.getString("SLOTINFO"));
		// nnetype and frequency are optional columns: when the query does not select them the
		// SQLException is logged and the key is left out.
		try {
			nepAttributes.put("nnetype",	rs.getString("nnetype"));
		} catch (SQLException e) {
			logger.debug("nnetype is not present in result set for nep {} ,stacktrace {}", nepAttributes.get("NODE_EDGE_POINT_UUID"), e.getStackTrace());
		}
		try {
			nepAttributes.put("frequency",	rs.getString("frequency"));
		} catch (SQLException e) {
			logger.debug("frequency is not present in result set for nep {} ,stacktrace {}", nepAttributes.get("NODE_EDGE_POINT_UUID"), e.getStackTrace());
		}
		// ENCAPSULATION is stored only when non-null, so prepareTapiNEP adds the
		// ENCAPSULATED_DSR_TYPE name only for rows that have one.
		if(rs.getObject("ENCAPSULATION")!= null) {
			nepAttributes.put("ENCAPSULATION", rs.getString("ENCAPSULATION"));
		}
		nepAttributes.put("nodeUuid",  rs.getString("nodeUuid"));
		nepAttributes.put("DEVICEUUID", rs.getString("DEVICEUUID"));
		nepAttributes.put("ACCESS_PORT_UUID", rs.getString("ACCESS_PORT_UUID"));
		nepAttributes.put("TPID", rs.getString("TPID"));
		nepAttributes.put("FREQUENCYPARAM",rs.getString("FREQUENCYPARAM"));
		nepAttributes.put("model", rs.getString("model"));
		nepAttributes.put("PSDMODE", rs.getString("PSDMODE"));
		nepAttributes.put("CONNECTIONID", rs.getString("CONNECTIONID"));

		nepAttributes.put("FLEXGRID", rs.getString("FLEXGRID"));
		nepAttributes.put("GRANULARITY", rs.getString("GRANULARITY"));
		nepAttributes.put("CARDNAME", rs.getString("CARDNAME"));
		return nepAttributes;
	}

	/**
	 * This method builds a node edge point from the given nep attributes
	 *
	 * @return : This method returns Nep with details
	 */
	public TapiTopologyNodeOwnedNodeEdgePoint prepareTapiNEP(Map<String, String> nepAttributes, final Map<String, String> sipCache, final Map<String, String> capacityMap, final Map<String, List<TapiTopologyCepRef>> cepCache,
			final Map<String, Map<String, String>> profileCache, final TapiObjectDepthEnumType aInDepthEnum, final Map<String, WaveliteNe> aInWaveliteModeDetails, final Map<String, TapiSapiDapiModel> sapiDapi,final List<TapiTopologyNodeOwnedNodeEdgePoint> lNepList) {
	    // A null or invalid depth yields no NEP at all, before any attribute is read.
	    if(aInDepthEnum == null || aInDepthEnum.isInvalid()) {
	        if(logger.isInfoEnabled()) {
	            logger.info("Invalid depth detected. Please check the code.");
	        }
	        return null;
	    }

                TapiTopologyNodeOwnedNodeEdgePoint nodeEdgePoint = null;
                // Case-insensitive copies are made on every call so that rate names match
                // regardless of case.
                Map<String, String> signalTypeOduPropMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                Map<String, String> signalTypeDsrPropMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                Map<String, String> signalTypePhotonicPropMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

                signalTypeOduPropMap.putAll(signalTypeOduProperties);
                signalTypeDsrPropMap.putAll(signalTypeDsrProperties);
                signalTypePhotonicPropMap.putAll(signalTypePhotonicMediaProperties);

                try {
                    String layerProtocol = nepAttributes.get("LAYERRATENAME");
                    String nodeEdgepointFdn = nepAttributes.get(NODE_EDGE_POINT_FDN);
                    // The second colon-separated FDN field, lower-cased: an FDN starting
                    // "FDN:OTSi:" gives "otsi"; an FDN with no colon throws, which the general
                    // catch logs before null is returned.
                    String fdnLayerRate = nodeEdgepointFdn.split(":")[1].toLowerCase();
                    //dont process other dsr rates
                    if (layerProtocol == null || layerProtocol.equalsIgnoreCase("dsr") && Arrays.stream(DSR_RATES).noneMatch(dsrRate -> fdnLayerRate.contains(dsrRate))) {
                        return nodeEdgePoint;
                    }
                    List<String> cepSupportedLayerProtocolList = new ArrayList<String>();
                    String cepLayerRateName = nepAttributes.get("CEPLAYERRATENAME");
                    // Without CEP rates no qualifier can be derived, so the NEP is dropped.
                    if (cepLayerRateName == null || cepLayerRateName.isEmpty()) {
						logger.warn("cepLayerRateName is not available in nepAttributes:{}", nepAttributes);
                        return null;
                    }
			String cardName = nepAttributes.get("CARDNAME");
			// A set, so repeated rates in the comma list collapse to one.
			Set<String> supportedCtpRates = new HashSet<>(Arrays.asList(cepLayerRateName.split(",")));

			/*
			 * If card is in the Filter list and layerProtocol is DSR,
			 * then filtration needs to be done
			 *
			 * */
                    if(org.springframework.util.StringUtils.hasText(cardName) && null != cardType && null != cardType.get("CARDFILTER") && cardType.get("CARDFILTER").contains(cardName) && StringUtils.isNotBlank(layerProtocol) && layerProtocol.equalsIgnoreCase("DSR")) {
			    NepPredicateWrapper predicateData=new NepPredicateWrapper();
			    predicateData.setCardName(cardName);
			    predicateData.setSupportedLayerProtocol(supportedCtpRates);
				predicateData.setTpName(nepAttributes.get("TPNATIVENAME"));
				predicateData.setCardMode(nepAttributes.get("PSDMODE"));
			    // filterRate works by changing the wrapper; the narrowed rate set is read back
			    // from it on the next line.
			    tpEligiblePortPredicates.filterRate(predicateData);
			    supportedCtpRates=predicateData.getSupportedLayerProtocol();

			    if(supportedCtpRates == null || supportedCtpRates.isEmpty()) {
				return null;
			    }else if(supportedCtpRates != null && supportedCtpRates.size() ==1 && supportedCtpRates.contains("DSR")) {
				//Also if Only DSR exists in the list,removing it for plotting
				return null;
			    }else {
				// The narrowed rates replace the row's CEP rates for every later step; their order
				// follows the set's iteration order.
				cepLayerRateName=String.join(",", supportedCtpRates);
			    }
			}
			// NEPs of the card named in this check are dropped when no CEP rate is left.
			if((supportedCtpRates == null || supportedCtpRates.isEmpty() ) && "20AN80".equals(cardName)){
			//Filter the 20AN80 card nep's with empty supported cep list.
			   return null;
			}
                    nodeEdgePoint = new TapiTopologyNodeOwnedNodeEdgePoint();
                    // Qualifiers are worked out only above depth 1; at depth 1 the NEP keeps an
                    // empty qualifier list.
                    if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
                        if (StringUtils.isNotBlank(layerProtocol) && layerProtocol.contains("ODU")) {
							// An ODU NEP for which no qualifier is found is dropped.
							prepareODUQualifier(cepLayerRateName, layerProtocol, cepSupportedLayerProtocolList, nepAttributes,
									signalTypeOduPropMap);
			    if (cepSupportedLayerProtocolList.isEmpty()) {
				return null;
			    }
                        } else if (EnumUtils.isValidEnum(PhotonicLayerQualifier.class, layerProtocol)) {
                            // Falls back to null when the property has no entry for this layer;
                            // nulls are removed further down.
                            cepSupportedLayerProtocolList.add(signalTypePhotonicPropMap.get(layerProtocol.toUpperCase()));
                        } else if (StringUtils.isNotBlank(layerProtocol) && layerProtocol.equalsIgnoreCase("DSR")) {
                            String lNeName = nepAttributes.get("NENAME");
                            if (aInWaveliteModeDetails != null) {
                                WaveliteNe lWavliteNe = aInWaveliteModeDetails.get(lNeName);
                                // Only an NE found in the mode map with a mode other than "0"
                                // takes the port-rate path; the others use prepareDSRQualifier.
                                if (lWavliteNe != null && !lWavliteNe.getMode().equals("0")) {
                                    if (lWavliteNe != null) {
                                        String tpName = nepAttributes.get("TPNATIVENAME");
                                        // Parts 0 and 3 of the dash-split native name are passed
                                        // on: "A-B-C-D" gives "A" and "D"; a name with fewer than
                                        // four parts throws and is caught below.
                                        String[] tpNativeName = tpName.split("-");
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("process wavelite DSR Rates for NE : {} ", lNeName);
                                        }

                                        List<String> lPortRates =
												waveliteNeInfo.fetchPortRates(tpNativeName[0], lWavliteNe.getVersion(), lWavliteNe.getMode(), tpNativeName[3]);
                                        if (lPortRates != null) {
                                            lPortRates.stream().forEach(cepLayerRate ->
                                                    cepSupportedLayerProtocolList.add(signalTypeDsrPropMap.get(cepLayerRate)));
                                        } else {
                                            logger.warn("portRate  not available for nep  {}:{} ", lNeName, tpName);
                                        }
                                    }
                                } else {
									prepareDSRQualifier(cepLayerRateName, layerProtocol, cepSupportedLayerProtocolList,
											nepAttributes);
									if (cepSupportedLayerProtocolList.isEmpty()) {
										return null;
								}
								}
							}
                        } else {
                            // Any other layer takes the whole comma-separated CEP rate text as a
                            // single qualifier.
                            cepSupportedLayerProtocolList.add(cepLayerRateName);
                        }
                        // Property lookups return null for unknown rates; removing the nulls keeps
                        // them out of the published qualifiers.
                        cepSupportedLayerProtocolList.removeAll(Collections.singleton(null));
                    }
                    // Set at every depth; at depth 1 the list is empty.
                    nodeEdgePoint.setSupportedCepLayerProtocolQualifier(cepSupportedLayerProtocolList);
                    String nodeEdgepointUuid = nepAttributes.get("NODE_EDGE_POINT_UUID");

                    nodeEdgePoint.setUuid(nodeEdgepointUuid);
                    if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
                        // Insertion order fixes the name order: NEP_NAME, SIGNAL_TYPE,
                        // INVENTORY_ID, then ENCAPSULATED_DSR_TYPE when present.
                        Map<String, String> tapiCommonNameandNameValueMap = new LinkedHashMap<String, String>();

                        tapiCommonNameandNameValueMap.put("NEP_NAME", nepAttributes.get("TPNATIVENAME"));

                        tapiCommonNameandNameValueMap.put("SIGNAL_TYPE", nepAttributes.get("SIGNAL_TYPE"));
                        tapiCommonNameandNameValueMap.put("INVENTORY_ID",
                                tapiCommonUtil.prepareInventoryID(nepAttributes.get("TPNATIVENAME"), nepAttributes.get("NENAME"),
										nepAttributes.get("SLOTINFO"), nepAttributes.get("model")));
                        if (nepAttributes.get("ENCAPSULATION") != null) {
                            tapiCommonNameandNameValueMap.put("ENCAPSULATED_DSR_TYPE", nepAttributes.get("ENCAPSULATION"));
                        }
                        List<TapiCommonNameAndValue> nodeNames = getNameAndValues(tapiCommonNameandNameValueMap);
                        // Layer rates starting with "OT" get plug-id names from the sapiDapi map,
                        // looked up by TPID.
                        if(nepAttributes.get("LAYERRATENAME")!=null && nepAttributes.get("LAYERRATENAME").startsWith("OT")) {
		         populateSapiDapivalues(nodeNames, sapiDapi,nepAttributes.get("TPID"));
			}
                        nodeEdgePoint.setName(nodeNames);
                    } else {
                        // At depth 1 the name list is present but empty.
                        nodeEdgePoint.setName(new ArrayList<TapiCommonNameAndValue>());
                    }

                    // Both states are derived from the converted admin value; a null value leaves
                    // them unset unless the FDN names an lport.
                    String adminState = tapiCommonUtil.prepareAdminstate(nepAttributes.get("admin_state"));
                    prepareAdminAndOperationalState(nodeEdgePoint, adminState, nepAttributes.get(NODE_EDGE_POINT_FDN));
                    // Exact enum name first, then photonic qualifier as PHOTONIC_MEDIA, then any
                    // text containing "ODU" as ODU; other layers get no layer protocol name.
                    if (EnumUtils.isValidEnum(TapiCommonLayerProtocolName.class, layerProtocol)) {
                        nodeEdgePoint.setLayerProtocolName(TapiCommonLayerProtocolName.valueOf(layerProtocol));
                    } else if (EnumUtils.isValidEnum(PhotonicLayerQualifier.class, layerProtocol)) {
                        nodeEdgePoint.setLayerProtocolName(TapiCommonLayerProtocolName.PHOTONIC_MEDIA);
                    } else if (layerProtocol.contains("ODU")) {
                        nodeEdgePoint.setLayerProtocolName(TapiCommonLayerProtocolName.ODU);
                    }
                    // Termination state and port role are the same for every NEP and are not read
                    // from the row.
                    nodeEdgePoint.setTerminationState(TapiCommonTerminationState.LP_CAN_NEVER_TERMINATE);
                    nodeEdgePoint.setLinkPortRole(TapiCommonPortRole.SYMMETRIC);
                    EnumValuesMapper enumValueMapper = new TapiCommonTerminationDirectionMapper();
                    // TPPORTROLE is preferred over TPDIRECTION when present; the same choice is
                    // made for the port direction below.
                    if(nepAttributes.get("TPPORTROLE") !=  null){
                      nodeEdgePoint.setTerminationDirection((TapiCommonTerminationDirection) enumValueMapper.getMappedValue(TapiEntity.NODE_EDGEPOINT, nepAttributes.get("TPPORTROLE")));
                    } else {
                      nodeEdgePoint.setTerminationDirection((TapiCommonTerminationDirection) enumValueMapper.getMappedValue(TapiEntity.NODE_EDGEPOINT, nepAttributes.get("TPDIRECTION")));
                    }

                    enumValueMapper = new TapiCommonPortDirectionMapper();
                    if(nepAttributes.get("TPPORTROLE") !=  null){
                      nodeEdgePoint.setLinkPortDirection((TapiCommonPortDirection) enumValueMapper.getMappedValue(TapiEntity.NODE_EDGEPOINT, nepAttributes.get("TPPORTROLE")));
                    } else {
                      nodeEdgePoint.setLinkPortDirection((TapiCommonPortDirection) enumValueMapper.getMappedValue(TapiEntity.NODE_EDGEPOINT, nepAttributes.get("TPDIRECTION")));
                    }

                    nodeEdgePoint.setLifecycleState(TapiCommonLifecycleState.INSTALLED);
                    // Below depth 2 a non-empty SIP uuid still yields an empty reference list.
                    String mappedSipUuid = nepAttributes.get("sipuuid");
                    if (StringUtils.isNotEmpty(mappedSipUuid)) {
                        List<TapiCommonServiceInterfacePointRef> sipRefList = new ArrayList<>();
                        if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
                            TapiCommonServiceInterfacePointRef sipRef = new TapiCommonServiceInterfacePointRef();
                            sipRef.setServiceInterfacePointUuid(mappedSipUuid);
                            sipRefList.add(sipRef);
                        }
                        nodeEdgePoint.setMappedServiceInterfacePoint(sipRefList);
                    }

                    // Called at every depth; how much of the reference is filled depends on the
                    // depth, see prepareAccessPortRef.
                    prepareAccessPortRef(nodeEdgePoint, nepAttributes.get("DEVICEUUID"), nepAttributes.get("ACCESS_PORT_UUID"), aInDepthEnum);

                    // cepCache is passed only by the node-topology extractor; the other extractors
                    // attach CEP lists after the NEP is built.
                    if (cepCache != null) {
                        if (cepCache.get(nodeEdgePoint.getUuid()) != null) {

                            TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList onepCepList = new TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList();
                            // Above depth 2 each cached CEP reference becomes an entry with just
                            // its uuid; at depth 2 the list is empty; at depth 1 the CEP list
                            // object has no list.
                            if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
                                cepCache.get(nodeEdgePoint.getUuid()).forEach(cepRef -> {
                                    TapiConnectivityCeplistConnectionEndPoint cep = new TapiConnectivityCeplistConnectionEndPoint();
                                    cep.setUuid(cepRef.getUuid());
                                    onepCepList.addConnectionEndPointItem(cep);
                                });
                            } else if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
                                onepCepList.setConnectionEndPoint(new ArrayList<TapiConnectivityCeplistConnectionEndPoint>());
                            }
                            nodeEdgePoint.setCepList(onepCepList);
                        }
                    }

                    // When the SIP cache gives a uuid, this replaces any reference list set from
                    // the sipuuid attribute above.
                    prepareMappedServiceInterfacePoint(nodeEdgePoint, nodeEdgepointFdn, sipCache,
							cepLayerRateName, aInDepthEnum);

                    // OCH NEPs with FREQUENCYPARAM get a flexible spectrum pool; the rest use the
                    // fixed-frequency lookup by NEP uuid.
                    if (layerProtocol.contains("OCH")) {
                        if (StringUtils.isNotBlank(nepAttributes.get("FREQUENCYPARAM"))) {

                            prepareMcPoolForNodeEdgePoint(nodeEdgePoint, nepAttributes, aInDepthEnum, lNepList);
                        } else {
                            prepareMcPoolForNodeEdgePointForFixedFrequencyPort(nodeEdgePoint, nepAttributes, aInDepthEnum);
                        }
                    }

                    if (StringUtils.isNotBlank(layerProtocol) && (layerProtocol.contains("ODU") || layerProtocol.contains("OTSi") || layerProtocol.equalsIgnoreCase("DSR"))) {
                        // A null capacity map means one query per TPID; an empty map sets no
                        // capacity at all; otherwise the entry for this TPID is used.
                        if (capacityMap == null) {
                            prepareAvailableCapacity(nodeEdgePoint, nepAttributes.get("TPID"), cepLayerRateName, profileCache, layerProtocol, aInDepthEnum, nepAttributes.get("EFFECTIVERATE"));
                        } else {
                            if (capacityMap.size() > 0) {
                                prepareAvailableCapacity(capacityMap.get(nepAttributes.get("TPID")), cepLayerRateName, nodeEdgePoint,
										profileCache, aInDepthEnum, nepAttributes.get("EFFECTIVERATE"), layerProtocol);
                            }
                        }
                    }

                } catch (IllegalArgumentException | SQLException e) {
                    // The NEP is returned as far as it was built, since nodeEdgePoint was already
                    // assigned when most of these can be thrown.
                    logger.warn("Error while building TaiTopologyNodeEdgePoint:{}", e);
		} catch (NfmtErrorHandlerException e) {
		    logger.error("Error while building TapiTopologyNodeEdgePoint:{}", e);
		    // Rethrown with the message only, so the cause and stack are not passed on; the
		    // extractors catch this type per row.
		    throw new NfmtErrorHandlerException(e.getMessage());
                } catch (Exception e) {
		   //To avoid topology plotting break when some exception occured during nep retrival.
		    logger.warn("Error while building TaiTopologyNodeEdgePoint:{}", e);
                }
                return nodeEdgePoint;
            }

	/**
	 * Adds up to two names, one for each non-blank id; a missing map or TPID entry adds nothing.
	 */
	private void populateSapiDapivalues(List<TapiCommonNameAndValue> nodeNames, Map<String, TapiSapiDapiModel> sapiDapi, String tpId) {
		TapiSapiDapiModel model = null;
		if (sapiDapi != null && !sapiDapi.isEmpty() && (model = sapiDapi.get(tpId)) != null) {
			if (StringUtils.isNotBlank(model.getInterDomainLocalId())) {
				nodeNames.add(new TapiCommonNameAndValue().valueName("plug-id-inter-domain-local-id")
						.value(model.getInterDomainLocalId()));
			}
			if (StringUtils.isNotBlank(model.getInterDomainRemoteId())) {
				nodeNames.add(new TapiCommonNameAndValue().valueName("plug-id-inter-domain-remote-id")
						.value(model.getInterDomainRemoteId()));
			}
		}

	}

	/**
     * This method is used to set the availableCapacity for node edge point using details fetched using
     * Central cache
     */
    private void prepareAvailableCapacity(String availableCapacity, String cepLayerRateName, TapiTopologyNodeOwnedNodeEdgePoint nodeEdgePoint, 
    	Map<String, Map<String, String>> profileCache, TapiObjectDepthEnumType aInDepthEnum, String effectiveRate, String layerProtocol) {
        // The cached value has the form available#layerrate#connectionid, as built in
        // getCapacityList: "100000#ODU2#C1" gives 100000, ODU2 and C1.
        if(!StringUtils.isEmpty(availableCapacity)) {
        String connectionRate = availableCapacity.split("#")[1];
        String availCapacity = availableCapacity.split("#")[0];
        String connectionId = availableCapacity.split("#")[2];
        // The substring test means a connection rate found anywhere in the CEP rate text sets no
        // capacity for this NEP.
        if(!cepLayerRateName.contains(connectionRate)){
            TapiCommonCapacity capacity = new TapiCommonCapacity();
                // Depth 1 gives an empty capacity, depth 2 a capacity with an empty value, and
                // only above depth 2 is the number filled in KBPS.
                if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
                    TapiCommonCapacityValue capValue = new TapiCommonCapacityValue();
                    if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
                        capValue.setValue(Integer.parseInt(availCapacity));
                        capValue.setUnit(TapiCommonCapacityUnit.KBPS);
                    }
                    capacity.setTotalSize(capValue);
                }

            nodeEdgePoint.setAvailableCapacity(capacity);
			// DSR NEPs get available capacity only; total potential capacity is computed for the
			// other layers.
			if(!layerProtocol.equalsIgnoreCase("DSR")){
						capacity = new TapiCommonCapacity();
						if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
							TapiCommonCapacityValue capValue = new TapiCommonCapacityValue();
							if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
								// No NEP-level effective rate is passed here, so the lookup in
								// getTotalPotentialCapacity stops after the row's effective rate.
								capValue.setValue(getTotalPotentialCapacity(cepLayerRateName, connectionRate, connectionId, profileCache, effectiveRate, null));
								capValue.setUnit(TapiCommonCapacityUnit.KBPS);
							}
							capacity.setTotalSize(capValue);
						}
						TapiCommonCapacityValue totalSize = capacity.getTotalSize();
						Integer value = 0;
						if(null != totalSize) {
							value = totalSize.getValue();
						// A missing or zero value leaves total potential capacity unset rather
						// than publishing 0.
						if(null != value && value > 0) {
							nodeEdgePoint.setTotalPotentialCapacity(capacity);
								}
					  }
					}
         }
        }
        
    }

    /**
     * This method is used to set the availableCapacity for node edge point using details fetched from DB
     */
    private void prepareAvailableCapacity(TapiTopologyNodeOwnedNodeEdgePoint nodeEdgePoint, String tpid, String cepLayerRateName, 
    	                                  Map<String, Map<String, String>> profileCache, String layerProtocol, TapiObjectDepthEnumType aInDepthEnum, String tpEffectiveRate) {
    	Map<String, String> paramMap = new HashMap<>();
    	paramMap.put("tpid", tpid);
        // Each row sets the available capacity afresh, so with several rows for one TPID the last
        // matching row's values remain on the NEP.
        namedParameterJdbcTemplateForSmallQuery.query(TapiCommonRetrievalQueries.getAvailableCapacity(), paramMap,new RowMapper<Boolean>() {
            @Override
            public Boolean mapRow(ResultSet rs, int rownum) throws SQLException {
                String availableCapacity = rs.getString("availablecapacity");
		String connectionRate = rs.getString("layerrate");
                String connectionId = rs.getString("CONNECTIONID".toLowerCase());
		String effectiveRate = rs.getString("EFFECTIVERATE");
		if(logger.isDebugEnabled()){
		    logger.debug("Available capacity:{}, Layerrate:{} for TPID:{}. CEPLayerRateName:{}. ConnectionID:{}", availableCapacity, connectionRate, tpid, cepLayerRateName, connectionId);
		}
	    if(!StringUtils.isEmpty(availableCapacity)){
                // Same substring rule as the cached variant: a connection rate contained in the
                // CEP rate text skips this row.
                if(!cepLayerRateName.contains(connectionRate)) {
                        TapiCommonCapacity capacity = new TapiCommonCapacity();
                        if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
                            TapiCommonCapacityValue capValue = new TapiCommonCapacityValue();
                            if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
                                capValue.setValue(Integer.parseInt(availableCapacity));
                                capValue.setUnit(TapiCommonCapacityUnit.KBPS);
                            }
                            capacity.setTotalSize(capValue);
                        }
                        nodeEdgePoint.setAvailableCapacity(capacity);
					if(!layerProtocol.equalsIgnoreCase("DSR")) {
						capacity = new TapiCommonCapacity();
						if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
							TapiCommonCapacityValue capValue = new TapiCommonCapacityValue();
							if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
								capValue.setValue(getTotalPotentialCapacity(cepLayerRateName, connectionRate, connectionId,
										profileCache, effectiveRate,tpEffectiveRate));
								capValue.setUnit(TapiCommonCapacityUnit.KBPS);
							}
							capacity.setTotalSize(capValue);
						}
						TapiCommonCapacityValue totalSize = capacity.getTotalSize();
						Integer value = 0;
						if(null != totalSize) {
							value = totalSize.getValue();
							if(null != value && value > 0) {
								nodeEdgePoint.setTotalPotentialCapacity(capacity);
							}
						}
                      }
		        }
            }
                // The returned values are not used; the work is done by the side effects on
                // nodeEdgePoint.
                return true;
        }
        });
    }

    /**
     * This method is used to get total potential capacity of slot
     */
    private Integer getTotalPotentialCapacity(String layerRate, String connectionRate, String connectionId, Map<String, Map<String, String>> profileCache, String effectiveRate, String tpEffectiveRate){
        // Returns the capacity in KBPS, or null when no rate text can be found for the connection.
        String totalCapacity = null;
         
        // OTSIG connections scale the OTU4 rate by the profile's counts; every other rate is
        // looked up directly.
        if("OTSIGTunnel".equalsIgnoreCase(connectionRate) || "OTSIG".equalsIgnoreCase(connectionRate)){

            if(profileCache!=null && !profileCache.isEmpty()) {
                if(logger.isDebugEnabled()) {
                    logger.debug("Profile cache:{}", profileCache.toString());
                }
                Integer otsigCount = null;

                Integer noOfCarrier = null;
                // Profiles are keyed by connection id, as loaded in getProfileCache.
                Map<String, String> profileMap = profileCache.get(connectionId);

                if(null != profileMap && profileMap.size() > 0) {
                    // Worked example: otsig_count 2 and noOfCarrier 3 give 6. A carrier count of 0
                    // or less, or none, leaves the count at 2.
                    otsigCount = Integer.parseInt(profileMap.get("otsig_count"));
                    noOfCarrier = profileMap.get("noOfCarrier") != null ? Integer.parseInt(profileMap.get("noOfCarrier")) : null;
                    if(otsigCount != null && otsigCount > 0 && noOfCarrier != null && noOfCarrier > 0) {
                        otsigCount = otsigCount * noOfCarrier;
                    }
                }

                // If the profile map is missing or empty, otsigCount stays null and the method
                // returns null.
                if(otsigCount != null) {
                    totalCapacity = tapiCapacityRateProperties.get("OTU4");
                    // The leading number of the OTU4 property is multiplied by the count and keeps
                    // its unit suffix, which is converted below: "100_GBPS" with a count of 6
                    // gives "600_GBPS", that is 600000000 KBPS.
                    totalCapacity = Integer.parseInt(totalCapacity.substring(0, totalCapacity.indexOf('_'))) * otsigCount + totalCapacity.substring(totalCapacity.indexOf('_'));
                }
                else {
                    logger.debug("Total capacity calculation skipped: otsigCount is null");
                }
            }
            else {
                logger.debug("ProfileCache is empty");
            }
        }
        else {
            
            // Lookup order: connection rate, then the upper-cased row effective rate, then the
            // upper-cased NEP effective rate.
            totalCapacity = tapiCapacityRateProperties.get(connectionRate);
			if(null == totalCapacity){
				totalCapacity = tapiCapacityRateProperties.get(effectiveRate.toUpperCase());
				if(null == totalCapacity && null != tpEffectiveRate && !StringUtils.isEmpty(tpEffectiveRate)){
					totalCapacity = tapiCapacityRateProperties.get(tpEffectiveRate.toUpperCase());
				}
			}
        }


        if(logger.isDebugEnabled()){
            logger.debug("Total capacity computed for layerRate:{} is :{}", layerRate, totalCapacity);
        }
        
        // Only the number before the first underscore is used, scaled by the unit: "10_GBPS" gives
        // 10000000, "100_MBPS" gives 100000, any other unit the bare number; int arithmetic wraps
        // above 2147 GBPS.
        if(!StringUtils.isEmpty(totalCapacity)){
            if(totalCapacity.contains("GBPS")) {
                return Integer.parseInt(totalCapacity.substring(0, totalCapacity.indexOf('_'))) * 1000 * 1000;
            }
            else if(totalCapacity.contains("MBPS")) {
                return Integer.parseInt(totalCapacity.substring(0, totalCapacity.indexOf('_'))) * 1000;
            }
            else {
                return Integer.parseInt(totalCapacity.substring(0, totalCapacity.indexOf('_')));
            }
        }

        // Callers store this null as the value, and their positive-value check then leaves total
        // potential capacity unset.
        return null;
    }

    /**
     * This method is used to set the Media channel node edge point spec pool for node edge point.
     *
     * @param nodeEdgePoint - nodeEdgePoint
     * @param nepAttributes-  nepAttributes
     * @param aInDepthEnum
     */
    private void prepareMcPoolForNodeEdgePoint(TapiTopologyNodeOwnedNodeEdgePoint nodeEdgePoint, Map<String, String> nepAttributes, TapiObjectDepthEnumType aInDepthEnum, List<TapiTopologyNodeOwnedNodeEdgePoint> lNepList){
        // The helper fills the set and also reports whether the NEP is subsea; an empty set means
        // no spectrum pool and no extra name.
        final Set<TapiPhotonicMediaSpectrumBand> supportableSpectrum = new HashSet<>();
        boolean isSubsea = commonRowMapperForSpectrumWidth.populateTapiPhotonicMediaSpectrumBand(supportableSpectrum, nepAttributes);

        if(supportableSpectrum== null || supportableSpectrum.isEmpty()){
            //Do nothing, spectrum not available
        }else{
            List<TapiPhotonicMediaSpectrumBand> lTapiPhotonicMediaSpectrumBand = supportableSpectrum.stream().collect(Collectors.toList());
            if(lTapiPhotonicMediaSpectrumBand != null && lTapiPhotonicMediaSpectrumBand.size() > 0) {
                TapiPhotonicMediaMediaChannelNodeEdgePointSpec lNepPhnSpec = new TapiPhotonicMediaMediaChannelNodeEdgePointSpec();
                // Depth above 4 keeps the bands as built, depth 4 resets each band's frequency
                // constraint to an empty one, depth 3 has an empty band list, and depth 2 leaves
                // the band list unset.
                if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
                    TapiPhotonicMediaMediaChannelPoolCapabilityPac lPhotonicMediaChannelPoolCapabilityPac = new TapiPhotonicMediaMediaChannelPoolCapabilityPac();
                    if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_4)) {
                        lPhotonicMediaChannelPoolCapabilityPac.setSupportableSpectrum(lTapiPhotonicMediaSpectrumBand);
                    } else if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_3)) {
                        lTapiPhotonicMediaSpectrumBand.forEach(e -> e.setFrequencyConstraint(new TapiPhotonicMediaFrequencyConstraint()));
                        lPhotonicMediaChannelPoolCapabilityPac.setSupportableSpectrum(lTapiPhotonicMediaSpectrumBand);
                    } else if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
                        lPhotonicMediaChannelPoolCapabilityPac.setSupportableSpectrum(new ArrayList<>());
                    }

                    // If a NEP with the same uuid was built earlier, its bands are merged into
                    // this one, the earlier NEP is taken out of the list and the bands are
                    // de-duplicated.
                    if (lNepList != null && !lNepList.isEmpty()) {
                        TapiTopologyNodeOwnedNodeEdgePoint dupNep = lNepList.stream().filter(nep -> nep != null && nodeEdgePoint.getUuid().equals(nep.getUuid())).findFirst().orElse(null);
                        if (dupNep != null) {
                            lPhotonicMediaChannelPoolCapabilityPac.getSupportableSpectrum().addAll(dupNep.getMediaChannelNodeEdgePointSpec().getMcPool().getSupportableSpectrum());
                            lNepList.remove(dupNep);
                            // Going through a HashSet drops repeated bands but also loses their
                            // order.
                            Set<TapiPhotonicMediaSpectrumBand> distinctPoolPac = new HashSet<>(lPhotonicMediaChannelPoolCapabilityPac.getSupportableSpectrum());
                            lPhotonicMediaChannelPoolCapabilityPac.setSupportableSpectrum(new ArrayList<>(distinctPoolPac));
                        }
                    }
                    lNepPhnSpec.setMcPool(lPhotonicMediaChannelPoolCapabilityPac);
                }
                nodeEdgePoint.setMediaChannelNodeEdgePointSpec(lNepPhnSpec);
                // Subsea NEPs get an extra GridStepSize name, added after the pool is set.
                if(isSubsea){
                	nodeEdgePoint.addNameItem(new TapiCommonNameAndValue().valueName("GridStepSize").value("1.25 Ghz")); 
                }
            }
        }
    }

    /**
     * This method is used to set the Media channel node edge point spec pool for node edge point for Fixed Frequency .
     */
    private void prepareMcPoolForNodeEdgePointForFixedFrequencyPort(TapiTopologyNodeOwnedNodeEdgePoint nep, Map<String, String> nepAttribute, TapiObjectDepthEnumType aInDepthEnum) {

    	 // Queries the frequency data for this NEP uuid; the pool built from it takes precedence
    	 // over the row's own frequency value.
    	 Map<String, HashMap<String, String>> nepSpecDetails = commonRowMappers.getEneSipOtsiOrMCFrequency(Boolean.TRUE, nep.getUuid(),null, true,TapiTopologyNodeEdgePointRetreivalQueries.getNepOCHFrequencyQueryFromConnection());
    	 HashMap<String, String> lNepSpecMap = null;
    	 String tpFrequency = nepAttribute.get("frequency");
         if (nepSpecDetails != null && !nepSpecDetails.isEmpty()) {

             lNepSpecMap = nepSpecDetails.get( nep.getUuid());
             // Called before the map is checked for emptiness, so it may receive null when the
             // query returned nothing for this uuid.
             commonRowMappers.populateTpParam(lNepSpecMap);
         }
         if (lNepSpecMap != null && !lNepSpecMap.isEmpty()) {
         	String lTpParam = lNepSpecMap.get("TPPARAM");
         	TapiPhotonicMediaMediaChannelNodeEdgePointSpec   tapiPhotonicMediaMediaChannelNodeEdgePointSpec= new TapiPhotonicMediaMediaChannelNodeEdgePointSpec();
         	nep.setMediaChannelNodeEdgePointSpec(tapiPhotonicMediaMediaChannelNodeEdgePointSpec);
             // At depth 2 and below the spec object is set without a pool.
             if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
                 tapiPhotonicMediaMediaChannelNodeEdgePointSpec.setMcPool(commonRowMappers.getTapiPhotonicMediaMediaChannelPoolCapabilityPac(lNepSpecMap, lTpParam, false));                 
             }
         }else if(org.springframework.util.StringUtils.hasText(tpFrequency)) {
        	 TapiPhotonicMediaMediaChannelNodeEdgePointSpec   tapiPhotonicMediaMediaChannelNodeEdgePointSpec= new TapiPhotonicMediaMediaChannelNodeEdgePointSpec();
          	 nep.setMediaChannelNodeEdgePointSpec(tapiPhotonicMediaMediaChannelNodeEdgePointSpec);
              if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
                  tapiPhotonicMediaMediaChannelNodeEdgePointSpec.setMcPool(commonRowMappers.getTapiPhotonicMediaMediaChannelPoolCapabilityPac(tpFrequency));                 
              }
         }
    }

    /**
     * This method is used to set the  access port reference for node edge point.
     *
     * @param nodeEdgePoint - node edge point
     * @param deviceUuid - device uuid
     * @param accessPortUuid - access port uuid
     *
     */

    private void prepareAccessPortRef(TapiTopologyNodeOwnedNodeEdgePoint nodeEdgePoint, String deviceUuid, String accessPortUuid, TapiObjectDepthEnumType aInDepthEnum) {

        // Depth 1 gives an empty supporting access port, depth 2 a port with an empty reference,
        // and only above depth 2 are the uuids filled.
        TapiEquipmentSupportingAccessPort sap = new TapiEquipmentSupportingAccessPort();
        if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {

            TapiEquipmentAccessPortRef acpRef = new TapiEquipmentAccessPortRef();
            if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
                acpRef.setAccessPortUuid(accessPortUuid);
                acpRef.setDeviceUuid(deviceUuid);
            }
            sap.setAccessPort(acpRef);
        }
        nodeEdgePoint.setSupportingAccessPort(sap);
    }

    /**
     *         This method is used to populate List of names using HashMap
     *
     * @return List name
     *
     * @param tapiCommonNameandNameValuesMap
     *
     */
    private List<TapiCommonNameAndValue> getNameAndValues(Map<String, String> tapiCommonNameandNameValuesMap) throws SQLException {
        List<TapiCommonNameAndValue> nameList = new LinkedList<>();
        // Entries keep the order of the given map, which for prepareTapiNEP is insertion order.
        for(Map.Entry<String, String> tapiKeyValueEntrySet : tapiCommonNameandNameValuesMap.entrySet()){
            TapiCommonNameAndValue tapiNameAndValue = new TapiCommonNameAndValue();
            tapiNameAndValue.setValueName(tapiKeyValueEntrySet.getKey());

            StringBuilder value= new StringBuilder();

            // Appending a colon and deleting it again leaves String.valueOf of the value, so a
            // null value becomes the text "null".
            value.append(tapiKeyValueEntrySet.getValue()+":");
            value.deleteCharAt(value.lastIndexOf(":"));
            tapiNameAndValue.setValue(value.toString());
            nameList.add(tapiNameAndValue);
        }
        return nameList;
    }


    /**
     * Method to prepare admin state
     * as per Mapping from U2000 value to Tapi value
     *
     * @param nodeEdgePoint Object is nodeEdgePoint
     *
     * @return nodeEdgePoint Object is nodeEdgePoint appended with adminstate
     *
     */
    private TapiTopologyNodeOwnedNodeEdgePoint prepareAdminAndOperationalState(TapiTopologyNodeOwnedNodeEdgePoint nodeEdgePoint, String adminState, String nodeEdgePointFdn) {
            // Both states come from the one admin string through two mappers; valueOf throws
            // IllegalArgumentException for a mapped name outside the enum, which prepareTapiNEP
            // catches.
            if(adminState != null){
		EnumValuesMapper enumValueMapper = new TapiCommonAdminStateMapper();
		nodeEdgePoint.setAdministrativeState(TapiCommonAdministrativeState.valueOf(enumValueMapper.getMappedValue(TapiEntity.NODE_EDGEPOINT, adminState).toString()));

		enumValueMapper = new TapiCommonOperationalStateMapper();
		nodeEdgePoint.setOperationalState(TapiCommonOperationalState.valueOf(enumValueMapper.getMappedValue(TapiEntity.NODE_EDGEPOINT, adminState).toString()));
	    }else if(nodeEdgePointFdn.contains(":lport")){
		nodeEdgePoint.setAdministrativeState(TapiCommonAdministrativeState.UNLOCKED);
		nodeEdgePoint.setOperationalState(TapiCommonOperationalState.ENABLED);
	    }
        return nodeEdgePoint;
    }



    /**
     * Method to set the mapped service interface point of the node edge point
     * using the sip cache
     *
     * @param nodeEdgePoint  Object is node edgepoint
     * @param nodeEdgepointFdn Object is node edgepointfdn
     * @param sipCache
     * @param layerRateValue
     */
    private void prepareMappedServiceInterfacePoint(TapiTopologyNodeOwnedNodeEdgePoint nodeEdgePoint, String nodeEdgepointFdn, Map<String, String> sipCache, String layerRateValue, TapiObjectDepthEnumType aInDepthEnum) {
        // Derives the SIP FDN from the NEP FDN by text replacement: every "nepn" becomes "sipn"
        // and every "lport" becomes "port".
        String sipFdn = nodeEdgepointFdn.replace("nepn", "sipn").replace("lport", "port");
        String mappedSipUuid = null;
        // Without a SIP cache no uuid is found and the reference list is left as it was.
        if (sipCache != null) {
            mappedSipUuid = getMappedSipUuid(sipFdn, layerRateValue, sipCache);
        }
        if (mappedSipUuid != null) {
            List<TapiCommonServiceInterfacePointRef> tapiCommonServiceInterfacePointRefs = new ArrayList<>();
            // Below depth 2 a found SIP still gives an empty reference list.
            if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
                TapiCommonServiceInterfacePointRef tapiCommonServiceInterfacePointRef = new TapiCommonServiceInterfacePointRef();
                tapiCommonServiceInterfacePointRef.serviceInterfacePointUuid(mappedSipUuid);
                tapiCommonServiceInterfacePointRefs.add(tapiCommonServiceInterfacePointRef);
            }
            nodeEdgePoint.setMappedServiceInterfacePoint(tapiCommonServiceInterfacePointRefs);
        }

        if(logger.isDebugEnabled()){
            logger.debug("Mapped Service interface Point uuid  for FDN : {}  is {}", sipFdn, mappedSipUuid);
        }
    }

	/**
     * Method to get Sip uuid from sip FDN using cache
     *
     * @param sipFdn Object is sip fdn
     * @param sipCache
     * @param layerRateValue Object is nodeedgepointname
     * @return String sipUuidInfo
     */
    private String getMappedSipUuid(String sipFdn, String layerRateValue, Map<String, String> sipCache) {
        // FDN:OTSi:203.0.113.20:otsigroup:203.0.113.20-ada:slot-8#port-1-1-1-2#otm-1-1-1-2
        String layerrate = sipFdn.substring(sipFdn.indexOf(":")+1, StringUtils.ordinalIndexOf(sipFdn, ":", 2));
        // Normalises the FDN's layer field to ODU, PHOTONIC_MEDIA for OT, OCH or OMS rates, or DSR
        // otherwise; String.replace changes every occurrence of that text in the FDN.
        if (layerrate.contains("ODU")) {
            sipFdn = sipFdn.replace(layerrate, TapiCommonLayerProtocolName.ODU.name());
        } else if (layerrate.contains("OT") || layerrate.contains("OCH") || layerrate.contains("OMS")) {
            sipFdn = sipFdn.replace(layerrate, TapiCommonLayerProtocolName.PHOTONIC_MEDIA.name());
        } else {
            sipFdn = sipFdn.replace(layerrate, TapiCommonLayerProtocolName.DSR.name());
        }


    // Cached values have the form uuid#rates; the uuid before the first # is what is returned.
    String sipUuidInfo = sipCache.get(sipFdn);
        // For DSR any cached entry for the FDN is accepted, without comparing rates.
        if (sipUuidInfo != null && sipFdn.contains(TapiCommonLayerProtocolName.DSR.name())) {
            return sipUuidInfo.split("#")[0];
        } else if (sipUuidInfo != null && sipFdn.contains(TapiCommonLayerProtocolName.ODU.name())) {
            // For ODU the entry matches when any of its comma-separated rates occurs in the NEP's
            // CEP rate text, ignoring case; with no match the chain ends and null is returned.
            String[] oduRates = sipUuidInfo.split("#")[1].split(",");
            for (String oduRate : oduRates) {
                if(layerRateValue.toLowerCase().contains(oduRate.toLowerCase())){
                    return sipUuidInfo.split("#")[0];
                }
            }
        } else if (sipUuidInfo != null && (sipUuidInfo.split("#")[1].toLowerCase().contains(layerRateValue.toLowerCase()) || layerRateValue.toLowerCase().contains(sipUuidInfo.split("#")[1].toLowerCase()))) {
            return sipUuidInfo.split("#")[0];
        } else if(sipUuidInfo != null && layerRateValue.equalsIgnoreCase(PhotonicLayerQualifier.OTSiA.getValue()) && (sipUuidInfo.split("#")[1].matches(OTSiA_REGEX) || sipUuidInfo.split("#")[1].contains("Tunnel"))) {
            return sipUuidInfo.split("#")[0];
        } else if(sipUuidInfo != null && layerRateValue.equalsIgnoreCase(PhotonicLayerQualifier.OTSi.getValue()) && sipUuidInfo.split("#")[1].contains("OTU")) {
            //OTSi and OTU mapping is not 1:1, an accidental match on the SIP info may give a wrong uuid.
            return sipUuidInfo.split("#")[0];
        }
        return null;
    }

    /**
     * Loads once and then returns the cached map; on a query failure the partial map is returned
     * but not cached, so the next call queries again.
     */
    public Map<String, String> getCapacityList() {
        HashMap<String, String> lCapacityMap = cacheService.getIfPresent(KEY_NEP_AVAILABLE_CAPACITY_LIST, HashMap.class);
        if (lCapacityMap != null) {
            return lCapacityMap;
        } else {
                HashMap<String, String> capacityMap = new HashMap<>();
                try {
                    String query = TapiCommonRetrievalQueries.getNepAvailableCapacityList();
                    namedParameterJdbcTemplate.query(query, new RowMapper<Object>() {
                        @Override
                        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                            // Rows without available capacity are left out; values are joined as
                            // available#layerrate#connectionid, the form read by
                            // prepareAvailableCapacity.
                            if (null != rs.getString("availablecapacity")) {
                                capacityMap.put(rs.getString("TPID"), rs.getString("availablecapacity").concat("#").concat(rs.getString("layerrate").concat("#").concat(rs.getString("CONNECTIONID".toLowerCase()))));
                            }
                            return capacityMap;
                        }
                    });
                    cacheService.put(KEY_NEP_AVAILABLE_CAPACITY_LIST, capacityMap);
                } catch (DataAccessException e) {
                    logger.warn("DataAccessException: {}", e);
                } catch (Exception e) {
                    logger.warn("Exception: {}", e);
                }
                return capacityMap;
                }
    }


	/**
	 * This method is used to  prepare the profile Map data from DB
	 */
	public Map<String, Map<String, String>> getProfileCache() {

		// Same load-once pattern as getCapacityList, keyed by connection id; a failed load is
		// returned but not cached.
		HashMap<String, Map<String, String>> lProfileDataMap = cacheService.getIfPresent(KEY_NEP_PROFILE_DATA, HashMap.class);
		if (lProfileDataMap != null) {
            return lProfileDataMap;
        }else {
            HashMap<String, Map<String, String>> profileMap = new HashMap<>();
            try {
                String query = TapiCommonRetrievalQueries.getProfileData();
                namedParameterJdbcTemplate.query(query, new RowMapper<Object>() {
                @Override
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    Map<String, String> profileCache = new HashMap<>();
                    // getInt turns an SQL NULL into 0, so otsig_count is always a number, while
                    // noOfCarrier can be null.
                    profileCache.put("otsig_count", String.valueOf(rs.getInt("otsig_count")));
                    profileCache.put("noOfCarrier", rs.getString("noOfCarrier"));
                    // A later row with the same connection id replaces the earlier profile.
                    profileMap.put(rs.getString("connectionid"), profileCache);
                    return profileMap;
                }
            });

            cacheService.put(KEY_NEP_PROFILE_DATA, profileMap);
        } catch (DataAccessException e) {
            logger.warn("DataAccessException: {}", e);
        } catch (Exception e) {
            logger.warn("Exception: {}", e);
        }
        return profileMap;
        }
    }

    /**
     * This method is used to calculate supported cep layer rates for DSR layer protocol
     *
     */
    private void prepareDSRQualifier(String cepLayerRateName, String layerProtocol, List<String> cepSupportedLayerProtocolList, Map<String, String> nepAttributes){
        // PSD models take their DSR rates from the mode mapping; with no mapping the list stays
        // empty and prepareTapiNEP drops the NEP.
        if (nepAttributes.get("model").contains("PSD")) {
            cepLayerRateName = psdModeBasedDSRMapping.get(nepAttributes.get("PSDMODE"));
            if(cepLayerRateName == null){
                return;
                }
        } else if(nepAttributes.get("model").contains("1830ONE")){
            Set<String> cepLayerRateSet = Sets.newHashSet(Arrays.asList(cepLayerRateName.split(",")));
            cepLayerRateSet.stream().forEach(cepLayerRate -> {
		if(cepLayerRate.equalsIgnoreCase(nepAttributes.get("EFFECTIVERATE"))){
		    cepSupportedLayerProtocolList.add(signalTypeDsrProperties.get(cepLayerRate));
		}
            });
            return;
        }else {
	   // Falls back to EFFECTIVERATE when the CEP rate text is blank or is just the layer name:
	   // "DSR" with layer DSR uses the effective rate.
	   cepLayerRateName = StringUtils.isNoneBlank(cepLayerRateName) && !cepLayerRateName.equalsIgnoreCase(layerProtocol) ? cepLayerRateName : nepAttributes.get("EFFECTIVERATE");
        }

        // Each listed rate is looked up once; unknown rates add null, which prepareTapiNEP
        // removes.
        if(cepLayerRateName.contains(",")){
            Set<String> cepLayerRateSet = Sets.newHashSet(Arrays.asList(cepLayerRateName.split(",")));
            cepLayerRateSet.stream().forEach(cepLayerRate ->
            cepSupportedLayerProtocolList.add(signalTypeDsrProperties.get(cepLayerRate)) );
        }else {
        cepSupportedLayerProtocolList.add(signalTypeDsrProperties.get(cepLayerRateName));
        }
    }

    /**
     * This method is used to calculate supported cep layer rates for ODU layer protocol
     *
     */

    private void prepareODUQualifier(String cepLayerRateName, String layerProtocol, List<String> cepSupportedLayerProtocolList, Map<String, String> nepAttributes, Map<String, String> signalTypeOduPropMap) {
        // For PSD models the CEP rates are cut down to those in the mode mapping, keeping the CEP
        // order: CEP "ODU2,ODU4,ODU0" with mapping "odu4,ODU2" gives "ODU2,ODU4".
        if (nepAttributes.get("model").contains("PSD")) {
	    String psdCepLayerRate = psdModeBasedODUMapping.get(nepAttributes.get("PSDMODE"));
	    String tempCepLayerRateName = "" ;
	    StringBuilder layerRateBuilder = new StringBuilder();
	    // A missing mapping or an empty intersection adds nothing, and prepareTapiNEP then drops
	    // the NEP.
	    if(!org.springframework.util.StringUtils.hasText(psdCepLayerRate)){
		return ;
	    }
		if (null == cepLayerRateName || !org.springframework.util.StringUtils.hasText(cepLayerRateName)) {
			return;
		}
		String[] layerRates = cepLayerRateName.split(",");
		String[] psdLayerRates =  psdCepLayerRate.split(",");

		for (String layerRate: layerRates){
			for (String psdLayerRate : psdLayerRates){
				if (psdLayerRate.equalsIgnoreCase(layerRate)){
					layerRateBuilder.append(layerRate);
					layerRateBuilder.append(",");
					break;
				}
			}
		}
	    	tempCepLayerRateName= layerRateBuilder.toString();
	    // Strips the trailing comma left by the loop above.
	    if(tempCepLayerRateName.endsWith(",")){
		tempCepLayerRateName = tempCepLayerRateName.substring(0,tempCepLayerRateName.length()-1);
	    }
	    cepLayerRateName = tempCepLayerRateName;
	    if(!org.springframework.util.StringUtils.hasText(cepLayerRateName)){
		return ;
	    }

        }

        // Lookups go through the case-insensitive copy, so "odu2" and "ODU2" find the same
        // qualifier; unknown rates add null.
        if(cepLayerRateName.contains(",")){
        Set<String> cepLayerRateSet = new HashSet<>(Arrays.asList(cepLayerRateName.split(",")));
        cepLayerRateSet.stream().forEach(cepLayerRate -> cepSupportedLayerProtocolList.add(signalTypeOduPropMap.get(cepLayerRate)) );
        }else {
        cepSupportedLayerProtocolList.add(signalTypeOduPropMap.get(cepLayerRateName));
        }

    }

}
