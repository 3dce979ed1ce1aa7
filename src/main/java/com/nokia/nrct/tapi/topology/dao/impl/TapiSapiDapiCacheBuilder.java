/*
 * Builds a map from PTP id to a TapiSapiDapiModel that holds the connection, the managed CTP and
 * trail-trace identifiers read from the database. buildSapiDapiCache picks a lazily built SQL text
 * and executeQuery runs it through NamedParameterJdbcTemplate. populateCache then groups
 * consecutive rows with the same PTPID into one model. Each model's parameter map is converted
 * from hex to ASCII into local and remote inter-domain ids. The bean is created only when the
 * tapiVersion property equals Tapi213.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import com.belvevan.oms1350.wdm.appserver.helpers.connections.tx.NeTxTTIParameter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * TapiSapiDapiCacheBuilder to build sapi-dapi information of PTPs from their
 * trail trace parameters
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213",
                                                                    matchIfMissing = false)
public class TapiSapiDapiCacheBuilder {
  /**
   * These are the keys of each model's parameter map and match the PARAMETERNAME values returned
   * by the queries.
   */
  public static final String TrailTraceExpectedRx ="2";
  public static final String TrailTraceActualTx ="3";
  public static final String TrailTraceActualDestTx ="802";
  public static final String TrailTraceExpectedDestRx ="803";
  
    /**
     * Each SQL text is built on first request and reused afterwards; each getter fills only its
     * own field.
     */
    private String sapiDapiBulkQuery;
    
    private String sapiDapiBulkQueryForNode;
    private String sapiDapiBulkQueryForNEP;

    /**
     * One converter per bean, used only by convertHexatoAscii.
     */
    private NeTxTTIParameter neTxTTIParameter = new NeTxTTIParameter();

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    public String getSapiDapiBulkQuery() {
        // Takes each connection component with one end on an NE whose product name is 'External
        // Network' and picks the TP at the other end. It joins that TP to its PTP and to
        // trail-trace parameters that have no user value and a network value other than '00'.
        // ORDER BY PTPID keeps each PTP's rows adjacent, which populateCache relies on.
        if (null == sapiDapiBulkQuery) {
            StringBuilder builder = new StringBuilder();
            builder.append(" WITH ENENODES AS(SELECT WDMNODEHANDLE AS HANDLE FROM ASON_NE WHERE PRODUCTNAME = 'External Network'), ")
            .append(" MANAGEDCTPS AS (SELECT NCC.CONNECTIONID ncid,  ")
            .append(" CASE WHEN ENENODE.HANDLE =NCC.SRCNEID THEN NCC.SINKTPID  ")
            .append(" ELSE NCC.SRCTPID END MANAGEDCTP ")
            .append(" FROM ENENODES ENENODE JOIN NCCOMPONENT NCC  ")
            .append(" ON ENENODE.HANDLE =NCC.SRCNEID OR ENENODE.HANDLE = NCC.SINKNEID) ")
            .append(" SELECT NCID,MANAGEDCTP,PTP.PTPID PTPID, PARAMETERNAME,NETWORKPARAMETERVALUE ")
            .append(" FROM MANAGEDCTPS CTP JOIN TP PTP ON CTP.MANAGEDCTP = PTP.TPID ")
            .append(" JOIN TPPARAMETERS PARAMS ON PARAMS.TPID = CTP.MANAGEDCTP  ")
            .append(" AND PARAMS.PARAMETERNAME IN ('2','3'/**,'802','803'**/) ")
            .append(" AND PARAMS.USERPARAMETERVALUE IS NULL AND PARAMS.NETWORKPARAMETERVALUE <> '00' ")
            .append(" AND PTP.PTPID IS NOT NULL ORDER BY PTP.PTPID ");
            sapiDapiBulkQuery = builder.toString();
        }
        return sapiDapiBulkQuery;
    }
    
    public String getSapiDapiBulkQueryForNode() {
        // Same as the bulk query, but first limits the connection components to those touching the
        // NE whose NEID equals :NEID, so the parameter map must carry NEID.
        if (null == sapiDapiBulkQueryForNode) {
            StringBuilder builder = new StringBuilder();
            builder.append(" WITH ENENODES AS(SELECT WDMNODEHANDLE AS HANDLE FROM ASON_NE WHERE PRODUCTNAME = 'External Network'), ")
            .append(" NODES AS(SELECT WDMNODEHANDLE AS HANDLE FROM ASON_NE WHERE NEID =:NEID), ")
            .append(" ENECONNECTIONS AS (SELECT * FROM NCCOMPONENT JOIN NODES N ON SRCNEID = N.HANDLE OR SINKNEID = N.HANDLE), ")
            .append(" MANAGEDCTPS AS (SELECT CONNECTIONID NCID,  ")
            .append(" CASE WHEN ENE.HANDLE = SRCNEID THEN SINKTPID  ")
            .append(" ELSE SRCTPID END MANAGEDCTP FROM ENECONNECTIONS JOIN ENENODES ENE ON SRCNEID = ENE.HANDLE OR ")
            .append(" SINKNEID = ENE.HANDLE) ")
            .append(" SELECT NCID,MANAGEDCTP,PTP.PTPID PTPID, PARAMETERNAME,NETWORKPARAMETERVALUE ")
            .append(" FROM MANAGEDCTPS CTP JOIN TP PTP ON CTP.MANAGEDCTP = PTP.TPID ")
            .append(" JOIN TPPARAMETERS PARAMS ON PARAMS.TPID = CTP.MANAGEDCTP  ")
            .append(" AND PARAMS.PARAMETERNAME IN ('2','3'/**,'802','803'**/) ")
            .append(" AND PARAMS.USERPARAMETERVALUE IS NULL AND PARAMS.NETWORKPARAMETERVALUE <> '00' ")
            .append(" AND PTP.PTPID IS NOT NULL ORDER BY PTP.PTPID ");
            sapiDapiBulkQueryForNode = builder.toString();
        }
        return sapiDapiBulkQueryForNode;
    }
    
    public String getSapiDapiBulkQueryForNEP() {
        // Starts from connection components with either end on :TPID and takes the far-end TP of
        // those touching an external NE as the PTP. It then reports each CTP under that PTP with
        // its parameters, and this text has no ORDER BY.
        if (null == sapiDapiBulkQueryForNEP) {
            StringBuilder builder = new StringBuilder();
            builder.append(" WITH ENENODES AS(SELECT WDMNODEHANDLE AS HANDLE FROM ASON_NE WHERE PRODUCTNAME = 'External Network'), ")
            .append(" ENECONNECTIONS AS (SELECT * FROM NCCOMPONENT WHERE SRCTPID = :TPID OR SINKTPID = :TPID), ")
            .append(" MANAGEDPTPS AS (SELECT CONNECTIONID NCID,  ")
            .append(" CASE WHEN HANDLE = SRCNEID THEN SINKTPID  ")
            .append(" ELSE SRCTPID END MANAGEDPTP FROM ENECONNECTIONS JOIN ENENODES ON SRCNEID = HANDLE OR ")
            .append(" SINKNEID = HANDLE) ")
            .append(" SELECT NCID,CTP.TPID MANAGEDcTP,MANAGEDPTP PTPID, PARAMETERNAME,NETWORKPARAMETERVALUE ")
            .append(" FROM MANAGEDPTPS PTP JOIN TP CTP ON CTP.PTPID = PTP.MANAGEDPTP ")
            .append(" JOIN TPPARAMETERS PARAMS ON PARAMS.TPID = CTP.TPID  ")
            .append(" AND PARAMS.PARAMETERNAME IN ('2','3'/**,'802','803'**/) ")
            .append(" AND PARAMS.USERPARAMETERVALUE IS NULL AND PARAMS.NETWORKPARAMETERVALUE <> '00' ");
            sapiDapiBulkQueryForNEP = builder.toString();
        }
        return sapiDapiBulkQueryForNEP;
    }

    /**
     * Main method to build sapi-dapi cache.
     *
     * @param neId NE to restrict the cache to; null or empty for all NEs
     * @return sapi-dapi information keyed by PTP id
     */
    public Map<String, TapiSapiDapiModel> buildSapiDapiCache(String neId) {
        Map<String, TapiSapiDapiModel> cache = new HashMap<String, TapiSapiDapiModel>();
        // A non-empty neId such as "5" runs the per-node query with NEID=5. A null or empty neId
        // switches to the all-NE query with an empty map, which needs no named parameters.
        String query = getSapiDapiBulkQueryForNode();
        Map<String, String> paramMap = new HashMap<>();
        if ( null != neId && !("".equals(neId)) ) {
            paramMap.put("NEID", neId);
        }else{
        	query = getSapiDapiBulkQuery();
        }
        // The map is filled in place, so a query with no rows returns an empty map.
        executeQuery(cache, query, paramMap);
        return cache;
    }
    
    public void executeQuery(Map<String, TapiSapiDapiModel> cache, String query, Map<String, String> paramMap){
    	 // The extractor's return value is discarded, so results reach the caller only through the
    	 // passed-in map. The first rs.next() both checks for rows and places the cursor on the
    	 // first one, which populateCache expects.
    	 namedParameterJdbcTemplate.query(query, paramMap,new ResultSetExtractor<Map<String, TapiSapiDapiModel>>()
               {
                           @Override
                           public Map<String, TapiSapiDapiModel> extractData(ResultSet rs) throws SQLException
                           {
                               if (rs.next())
                               {
                                   populateCache(cache, rs);
                               }
                               return cache;
                           }
               });
    }

    /**
     * Populate cacheMap
     *
     *
     * @param cache will contain sapi-dapi mapping information.
     * @param rs is ResultSet
     * @throws SQLException sql exception
     */
    private void populateCache(Map<String, TapiSapiDapiModel> cache, ResultSet rs) throws SQLException {

        // Trace for rows (P1,'2'), (P1,'3'), (P2,'2'): rows one and two add both parameters to
        // P1's model. Row three stores P1 and starts a P2 model holding '2', and the code after
        // the loop stores P2, giving two entries.
        String previous = rs.getString("PTPID");
        TapiSapiDapiModel model = createTapiSapiDapiModelFromResultset(rs);
        do {

            if (previous.equals(rs.getString("PTPID"))) {
                populateparameterValuesMap(rs.getString("PARAMETERNAME"), rs.getString("NETWORKPARAMETERVALUE"), model);
            } else {
                convertHexaToStringValuesAndSetInterDomainIds(model);
                // put overwrites any earlier entry for the same PTPID, so non-adjacent rows for
                // one PTP keep only the later group.
                cache.put(previous, model);
                previous = rs.getString("PTPID");
                model = createTapiSapiDapiModelFromResultset(rs);
                populateparameterValuesMap(rs.getString("PARAMETERNAME"), rs.getString("NETWORKPARAMETERVALUE"), model);
            }
         }while (rs.next());
         // Stores the final group, which the loop itself never stores.
         if(!cache.isEmpty() || (null != model)){
           convertHexaToStringValuesAndSetInterDomainIds(model);
           cache.put(previous, model);
         }
    }

    /*
     * Below are the parameter name 2-->RXTTI 3-->TXTTI 802-->Actual Dest TXTTI
     * 803--> Expected Dest RXTTI
     */
    private void convertHexaToStringValuesAndSetInterDomainIds(TapiSapiDapiModel model) {
        // Parameter '3' becomes the local id and '2' the remote id. A missing value, or one that
        // converts to blank text, becomes null; an empty map leaves both ids as they were.
        Map<String, String> params = model.getParameterValuesMap();
        if (params != null && !params.isEmpty()) {
            String trailTraceActualTx = convertHexatoAscii(params.get(TrailTraceActualTx));
            String trailTraceExpectRx = convertHexatoAscii(params.get(TrailTraceExpectedRx));

            String localId = trailTraceActualTx;
            localId = StringUtils.hasText(trailTraceActualTx) ? localId :null;
            String remoteId = trailTraceExpectRx;
            remoteId = StringUtils.hasText(trailTraceExpectRx)? remoteId : null;

            model.setInterDomainLocalId(localId);
            model.setInterDomainRemoteId(remoteId);
        }
    }

    public String convertHexatoAscii(String paramValue) {
        // A null value becomes an empty string, which the caller treats as no id.
        return null != paramValue ? neTxTTIParameter.convertToASCII(paramValue) : "";
    }

    private void populateparameterValuesMap(String parameterName, String parameterValue, TapiSapiDapiModel model) {
        // A repeated parameter name for the same PTP overwrites the earlier value.
        model.getParameterValuesMap().put(parameterName, parameterValue);
    }

    private TapiSapiDapiModel createTapiSapiDapiModelFromResultset(ResultSet rs) throws SQLException {
        TapiSapiDapiModel model = new TapiSapiDapiModel();
        // The identifiers come from a group's first row; later rows of the same PTP add only
        // parameters.
        model.setConnectionId(rs.getString("NCID"));
        model.setManagedctp(rs.getString("MANAGEDCTP"));
        model.setPtpid(rs.getString("PTPID"));
        return model;

    }

}
