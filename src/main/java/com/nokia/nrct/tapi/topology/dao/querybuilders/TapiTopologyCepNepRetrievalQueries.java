/*
 * Holds the SQL text, as Java strings with named bind parameters, used to read connection end
 * points, node edge points, spectrum, tributary slots and client ports from topology and inventory
 * tables. Most getters build their statement once with a StringBuilder, store it in a static field
 * and return that same string on later calls. Two getters return a literal directly, and two
 * string fields hold a statement themselves. Nothing here executes SQL, so callers must bind
 * :nepUuid, :tpid, :ctpid, :tpnativename or :ptpId by name before running a statement.
 */
package com.nokia.nrct.tapi.topology.dao.querybuilders;

/**
 * This file contains real time queries requried in TapiTopologyCepNepRetrievalDao
 */
public class TapiTopologyCepNepRetrievalQueries {
	
	/**
	 * Cache for getAllConnectionEndPointDetailsQuery; null until the first call, then the built
	 * text.
	 */
	private static String connectionEndPointsDetailsQuery;
	/**
	 * Cache for getOccupiedSpectrumQueryForMCCEPFromLcc, filled on first call.
	 */
	private static String  occupiedSpectrumQueryForMCCepFromLcc;
	/**
	 * Cache for getOccupiedSpectrumQueryForMCCEP, filled on first call.
	 */
	private static String  occupiedSpectrumQueryForMCCep;
	/**
	 * Cache for getAdjustmentGranularityQuery, filled on first call.
	 */
	private static String  adjustmentGranularityQuery;
	/**
	 * Cache for getClientNepQuery, filled on first call.
	 */
	private static String clientNepQuery;
	/**
	 * Cache for getConnectionEndPointTributaryDetails, filled on first call.
	 */
	private static String connectionEndPointTributaryDetailsQuery;
	/**
	 * Returns the topology root uuid, the parent node uuid and the NEP uuid for :nepUuid. The root
	 * comes from a scalar subquery on tapi_parameter, which must find at most one 'topo:root' row
	 * or the statement fails.
	 */
	public static final String GET_NEP_REF = "select (select parameter_value from tapi_parameter where parameter_name = 'topo:root') as topoUuid, nepMapper.parentuuid as nodeUuid, nepMapper.uuid as nepUuid from tapi_node_edge_point_uuid_fdn_mapper nepMapper  where nepMapper.uuid = :nepUuid";
	/**
	 * Public and not final, so any code can overwrite it; a non-null value is returned as is by
	 * getOduRateForConnectionEndPointQuery, and null makes it rebuild.
	 */
	public static String oduRateConnetionEndPointQuery;
	/**
	 * Public cache read by getTributoryListQuery; the same null-means-rebuild rule applies.
	 */
	public static String tributoryListQuery;
	/**
	 * Cache for getClientNepQueryFor3R, filled on first call.
	 */
	private static String clientNepQueryFor3R;

