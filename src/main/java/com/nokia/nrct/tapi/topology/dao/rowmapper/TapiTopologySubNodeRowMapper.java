/*
 * Turns JDBC result sets into sub-node and equipment data objects. Four public factory methods
 * each return a new ResultSetExtractor. The two "all" extractors read every row and group the
 * mapped objects by NE id. The two "single" extractors map only the first row. Every row goes
 * through a private mapper that reads fixed column labels and logs, then drops, any row missing a
 * key field. The bean keeps no mutable state, and each extraction builds its own map.
 */
package com.nokia.nrct.tapi.topology.dao.rowmapper;

import com.nokia.nrct.tapi.topology.dao.impl.EquipmentData;
import com.nokia.nrct.tapi.topology.dao.impl.SubNodeData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * The bean is registered under an explicit name and is created only when the tapiVersion property
 * equals Tapi213. If the property is absent, matchIfMissing=false means no bean exists.
 */
@Repository("TapiTopologySubNodeRowMapper")
@ConditionalOnProperty(name="tapiVersion", havingValue="Tapi213", matchIfMissing=false)
public class TapiTopologySubNodeRowMapper {
	
	private static final Logger logger = LoggerFactory.getLogger(TapiTopologySubNodeRowMapper.class.getName());
	
	/**
	 * These are the column labels the queries must expose. EQM_UUID and SUBNODE_UUID both name the
	 * UUID column, so both mappers read their identifier from the same label.
	 */
	private static final String FDN = "FDN";
	private static final String MODEL = "MODEL";
	private static final String EQM_UUID = "UUID";
	private static final String SUBNODE_UUID = "UUID";
	private static final String SUBNODE_ID = "SUBNODEID";
	private static final String NE_ID = "NEID";
	private static final String CARD_STATE = "CARDSTATE";
	private static final String SHELF_STATE = "SHELFSTATE";
	private static final String COMMUNICATION_STATE = "COMMUNICATIONSTATE";
	private static final String CONF_DOWNLOAD_STATE = "CONFDOWNLDST";
	private static final String SUPERVISION_STATE = "SUPERVISIONSTATE";
	private static final String PRIMARY_STATE = "PRIMARYSTATE";
	private static final String NE_STATE = "NESTATE";
	private static final String EQM_STATE = "EQMSTATE";
	private static final String NE_NAME = "NENAME";
	private static final String DISPLAY_NAME = "displayname";
	
	/**
	 * Groups every valid sub-node row by NE id. For example, rows for NE A, NE B and NE A yield
	 * {A=[row1,row3], B=[row2]}, and each list keeps result-set order. An empty result set gives
	 * an empty map, not null.
	 */
	public ResultSetExtractor<Map<String, List<SubNodeData>>> getAllSubNodesDetailsExtractor(){
	        return new ResultSetExtractor<Map<String, List<SubNodeData>>>() {

				@Override
	            public Map<String, List<SubNodeData>> extractData(ResultSet rs) throws SQLException,DataAccessException
	            {
	                //Initializing Hashmap at run-time with initial capacity of 2857.
	                int lCapacity = 2857;
	            	Map<String, List<SubNodeData>> lSubNodesMap = new HashMap<String, List<SubNodeData>>(lCapacity);
	            	
	            	while(rs.next()){
	            		// A row with a missing key field comes back null and is skipped, so one
	            		// bad row does not abort the whole extraction.
	            		SubNodeData lSubNodeData = processSubNodeData(rs);
	            		if(lSubNodeData == null){
	            			// Error in DB or the mapping
	        				// Already error was logged in above method
	        				// So, continue processing other sub-nodes
	        				continue;
	        			}
	            		// Lookup-or-create: the first row seen for an NE id creates its list, and
	            		// later rows with the same id append to it.
	            		List<SubNodeData> lSubNodeList = lSubNodesMap.get(lSubNodeData.getNeID());
	        			if(null == lSubNodeList){
	        				lSubNodeList = new LinkedList<SubNodeData>();
	        				lSubNodesMap.put(lSubNodeData.getNeID(), lSubNodeList);
	        			}	        			
	    				lSubNodeList.add(lSubNodeData);
	    			}
	            	
	            	return lSubNodesMap;
	            }
	        };	    
	}
	
	/**
	 * Reads only the first row and ignores any others. It returns null when the result set is
	 * empty or the first row lacks a key field, so callers must handle null.
	 */
	public ResultSetExtractor<SubNodeData> getSingleSubNodeDetailsExtractor(){
        return new ResultSetExtractor<SubNodeData>() {
			@Override
            public SubNodeData extractData(ResultSet rs) throws SQLException,DataAccessException
            {
            	SubNodeData lSubNodeData = null;
            	if(rs.next()){
            		lSubNodeData = processSubNodeData(rs);
            	}
            	return lSubNodeData;
            }
        };	    
    }

