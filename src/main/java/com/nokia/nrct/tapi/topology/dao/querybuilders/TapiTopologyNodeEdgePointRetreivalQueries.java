/*
 * Builds and caches SQL text that reads node edge points, their connection endpoints, a node mode
 * attribute and the connection frequency data behind an edge point. Callers run the returned
 * strings themselves and must bind the named parameter each one uses (:uuid, :nep_uuid or
 * :node_uuid). Each lazy getter assembles its statement with a StringBuilder on first call and
 * stores it in a static field, so every instance and every later call shares one text; the last
 * method rebuilds on each call. The three edge point detail queries share a two-stage shape: a
 * filterNEP common table expression joins and aggregates, then an outer select narrows the CEP
 * rate list against capability rows.
 */
package com.nokia.nrct.tapi.topology.dao.querybuilders;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * The bean exists only when the property tapiVersion equals Tapi213; because matchIfMissing is
 * false, a missing property also means no bean, so injection points need that property set.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologyNodeEdgePointRetreivalQueries {

	/**
	 * Static caches shared by every instance; null means the statement has not been built yet, and
	 * once set each field is never cleared, so a change to a builder method only takes effect in a
	 * fresh JVM.
	 */
	private static String nepDetailsQuery,nepDetailsForNodeQuery, nepDetailsForTopologyQuery, cepDetailsForNodeQuery, cepDetailsForNepQuery;
	/**
	 * Cache for the static mode query, filled on the first call to getWaveliteModeQuery and reused
	 * afterwards.
	 */
	private static String waveliteModeQuery;
	public TapiTopologyNodeEdgePointRetreivalQueries() {
		super();
	}

	/**
	 * Returns distinct rows of (nep_uuid, cep uuid, parentuuids) for every connection endpoint
	 * under the node bound to :uuid, walking cep.parentuuid to its edge point and nep.parentuuid
	 * to the node. Inner joins mean edge points with no endpoints yield no rows at all.
	 */
	public String getCepDetailsForNode() {
		if (cepDetailsForNodeQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append(
					"select distinct nep.uuid as nep_uuid, cep.uuid, cep.parentuuids parentuuids from tapi_connection_endpoint_uuid_fdn_mapper cep ");
			queryBuilder
					.append("join tapi_node_edge_point_uuid_fdn_mapper nep on (nep.uuid = cep.parentuuid ) ");
			queryBuilder.append("join tapi_node_uuid_fdn_mapper node on node.uuid = nep.parentuuid ");
			queryBuilder.append("where node.uuid = :uuid ");
			cepDetailsForNodeQuery = queryBuilder.toString();
		}
		return cepDetailsForNodeQuery;
	}	

	/**
	 * Same projection as getCepDetailsForNode but for a single edge point bound to :uuid, so the
	 * node table is not joined.
	 */
	public String getCepDetailsForNep() {
		if (cepDetailsForNepQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append(
					"select distinct nep.uuid as nep_uuid, cep.uuid,cep.parentuuids parentuuids  from tapi_connection_endpoint_uuid_fdn_mapper cep ");
			queryBuilder.append("join tapi_node_edge_point_uuid_fdn_mapper nep on nep.uuid = cep.parentuuid ");
			queryBuilder.append("where nep.uuid = :uuid ");
			cepDetailsForNepQuery = queryBuilder.toString();
		}
		return cepDetailsForNepQuery;
	}	

	/**
	 * Detail row for the one edge point bound to :nep_uuid, including an external-neighbour marker
	 * (nnetype), OCH frequency parameters and flex-grid data reached through a child termination
	 * point.
	 */
	public String getNepDetails() {
		if (nepDetailsQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			// ENES keeps only NEs whose productname is 'External Network', so its CASE always
			// yields 2 here; nnetype later reads 2 when a connection component touches such an NE
			// and null otherwise.
			queryBuilder.append("			With ENES as (select wdmnodehandle as handle, (case productname when 'External Network' then 2 else 1 end) as nnetype from ason_ne where productname = 'External Network') ,");
			queryBuilder.append("			filterNEP as(");
			queryBuilder.append("			select distinct node.uuid as nodeuuid,otherend.nnetype, ");
			queryBuilder.append("			nep.uuid as NODE_EDGE_POINT_UUID, nep.fdn as NODE_EDGE_POINT_FDN, ");
			queryBuilder.append("			accessport.uuid as access_port_uuid, accessport.parentuuid as deviceuuid, ");
			queryBuilder.append("			n.userlabel as nename,tp.effectiverate, tp.tpnativename,tp.frequency, tp.tpdirection,nep.identifier as tpid, tp.slotinfo, ");
			// admin_state folds parameter rows into a comma list of name|value|connectionid,
			// taking the tparams3 row when its value is present and falling back to tparams1; for
			// example a tparams3 row with value A on connection 7 contributes "1294|A|7". The same
			// CASE is repeated in WITHIN GROUP so entries come out sorted by that text.
			queryBuilder.append("			listagg(distinct    ");
			queryBuilder.append("			case when tparams3.NETWORKPARAMETERVALUE IS not null   ");
			queryBuilder.append("			then tparams3.parametername||'|'||tparams3.NETWORKPARAMETERVALUE||'|'|| tparams3.connectionid     ");
			queryBuilder.append("			when tparams1.NETWORKPARAMETERVALUE is not null");
			queryBuilder.append("			then tparams1.parametername||'|'||tparams1.NETWORKPARAMETERVALUE||'|'|| tparams1.connectionid else null end , ',')     ");
			queryBuilder.append("			within group (order by  case when tparams3.NETWORKPARAMETERVALUE IS not null   ");
			queryBuilder.append("			then tparams3.parametername||'|'||tparams3.NETWORKPARAMETERVALUE||'|'|| tparams3.connectionid     ");
			queryBuilder.append("			when tparams1.NETWORKPARAMETERVALUE is not null");
			queryBuilder.append("			then tparams1.parametername||'|'||tparams1.NETWORKPARAMETERVALUE||'|'|| tparams1.connectionid else null end) as admin_state,  ");
			// layerratename reports ODU whenever the fdn contains ":ODU:", otherwise the stored
			// layer rate.
			queryBuilder.append("			case when nep.fdn like '%:ODU:%' then 'ODU' else nep.layerrate end as layerratename,case when");
			// CEPLAYERRATENAME becomes the list of eligible input rates only when the port has
			// matching potential CTPs or ifctps=0, and the upper-cased PTPERATE list has an
			// element exactly OS or 2; for example PTPERATE "x,os" becomes ",X,OS," which contains
			// ",OS,". Otherwise, including every non-DSR edge point where cep_port is null, it
			// stays nep.layerrate.
			queryBuilder.append("			(pots.servertpid is not null or cep_port.ifctps=0) and (REGEXP_INSTR(','||UPPER(cep_port.PTPERATE)||',',','|| '(OS|2)' ||',') >0 ) then LISTAGG(distinct cep_port.INPUTCONNERATE, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE)");
			queryBuilder.append("			else nep.layerrate end as CEPLAYERRATENAME, ");
			queryBuilder.append("			tparams2.NETWORKPARAMETERVALUE as encapsulation,tparams7.NETWORKPARAMETERVALUE as TPPORTROLE,     ");
			// FREQUENCYPARAM is a comma list of name=value pairs, built only for OCH edge points
			// that have at least one qualifying tparams4 row; zero values are excluded by the
			// join.
			queryBuilder.append("			case when nep.layerrate = 'OCH' and tparams4.tpid is not null then ");
			queryBuilder.append("			listagg(distinct tparams4.PARAMETERNAME ||'='|| tparams4.NETWORKPARAMETERVALUE /** ||'='||((10000+to_number(tparams4.NETWORKPARAMETERVALUE))/100) * 1000000 **/ , ',') ");
			queryBuilder.append(
					"			within group (order by tparams4.tpid) else null end as FREQUENCYPARAM,n.model, tparams5.NETWORKPARAMETERVALUE as psdmode, params.CONNECTIONPARAMETERVALUE flexgrid,ncc.connectionid, tparams6.networkparametervalue granularity,tp.tpcardname as CARDNAME  ");
			queryBuilder.append("			from tapi_node_edge_point_uuid_fdn_mapper nep join ");
			// The :nep_uuid filter sits in the inner join condition, so it restricts the whole
			// result exactly as a WHERE clause would.
			queryBuilder.append("			tp tp on tp.tpid=nep.identifier and nep.uuid = :nep_uuid");
			queryBuilder.append("			join ason_ne n on n.wdmnodehandle = tp.neid ");
			queryBuilder.append("			join tapi_node_uuid_fdn_mapper node on node.uuid = nep.parentuuid ");
			queryBuilder.append("			left join tapi_access_port_uuid_fdn_mapper accessport on accessport.identifier = nep.identifier ");
			// cep_port matches only for DSR edge points, by card type and one of three input
			// rates; for any other layer its columns are null and the DSR-specific branches above
			// do not fire.
			queryBuilder.append("			left join CEP_ELIGIBLE_PORTS  cep_port on  tp.tpcardname = cep_port.cardtype and cep_port.INPUTCONNRATE  in (200,406,9999) and nep.layerrate = 'DSR' ");
			// pots requires cep_port.ifctps=1, so a potential CTP row only counts for ports
			// flagged that way; ifctps=0 ports qualify without it in the CEPLAYERRATENAME test.
			queryBuilder.append("			left join potentialctpids pots on pots.servertpid=tp.tpid and pots.ctprate=200 and cep_port.ifctps=1");
			queryBuilder.append("			left join TPPARAMETERS tparams1 on (tp.TPID = tparams1.TPID AND tparams1.PARAMETERNAME in(426)) ");
			queryBuilder.append("			left join TPPARAMETERS tparams3 on (tp.TPID = tparams3.TPID AND tparams3.PARAMETERNAME in(1294)) ");
			queryBuilder.append("			left join TPPARAMETERS tparams2 on (tp.TPID = tparams2.TPID AND tparams2.PARAMETERNAME in(117) and tparams2.NETWORKPARAMETERVALUE is not null) ");
			queryBuilder.append("			left join tpparameters tparams4 on (tp.TPID = tparams4.TPID and (tparams4.PARAMETERNAME = 1551 or tparams4.PARAMETERNAME between 1403 and 1410)) and tparams4.NETWORKPARAMETERVALUE <> '0' ");
			queryBuilder.append("			left join TPPARAMETERS tparams5 on (tp.TPID = tparams5.TPID AND tparams5.PARAMETERNAME in(797)) ");
			queryBuilder.append("			left join TPPARAMETERS tparams7 on (tp.TPID = tparams7.TPID AND tparams7.PARAMETERNAME in(1639)) ");
			// ncc1 and ENES are used only to set nnetype; a component may match on either end, and
			// one edge point with several components can produce several rows that distinct and
			// grouping then fold.
			queryBuilder.append("			left join nccomponent ncc1 on ncc1.srctpid = nep.identifier  or  ncc1.sinktpid = nep.identifier ");
			queryBuilder.append("			left join ENES otherend on (otherend.handle = ncc1.srcneid or otherend.handle = ncc1.sinkneid) ");
			// omsctp is the child termination point of rate 40 under an OCH edge point; through it
			// ncc finds the connection whose FlexGridEnabled parameter becomes flexgrid. Non-OCH
			// edge points leave all these columns null.
			queryBuilder.append("			  left join tp omsctp on omsctp.ptpid =  nep.identifier and omsctp.tpprimaryrate = 40 and nep.layerrate ='OCH' ");
			queryBuilder.append("			  left join nccomponent ncc on ncc.srctpid =omsctp.tpid  or  ncc.sinktpid =omsctp.tpid  ");
			queryBuilder.append("			  left join connectionparameters params on params.connectionid = ncc.connectionid  ");
			queryBuilder.append("			  and params.connectionparametername ='FlexGridEnabled'   	");
			// tparams6 reads parameters of omsctp.ptpid, which equals the edge point's own
			// identifier, so granularity comes from the edge point itself but only when an OCH
			// child row exists.
			queryBuilder.append("			  left join tpparameters tparams6 on (omsctp.ptpid = tparams6.TPID and tparams6.PARAMETERNAME  in (1351,1345,1448)) ");
			// Every non-aggregated column of the select must appear in this group by; adding a
			// column to the select without adding it here makes the statement fail.
			queryBuilder.append("			group by nep.uuid,nep.fdn,n.userlabel,tp.effectiverate, tp.slotinfo, tparams4.tpid, tp.tpnativename,tp.frequency, tp.tpdirection, nep.layerrate, cep_port.cardType, ");
			queryBuilder.append(
					"			tparams3.NETWORKPARAMETERVALUE, tparams1.NETWORKPARAMETERVALUE, tparams2.NETWORKPARAMETERVALUE, accessport.uuid, accessport.parentuuid, node.uuid, nep.identifier,n.model, tparams5.NETWORKPARAMETERVALUE, params.CONNECTIONPARAMETERVALUE ");
			queryBuilder.append(
					"			,ncc.connectionid ,tparams6.networkparametervalue,tparams7.networkparametervalue,tp.tpcardname,otherend.nnetype,pots.servertpid,cep_port.ifctps,cep_port.PTPERATE)");
			// The outer stage keeps every filterNEP column except that CEPLAYERRATENAME is
			// re-aggregated against capconstrainedtp rows.
			queryBuilder.append("			select fNEP.nodeuuid,fNEP.nnetype, ");
			queryBuilder.append("			fNEP.NODE_EDGE_POINT_UUID, fNEP.NODE_EDGE_POINT_FDN, ");
			queryBuilder.append("			fNEP.access_port_uuid,fNEP.deviceuuid, ");
			queryBuilder.append("			fNEP.nename,fNEP.effectiverate, fNEP.tpnativename,fNEP.frequency, fNEP.tpdirection,fNEP.tpid, fNEP.slotinfo, ");
			queryBuilder.append("			fNEP.admin_state,  ");
			queryBuilder.append("			fNEP.layerratename,LISTAGG(distinct ");
			// Branches are tried in order: for DSR with a capability row, a signal type listed in
			// the comma-wrapped rate list is kept by itself, matched case-insensitively; a list
			// mentioning FlexClientRate yields FlexClientRate; without a capability row, or for
			// non-DSR layers, the whole list passes through. For example list "A,B" with signal
			// types B and C yields B, and C falls to the final branch.
			queryBuilder.append("			CASE when  caps_tp.availability is not null AND fNEP.layerratename = 'DSR' and regexp_like(','||fNEP.CEPLAYERRATENAME||',' , ','|| caps_tp.signaltype ||',','i') ");
			queryBuilder.append("			THEN caps_tp.signaltype ");
			queryBuilder.append("			when caps_tp.availability is not NULL AND fNEP.layerratename = 'DSR' AND regexp_like(fNEP.CEPLAYERRATENAME, 'FlexClientRate', 'i')  THEN 'FlexClientRate' ");		
			queryBuilder.append("			when caps_tp.availability is null then fNEP.CEPLAYERRATENAME ");
			queryBuilder.append("			WHEN fNEP.layerratename <> 'DSR' THEN fNEP.CEPLAYERRATENAME ");			
			queryBuilder.append("			ELSE ");
			queryBuilder.append("			'' END, ");
			queryBuilder.append("			',') WITHIN GROUP (ORDER BY fNEP.CEPLAYERRATENAME) as CEPLAYERRATENAME, ");
			queryBuilder.append("			fNEP.encapsulation, fNEP.tpportrole, ");
			queryBuilder.append(
					"			fNEP.FREQUENCYPARAM,fNEP.model, fNEP.psdmode, fNEP.flexgrid,fNEP.connectionid, fNEP.granularity,fNEP.CARDNAME  ");
			queryBuilder.append("			from filterNEP fNEP");
			// A tp with several capability rows produces one outer row per capability row, which
			// the LISTAGG below then merges back into one row per edge point.
			queryBuilder.append("			left join capconstrainedtp caps_tp on caps_tp.tpid = fNEP.tpid ");
			// Drops edge points whose CEP rate is exactly DSR, that is DSR ports without an
			// eligible rate list; a null rate also fails this comparison and is dropped.
			queryBuilder.append("			where fNEP.CEPLAYERRATENAME <> 'DSR'");
			// Must repeat every non-aggregated outer column, in step with the select above.
			queryBuilder.append("			group by fNEP.nodeuuid,fNEP.nnetype, ");
			queryBuilder.append("			fNEP.NODE_EDGE_POINT_UUID, fNEP.NODE_EDGE_POINT_FDN, ");
			queryBuilder.append("			fNEP.access_port_uuid,fNEP.deviceuuid, ");
			queryBuilder.append("			fNEP.nename,fNEP.effectiverate, fNEP.tpnativename,fNEP.frequency, fNEP.tpdirection,fNEP.tpid, fNEP.slotinfo, ");
			queryBuilder.append("			fNEP.admin_state,  ");
			queryBuilder.append("			fNEP.layerratename, ");
			queryBuilder.append("			fNEP.encapsulation, fNEP.tpportrole, ");
			queryBuilder.append(
					"			fNEP.FREQUENCYPARAM,fNEP.model, fNEP.psdmode, fNEP.flexgrid,fNEP.connectionid, fNEP.granularity,fNEP.CARDNAME");

			// String.valueOf on a StringBuilder gives the same text as toString.
			nepDetailsQuery = String.valueOf(queryBuilder);
		}
		return nepDetailsQuery;
	}


	/**
	 * Detail rows for every edge point of the node bound to :node_uuid, with the same columns as
	 * getNepDetails minus nnetype; the NE is reached by neid rather than by the termination
	 * point's NE handle.
	 */
	public String getNepDetailsForNode() {
		if (nepDetailsForNodeQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("            with filterNEP as(");
			queryBuilder.append(
					"            select distinct node.uuid as nodeuuid,      ");
			queryBuilder.append(
					"            nep.uuid as NODE_EDGE_POINT_UUID, nep.fdn as NODE_EDGE_POINT_FDN,       ");
			queryBuilder.append(
					"            accessport.uuid as access_port_uuid, accessport.parentuuid as deviceuuid,       ");
			queryBuilder.append(
					"            n.userlabel as nename,tp.effectiverate, tp.tpnativename,tp.frequency, tp.tpdirection,nep.identifier as tpid, tp.slotinfo,         ");
			queryBuilder.append("            listagg(distinct    ");
			queryBuilder.append(
					"            case when tparams3.NETWORKPARAMETERVALUE IS not null   ");
			queryBuilder.append(
					"            then tparams3.parametername||'|'||tparams3.NETWORKPARAMETERVALUE||'|'|| tparams3.connectionid     ");
			queryBuilder.append("            when tparams1.NETWORKPARAMETERVALUE is not null");
			queryBuilder.append(
					"            then tparams1.parametername||'|'||tparams1.NETWORKPARAMETERVALUE||'|'|| tparams1.connectionid else null end , ',')     ");
			queryBuilder.append("            within group (order by  case when tparams3.NETWORKPARAMETERVALUE IS not null   ");
			queryBuilder.append(
					"            then tparams3.parametername||'|'||tparams3.NETWORKPARAMETERVALUE||'|'|| tparams3.connectionid  ");
			queryBuilder.append("            when tparams1.NETWORKPARAMETERVALUE is not null");
			queryBuilder.append(
					"            then tparams1.parametername||'|'||tparams1.NETWORKPARAMETERVALUE||'|'|| tparams1.connectionid else null end) as admin_state,  ");
			queryBuilder.append(
					"            case when nep.fdn like '%:ODU:%' then 'ODU' else nep.layerrate end as layerratename,     ");
			queryBuilder.append("            case when");
			queryBuilder.append(
					"            (pots.servertpid is not null or cep_port.ifctps=0) and (REGEXP_INSTR(','||UPPER(cep_port.PTPERATE)||',',','|| '(OS|2)' ||',') >0 ) then LISTAGG(distinct cep_port.INPUTCONNERATE, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE)");
			queryBuilder.append("            else nep.layerrate end as CEPLAYERRATENAME,      ");
			queryBuilder.append(
					"            tparams2.NETWORKPARAMETERVALUE as encapsulation, tparams7.NETWORKPARAMETERVALUE as TPPORTROLE,     ");
			queryBuilder.append(
					"            case when nep.layerrate = 'OCH' and tparams4.tpid is not null then     ");
			queryBuilder.append(
					"            listagg(distinct tparams4.PARAMETERNAME ||'='|| tparams4.NETWORKPARAMETERVALUE /** ||'='||((10000+to_number(tparams4.NETWORKPARAMETERVALUE))/100) * 1000000 **/, ',')     ");
			queryBuilder.append(
					"            within group (order by tparams4.tpid) else null end as FREQUENCYPARAM,n.model, tparams5.NETWORKPARAMETERVALUE  as psdmode,  params.CONNECTIONPARAMETERVALUE flexgrid,ncc.connectionid ,tparams6.networkparametervalue granularity,tp.tpcardname as CARDNAME     ");
			queryBuilder
					.append("            from ason_ne n    ");
			// The node filter is part of this inner join, so only the bound node and its edge
			// points survive.
			queryBuilder
					.append("            join tapi_node_uuid_fdn_mapper node on n.neid = node.neid and node.uuid = :node_uuid      ");
			queryBuilder
					.append("            join tapi_node_edge_point_uuid_fdn_mapper nep on nep.parentuuid = node.uuid     ");
			queryBuilder
					.append("            join tp tp on tp.tpid = nep.identifier      ");
			queryBuilder
					.append("            left join tapi_access_port_uuid_fdn_mapper accessport on accessport.identifier = nep.identifier       ");
			queryBuilder
					.append("            left join CEP_ELIGIBLE_PORTS  cep_port on  tp.tpcardname = cep_port.cardtype and cep_port.INPUTCONNRATE  in (200, 406,9999) and nep.layerrate = 'DSR' ");
			queryBuilder
					.append("            left join potentialctpids pots on pots.servertpid=tp.tpid and pots.ctprate=200 and cep_port.ifctps=1");
			// Here the parameter joins also require non-null values, so rows with null values
			// never join; the admin_state CASE already skips nulls, so the folded list comes out
			// the same.
			queryBuilder
					.append("            left join TPPARAMETERS tparams1 on (tp.TPID = tparams1.TPID AND tparams1.PARAMETERNAME = 426 and tparams1.NETWORKPARAMETERVALUE is not null)      ");
			queryBuilder
					.append("            left join TPPARAMETERS tparams3 on (tp.TPID = tparams3.TPID AND tparams3.PARAMETERNAME = 1294 and tparams3.NETWORKPARAMETERVALUE is not null)      ");
			queryBuilder
					.append("            left join TPPARAMETERS tparams2 on (tp.TPID = tparams2.TPID AND tparams2.PARAMETERNAME = 117 and tparams2.NETWORKPARAMETERVALUE is not null)      ");
			queryBuilder.append(
					"            left join tpparameters tparams4 on (tp.TPID = tparams4.TPID and (tparams4.PARAMETERNAME = 1551 or tparams4.PARAMETERNAME between 1403 and 1410 )) and tparams4.NETWORKPARAMETERVALUE <> '0'        ");
			queryBuilder.append(
					"            and tparams4.NETWORKPARAMETERVALUE is not null    ");
			queryBuilder
					.append("            left join tpparameters tparams5 on (tp.TPID = tparams5.TPID and tparams5.PARAMETERNAME = 797 and tparams5.NETWORKPARAMETERVALUE is not null)      ");
			queryBuilder
					.append("            left join tpparameters tparams7 on (tp.TPID = tparams7.TPID and tparams7.PARAMETERNAME = 1639)      ");
			// As in getNepDetails, the child of rate 40 exists only for OCH edge points, and
			// flexgrid, connectionid and granularity stay null for other layers.
			queryBuilder
					.append("            left join tp omsctp on omsctp.ptpid =  nep.identifier and omsctp.tpprimaryrate = 40 and nep.layerrate ='OCH'     ");
			// Matches a component when the child is either its source or its sink, the same test
			// as the OR form used in getNepDetails.
			queryBuilder
					.append("            left join nccomponent ncc on  omsctp.tpid in (ncc.srctpid, ncc.sinktpid)    ");
			queryBuilder
					.append("            left join connectionparameters params on params.connectionid = ncc.connectionid  and params.connectionparametername ='FlexGridEnabled'       ");
			queryBuilder
					.append("            left join tpparameters tparams6 on (omsctp.ptpid = tparams6.TPID and tparams6.PARAMETERNAME  in (1351,1345,1448) and    ");
			queryBuilder.append("            tparams6.NETWORKPARAMETERVALUE is not null)     ");
			// Group columns must match the non-aggregated select list; tparams4.tpid is included
			// so FREQUENCYPARAM is aggregated per parameter owner.
			queryBuilder.append(
					"            group by nep.uuid,nep.fdn,n.userlabel,tp.effectiverate, tp.slotinfo, tp.tpnativename,tp.frequency, tp.tpdirection, nep.layerrate, cep_port.cardType,      ");
			queryBuilder.append(
					"            tparams3.NETWORKPARAMETERVALUE, tparams1.NETWORKPARAMETERVALUE, tparams4.tpid, tparams2.NETWORKPARAMETERVALUE, accessport.uuid,    ");
			queryBuilder.append(
					"            accessport.parentuuid, node.uuid,nep.identifier,n.model, tparams5.NETWORKPARAMETERVALUE,    ");
			queryBuilder.append(
					"            params.CONNECTIONPARAMETERVALUE ,ncc.connectionid,tparams6.networkparametervalue,tparams7.networkparametervalue,tp.tpcardname,pots.servertpid,cep_port.ifctps,cep_port.PTPERATE)");
			queryBuilder.append("            select fNEP.nodeuuid,      ");
			queryBuilder.append(
					"            fNEP.NODE_EDGE_POINT_UUID, fNEP.NODE_EDGE_POINT_FDN,       ");
			queryBuilder.append(
					"            fNEP.access_port_uuid, fNEP.deviceuuid,       ");
			queryBuilder.append(
					"            fNEP.nename,fNEP.effectiverate, fNEP.tpnativename,fNEP.frequency, fNEP.tpdirection,fNEP.tpid, fNEP.slotinfo,         ");
			queryBuilder.append("            fNEP.admin_state,  ");
			queryBuilder.append("            fNEP.layerratename,     ");
			queryBuilder.append("            LISTAGG(distinct ");
			queryBuilder.append("		     CASE when caps_tp.availability is not null AND fNEP.layerratename = 'DSR' and regexp_like(','||fNEP.CEPLAYERRATENAME||',' , ','|| caps_tp.signaltype ||',','i') ");
			queryBuilder.append("	         THEN caps_tp.signaltype ");
			queryBuilder.append("			 when caps_tp.availability is not NULL AND fNEP.layerratename = 'DSR' AND regexp_like(fNEP.CEPLAYERRATENAME, 'FlexClientRate', 'i')  THEN 'FlexClientRate' ");		
			queryBuilder.append("	         when caps_tp.availability is NULL then fNEP.CEPLAYERRATENAME ");
			queryBuilder.append("	         WHEN fNEP.layerratename <> 'DSR' THEN fNEP.CEPLAYERRATENAME ");			
			queryBuilder.append("	         ELSE ");
			queryBuilder.append("	         '' END, ");
			queryBuilder.append(
					"            ',') WITHIN GROUP (ORDER BY fNEP.CEPLAYERRATENAME) as CEPLAYERRATENAME,      ");
			queryBuilder.append("            fNEP.encapsulation, fNEP.tpportrole,     ");
			queryBuilder.append(
					"            fNEP.FREQUENCYPARAM,fNEP.model,fNEP.psdmode, fNEP.flexgrid,fNEP.connectionid ,fNEP.granularity,fNEP.CARDNAME from filterNEP fNEP");
			queryBuilder.append("            left join capconstrainedtp caps_tp on caps_tp.tpid = fNEP.tpid ");
			// Same exclusion as in getNepDetails: an exact DSR rate or a null rate removes the
			// edge point from the result.
			queryBuilder.append("            where fNEP.CEPLAYERRATENAME <> 'DSR'");
			queryBuilder.append("            group by fNEP.nodeuuid,      ");
			queryBuilder.append(
					"            fNEP.NODE_EDGE_POINT_UUID, fNEP.NODE_EDGE_POINT_FDN,       ");
			queryBuilder.append(
					"            fNEP.access_port_uuid, fNEP.deviceuuid,       ");
			queryBuilder.append(
					"            fNEP.nename,fNEP.effectiverate, fNEP.tpnativename,fNEP.frequency, fNEP.tpdirection,fNEP.tpid, fNEP.slotinfo,         ");
			queryBuilder.append("            fNEP.admin_state,  ");
			queryBuilder.append("            fNEP.layerratename,      ");
			queryBuilder.append("            fNEP.encapsulation, fNEP.tpportrole,     ");
			queryBuilder.append(
					"            fNEP.FREQUENCYPARAM,fNEP.model,fNEP.psdmode, fNEP.flexgrid,fNEP.connectionid ,fNEP.granularity,fNEP.CARDNAME");

			nepDetailsForNodeQuery = String.valueOf(queryBuilder);
		}
		return nepDetailsForNodeQuery;
	}

	/**
	 * Detail rows for every edge point in the tables, with no bind parameter; OCH frequency and
	 * flex-grid lookups are left out, which keeps this full scan lighter.
	 */
	public String getNepDetailsForTopology() {
		if (nepDetailsForTopologyQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("		with filterNEP as( select distinct node.uuid as nodeuuid, ");
			queryBuilder.append(
					"		nep.uuid as NODE_EDGE_POINT_UUID, nep.fdn as NODE_EDGE_POINT_FDN,  ");
			queryBuilder.append(
					"		accessport.uuid as access_port_uuid, accessport.parentuuid as deviceuuid,  ");
			queryBuilder.append(
					"		n.userlabel as nename,tp.effectiverate, tp.tpnativename,tp.frequency, tp.tpdirection,nep.identifier as tpid, tp.slotinfo, ");
			queryBuilder.append("		listagg(distinct    ");
			queryBuilder.append("		case when tparams3.NETWORKPARAMETERVALUE IS not null   ");
			queryBuilder.append(
					"		then tparams3.parametername||'|'||tparams3.NETWORKPARAMETERVALUE||'|'|| tparams3.connectionid");
			queryBuilder.append("		when tparams1.NETWORKPARAMETERVALUE is not null ");
			queryBuilder.append(
					"		then tparams1.parametername||'|'||tparams1.NETWORKPARAMETERVALUE||'|'|| tparams1.connectionid");
			queryBuilder.append("		else null");
			queryBuilder.append("		end , ',')     ");
			queryBuilder.append("		within group (order by  case when tparams3.NETWORKPARAMETERVALUE IS not null   ");
			queryBuilder.append(
					"		then tparams3.parametername||'|'||tparams3.NETWORKPARAMETERVALUE||'|'|| tparams3.connectionid     ");
			queryBuilder.append("		when tparams1.NETWORKPARAMETERVALUE is not null");
			queryBuilder.append(
					"		then tparams1.parametername||'|'||tparams1.NETWORKPARAMETERVALUE||'|'|| tparams1.connectionid else null end) as admin_state,  ");
			queryBuilder.append(
					"		case when nep.fdn like '%:ODU:%' then 'ODU' else nep.layerrate end as layerratename, case when");
			queryBuilder.append("		(pots.servertpid is not null or cep_port.ifctps=0) and (REGEXP_INSTR(','||UPPER(cep_port.PTPERATE)||',',','|| '(OS|2)' ||',') >0 ) then LISTAGG(distinct cep_port.INPUTCONNERATE, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE)");
			queryBuilder.append("		else nep.layerrate end as CEPLAYERRATENAME, ");
			queryBuilder.append(
					"		tparams2.NETWORKPARAMETERVALUE as encapsulation, tparams6.NETWORKPARAMETERVALUE as TPPORTROLE, ");
			// FREQUENCYPARAM is a constant null so the column set lines up with the other detail
			// queries; flexgrid, connectionid and granularity are not returned at all.
			queryBuilder.append(
					"		null as FREQUENCYPARAM,n.model, tparams5.NETWORKPARAMETERVALUE as psdmode,tp.tpcardname as CARDNAME ");
			// Starting from tp with inner joins to NE, edge point and node means only termination
			// points mapped to an edge point appear.
			queryBuilder.append("		from tp tp  ");
			queryBuilder.append("		join ason_ne n on n.wdmnodehandle = tp.neid ");
			queryBuilder.append(
					"		join tapi_node_edge_point_uuid_fdn_mapper nep on nep.identifier = tp.tpid ");
			queryBuilder.append(
					"		join tapi_node_uuid_fdn_mapper node on node.uuid = nep.parentuuid ");
			queryBuilder.append(
					"		left join tapi_access_port_uuid_fdn_mapper accessport on accessport.identifier = nep.identifier ");
			// The endpoint join adds one row per endpoint of the edge point; none of its columns
			// are selected, and distinct plus grouping fold those rows back to one per edge point.
			queryBuilder.append(
					"		left join tapi_connection_endpoint_uuid_fdn_mapper cep on cep.parentuuid = nep.uuid ");
			queryBuilder.append("		left join CEP_ELIGIBLE_PORTS  cep_port on  tp.tpcardname = cep_port.cardtype and cep_port.INPUTCONNRATE  in (200,406, 9999) and nep.layerrate = 'DSR' ");
			queryBuilder.append("		left join potentialctpids pots on pots.servertpid=tp.tpid and pots.ctprate=200 and cep_port.ifctps=1");
			queryBuilder.append("		left join TPPARAMETERS tparams1 on (tp.TPID = tparams1.TPID AND tparams1.PARAMETERNAME in(426)) ");
			queryBuilder.append(
					"		left join TPPARAMETERS tparams3 on (tp.TPID = tparams3.TPID AND tparams3.PARAMETERNAME in(1294)) ");
			queryBuilder.append(
					"		left join TPPARAMETERS tparams2 on (tp.TPID = tparams2.TPID AND tparams2.PARAMETERNAME in(117) and tparams2.NETWORKPARAMETERVALUE is not null) ");
			queryBuilder.append(
					"		left join tpparameters tparams5 on (tp.TPID = tparams5.TPID and tparams5.PARAMETERNAME = 797) ");
			// In this method alias tparams6 holds parameter 1639 and feeds TPPORTROLE, whereas the
			// other detail queries use tparams6 for granularity and tparams7 for port role; keep
			// that in mind when copying joins between them.
			queryBuilder.append(
					"		left join tpparameters tparams6 on (tp.TPID = tparams6.TPID and tparams6.PARAMETERNAME = 1639) ");
			queryBuilder.append(
					"		group by nep.uuid,nep.fdn,n.userlabel,tp.effectiverate, tp.slotinfo, tp.tpnativename,tp.frequency, tp.tpdirection, nep.layerrate, cep_port.cardType, ");
			queryBuilder.append(
					"		tparams3.NETWORKPARAMETERVALUE, tparams1.NETWORKPARAMETERVALUE, tparams2.NETWORKPARAMETERVALUE, accessport.uuid, accessport.parentuuid, node.uuid, nep.identifier,n.model,");
			queryBuilder.append(
					"		tparams5.NETWORKPARAMETERVALUE,tparams6.NETWORKPARAMETERVALUE,tp.tpcardname,pots.servertpid,cep_port.ifctps,cep_port.PTPERATE )");
			queryBuilder.append("		select fNEP.nodeuuid, ");
			queryBuilder.append(
					"		fNEP.NODE_EDGE_POINT_UUID, fNEP.NODE_EDGE_POINT_FDN,  ");
			queryBuilder.append(
					"		fNEP.access_port_uuid,fNEP.deviceuuid,  ");
			queryBuilder.append(
					"		fNEP.nename,fNEP.effectiverate,fNEP.tpnativename,fNEP.frequency, fNEP.tpdirection,fNEP.tpid,fNEP.slotinfo, ");
			queryBuilder.append("		fNEP.admin_state,  ");
			queryBuilder.append(
					"		fNEP.layerratename,LISTAGG(distinct CASE when caps_tp.availability is not null AND fNEP.layerratename = 'DSR' and regexp_like(','||fNEP.CEPLAYERRATENAME||',' , ','|| caps_tp.signaltype ||',','i') ");
			queryBuilder.append("		THEN caps_tp.signaltype ");
			queryBuilder.append("		when caps_tp.availability is not NULL AND fNEP.layerratename = 'DSR' AND regexp_like(fNEP.CEPLAYERRATENAME, 'FlexClientRate', 'i')  THEN 'FlexClientRate' ");
			queryBuilder.append("		when caps_tp.availability is NULL then fNEP.CEPLAYERRATENAME ");
			queryBuilder.append("		WHEN fNEP.layerratename <> 'DSR' THEN fNEP.CEPLAYERRATENAME ");
			queryBuilder.append("		ELSE ");
			queryBuilder.append("		'' END, ',') WITHIN GROUP (ORDER BY fNEP.CEPLAYERRATENAME) as CEPLAYERRATENAME, ");
			queryBuilder.append("		fNEP.encapsulation, fNEP.TPPORTROLE, ");
			queryBuilder.append("		fNEP.FREQUENCYPARAM,fNEP.model,fNEP.psdmode,fNEP.CARDNAME from filterNEP fNEP");
			queryBuilder.append("		left join capconstrainedtp caps_tp on caps_tp.tpid = fNEP.tpid ");
			// Same DSR and null exclusion as the other detail queries.
			queryBuilder.append("		where fNEP.CEPLAYERRATENAME <> 'DSR'");
			queryBuilder.append("		group by  fNEP.nodeuuid, ");
			queryBuilder.append(
					"		fNEP.NODE_EDGE_POINT_UUID, fNEP.NODE_EDGE_POINT_FDN,  ");
			queryBuilder.append(
					"		fNEP.access_port_uuid,fNEP.deviceuuid,  ");
			queryBuilder.append(
					"		fNEP.nename,fNEP.effectiverate,fNEP.tpnativename,fNEP.frequency, fNEP.tpdirection,fNEP.tpid,fNEP.slotinfo, ");
			queryBuilder.append("		fNEP.admin_state,  ");
			queryBuilder.append("		fNEP.layerratename, ");
			queryBuilder.append("		fNEP.encapsulation, fNEP.TPPORTROLE, ");
			queryBuilder.append(
					"		fNEP.FREQUENCYPARAM,fNEP.model,fNEP.psdmode,fNEP.CARDNAME");

			nepDetailsForTopologyQuery = String.valueOf(queryBuilder);

		}
		return nepDetailsForTopologyQuery;
	}
	
	/**
	 * Returns the NE name, software version and the slmSysMode attribute value of equipment type
	 * '2' on the model named in the filter, for the node that owns the edge point bound to
	 * :nep_uuid.
	 */
	public static String getWaveliteModeQuery() {
		if (waveliteModeQuery == null) {
			StringBuilder lQueryBuilder = new StringBuilder();
			lQueryBuilder.append("	select n.userlabel as neName,  n.softwareversion as version, sequip.attributevalue from ason_ne n	");
			lQueryBuilder.append("	join sna_equipment seq on seq.neid = n.neid	");
			lQueryBuilder.append("	join sna_equipattribute sequip on sequip.equipid = seq.equipid	");
			lQueryBuilder.append("	join tapi_node_uuid_fdn_mapper tn on tn.equipid = seq.equipid	");
			// This join carries only the bind filter; the link between the edge point and the node
			// is made in the WHERE clause via tn.uuid = nep.parentuuid, so an edge point of
			// another model returns no rows.
			lQueryBuilder.append("	join tapi_node_edge_point_uuid_fdn_mapper nep on nep.uuid = :nep_uuid	");
			lQueryBuilder.append("	where n.model = 'Wavelite' and seq.equiptype = '2' and sequip.attributename = 'slmSysMode'	");
			lQueryBuilder.append("	and tn.uuid = nep.parentuuid	");
			waveliteModeQuery = lQueryBuilder.toString();
		}
		return waveliteModeQuery;
	}
	
	// Spectrum width, wave shape, phase encoding and frequency offset of the connection carrying the given NEP.
	public static String getNepOCHFrequencyQueryFromConnection() {
			// Unlike the other accessors, this one rebuilds the text on every call.
			StringBuilder queryBuilder = new StringBuilder();
			// Edge point bound to :uuid, with one row per connection and group, carrying spectrum
			// width, frequency offset and a name=value list of selected edge point parameters.
			queryBuilder.append("            select distinct nep.uuid,ncc.spectrumwidth, ");
			queryBuilder.append("                       connparam.CONNECTIONPARAMETERVALUE as WAVESHAPE,     ");
			queryBuilder.append("                       connparam1.CONNECTIONPARAMETERVALUE as PHASEENCODING,ncc.connectionid,ncc.FREQOFFSET,LISTAGG(distinct tparam.PARAMETERNAME ||'='||tparam.NETWORKPARAMETERVALUE,',') within group (order by tparam.tpid ) as tpparam ");
			queryBuilder.append("                        from tapi_node_edge_point_uuid_fdn_mapper nep join ");
			// Only edge points whose upper-cased layer rate contains OTU or OCH and no X qualify;
			// for example OTU4 passes while any rate containing X is rejected. The tp joined is a
			// child whose ptpid is the edge point.
			queryBuilder.append("                       tp tp on tp.ptpid=nep.identifier and nep.uuid=:uuid and regexp_like(upper(nep.layerrate),'OTU|OCH') and upper(nep.layerrate) not like '%X%' ");
			// The child must be source or sink of an lcc whose rate is not 200, and that lcc's
			// in-use connection leads to the network connection.
			queryBuilder.append("                       join lcc lcc on tp.tpid in (lcc.srctp,lcc.sinktp) and lcc.lcrate <> 200 ");
			queryBuilder.append("                       join nccomponent nc on nc.connectionid=lcc.inuseconnectionid ");
			queryBuilder.append("                       join networkconnection ncc on ncc.connectionid=nc.connectionid ");
			// Parameter rows that are null or UNDEFINED are skipped in the join, so the tpparam
			// list holds only defined values and is null when none remain.
			queryBuilder.append("                       left join tpparameters tparam on tparam.tpid = nep.identifier ");
			queryBuilder.append("                       and tparam.PARAMETERNAME in (1336,1553,19,774) and tparam.NETWORKPARAMETERVALUE is not null ");
			queryBuilder.append("                       and tparam.NETWORKPARAMETERVALUE <> 'UNDEFINED' ");
			queryBuilder.append("                       left join  CONNECTIONPARAMETERS connparam on connparam.connectionid=ncc.connectionid and connparam.CONNECTIONPARAMETERNAME='waveShape'     ");
			queryBuilder.append("                       left join  CONNECTIONPARAMETERS connparam1 on connparam1.connectionid=ncc.connectionid and connparam1.CONNECTIONPARAMETERNAME='phaseEncoding' ");
			// tp.effectiverate is grouped but not selected, so one connection can appear in
			// several rows that differ only in the child's rate.
			queryBuilder.append("                       group by nep.uuid,ncc.spectrumwidth, ");
			queryBuilder.append("                       connparam.CONNECTIONPARAMETERVALUE ,     ");
			queryBuilder.append("                       connparam1.CONNECTIONPARAMETERVALUE,ncc.connectionid,tp.effectiverate,ncc.FREQOFFSET ");
		// Returns a new string each time; nothing is cached for this query.
		return queryBuilder.toString();
	}
}