	/**
	 * This Query is returning all the connection end point
	 * for a fiber nep.
	 * @return
	 */
	public static String getAllConnectionEndPointDetailsQuery () {
		// Only the first call with an empty cache pays for building the long text; later calls go
		// straight to the return.
		if (connectionEndPointsDetailsQuery == null) { 
			StringBuilder queryBuilder = new StringBuilder();
			
			// The otisig_detail block collects, for otsigtunnel connections with a CEP under
			// :nepUuid, the four endpoint tp ids and the FEC type from the line mode profile
			// reached through the iProfileId parameter. The filter connparam.connectionid is not
			// null turns that left join into an inner one, so tunnels without iProfileId are left
			// out. In the EFFECTIVERATE case the 'OTU%X%' test must precede 'OTU%', since any OTU
			// rate with a later X also matches 'OTU%'. For DSR, the rate comes from a network
			// connection with rate 200 routed through the tp, and several distinct values there
			// would fail the scalar subquery.
			queryBuilder.append(" with otisig_detail as ( ")
			.append(" select tapiconn.identifier as CONNECTIONID, lmp.fectype as FEC_TYPE, ")
			.append(" tapiconn.a1tpid as A1TPID, tapiconn.z1tpid Z1TPID, tapiconn.a2tpid as A2TPID, tapiconn.z2tpid Z2TPID ")
			.append(" from tapi_connection_uuid_fdn_mapper tapiconn ")
			.append(" left join connectionparameters connparam on (connparam.connectionid = TO_NUMBER(tapiconn.identifier) and connparam.connectionparametername = 'iProfileId') ")
			.append(" left join line_mode_profiles lmp on (connparam.CONNECTIONPARAMETERVALUE = lmp.IPROFILEID) ")
			.append(" join tapi_connection_endpoint_uuid_fdn_mapper cepmapper on cepmapper.identifier in(tapiconn.a1tpid, tapiconn.z1tpid, tapiconn.a2tpid, tapiconn.z2tpid) ")
			.append(" where cepmapper.parentuuid =:nepUuid and tapiconn.layerrate = 'otsigtunnel' and  connparam.connectionid is not null) ")
	    	.append("select distinct t.tpid,t.TPNATIVENAME, ptp.TPNATIVENAME as PTPNATIVENAME,t.relativetimeslot, ")
			.append("(case  ")
	    	.append("when upper(t.EFFECTIVERATE) like 'OTU%X%' then 'OTSiA'  ")
	    	.append("when upper(t.EFFECTIVERATE) like 'OTU%' then 'OTSi'  ")
	    	.append("when upper(t.EFFECTIVERATE) like 'OTSIGTU%' then 'OTSiA'  ")
	    	.append("when upper(t.EFFECTIVERATE) like 'OTSI%' then 'OTSi' ")
	    	.append("when upper(t.EFFECTIVERATE) like 'DSR' then ( ")
			.append("SELECT DISTINCT NC.EFFECTIVERATE FROM ROUTECOMPONENT RC ")
			.append("JOIN NCCOMPONENT NCC ON  NCC.NCCOMPONENTID = RC.NCCOMPONENTID  ")
			.append("JOIN NETWORKCONNECTION NC ON NCC.CONNECTIONID = NC.CONNECTIONID WHERE (RC.SRCTPID = t.tpid OR RC.SINKTPID =  t.tpid) AND NC.CONNECTIONRATE = 200  ) ")
	    	.append("else t.EFFECTIVERATE end) EFFECTIVERATE, ")
	    	.append("t.TPDIRECTION, tparams1.NETWORKPARAMETERVALUE as admin_state, tparams3.NETWORKPARAMETERVALUE as TPPORTROLE, ")
	    	.append("(case when t.ptpid is null then t.tpcardname else (select tpcardname from tp where tpid = t.ptpid) end) CEPCARDNAME,   ")
	    	.append("null as connectioneffectiverate , ")
	    	.append("(case when t.ptpid is null  then t.TPID else t.ptpid end) ptpid, ")
	    	.append("(case when ptpv.signaltype is null then  ")
	    	.append("    case when (t.tptype = 2  and t.effectiverate != 'OS' and t.TPSTATE = 2) then '5'   ")
	    	.append("         when (t.tptype = 2  and t.effectiverate != 'OS' and t.TPSTATE <> 2) then '4'  ")
	    	.append("         when (t.ptpid is not null and (select distinct tptype from tp where tpid = t.ptpid and tptype = 2) is not null  and t.effectiverate != 'OS' and t.TPSTATE = 2) then '5'   ")
	    	.append("         when (t.ptpid is not null and (select distinct tptype from tp where tpid = t.ptpid and tptype = 2) is not null  and t.effectiverate != 'OS' and t.TPSTATE <> 2) then '4'  ")
	    	.append("         else '2' end    ")
	    	.append("    when t.TPSTATE = 2 then '5'   ")
        	.append("    when ptpv.signaltype is not null and t.TPSTATE <> 2 then '4'   ")
        	.append("end ) lifecycle_state, t.EFFECTIVERATE actualeffectiverate,  ")	    	
	    	.append(" (case when tunneldetail.FEC_TYPE is not null then tunneldetail.FEC_TYPE else  tparams2.USERPARAMETERVALUE end) FEC_TYPE, ")
	    	.append("ason_ne.model as neType, nepmapper.layerrate as layerrate, conmapper.uuid as connUuid, conmapper.parentuuid as nepUuid, nepmapper.parentUuid as nodeUuid, conmapper.parentUuids as parentuuids, (select parameter_value from tapi_parameter where parameter_name = 'topo:root') as topoUuid  from tp t  ")
        	.append("  join tp ptp on ptp.tpid = COALESCE(t.ptpid,t.TPID)   ")
        	.append("join tapi_connection_endpoint_uuid_fdn_mapper conmapper on conmapper.identifier = t.tpid ")
        	.append("join tapi_node_edge_point_uuid_fdn_mapper nepmapper on (nepmapper.uuid =conmapper.parentuuid or conmapper.parentuuids like '%'||nepmapper.uuid||'%') ")
        	.append("left join tpparams_view ptpv on ((case when t.ptpid is null then t.TPID else t.ptpid end) = ptpv.tpid) ")
        	.append("inner join ason_ne on(ason_ne.wdmnodehandle=t.neid) ")
        	.append("left join layerratemap lrmap on upper(t.effectiverate) = upper(lrmap.layerratename) ")
        	.append("left outer join TPPARAMETERS tparams1 on ")
	    	.append("((case when t.ptpid is null  then t.TPID else t.ptpid end) = tparams1.TPID AND tparams1.PARAMETERNAME in(426)) ")
	    	.append("left outer join TPPARAMETERS tparams3 on ")
	    	.append("((case when t.ptpid is null  then t.TPID else t.ptpid end) = tparams3.TPID AND tparams3.PARAMETERNAME in(1639)) ")
	    	.append(" left join otisig_detail tunneldetail on t.tpid in (tunneldetail.a1tpid, tunneldetail.a2tpid, tunneldetail.z1tpid, tunneldetail.z2tpid ) ")
	    	.append(" left outer join TPPARAMETERS tparams2 on ")
	    	.append(" (t.tpid = tparams2.TPID AND tparams2.PARAMETERNAME in(421) AND tparams2.CONNECTIONID != -1) ")
	    	.append("where nepmapper.uuid = :nepUuid ");
			
			
			// The statement returns a CEP when :nepUuid is its parent NEP or appears anywhere
			// inside its parentuuids text. lifecycle_state is '5' or '4' depending on TPSTATE = 2
			// when the parent tp has a signal type. Without one, the own or parent tp must have
			// tptype 2 and a rate other than 'OS'; a null rate fails that test, so the row gets
			// '2'. FEC_TYPE prefers the tunnel's profile value over tp parameter 421.
			connectionEndPointsDetailsQuery = queryBuilder.toString();
		}
		// Every call after the first returns the same String instance.
		return connectionEndPointsDetailsQuery; 
	}