	/**
	 * All columns are read before validation. getInt returns 0 for SQL NULL, so a missing state
	 * number looks the same as state 0. Null card state, shelf state and model pass through as
	 * null. Only fdn, uuid, subnodeid and neid are mandatory.
	 */
	private SubNodeData processSubNodeData(ResultSet rs) throws SQLException{
		
		String fdn = rs.getString(FDN);
        String uuid = rs.getString(SUBNODE_UUID);
        String subnodeid = rs.getString(SUBNODE_ID);
        String neid = rs.getString(NE_ID);    
        String cardState = rs.getString(CARD_STATE);
        String shelfState = rs.getString(SHELF_STATE);
        int communicationState = rs.getInt(COMMUNICATION_STATE);
        int confDownldState = rs.getInt(CONF_DOWNLOAD_STATE);
        int supervisionState = rs.getInt(SUPERVISION_STATE);
        String model = rs.getString(MODEL);
        
        if (fdn == null || uuid == null || subnodeid == null || neid == null){
			if(logger.isInfoEnabled()){
				logger.info("Invalid subnode data retrieved from DB: fdn ({}), uuid ({}), subnodeid ({}), neid ({}).", fdn, uuid, subnodeid, neid);
			}
			return null;
		}
        
        // The four mandatory values go through the constructor, and the optional ones are set
        // afterwards.
        SubNodeData lSubNodeData = new SubNodeData(fdn, uuid, subnodeid, neid);
        lSubNodeData.setCardState(cardState);
        lSubNodeData.setShelfState(shelfState);
        lSubNodeData.setCommunicationState(communicationState);
        lSubNodeData.setConfDownloadState(confDownldState);
        lSubNodeData.setSupervisionState(supervisionState);
        lSubNodeData.setModel(model);
        return lSubNodeData;
	}
	
	
	/**
	 * Uses the same NE-id grouping as the sub-node extractor, but for equipment rows. Rows failing
	 * validation are skipped, and an empty result set yields an empty map.
	 */
	public ResultSetExtractor<Map<String, List<EquipmentData>>> getAllEqmDataDetailsExtractor(){
        return new ResultSetExtractor<Map<String, List<EquipmentData>>>() {

			@Override
            public Map<String, List<EquipmentData>> extractData(ResultSet rs) throws SQLException,DataAccessException
            {
                //Initializing Hashmap at run-time with initial capacity of 2857.
                int lCapacity = 2857;
            	Map<String, List<EquipmentData>> lEqmDataMap = new HashMap<String, List<EquipmentData>>(lCapacity);
            	
            	while(rs.next()){
            		EquipmentData lEqmData = processEqmData(rs);
            		
            		if(lEqmData == null){
            			// Error in DB or the mapping
        				// Already error was logged in above method
        				// So, continue processing other equipment
        				continue;
        			}
            		// Lookup-or-create per NE id, so equipment rows for the same NE collect in one
            		// list in result-set order.
            		List<EquipmentData> lEqmDataList = lEqmDataMap.get(lEqmData.getNeID());
        			if(lEqmDataList == null){
        				lEqmDataList = new LinkedList<EquipmentData>();
        				lEqmDataMap.put(lEqmData.getNeID(), lEqmDataList);
        			}	        			
    				lEqmDataList.add(lEqmData);
    			}
            	
            	return lEqmDataMap;
            }
        };	    
	}
	
	/**
	 * Same contract as the single sub-node extractor: it maps only the first row and returns null
	 * when there is no row or the row is invalid.
	 */
	public ResultSetExtractor<EquipmentData> getSingleEqmDataDetailsExtractor(){
        return new ResultSetExtractor<EquipmentData>() {
			@Override
            public EquipmentData extractData(ResultSet rs) throws SQLException,DataAccessException
            {
            	EquipmentData lEqmData = null;
            	if(rs.next()){
            		lEqmData = processEqmData(rs);
            	}
            	return lEqmData;
            }
        };	    
    }
	
	/**
	 * Only fdn, uuid and neid are mandatory. Equipment state, NE name, display name and model may
	 * be null, and NE state becomes 0 when the column is NULL.
	 */
	private EquipmentData processEqmData(ResultSet rs) throws SQLException{
		
		String fdn = rs.getString(FDN);
        String uuid = rs.getString(EQM_UUID);
        String neid = rs.getString(NE_ID);    
        String eqmState = rs.getString(EQM_STATE);
        int neState = rs.getInt(NE_STATE);
        String neName = rs.getString(NE_NAME);
        String eqName = rs.getString(DISPLAY_NAME);
        String model = rs.getString(MODEL);
        
        if (fdn == null || uuid == null || neid == null){
			if(logger.isInfoEnabled()){
				logger.info("Invalid equipment data retrieved from DB: fdn ({}), uuid ({}), neid ({}).", fdn, uuid, neid);
			}
			return null;
		}
        
        // Built with a no-arg constructor and setters. Validation has already passed, so the
        // mandatory fields are never null here.
        EquipmentData lEqmData = new EquipmentData();
        lEqmData.setFdn(fdn);
        lEqmData.setUuid(uuid);
        lEqmData.setNeID(neid);
        lEqmData.setEqmState(eqmState);
        lEqmData.setNeState(neState);
        lEqmData.setNeName(neName);
        lEqmData.setEqmName(eqName);
        lEqmData.setNodeModel(model);
        return lEqmData;
	}
}
