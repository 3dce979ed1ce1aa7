/*
 * Builds TAPI node edge point (NEP) models from SQL queries, for a whole topology, for one node or
 * for one NEP, by pairing a query from TapiTopologyNodeEdgePointRetreivalQueries with a result set
 * extractor from TapiNepRowMapper. Each call first copies the capacity and profile caches from the
 * row mapper, plus SIP records, into fresh maps, and hands them to the extractor with the
 * requested depth. For a node or a single NEP, the SIP records are narrowed by a partial FDN
 * pattern made by preparePartialSipFDN from the element's FDN. CEP references are gathered per
 * parent NEP by getAllCEPList when the node query is asked to skip CEP/NEP detail.
 */
package com.nokia.nrct.tapi.topology.service.impl;

import com.nokia.nrct.tapi.common.uuid.dao.TapiUuidFdnMapperDaoImpl;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiTopologyCepRef;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;
import com.nokia.nrct.tapi.topology.dao.impl.TapiSapiDapiModel;
import com.nokia.nrct.tapi.topology.dao.impl.TopologyNodeReterivalDaoImpl;
import com.nokia.nrct.tapi.topology.dao.impl.WaveliteNe;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologyNodeEdgePointRetreivalQueries;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiNepRowMapper;
import com.nokia.nrct.tapi.topology.service.I_TapiGetNodeEdgePointDetailsService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * This class provides implementation to populate all NEP details.
 *
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiGetNodeEdgePointDetailsServiceImpl implements I_TapiGetNodeEdgePointDetailsService {
	
	/**
	 * Supplies the shared caches and every extractor used to turn NEP rows into models.
	 */
	@Autowired
	private TapiNepRowMapper tapiNepRowMapper;
	
	/**
	 * Used for the node-scoped NEP query and the CEP reference queries.
	 */
	@Qualifier("primaryNamedParameterJdbcTemplate")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Used for the single-NEP and wavelite mode lookups.
	 */
	@Qualifier("namedParameterJdbcTemplatePrimaryForSmallQuery")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplateForSmallQuery;
	
	/**
	 * Used only for the whole-topology NEP query, which takes no named parameters.
	 */
	@Qualifier("primaryJdbcTemplate")
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private TapiUuidFdnMapperDaoImpl tapiUuidFdnMapperDao;

	@Autowired
	private TapiTopologyNodeEdgePointRetreivalQueries tapiTopologyNodeEdgePointRetreivalQueries;

	@Override
	public Map <String, List<TapiTopologyNodeOwnedNodeEdgePoint>> getAllNodeEdgePointsDetails(TapiObjectDepthEnumType aInDepthEnum, Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi) {
		// The topology-wide query has no parameters, so every NEP row comes back; the extractor
		// groups them into the returned map. Each call gets its own copies of the caches, filled
		// before the query runs.
		String query = tapiTopologyNodeEdgePointRetreivalQueries.getNepDetailsForTopology();
		Map<String,String> sipCache = new ConcurrentHashMap<>(); 
		Map<String,String> capacityCache = new ConcurrentHashMap<>();
		Map<String, Map<String,String>> profileCache = new ConcurrentHashMap<>();
		capacityCache.putAll(tapiNepRowMapper.getCapacityList());
		sipCache.putAll(tapiUuidFdnMapperDao.getAllRecordsForSip());
		profileCache.putAll(tapiNepRowMapper.getProfileCache());
		return jdbcTemplate.query(query, tapiNepRowMapper.getExtractorForNepDetailsForTopology(sipCache, capacityCache, profileCache, aInDepthEnum, aInWaveliteModeDetails, sapiDapi));
	}


	@Override
	public List<TapiTopologyNodeOwnedNodeEdgePoint> getAllNodeEdgePointsDetailsForNode(String nodeUuid, TapiObjectDepthEnumType aInDepthEnum, Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi, boolean skipCepNepDetail) {
		// An invalid depth gives null rather than an empty list, so callers must tell these two
		// results apart.
		if(aInDepthEnum.isInvalid()) {
			return null;		
		}
		// At depth 1 or lower no NEP detail is wanted, so the query is skipped and an empty list
		// is returned.
		if(!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
			return new ArrayList<>();	
		}
		String query = tapiTopologyNodeEdgePointRetreivalQueries.getNepDetailsForNode();
		Map <String, String>params = new HashMap<>();
		Map<String,String> capacityCache = new ConcurrentHashMap<>();
		Map<String, Map<String,String>> profileCache = new ConcurrentHashMap<>();
		params.put("node_uuid",nodeUuid);
		capacityCache.putAll(tapiNepRowMapper.getCapacityList());
		profileCache.putAll(tapiNepRowMapper.getProfileCache());
		// The node FDN becomes a SIP pattern of the form "sipn<digits>:%", which limits the SIP
		// records to this node before extraction.
		String partialFdn = preparePartialSipFDN(tapiUuidFdnMapperDao.getFdn(nodeUuid,ElementTypeEnum.NODE),ElementTypeEnum.NODE );
		// Both branches pass the depth reduced by one level, because the NEPs sit one level below
		// the node. The skip branch preloads all CEP references for the node in one query, keyed
		// by NEP uuid; the other branch passes the topology and node uuids to its extractor
		// instead.
		if(skipCepNepDetail) {
			return namedParameterJdbcTemplate.query(query, params, tapiNepRowMapper.getExtractorForNepDetailsForNodeTopology(tapiUuidFdnMapperDao.getAllRecordsForSip(partialFdn), capacityCache, getAllCEPList(nodeUuid, true), profileCache, aInDepthEnum.decrement(), aInWaveliteModeDetails, sapiDapi));
		} else {
			return namedParameterJdbcTemplate.query(query, params, tapiNepRowMapper.getExtractorForNepDetailsForNode(tapiUuidFdnMapperDao.getAllRecordsForSip(partialFdn), capacityCache, TopologyNodeReterivalDaoImpl.topologyUuid, nodeUuid, profileCache, aInDepthEnum.decrement(), aInWaveliteModeDetails, sapiDapi, skipCepNepDetail));
		}
	}


	@Override
	public TapiTopologyNodeOwnedNodeEdgePoint getNodeEdgePointDetails(String nodeEdgePointUuid, TapiObjectDepthEnumType aInDepthEnum) {
		// Unlike the node query, the depth is passed unchanged, and the wavelite details are
		// looked up for this NEP alone rather than taken from the caller.
		String query = tapiTopologyNodeEdgePointRetreivalQueries.getNepDetails();
		Map <String, String>params = new HashMap<>();
		Map<String, Map<String,String>> profileCache = new ConcurrentHashMap<>();
		params.put("nep_uuid", nodeEdgePointUuid);
		// The NEP FDN decides between the shelf/slot pattern and the plain node pattern; see
		// preparePartialSipFDN.
		String partialFdn = preparePartialSipFDN(tapiUuidFdnMapperDao.getFdn(nodeEdgePointUuid,ElementTypeEnum.NODE_EDGE_POINT),ElementTypeEnum.NODE_EDGE_POINT );
		profileCache.putAll(tapiNepRowMapper.getProfileCache());
		return namedParameterJdbcTemplateForSmallQuery.query(query, params,tapiNepRowMapper.getExtractorForSingleOneNEP(tapiUuidFdnMapperDao.getAllRecordsForSip(partialFdn), TopologyNodeReterivalDaoImpl.topologyUuid,
				profileCache, aInDepthEnum, prepareWaveliteModeDetails(nodeEdgePointUuid)));
}


	@Override
	public Map<String, WaveliteNe> prepareWaveliteModeDetails(String nodeEdgePointUuid) {
		Map<String,String> params = new HashMap<>();
		params.put("nep_uuid", nodeEdgePointUuid);
		// Only the first row is read, so the map holds at most one entry keyed by NENAME, and it
		// is empty when the NEP matches no row.
		String query = TapiTopologyNodeEdgePointRetreivalQueries.getWaveliteModeQuery();
		return namedParameterJdbcTemplateForSmallQuery.query(query, params,new ResultSetExtractor<Map<String, WaveliteNe>>() {
			@Override
			public  Map<String, WaveliteNe> extractData(ResultSet rs) throws SQLException {
				Map<String, WaveliteNe> wavliteVariantCache=new HashMap<>();
				if(rs.next()) {
					String lNeName=rs.getString("NENAME");
					wavliteVariantCache.put(lNeName,new WaveliteNe(lNeName,
							rs.getString("VERSION"),
							rs.getString("ATTRIBUTEVALUE")));
				}
				return wavliteVariantCache;
			}});
	}


	/** This method prepare part of FDN.
	 * @param String fdn, ElementTypeEnum
	 * @return String prepared fdn
	 */
	private String preparePartialSipFDN(String fdn, ElementTypeEnum elementType) {
		// Returns an empty string when the element type is neither NODE nor NODE_EDGE_POINT; fdn
		// must not be null, since contains is called on it. For example, "N12:X:S3:L4:P:Q" as a
		// NEP splits into six parts and gives "sipn12:%shelf-3:slot-4:%", while "N12:P1" gives
		// "sipn12:%".
		StringBuilder sb = new StringBuilder();
		// Splits on colons when there are any, otherwise on hyphens.
		String[] onepFdnArray = (fdn.contains(":"))?fdn.split(":"):fdn.split("-");
				if(ElementTypeEnum.NODE_EDGE_POINT.name().equals(elementType.name()) ){
					// Only a six-part NEP FDN carries shelf and slot parts at positions 2 and 3;
					// any other length falls back to the node-only pattern.
					if(onepFdnArray.length==6){//eg: sipn49:%shelf-1:slot-1:%
						sb.append("sipn");
						sb.append(onepFdnArray[0].replaceAll("\\D+",""));//remove non numeric char
						sb.append(":%shelf-");
						sb.append(onepFdnArray[2].replaceAll("\\D+",""));//remove non numeric char
						sb.append(":slot-");
						sb.append(onepFdnArray[3].replaceAll("\\D+",""));//remove non numeric char
						sb.append(":%");
					} else { //eg: sipn1:%
						sb.append("sipn");
						sb.append(onepFdnArray[0].replaceAll("\\D+",""));//remove non numeric char
						sb.append(":%");
					}
				} else if(ElementTypeEnum.NODE.name().equals(elementType.name())){
					sb.append("sipn");
					sb.append(onepFdnArray[0].replaceAll("\\D+",""));//remove non numeric char
					sb.append(":%");
				}
				return sb.toString();
	}


	/** This method get all CEP ref.
	 * @param String uuid, boolean isNode
	 * @return Map<String,List<TapiTopologyCepRef>>
	 */
	public  Map<String,List<TapiTopologyCepRef>> getAllCEPList(String uuid, boolean isNode) {
		String query = null;
		// The initial map size is 285 for a node and 16 for a single NEP, used only as a sizing
		// hint.
		int lCapacity = 0;
		
		if (isNode) {
			lCapacity = 285;
			query = tapiTopologyNodeEdgePointRetreivalQueries.getCepDetailsForNode();
			
		} else {
			lCapacity = 16;
			query = tapiTopologyNodeEdgePointRetreivalQueries.getCepDetailsForNep();
		}

		Map <String,String>params = new ConcurrentHashMap<>();
		params.put("uuid", uuid);
		Map<String,List<TapiTopologyCepRef>> cepDetailsForTp = new HashMap<>(lCapacity);
			
		// The row mapper is run for its side effect of filling cepDetailsForTp; the list of values
		// it returns is discarded.
		namedParameterJdbcTemplate.query(query, params, new RowMapper<Object>() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				TapiTopologyCepRef ref = new TapiTopologyCepRef();
				ref.setUuid(rs.getString("uuid"));
				// Each CEP reference is filed under its own NEP_UUID and, when parentuuids differs
				// from it, also under each comma-separated uuid in parentuuids. The same reference
				// object is then shared by several lists.
				String parentUuid = rs.getString("NEP_UUID");
				persistNepCepRefInMap(ref, parentUuid,cepDetailsForTp);
				String parentUuids = rs.getString("parentuuids");
				if (parentUuids != null && !parentUuids.equals(parentUuid)) {
					String[] parentNeps = parentUuids.split(",");
					for (String parentNep : parentNeps) {
						persistNepCepRefInMap(ref, parentNep,cepDetailsForTp);
					}
				}
				return cepDetailsForTp;
			}
		});
		return cepDetailsForTp;
	}

	/** This method adds a CEP ref to the list of the given parent NEP.
	 * @param TapiTopologyCepRef ref, String parentNep,  Map<String,List<TapiTopologyCepRef>> cepDetailsForTp
	 * @return nothing, it fills the Map
	 */
	private void persistNepCepRefInMap(TapiTopologyCepRef ref, String parentNep, Map<String,List<TapiTopologyCepRef>> cepDetailsForTp) {
		// Creates the parent's list on first use, with an initial capacity of 50, and appends to
		// it afterwards.
		if (cepDetailsForTp.get(parentNep) != null) {
			cepDetailsForTp.get(parentNep).add(ref);
		} else {
			List<TapiTopologyCepRef> cepList = new ArrayList<>(50);
			cepList.add(ref);
			cepDetailsForTp.put(parentNep, cepList);
		}	
	}


	/** This method get all InterDomainPlugId ie sapi,dapi.
	 * @param String tpid, String layerrate,String nneType, String interDomainPlugId
	 * @return TapiCommonNameAndValue
	 */
	@Override
	public TapiCommonNameAndValue getInterDomainPlugId(String tpid, String layerrate, String nneType,
			String interDomainPlugId) {
		// A SQLException from populateSapiDapi is rethrown, so a failed lookup is not answered as
		// an empty name.
		List<TapiCommonNameAndValue> name= new ArrayList<>();
		try {
			tapiNepRowMapper.populateSapiDapi(nneType, layerrate, tpid, name);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Keeps only entries whose value name equals interDomainPlugId and returns the first of
		// them. When none match, an empty TapiCommonNameAndValue is returned, never null.
		List<TapiCommonNameAndValue>plugIdNames=name.stream().
			filter(nameobj->nameobj.getValueName().equals(interDomainPlugId)).
			collect(Collectors.toList());
		return !plugIdNames.isEmpty()?plugIdNames.get(0):new TapiCommonNameAndValue();
	}


}