	/**
	 * Query to find occupied spectrum for a given mcCep
	 * @return 
	 */
	public static String getOccupiedSpectrumQueryForMCCEPFromLcc(){
		// Built once; later calls reuse the cached string.
		if (occupiedSpectrumQueryForMCCepFromLcc == null){
			StringBuilder queryBuilder = new StringBuilder();
			
			// Both bounds come from the LCC row where :tpid is the source or sink tp. For
			// frequency '1000' and width 50000000 the lower bound traces as (10000+1000)/100 =
			// 110, minus 50000000/1000000/2 = 25, giving 85, times 1000000 = 85000000; the upper
			// bound is 135000000. A null frequency yields null bounds instead of a conversion.
			queryBuilder.append("select l.frequency,l.inusespectrumwidth as spectrumwidth, ")
			.append("case when l.frequency is null then null else ((10000+to_number(l.frequency))/100 - (l.inusespectrumwidth/1000000)/2) * 1000000 end lowerFreqInMhz, ")
            .append("case when l.frequency is null then null else ((10000+to_number(l.frequency))/100 + (l.inusespectrumwidth/1000000)/2) * 1000000 end upperFreqInMhz ")
            .append("from lcc l where srctp =:tpid or sinktp =:tpid");
			
			// Stored so that later calls skip the build.
			occupiedSpectrumQueryForMCCepFromLcc = queryBuilder.toString();
		}
		// The string may be used for each call; its :tpid appears twice and takes one bound value.
		return occupiedSpectrumQueryForMCCepFromLcc;
	}
	
