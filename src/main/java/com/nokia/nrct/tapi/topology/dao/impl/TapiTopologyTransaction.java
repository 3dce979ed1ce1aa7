/*
 * Reads TAPI topology data and is only registered as a bean when the tapiVersion property is
 * Tapi213. Node and link uuids come whole from two mapper tables. Node or link details are read
 * one chunk at a time: the chunk of ids is first written through TapiCommonUtil, and then a
 * retrieval query runs. Both steps run inside one Spring transaction.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import com.nokia.nrct.tapi.common.utils.TapiCommonUtil;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiTopologyLink;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologyNodeEdgePointRetreivalQueries;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologyRetrievalQueries;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TopologyQueryBuilder;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiNepRowMapper;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiTopologyRowMappers;
import com.nokia.nrct.tapi.topology.dao.rowmapper.TapiTopologySubNodeRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Because matchIfMissing is false, the bean is absent when tapiVersion is unset or has any value
 * other than Tapi213.
 */
@Component("tapiTopoTransaction")
@ConditionalOnProperty(name = "tapiVersion",  havingValue = "Tapi213",matchIfMissing = false)
public class TapiTopologyTransaction {
	
	Map<String, CompletableFuture<Object>> queryResults = new HashMap<String, CompletableFuture<Object>>(); 
	HashMap<String, Object> paramSource = new HashMap<String, Object>(); 
    /**
     * The uuid-list queries use this primary named template; the chunked detail queries use the
     * plain jdbcTemplate below.
     */
    @Qualifier("primaryNamedParameterJdbcTemplate")
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    @Autowired
	private TapiTopologySubNodeRowMapper tapiTopologySubNodeRowMapper;
    
    @Autowired
	private TapiTopologyRowMappers tapiTopologyRowMappers;
    
    @Autowired
	private	 TopologyReterivalDaoImpl topologyReterivalDaoImpl;
    
    @Autowired
	private TopologyQueryBuilder topologyQueryBuilder;
    
    @Autowired
	private TapiNepRowMapper tapiNepRowMapper;
    
    @Autowired
    private TapiCommonUtil tapiCommonUtil;
    
   		
	@Autowired
	private TapiTopologyNodeEdgePointRetreivalQueries tapiTopologyNodeEdgePointRetreivalQueries;
	
   	private static final Logger logger = LoggerFactory.getLogger(TapiTopologyTransaction.class);
   	
   	@Transactional
    public Map<String, List<EquipmentData>> getChunkedNodeList(List<String> nodeSubList) {
   		
   		tapiCommonUtil.insertIntoTopTempString(nodeSubList);
   		
  		String lQuery = TapiTopologyRetrievalQueries.getTapiTopologyEqmDataQuery();
  		
   		return jdbcTemplate.query(lQuery, tapiTopologySubNodeRowMapper.getAllEqmDataDetailsExtractor());
    }
   	
   	@Transactional
    public List<TapiTopologyLink> getChunkedLinkList(String aInTopologyUuid, 
			TapiObjectDepthEnumType aInDepthEnum, List<String> linkSubList) {

   		// Same order rule as getChunkedNodeList: the chunk is stored first, then the link query
   		// runs in the same transaction.
   		tapiCommonUtil.insertIntoTopTempString(linkSubList);
   		// This list starts empty and is only handed to the row mapper. It is not returned to the
   		// caller.
   		List<String> linkUuids = new ArrayList<String>();
   		
   		String lQueryForLinks = topologyQueryBuilder.getTapiTopologyLinksRetrievalQuery();
		
		// The NEP, ENE and profile caches are rebuilt from topologyReterivalDaoImpl on every call.
		// The mapper receives aInDepthEnum.decrement() instead of the caller's depth.
		return jdbcTemplate.query(lQueryForLinks, 
				tapiTopologyRowMappers.getLinkRowMapper(aInTopologyUuid, 
						topologyReterivalDaoImpl.prepareNepCache(),
						topologyReterivalDaoImpl.prepareEneCache(),
						topologyReterivalDaoImpl.prepareProfileCache(),
						aInDepthEnum.decrement(), linkUuids));
				
    }
   	
   	
   	/**
   	 * Returns the uuid of every row in tapi_node_uuid_fdn_mapper. The query has no ORDER BY, so
   	 * the order is whatever the database gives.
   	 */
   	public List<String> getNodeIdsList() {
		return populateNodeIdsList(); 
	}

	private List<String> populateNodeIdsList() {

		// The query takes no parameters. The extractor walks the whole result set once and
		// collects each uuid column value as a string.
		return namedParameterJdbcTemplate.query(
				" select uuid from tapi_node_uuid_fdn_mapper ", new ResultSetExtractor<List<String>>() {
					@Override
					public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {

						List<String> tapiNodeIdsList = new ArrayList<>();
						// If an SQLException occurs while reading rows, it is logged and rethrown,
						// so no partial list is taken for the whole topology.
						try {
							while (rs.next()) {
								tapiNodeIdsList.add(rs.getString("uuid"));
							}
						} catch (SQLException e) {
							logger.warn("Exception while populating populateNodeIdsList : {} ", e.getMessage());
							throw e;
						}
						return tapiNodeIdsList;
					}
				});
	}

	/**
	 * Link counterpart of getNodeIdsList: it returns every uuid in tapi_link_uuid_fdn_mapper, in
	 * database order.
	 */
	public List<String> getLinkIdsList() {
		return populateLinkIdsList();
	}

	private List<String> populateLinkIdsList() {

		return namedParameterJdbcTemplate.query(
				" select uuid from tapi_link_uuid_fdn_mapper ", new ResultSetExtractor<List<String>>() {
					@Override
					public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {

						List<String> tapiLinkIdsList = new ArrayList<>();
						// Same error rule as populateNodeIdsList. An empty table gives an empty
						// list.
						try {
							while (rs.next()) {
								tapiLinkIdsList.add(rs.getString("uuid"));
							}
						} catch (SQLException e) {
							logger.warn("Exception while populating LinkIdsList : {} ", e.getMessage());
							throw e;
						}
						return tapiLinkIdsList;
					}
				});
	}
}