	/**
	 * query for finding occupied spectrum using transportable snc for a given mcCep
	 * @return
	 */
	public static String getOccupiedSpectrumQueryForMCCEP() {
		// Built once; later calls reuse the cached string.
		if (occupiedSpectrumQueryForMCCep == null){
			StringBuilder queryBuilder = new StringBuilder();

			// The frequency comes from the och CTP unless it is null or contains a letter or
			// space, in which case the SNC's own frequency is used; the bounds use the same center
			// formula as the LCC query, with the SNC's spectrum width. The inner UNION lists each
			// tp once per SNC whether it is a source or a sink, so a tp on both sides of one SNC
			// does not double the row.
			queryBuilder.append(" select snc.sncid,snc.spectrumwidth,ochctp.tpid,ochctp.tpnativename,ochctp.effectiverate,     ")
			            .append("           case when ( ochctp.frequency is null or regexp_like(ochctp.frequency,'.*[A-Z a-z].*')) then snc.frequency else ochctp.frequency end frequency,")	
						.append(" \t\t\tcase when ( ochctp.frequency is null or regexp_like(ochctp.frequency,'.*[A-Z a-z].*')) then ")
			            .append("           ((10000+to_number(snc.frequency))/100 - (snc.spectrumwidth/1000000)/2) * 1000000 else        ")	
						.append(" \t\t\t((10000+to_number(ochctp.frequency))/100 - (snc.spectrumwidth/1000000)/2) * 1000000 end lowerFreqInMhz,       ")
						.append(" \t\t\tcase when (ochctp.frequency is null or regexp_like(ochctp.frequency,'.*[A-Z a-z].*')) then      ")	
						.append(" \t\t\t((10000+to_number(snc.frequency))/100 + (snc.spectrumwidth/1000000)/2) * 1000000     ")		
			            .append(" \t\t\telse ((10000+to_number(ochctp.frequency))/100 + (snc.spectrumwidth/1000000)/2) * 1000000 end upperFreqInMhz     ")
			            .append(" \t\t\tfrom snc snc    ")
						.append(" \t\t\tinner join (select srctp tpid,sncid from snccomponent union select sinktp tpid,sncid from snccomponent) tpc     ")
			            .append(" \t\t\ton (snc.sncid=tpc.sncid) inner join tp ochctp on (tpc.tpid=ochctp.tpid)     ")  
						.append(" \t\t\twhere ochctp.frequency is not null and ochctp.tpid= :tpid   ");
			// Stored so that later calls skip the build.
			occupiedSpectrumQueryForMCCep = queryBuilder.toString();
						
		}
		// Same cached instance on every later call.
		return occupiedSpectrumQueryForMCCep;
	}
	
	
	/**
	 * Query to get flex grid & network spectrum for a given mcCep
	 * @return
	 */
	public static String getAdjustmentGranularityQuery(){
		// This builder is created on every call, including calls where the cached text is returned
		// unchanged.
		StringBuilder query=new StringBuilder();
		if (adjustmentGranularityQuery == null){
			// The ptp block resolves :tpid to its parent tp id, or to itself when ptpid is null,
			// so a CTP and its PTP give the same result. Only tptype 0 with primary rate 30
			// passes. The result has one row per matching parameter among 1351, 1345 and 1448, and
			// one row per child tp with primary rate 40 and per connection component on it.
			// Because the FlexGridEnabled test sits in the join condition, connections without
			// that parameter still appear, with flexgrid null.
			query.append(" with ptp as (select case when ptpid is null then tpid else ptpid end  ptpid from tp where tpid = :tpid)  ")
 			.append(" \t\t\t select tp.tpid,tp.tpnativename, tpp.parametername,tpp.networkparametervalue granularity, ")
			.append("              params.CONNECTIONPARAMETERVALUE flexgrid,ncc.connectionid ")
		    .append(" \t\t\t from tp  ")
		    .append(" \t\t\t inner join ptp ptp on tp.tpid =ptp.ptpid and tp.tptype=0 and tp.tpprimaryrate= 30 ")
 	        .append(" \t\t\t left join tpparameters tpp on (tp.tpid=tpp.tpid and tpp.parametername in (1351,1345,1448)) ")
			.append("              left join tp omsctp on omsctp.ptpid = ptp.ptpid and omsctp.tpprimaryrate=40 ") 
			.append("              left join nccomponent ncc on ncc.srctpid =omsctp.tpid  or  ncc.sinktpid =omsctp.tpid  ")
			.append("              left join connectionparameters params on params.connectionid = ncc.connectionid  ")
			.append("              and params.connectionparametername ='FlexGridEnabled'   ");
					
	// Stored so that later calls skip appending.
	adjustmentGranularityQuery = query.toString();
					
		}
		// Returns the text cached on the first call.
		return adjustmentGranularityQuery;
	}
	
	
	/**
	 * This Query is returning all the tributary details
	 * (Unit Number) for a given connection end point
	 * @return
	 */
	public static String getConnectionEndPointTributaryDetails(){
		// Built once; later calls reuse the cached string.
		if (connectionEndPointTributaryDetailsQuery == null) { 
			StringBuilder queryBuilder = new StringBuilder();
			
			// lc2 is an LCC row that touches :tpid and has an in-use connection other than -1. lc1
			// are rows with rate 252 or 253 on the same ncid and in-use connection, and their
			// units come back sorted. There is no DISTINCT, so one unit matched through two lc2
			// rows appears twice.
			queryBuilder
			.append(" select lc1.unit from lcc lc1   ")
			.append(" join lcc lc2 on lc2.inuseconnectionid <> -1 and ")
			.append(" lc1.lcrate in ( 252, 253) and lc1.ncid = lc2.ncid and  ")
			.append(" lc1.inuseconnectionid = lc2.inuseconnectionid and  ")
			.append(" ( lc2.srctp = :tpid or lc2.sinktp = :tpid ) ")
			.append(" order by lc1.unit ");
			
			// Stored so that later calls skip the build.
			connectionEndPointTributaryDetailsQuery = queryBuilder.toString();
		}
		// Returns the cached text.
		return connectionEndPointTributaryDetailsQuery; 
	}
	
	
	/**
	 * This sql is used to retrieve odu rate of connection end point from corresponding fcep
	 *  Where layer rate is flex oduk
	 */
	public static String getOduRateForConnectionEndPointQuery () {
		// Built once into the public field.
		if (oduRateConnetionEndPointQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();

			queryBuilder.append(" select  ");
			queryBuilder.append(" ftp.tpid tpid, ftp.tpnativename ftp_tpnativename, ptp.tpnativename ptp_tpnativename, tpp.networkparametervalue   ");
			queryBuilder.append(" from tp ftp  ");
			// Tps are paired by the part of the native name after the first '-': 'A-1-2' gives
			// '1-2'. A name without '-' makes instr return 0, so the whole name is compared. Both
			// tps must also be on the same NE, and the partner must have tptype 0.
			queryBuilder.append(" inner join tp ptp on ((substr(ftp.TPNATIVENAME, instr(ftp.TPNATIVENAME, '-') + 1) =     "); 
			queryBuilder.append(" \t\t\t\t   substr(ptp.TPNATIVENAME, instr(ptp.TPNATIVENAME, '-') + 1)) and ftp.neid = ptp.neid and ptp.tptype = 0)  ");
			// Being an inner join, it returns no row when the partner lacks a non-null parameter
			// 690.
			queryBuilder.append(" inner join tpparameters tpp on (ptp.tpid=tpp.tpid and tpp.parametername=690 and tpp.networkparametervalue is not null ) ");
			queryBuilder.append(" where  ");
			// The rate test is case-sensitive, so only upper-case 'ODUFLEX' inside the rate
			// matches.
			queryBuilder.append(" ftp.effectiverate like '%ODUFLEX%' and ftp.tptype=2 and ftp.tpid = :tpid ");
			// Later calls return this stored text unless the public field is changed.
			oduRateConnetionEndPointQuery =  queryBuilder.toString();
		}
		// Returns the cached or externally set text.
		return oduRateConnetionEndPointQuery;
	}

	
	/**
	 * 
	 * @brief client tp not null is not used for 3r as there is a seperate query for 3r
	 * @return
	 */
	public static String getClientNepQueryFor3R(){
		// Built once; later calls reuse the cached string.
		if(clientNepQueryFor3R == null) {
			StringBuilder query = new StringBuilder();
			// The temp block takes each network component on :ctpid, excluding connection type 3,
			// and picks the LCC end on the same NE as the matching component end. When neither end
			// matches, clientcep is null and the join drops the row. A non-photonic card with LCC
			// rate 230 gets its layer name from the LC effective rate; otherwise the layer-rate
			// map name is used. A missing classifier row makes the card test unknown, which also
			// falls to the map name. Finally, the parent tp's native name must contain
			// :tpnativename, and any % or _ in it act as LIKE wildcards.
			query.append(" select distinct case when tp.ptpid is null then tp.tpid else tp.ptpid end ptpid , ")
			.append("     case when tcc.cardcategory <> 'PHOTONIC_CARD' and temp.lcrate = 230 then  ")
			.append("     case when lower(temp.effectiverate) ='dsr' then 'DSR'        ")
			.append("     when lower(temp.effectiverate) ='otsigtunnel' then 'OTSiA' ")
			.append("     when lower(temp.effectiverate) like 'otsi%' then 'OTSi' ")
			.append("     when upper(temp.effectiverate) like 'OTU%X%' then 'OTSiA' ")
			.append("     when upper(temp.effectiverate) like 'OTU%' then 'OTSi' ")
			.append("     else upper(temp.effectiverate) end ") 
			.append("  when temp.layerratename ='dsr' then 'DSR' ")
			.append("     when temp.layerratename ='otsigtunnel' then 'OTSiA' ")
			.append("     when temp.layerratename like 'otsi%' then 'OTSi' ")
			.append("     when upper(temp.layerratename) like 'OTU%X%' then 'OTSiA' ")
			.append("     when upper(temp.layerratename) like 'OTU%' then 'OTSi' ")
			.append("     else upper(temp.layerratename) end layerratename ")
			.append("  from tp  ")
			.append(" join (select case when ncc.srctpid = :ctpid  and ncc.srcneid = lcc.srcneid then lcc.srctp  ")
			.append(" when ncc.sinktpid = :ctpid  and ncc.sinkneid = lcc.sinkneid then lcc.sinktp end  clientcep, lcc.lcrate, lr.layerratename , l.effectiverate ")
			.append(" from nccomponent ncc  join lcc lcc on ncc.connectionid = lcc.ncid ")
			.append(" join networkconnection nc on nc.connectionid = ncc.connectionid ")
			.append(" join lc l on l.lcid = lcc.lcid    ")
			.append(" join layerratemap lr on lr.layerratevalue = lcc.lcrate ")
			.append(" where (ncc.srctpid =:ctpid or ncc.sinktpid = :ctpid) and nc.connectiontype<>3) temp ")
			.append(" on temp.clientcep = tp.tpid ")
			.append(" join tp ptp on ptp.tpid = coalesce(tp.ptpid, tp.tpid) ")
			.append(" left join tapi_card_classifier tcc on tcc.cardname = tp.tpcardname where ptp.tpnativename like '%'||:tpnativename||'%'  ");
			// Stored so that later calls skip the build.
			clientNepQueryFor3R = query.toString();
		}
		// Returns the cached text.
		return clientNepQueryFor3R;
	}
	
	/**
	 * regexp_substr takes the second colon-separated field of the fdn, so 'a:b:c' gives 'b' and a
	 * single-field fdn gives null.
	 */
	public static String nepQueryWithPtpIdentifier = " select regexp_substr(fdn, '[^:]+', 1, 2) fdnlayerrate, uuid, parentuuid,layerrate from tapi_node_edge_point_uuid_fdn_mapper  where identifier = :ptpId ";
	
	
	/**
	 * For given FTP, the query can return list of tributory
	 * @Param :tpid
	 */
	public static String getTributoryListQuery() {
		// Built once into the public field.
		if(tributoryListQuery == null) {
			// The four branches read A1 and Z1 timeslot maps for component type 1, and A2 and Z2
			// maps for type 2, matching :tpid as source for the A maps and sink for the Z maps.
			// UNION drops duplicate map values, and the lines are joined with CRLF breaks.
			tributoryListQuery = "select cparam.connectionparametervalue as TPLIST from connectionparameters cparam join\r\n" + 
					"nccomponent nc on nc.connectionid=cparam.connectionid and nc.srctpid=:tpid\r\n" + 
					"and cparam.connectionparametername='A1_Timeslot_Map' and nc.nccomponenttype=1 \r\n" + 
					"union\r\n" + 
					"select cparam.connectionparametervalue from connectionparameters cparam join\r\n" + 
					"nccomponent nc on nc.connectionid=cparam.connectionid and nc.sinktpid=:tpid\r\n" + 
					"and cparam.connectionparametername='Z1_Timeslot_Map' and nc.nccomponenttype=1 \r\n" + 
					"union\r\n" + 
					"select cparam.connectionparametervalue from connectionparameters cparam join\r\n" + 
					"nccomponent nc on nc.connectionid=cparam.connectionid and nc.srctpid=:tpid\r\n" + 
					"and cparam.connectionparametername='A2_Timeslot_Map' and nc.nccomponenttype=2 \r\n" + 
					"union\r\n" + 
					"select cparam.connectionparametervalue from connectionparameters cparam join\r\n" + 
					"nccomponent nc on nc.connectionid=cparam.connectionid and nc.sinktpid=:tpid\r\n" + 
					"and cparam.connectionparametername='Z2_Timeslot_Map' and nc.nccomponenttype=2";
		}
		// Returns the cached or externally set text.
		return tributoryListQuery;
	}



	/**
	 * Return the count of 3R ports by providing the ftp
	 * @return
	 */
	public static String getCountFor3RDetailQuery() {

		// It counts 'regen' values under any parameter name for :ctpid.
		return " select count(*) from tpparameters where networkparametervalue = 'regen' and tpid = :ctpid ";
	}


	/**
	 * Queries for Client Nodes
	 */

	public static String getClientNepQuery() {
		// Built once; later calls reuse the cached string.
		if(clientNepQuery == null) {
			StringBuilder query = new StringBuilder();
			// Picks client CEPs the same way as the 3R query, but it has no parent-name filter,
			// also returns the LC effective rate, and uses ptpid and tpid from tp directly.
			// DISTINCT works on the whole row, so one port can appear once per different effective
			// rate.
			query.append(" select distinct case when ptpid is null then tpid else ptpid end ptpid , temp.effectiverate,  ")
			     .append("     case when tcc.cardcategory <> 'PHOTONIC_CARD' and temp.lcrate = 230 then  ")
			     .append("     case when lower(temp.effectiverate) ='dsr' then 'DSR'        ")
			     .append("     when lower(temp.effectiverate) ='otsigtunnel' then 'OTSiA' ")
			     .append("     when lower(temp.effectiverate) like 'otsi%' then 'OTSi' ")
			     .append("     when upper(temp.effectiverate) like 'OTU%X%' then 'OTSiA' ")
			     .append("     when upper(temp.effectiverate) like 'OTU%' then 'OTSi' ")
			     .append("     else upper(temp.effectiverate) end ") 
			     .append("  \t  when temp.layerratename ='dsr' then 'DSR' ")
			     .append("     when temp.layerratename ='otsigtunnel' then 'OTSiA' ")
			     .append("     when temp.layerratename like 'otsi%' then 'OTSi' ")
			     .append("     when upper(temp.layerratename) like 'OTU%X%' then 'OTSiA' ")
			     .append("     when upper(temp.layerratename) like 'OTU%' then 'OTSi' ")
			     .append("     else upper(temp.layerratename) end layerratename ")
			     .append("  from tp  ")
			     .append(" join (select case when ncc.srctpid = :ctpid  and ncc.srcneid = lcc.srcneid then lcc.srctp  ")
			     .append(" when ncc.sinktpid = :ctpid  and ncc.sinkneid = lcc.sinkneid then lcc.sinktp end  clientcep, lcc.lcrate, lr.layerratename , l.effectiverate ")
			     .append(" from nccomponent ncc  join lcc lcc on ncc.connectionid = lcc.ncid ")
			     .append(" join networkconnection nc on nc.connectionid = ncc.connectionid ")
			     .append(" join lc l on l.lcid = lcc.lcid    ")
			     .append(" join layerratemap lr on lr.layerratevalue = lcc.lcrate ")
			     .append(" where (ncc.srctpid =:ctpid or ncc.sinktpid = :ctpid) and nc.connectiontype<>3) temp ")
			     .append(" on temp.clientcep = tp.tpid ")
			     .append("left join tapi_card_classifier tcc on tcc.cardname = tp.tpcardname");
			// Stored so that later calls skip the build.
			clientNepQuery =  query.toString();
		}
		// Returns the cached text.
		return clientNepQuery;
	}

	/**
	 * this query will return count for management mode
	 */
	public static String getManagementModeCountQuery() {
		
		// Only parameter 1648 with the value 'OTSIG' is counted.
		return " select count(*) from tpparameters where parametername = 1648 and networkparametervalue = 'OTSIG' and tpid = :ctpid ";
	}
}
