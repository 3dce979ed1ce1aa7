/*
 * Builds the Oracle SQL text used to synchronise topology links and nodes. The link queries read
 * network-connection, link-connection and termination-point tables, and the node queries read
 * equipment and card-list tables. Each result row is paired with any matching row of a uuid/fdn
 * mapper table. Each public static getter assembles its query with a StringBuilder on its first
 * call, stores the text in its own static field and returns that same string on later calls. The
 * getters share no state and need no call order. Several queries take a named :neid bind, which a
 * null value widens to every NE.
 */
package com.nokia.nrct.tapi.topology.dao.querybuilders;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Spring registers this bean only when the property tapiVersion equals Tapi213, and a missing
 * property leaves it unregistered. The static getters can still be called through the class
 * whatever the condition.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion",havingValue = "Tapi213" , matchIfMissing = false)
public class TapiTopologySyncQueries {
	/**
	 * Each of these fields caches the text of one getter. Null means the query has not been built
	 * yet, and once a field is set nothing in this class clears it.
	 */
	private static String innerlinkSyncQuery;
	private static String outerLinkSyncPerNeQuery;
	/**
	 * Backs getDsrVirtualPortinkQuery.
	 */
	private static String dsrVirtualPortinkQuery;
	/**
	 * Backs getL1ElectricalNodeQuery, not a getter of the same name.
	 */
	private static String l1ElectricalshelfSyncQuery;
	private static String l1TransponderNodeSyncQuery;
	/**
	 * Backs getPhotonicNodeQuery.
	 */
	private static String photonicNodeSyncQuery;
	/**
	 * Backs the NE-scoped variant that getL1TransponderNodeSyncQueryForNotification builds.
	 */
	private static String l1TransponderNodeSyncQueryForNotification;
	private static String lcInfoForouterLinkSyncQuery;
	private static String ncInfoForouterLinkSyncQuery;

	/**
	 * method to get Inner Link Sync Query
	 *
	 * @return Inner Link Sync Query
	 */
    public static String getInnerLinkSyncQuery() {
    	// Built only on the first call; later calls skip straight to the return and reuse the
    	// cached text.
    	if(null == innerlinkSyncQuery) {
    		StringBuilder queryBuilder = new StringBuilder();
    		// The first union branch covers rates 20 and 30. The fdn is the mapper's stored fdn
    		// when a row matched, otherwise 'link-nc' plus the connection id plus the raw layer
    		// name. For connection 57 of layer 'ots' that gives 'link-nc57-ots', while the
    		// layerrate column below reports 'oms'.
    		queryBuilder.append("                select case when linkmap.fdn is not null then linkmap.fdn else 	");
    		queryBuilder.append("				'link-nc'||nc.connectionid||'-'||lmap.layerratename end 	");
    		queryBuilder.append("				as fdn, linkmap.uuid as uuid, linkmap.atpid as atpid, linkmap.ztpid as ztpid, 	");
    		queryBuilder.append("				nc.connectionid as identifier, nc.invariantconnid as INVARIANTCONNID,	");
    		queryBuilder.append("				case when lmap.layerratename in ('os','ots') then 'oms' else lmap.layerratename end as layerrate, ");
    		// The parent TP id is preferred when it is set, and the TP's own id is used otherwise.
    		queryBuilder.append("				case when srctp.ptpid is null then srctp.tpid else srctp.ptpid end as SRCTPID, ");
    		queryBuilder.append("				case when sinktp.ptpid is null then sinktp.tpid else sinktp.ptpid end as SINKTPID, 	");
    		// SRC1_TPID and SINK1_TPID are fixed nulls, so these rows carry the same column names
    		// as the outer link queries, which fill them from a second component.
    		queryBuilder.append("				null as SRC1_TPID, null as SINK1_TPID from networkconnection nc		");
    		queryBuilder.append("				join nccomponent nccomp on nccomp.connectionid = nc.connectionid  	");
    		// Y-cable card TPs are excluded at both ends, but only in this branch; the 'och'
    		// branch below has no such filter.
    		queryBuilder.append("				join tp srctp on srctp.tpid = nccomp.srctpid and srctp.tpcardname <> 'YCABLE' ");
    		queryBuilder.append("				join tp sinktp on sinktp.tpid = nccomp.sinktpid  and sinktp.tpcardname <> 'YCABLE' ");
    		// Inner joins drop any component whose source or sink NE is missing or has the product
    		// name 'External Network'.
    		queryBuilder.append("				join ason_ne n on (n.wdmnodehandle = nccomp.srcneid and n.productname != 'External Network') 	");
    		queryBuilder.append("				join ason_ne n1 on (n1.wdmnodehandle = nccomp.sinkneid and n1.productname != 'External Network') 	");
    		queryBuilder.append("				join layerratemap lmap on lmap.layerratevalue = nc.connectionrate  	");
    		// The left join keeps connections that have no mapper row. The suffix match picks the
    		// mapper row whose fdn ends in this layer's name, so a connection mapped for several
    		// layers joins only the matching one.
    		queryBuilder.append("				left join tapi_link_uuid_fdn_mapper linkmap on linkmap.identifier = nc.connectionid  	");
    		queryBuilder.append("				and linkmap.fdn like '%'||lmap.layerratename  ");
    		// When :neid is null every row passes. Otherwise a component is kept only when its
    		// source and sink NE handles are equal and that NE's neid equals :neid. With :neid 5,
    		// a component from handle A to A on NE 5 stays, and one from A to B is dropped.
    		queryBuilder.append("				where case when :neid is null then 1  	");
    		queryBuilder.append("				when nccomp.srcneid=nccomp.sinkneid and  n.neid = :neid  then 1  	");
    		queryBuilder.append("				else 0 end = 1	");
    		// For rate 30 physicallink must be 1. For rate 20 the case yields physicallink itself,
    		// so the comparison passes for any non-null value and fails when it is null.
    		queryBuilder.append("				and nc.connectionrate in (20,30) and nc.physicallink = (case when nc.connectionrate=30 then 1 else nc.physicallink end) 	");
    		// UNION, rather than UNION ALL, removes rows that both branches produce identically.
    		queryBuilder.append("				union 	");
    		// The second branch emits an 'och' link for rate-20 connections of linktype 2. It uses
    		// the raw component TP ids with no parent-TP substitution, so such a connection can
    		// appear once per layer.
    		queryBuilder.append("				select case when linkmap.fdn is not null then linkmap.fdn else 	");
    		queryBuilder.append("				'link-nc'||nc.connectionid||'-och' end as fdn,  	");
    		queryBuilder.append("				linkmap.uuid as uuid, linkmap.atpid as atpid, linkmap.ztpid as ztpid, nc.connectionid as identifier, ");
    		queryBuilder.append("				nc.invariantconnid as INVARIANTCONNID, 'och' as layerrate, 	");
    		queryBuilder.append("				nccomp.srctpid as SRCTPID, nccomp.sinktpid as SINKTPID, null as SRC1_TPID, null as SINK1_TPID from networkconnection nc 	");
    		queryBuilder.append("				join nccomponent nccomp on nccomp.connectionid = nc.connectionid  	");
    		queryBuilder.append("				join ason_ne n on (n.wdmnodehandle = nccomp.srcneid and n.productname != 'External Network') 	");
    		queryBuilder.append("				join ason_ne n1 on (n1.wdmnodehandle = nccomp.sinkneid and n1.productname != 'External Network') 	");
    		queryBuilder.append("				left join tapi_link_uuid_fdn_mapper linkmap on linkmap.identifier = nc.connectionid and 	");
    		queryBuilder.append("				linkmap.fdn like '%och' where case when :neid is null then 1  	");
    		queryBuilder.append("				when nccomp.srcneid=nccomp.sinkneid and  n.neid = :neid  then 1 else 0 end = 1	");
    		// The ordering applies to the whole union, sorting by connection id and then layer
    		// name.
    		queryBuilder.append("				and nc.connectionrate = 20 and nc.linktype=2 order by identifier, layerrate	");
    		
    		// String.valueOf on a StringBuilder yields its current contents. Storing them here
    		// makes this the only build.
    		innerlinkSyncQuery = String.valueOf(queryBuilder);
    	}
        return innerlinkSyncQuery;
    } 
    
  
	  /**
	 * method to get Outer Link Sync Per Ne Query
	 *
	 * @return Outer Link Sync Per Ne Query
	 */
	public static String getOuterLinkSyncPerNeQuery() {
	    	// Lazily built once, as the other getters are.
	    	if(null == outerLinkSyncPerNeQuery) {
	    		StringBuilder queryBuilder = new StringBuilder();
	    		// LCRATE gives each connection one sorted, comma-joined list of its link
	    		// connections' layer names. Rates of 'odu2' and 'otu2' give 'odu2,otu2'. Distinct
	    		// (lcrate, ncid) pairs are taken first, so repeated link connections at one rate
	    		// do not repeat a name.
	    		queryBuilder.append("with LCRATE as	    ");
	    		queryBuilder.append("(    ");
	    		queryBuilder.append("    select distinct l.ncid as connectionid,   	 	    ");
	    		queryBuilder.append("	LISTAGG( lmp.layerratename,',' ) WITHIN GROUP (ORDER BY lmp.layerratename) as layerrate  	    ");
	    		queryBuilder.append("	from (select distinct lcrate,ncid from lc) l    	    ");
	    		queryBuilder.append("	inner join layerratemap lmp on lmp.layerratevalue=l.lcrate   	    ");
	    		queryBuilder.append("	inner join networkconnection nc on nc.connectionid=l.ncid     ");
	    		queryBuilder.append("	group by l.ncid    ");
	    		queryBuilder.append("), temp_node as (    ");
	    		// temp_node holds the NE matching :neid, or every NE when :neid is null. The bind
	    		// goes through to_number before it is compared with neid.
	    		queryBuilder.append("    select wdmnodehandle as handle,neid as nprcomponentneid,(case productname when 'External Network' then 2 else 1 end) as nnetype from ason_ne where neid = case when :neid is null then neid else to_number(:neid) end    ");
	    		queryBuilder.append(")    ");
	    		// The first branch gives one row per link-connection component of connections
	    		// whose type is not 3 and whose rate is neither 20 nor 30. DISTINCT removes copies
	    		// that the joins produce.
	    		queryBuilder.append("	select DISTINCT nc.connectionid as identifier, nc.invariantconnid as INVARIANTCONNID, nc.connectiontype, nc.connectionrate,  	    ");
	    		queryBuilder.append("	case when srctp.ptpid is null then srctp.tpid else srctp.ptpid end as SRCTPID, 	    ");
	    		queryBuilder.append("	case when sinktp.ptpid is null then sinktp.tpid else sinktp.ptpid end AS SINKTPID,   ");
	    		// The second TP pair comes from lcomp1, the component with direction type 1 and
	    		// shape type 2. Both ids are null when the link connection has no such component.
	    		queryBuilder.append("	case when src1tp.ptpid is null then src1tp.tpid else src1tp.ptpid end as SRC1_TPID, 	  ");
	    		queryBuilder.append("	case when sink1tp.ptpid is null then sink1tp.tpid else sink1tp.ptpid end AS SINK1_TPID,		  ");
	    		// The NE type is 2 for 'External Network' and 1 otherwise. That includes a
	    		// component whose NE was not found, because a null product name falls to the else
	    		// branch.
	    		queryBuilder.append("	(case srcne.productname when 'External Network' then 2 else 1 end)as SRC_NNETYPE,");
	    		queryBuilder.append("   (case sinkne.productname when 'External Network' then 2 else 1 end)as SINK_NNETYPE,		    ");
	    		// The fallback fdn collapses every odu* layer to 'odu'. Connection 57 at layer
	    		// 'odu4' gives 'link-nc57-odu', so all of its ODU layers share one fdn.
	    		queryBuilder.append("	case when linkmap.fdn is not null then linkmap.fdn 	    ");
	    		queryBuilder.append("	else 'link-nc'||l.ncid||'-'||	    ");
	    		queryBuilder.append("	case when lmp.layerratename like 'odu%' then 'odu' 	    ");
	    		queryBuilder.append("	else lmp.layerratename 	    ");
	    		queryBuilder.append("	end end AS fdn,	    ");
	    		queryBuilder.append("	linkmap.uuid as uuid, linkmap.atpid as atpid, linkmap.ztpid as ztpid, 	    ");
	    		// layerrate is the connection's whole layer list from LCRATE, not the single layer
	    		// of this row.
	    		queryBuilder.append("	lr.layerrate 	    ");
	    		queryBuilder.append("	AS layerrate   	    ");
	    		queryBuilder.append("	from lc l    ");
	    		queryBuilder.append("    inner join layerratemap lmp on lmp.layerratevalue=l.lcrate     ");
	    		// These filters apply only to the first branch; the second branch below selects by
	    		// layer name alone.
	    		queryBuilder.append("	inner join networkconnection nc on nc.connectionid=l.ncid and nc.connectiontype<>3 and nc.connectionrate not in (20,30)      ");
	    		queryBuilder.append("    join nccomponent nccomp on nccomp.connectionid = nc.connectionid     ");
	    		// A component is kept when either of its ends is on a selected NE. When both ends
	    		// are selected, as with a null :neid, the row is produced twice, and DISTINCT and
	    		// UNION then remove the copy.
	    		queryBuilder.append("    join temp_node tn on tn.handle in (nccomp.srcneid, nccomp.sinkneid)     ");
	    		// lcomp joins every component of the link connection, so a link connection with
	    		// several components yields a row for each one.
	    		queryBuilder.append("	left join lcc lcomp on (lcomp.lcid=l.lcid )   ");
	    		queryBuilder.append("	left join lcc lcomp1 on (lcomp1.lcid=l.lcid and lcomp1.directioncomponenttype=1 and lcomp1.shapecomponenttype = 2) 		  ");
	    		queryBuilder.append("   left join ason_ne srcne on srcne.wdmnodehandle = lcomp.srcneid   	    ");
	    		queryBuilder.append("	left join ason_ne sinkne on sinkne.wdmnodehandle = lcomp.sinkneid     ");
	    		queryBuilder.append("	left join tp srctp on srctp.tpid = lcomp.srctp 	    ");
	    		queryBuilder.append("	left join tp sinktp on sinktp.tpid = lcomp.sinktp  ");
	    		queryBuilder.append("	left join tp src1tp on src1tp.tpid = lcomp1.srctp 	  ");
	    		queryBuilder.append("	left join tp sink1tp on sink1tp.tpid = lcomp1.sinktp 	  ");
	    		queryBuilder.append(" 	left join LCRATE lr on lr.connectionid = nc.connectionid 	    ");
	    		queryBuilder.append("	left join tapi_link_uuid_fdn_mapper linkmap on (linkmap.identifier = nc.connectionid and	     ");
	    		// For odu layers the mapper fdn is matched on the collapsed suffix '%odu', in line
	    		// with the fallback fdn built above.
	    		queryBuilder.append("	linkmap.fdn like (case when lmp.layerratename like 'odu%' then '%odu' else '%'||lmp.layerratename end))	    ");
	    		queryBuilder.append("union	    ");
	    		// The second branch gives connection-level links taken straight from nccomponent,
	    		// with the TP ids resolved the same way as in the first branch.
	    		queryBuilder.append("	select nc.connectionid as identifier, nc.invariantconnid as INVARIANTCONNID, nc.connectiontype, nc.connectionrate, 	    ");
	    		queryBuilder.append("	case when srctp.ptpid is null then srctp.tpid else srctp.ptpid end as SRCTPID, 	    ");
	    		queryBuilder.append("	case when sinktp.ptpid is null then sinktp.tpid else sinktp.ptpid end as SINKTPID,  ");
	    		queryBuilder.append("	null as SRC1_TPID, null as SINK1_TPID, 		  ");
	    		queryBuilder.append("	(case srcne.productname when 'External Network' then 2 else 1 end)as SRC_NNETYPE,");
	    		queryBuilder.append("   (case sinkne.productname when 'External Network' then 2 else 1 end)as SINK_NNETYPE,		    ");
	    		queryBuilder.append("	case when linkmap.fdn is not null then linkmap.fdn else 		    ");
	    		queryBuilder.append("	'link-nc'||nc.connectionid||'-'||lmp.layerratename end 		    ");
	    		queryBuilder.append("	as fdn, linkmap.uuid as uuid, linkmap.atpid as atpid, linkmap.ztpid as ztpid, 		    ");
	    		// Only 'os' reaches this mapping among the two names, since the filter below
	    		// rejects 'ots'. A row keeps fdn 'link-nc57-os' but reports layerrate 'oms'.
	    		queryBuilder.append("	case when lmp.layerratename in ('os','ots') then 'oms' else lmp.layerratename end as layerrate from networkconnection nc  	    ");
	    		queryBuilder.append("    join layerratemap lmp on lmp.layerratevalue = nc.connectionrate     ");
	    		queryBuilder.append("	join nccomponent nccomp on nccomp.connectionid = nc.connectionid     ");
	    		// This branch is limited to the selected NEs in the same way as the first.
	    		queryBuilder.append("    join temp_node tn on tn.handle in (nccomp.srcneid, nccomp.sinkneid)     ");
	    		queryBuilder.append("	left join ason_ne srcne on srcne.wdmnodehandle = nccomp.srcneid  	    ");
	    		queryBuilder.append("	left join ason_ne sinkne on sinkne.wdmnodehandle = nccomp.sinkneid 	    ");
	    		// These are inner joins, unlike the first branch's left joins to tp, so a
	    		// component whose TP row is missing drops out of this branch.
	    		queryBuilder.append("	join tp srctp on srctp.tpid = nccomp.srctpid   		    ");
	    		queryBuilder.append("	join tp sinktp on sinktp.tpid = nccomp.sinktpid  				    ");
	    		queryBuilder.append("	left join tapi_link_uuid_fdn_mapper linkmap on (linkmap.identifier = nc.connectionid  and linkmap.fdn like '%'||lmp.layerratename)   	    ");
	    		queryBuilder.append("	where    ");
	    		// The kept layers are any otu* name, plus 'otsig', 'oms', and 'os' only when the
	    		// source and sink NE differ. A LIKE pattern without wildcards compares as plain
	    		// equality.
	    		queryBuilder.append("    case when lmp.layerratename like 'otu%' then 1    ");
	    		queryBuilder.append("    when lmp.layerratename like 'otsig' then 1    ");
	    		queryBuilder.append("	 when lmp.layerratename like 'os' then	");
	    		queryBuilder.append("	 case when nccomp.srcneid=nccomp.sinkneid then 0 else 1 end  ");
	    		queryBuilder.append("    when lmp.layerratename like 'oms' then 1 else 0 end =1  ");
	    		
	    		outerLinkSyncPerNeQuery = String.valueOf(queryBuilder);
	    	}
	        return outerLinkSyncPerNeQuery;
	    }
	    	
    /**
	 * method to get Dsr Virtual Port Ink Query
	 *
	 * @return Dsr Virtual Port Ink Query
	 */
	public static String getDsrVirtualPortinkQuery() {
	    	if(null == dsrVirtualPortinkQuery) {			
	    		StringBuilder queryBuilder = new StringBuilder();	
	    		// clienttp starts from rate-200 link-connection components that have an end TP
	    		// whose slot info contains '/71'. It pairs each with the SNC component that
	    		// touches that TP. clienttpid is the SNC's far end, virtualtpid is its end on that
	    		// TP, and validtpid is the link connection's end that is not on the SNC.
	    		queryBuilder.append("    with clienttp as (  ");
	    		queryBuilder.append("			 	select lc.ncid,  ");
	    		queryBuilder.append("			 	case when snc.srctp=tp.tpid then snc.sinktp else snc.srctp end as clienttpid,  ");
	    		queryBuilder.append("			 	case when snc.srctp=tp.tpid then snc.srctp else snc.sinktp end as virtualtpid,  ");
	    		queryBuilder.append("			 	case when lc.srctp IN (snc.srctp,snc.sinktp) then lc.sinktp else lc.srctp end as validtpid, ");
	    		queryBuilder.append("				lc.srctp as srctp ");
	    		// The TP may match either end of the component, so a component whose two ends both
	    		// qualify yields a row for each.
	    		queryBuilder.append("			 	from lcc lc join tp tp on tp.tpid in (lc.srctp,lc.sinktp) and lc.lcrate =200 and tp.slotinfo like '%/71%' join snccomponent snc   ");
	    		queryBuilder.append("			 	on tp.tpid IN (snc.srctp,snc.sinktp)  ");
	    		queryBuilder.append("			 	)  ");
	    		queryBuilder.append("			 	select   ");
	    		// The output is oriented by the link connection's source. When the valid TP is
	    		// that source it becomes srctpid and the client TP becomes sinktpid; otherwise the
	    		// two swap. Each id prefers the parent TP when one is set.
	    		queryBuilder.append("			 			 		case when validtp.tpid=cltp.srctp then");
	    		queryBuilder.append("									case when validtp.ptpid is null then validtp.tpid else validtp.ptpid end ");
	    		queryBuilder.append("								else case when clienttp.ptpid is null then clienttp.tpid else clienttp.ptpid end ");
	    		queryBuilder.append("								end as srctpid,  ");
	    		queryBuilder.append("			 			 		case when validtp.tpid=cltp.srctp then ");
	    		queryBuilder.append("									case when clienttp.ptpid is null then clienttp.tpid else clienttp.ptpid end ");
	    		queryBuilder.append("								else case when validtp.ptpid is null then validtp.tpid else validtp.ptpid end ");
	    		queryBuilder.append("								end as sinktpid, ");
	    		// The fallback fdn uses the same odu collapse as the outer link query, with the
	    		// layer name taken from the layerratemap row for value 200.
	    		queryBuilder.append("			 		case when linkmap.fdn is not null then linkmap.fdn else 'link-nc'||cltp.ncid||'-'||	      ");
	    		queryBuilder.append("			 			case when lmp.layerratename like 'odu%' then 'odu' else lmp.layerratename end end AS fdn  ");
	    		queryBuilder.append("			 	from clienttp cltp  ");
	    		// Left joins keep the row when a TP row is missing, which leaves that id null
	    		// instead of dropping the link.
	    		queryBuilder.append("			 	left join tp clienttp on clienttp.tpid =cltp.clienttpid  ");
	    		queryBuilder.append("			 	left join tp validtp on validtp.tpid=cltp.validtpid	  ");
	    		// Mapper rows are matched on the identifier alone, with no fdn suffix filter, so
	    		// every mapper row of the connection produces its own output row.
	    		queryBuilder.append("			 	left join tapi_link_uuid_fdn_mapper linkmap on linkmap.identifier=cltp.ncid  ");
	    		// The inner join to the fixed value 200 makes the result empty when layerratemap
	    		// has no row for that value.
	    		queryBuilder.append("			 	inner join layerratemap lmp on lmp.layerratevalue=200   "); 
	    		queryBuilder.append(" "); 
	    				    			
	    		dsrVirtualPortinkQuery = String.valueOf(queryBuilder);	
	    	}
		    return dsrVirtualPortinkQuery;
	    }
    
    /**
	 * method to get L1 Electrical Node Query
	 *
	 * @return L1 Electrical Node Query
	 */
	public static String getL1ElectricalNodeQuery() {
	    	if(null == l1ElectricalshelfSyncQuery) {
	    		StringBuilder queryBuilder = new StringBuilder();	
	    		// This CTE concatenates the CARD_VALUE of the ELECTRICAL_SHELF_LIST rows with
	    		// commas. CONNECT BY LEVEL then takes the level-th comma-free token, one row per
	    		// level, until regexp_substr returns null. Values 'a,b' and 'c' become the rows a,
	    		// b and c. The MATERIALIZE hint asks Oracle to evaluate the CTE once.
	    		queryBuilder.append("            with electricalShelfList as ( ");
	    		queryBuilder.append("				select /*+ MATERIALIZE */ regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY) FROM TAPI_CARD_TYPES      ");
	    		queryBuilder.append("				WHERE CARD_KEY LIKE 'ELECTRICAL_SHELF_LIST') ,'[^,]+', 1, level) AS cardList from dual       ");
	    		queryBuilder.append("				connect by regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY) FROM TAPI_CARD_TYPES      ");
	    		queryBuilder.append("				WHERE CARD_KEY LIKE 'ELECTRICAL_SHELF_LIST') , '[^,]+', 1, level) is not null ");
	    		queryBuilder.append("			), TEMP AS ( ");         
		        queryBuilder.append("				SELECT EQ.EQUIPID, EQ.NEID, EQ.DISPLAYNAME      ");
		        queryBuilder.append("				FROM sna_EQUIPMENT EQ ");
		        // The shelf list entries are upper-cased before the comparison, but the
		        // equipment's cpktype is compared as stored.
		        queryBuilder.append("				WHERE EQ.EQUIPTYPE IN (2) and EQ.cpktype in (select upper(cardList) from electricalShelfList) ");
		        queryBuilder.append("			) ");
		        // The fdn is 'n', the neid, a dash and the display name; NE 12 with shelf
		        // 'SHELF-3' gives 'n12-SHELF-3'. The mapper is joined on the same expression.
		        queryBuilder.append("			SELECT fl.equipid, 'n'|| ane.neid || '-' || fl.displayname as fdn , tnm.uuid, ane.neid, fl.displayname, ");
	    		// The flag is the text 'true' or 'false', not a boolean. It is 'true' only when a
	    		// mapper row exists and either its equipid, insertedby, neid and tpslotinfo are
	    		// all null, or its uuididentifier is null.
	    		queryBuilder.append("			case when  ");
	    		queryBuilder.append("			tnm.uuid is not null and ");
	    		queryBuilder.append("			((tnm.equipid is null and tnm.insertedby is null and tnm.neid is null and tnm.tpslotinfo is null) or tnm.uuididentifier is null) then 'true'  ");
	    		// uuididentifier joins the NE's emldomid and the equipment id with a dash; 3 and
	    		// 400 give '3-400'.
	    		queryBuilder.append("			else 'false' end as doesNodeNeedsMigration, tnm.insertedBy, ane.emldomid||'-'||fl.equipid as uuididentifier,tnm.tpslotinfo,ane.model  ");
	    		queryBuilder.append("			FROM temp fl ");
	    		queryBuilder.append("			join ason_ne ane on ane.neid = fl.neid ");
	    		// BBOX_NE models are excluded. Because this is a '<>' test, NEs with a null model
	    		// are dropped too.
	    		queryBuilder.append("			and ane.model <> 'BBOX_NE' ");
	    		queryBuilder.append("			left join Tapi_node_uuid_fdn_mapper tnm on tnm.fdn = 'n'|| ane.neid || '-' || fl.displayname ");
	    		queryBuilder.append("			where  ");
	    		// A null :neid selects every NE; otherwise only that NE's shelves are returned.
	    		queryBuilder.append("			case when :neid is null then 1 ");
	    		queryBuilder.append("			when ane.neid = :neid then 1  ");
	    		queryBuilder.append("			else 0 end=1");
	    			
	    		l1ElectricalshelfSyncQuery = String.valueOf(queryBuilder);	
	    	}
		    return l1ElectricalshelfSyncQuery;
	    }
    
	  /**
	 * method to get L1 Transponder Node Sync Query
	 *
	 * @return L1 Transponder Node Sync Query 
	 */
	public static String getL1TransponderNodeSyncQuery() {
	    	
	    	// Lazily built once. Unlike the notification variant, this query has no :neid bind and
	    	// covers every NE.
	    	if(null == l1TransponderNodeSyncQuery) {
	    		StringBuilder queryBuilder = new StringBuilder();
	    		// The card list is gathered from four card keys and split into one row per
	    		// comma-separated value, the same way as the electrical shelf list.
	    		queryBuilder.append("with validL1CardList as (  ");
	    		queryBuilder.append("    select /*+ MATERIALIZE */ regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY)  FROM TAPI_CARD_TYPES       ");
	    		queryBuilder.append("    WHERE CARD_KEY in ('ALIEN_WAVE_LENGTH_CARDS', 'LINE_PROTECTION_CARD', 'CLIENT_PROTECTION_CARD', 'OPTICAL_TRANSPONDER_CARD_LIST')) ,'[^,]+', 1, level) AS cardList from dual        ");
	    		queryBuilder.append("    connect by regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY) FROM TAPI_CARD_TYPES       ");
	    		queryBuilder.append("    WHERE CARD_KEY in ('ALIEN_WAVE_LENGTH_CARDS', 'LINE_PROTECTION_CARD', 'CLIENT_PROTECTION_CARD', 'OPTICAL_TRANSPONDER_CARD_LIST')) , '[^,]+', 1, level) is not null  ");
    			queryBuilder.append("),  TEMP AS (  ");
 			    // TEMP takes equipment of type 4 whose AID does not begin with YCAB, MDL, FAN, PF
 			    // or EC. It adds type-2 equipment whose display name begins with CHASSIS or
 			    // 1830ONE.
 			    queryBuilder.append("    SELECT EQ.EQUIPID, EQ.NEID, EQ.EQUIPAID, EQ.EQUIPTYPE,  ");
 			    queryBuilder.append("    EQ.DISPLAYNAME       ");
 			    queryBuilder.append("    FROM sna_EQUIPMENT EQ  ");
 			    queryBuilder.append("    WHERE EQ.EQUIPTYPE = 4  ");
 			    queryBuilder.append("    AND EQ.EQUIPAID NOT LIKE 'YCAB%'and EQ.EQUIPAID not like 'MDL%' and EQ.EQUIPAID not like 'FAN%'  ");
 			    queryBuilder.append("    and EQ.EQUIPAID not like 'PF%' and EQ.EQUIPAID not like 'EC%'  ");
 			    queryBuilder.append("    union  ");
 			    queryBuilder.append("    SELECT EQ.EQUIPID, EQ.NEID, EQ.EQUIPAID, EQ.EQUIPTYPE,  ");
 			    queryBuilder.append("    EQ.DISPLAYNAME       ");
 			    queryBuilder.append("    FROM sna_EQUIPMENT EQ  ");
 			    queryBuilder.append("    WHERE EQ.EQUIPTYPE = 2 and (eq.displayname like 'CHASSIS%'  or   eq.displayname like '1830ONE%')");
 			    queryBuilder.append("),FILTERED AS (  ");
 			    queryBuilder.append("    SELECT EQ.EQUIPID, EQ.NEID, EQ.EQUIPAID, EQAT.ATTRIBUTEVALUE, EQ.DISPLAYNAME FROM TEMP EQ  ");
 			    queryBuilder.append("	 JOIN ason_ne ane on ane.neid = EQ.neid	");
 			    queryBuilder.append("    JOIN sna_EQUIPATTRIBUTE EQAT ON EQ.EQUIPID = EQAT.EQUIPID and EQAT.ATTRIBUTENAME =   ");
 			    // The attribute compared with the card list depends on the row. CHASSIS displays
 			    // use tnSfpPortUnitPartNum, equipment on NEs whose master shelf type begins with
 			    // 1830ONE uses provisionedtype, and all others use expectedEquipmentType. The
 			    // value must equal a list entry exactly, with no upper-casing.
 			    queryBuilder.append("case when eq.displayname like 'CHASSIS%' then 'tnSfpPortUnitPartNum' when ane.mastershelftype like '1830ONE%' then  'provisionedtype' else 'expectedEquipmentType' end");
 			    queryBuilder.append("    JOIN  validL1CardList  L1Cards on EQAT.ATTRIBUTEVALUE = L1Cards.cardList  ");
 			    queryBuilder.append(")  ");
 			    queryBuilder.append("SELECT fl.equipid,   ");
 			    // A chassis fdn is built from its part number, so NE 12 with part 'X' gives
 			    // 'n12-X-0-0'. Other equipment uses its display name, as in 'n12-' followed by the
 			    // name.
 			    queryBuilder.append("case when fl.displayname like 'CHASSIS%' then   ");
 			    queryBuilder.append("'n'|| ane.neid || '-' || fl.attributevalue || '-0-0'  ");
 			    queryBuilder.append("else  'n'|| ane.neid || '-' || fl.displayname end as fdn , tnm.uuid,  fl.displayname,  ");
 			    // The first case flags an existing mapper row whose tracking columns are all null,
 			    // or whose uuididentifier is null, or whose equipid differs. A null equipid on
 			    // either side makes that last comparison unknown, so it does not flag.
 			    queryBuilder.append("case when tnm.uuid is not null and ((tnm.equipid is null and tnm.insertedby is null and tnm.neid is null and tnm.tpslotinfo is null)  ");
 			    queryBuilder.append("    or (tnm.uuididentifier is null or fl.equipid != tnm.equipid ))  then 'true'  ");
 			    // These cases flag a chassis or PSD node whose matched mapper fdn differs from the
 			    // freshly built one. A missing mapper row has a null fdn, so it never passes these
 			    // tests.
 			    queryBuilder.append("    when fl.displayname like 'CHASSIS%' and tnm.fdn <> ('n'|| ane.neid || '-' || fl.attributevalue || '-0-0')  then 'true'  ");
 			    queryBuilder.append("    when fl.displayname like 'PSD%' and tnm.fdn <> ('n'|| ane.neid || '-' || fl.displayname)  then 'true'  ");
 			    queryBuilder.append("else 'false' end as doesNodeNeedsMigration, ane.neid, tnm.insertedBy,  ");  		
 			    queryBuilder.append("ane.emldomid||'-'||fl.equipid as uuididentifier,tnm.tpslotinfo,ane.model FROM FILTERED fl	 ");
 			    queryBuilder.append("join ason_ne ane on ane.neid = fl.neid  ");
 			    queryBuilder.append("and ane.model <> 'BBOX_NE'  "); 		
 			    // Chassis rows match any mapper fdn of the form 'n<neid>-...-0-0', and PSD rows
 			    // match 'n<neid>-...-1-1'. Each matching mapper row yields its own output row. If
 			    // a chassis on NE 12 now reports part 'X' and the mapper holds 'n12-Y-0-0', that
 			    // row joins and is flagged 'true'.
 			    queryBuilder.append("left join Tapi_node_uuid_fdn_mapper tnm on tnm.fdn like   ");	 
 				queryBuilder.append("case when fl.displayname like 'CHASSIS%' then   'n'|| ane.neid || '-' ||  '%-0-0'  ");
 				queryBuilder.append("when fl.displayname like 'PSD%' then 'n'|| ane.neid || '-' ||  '%-1-1' ");
 				queryBuilder.append("else  'n'|| ane.neid || '-' || fl.displayname  ");		
 				queryBuilder.append("end  ");
 				
 				l1TransponderNodeSyncQuery = String.valueOf(queryBuilder);
	    	}
		    return l1TransponderNodeSyncQuery;
	    }
    
     /**
	 * method to get Photonic Node Query
	 *
	 * @return Photonic Node Query 
	 */
	public static String getPhotonicNodeQuery() {
	    	if(null == photonicNodeSyncQuery) {
	    		StringBuilder queryBuilder = new StringBuilder();	
	    		queryBuilder.append("            with photonicCardList as ( ");
	    		queryBuilder.append("				select regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY)  FROM TAPI_CARD_TYPES      ");
	    		queryBuilder.append("				WHERE CARD_KEY LIKE 'PHOTONIC_CARD_LIST') ,'[^,]+', 1, level) AS cardList from dual       ");
	    		queryBuilder.append("				connect by regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY) FROM TAPI_CARD_TYPES      ");
	    		queryBuilder.append("				WHERE CARD_KEY LIKE 'PHOTONIC_CARD_LIST') , '[^,]+', 1, level) is not null ");
	    		queryBuilder.append("			),  TEMP AS ( ");
		        queryBuilder.append("SELECT EQ.EQUIPID, EQ.NEID, EQ.DISPLAYNAME ");
		        queryBuilder.append("FROM sna_EQUIPMENT EQ ");
		        queryBuilder.append("JOIN sna_EQUIPATTRIBUTE EQAT ON EQ.EQUIPID = EQAT.EQUIPID and EQAT.ATTRIBUTENAME = case when eq.displayname like 'CHASSIS%' then 'tnSfpPortUnitPartNum' else 'expectedEquipmentType' end ");
		        queryBuilder.append("WHERE EQ.EQUIPTYPE IN (case when eq.displayname like 'CHASSIS%' then 2 else 4 end) and EQAT.attributevalue in (select cardList from photonicCardList) ");
		        queryBuilder.append("			) ");
		        queryBuilder.append("			SELECT distinct null as equipid, ane.neid, ");
		        queryBuilder.append("			'n'|| ane.neid || '-PHOTONIC' as fdn , tnm.uuid, 'photonic' DISPLAYNAME, ");
	    		queryBuilder.append("			case when  ");
	    		queryBuilder.append("			tnm.uuid is not null and ");
	    		queryBuilder.append("			((tnm.equipid is null and tnm.insertedby is null and tnm.neid is null and tnm.tpslotinfo is null) or tnm.uuididentifier is null) then 'true' ");
	    		queryBuilder.append("			else 'false' end as doesNodeNeedsMigration, tnm.insertedBy, null as equipid, ane.emldomid||'-'||ane.neid as uuididentifier, tnm.tpslotinfo, ane.model  ");
	    		queryBuilder.append("			FROM temp fl ");
	    		queryBuilder.append("			join ason_ne ane on ane.neid = fl.neid ");
	    		queryBuilder.append("			and ane.model <> 'BBOX_NE' ");
	    		queryBuilder.append("			left join Tapi_node_uuid_fdn_mapper tnm on tnm.fdn = 'n'|| ane.neid || '-PHOTONIC' ");
	    		queryBuilder.append("			where  ");
	    		queryBuilder.append("			case when :neid is null then 1 ");
	    		queryBuilder.append("			when ane.neid = :neid then 1  ");
	    		queryBuilder.append("			else 0 end=1");
	    			    			
	    		photonicNodeSyncQuery = String.valueOf(queryBuilder);	
	    	}
		    return photonicNodeSyncQuery;
	    }

    /**
	 * method to get L1 Transponder Node Sync Query For Notification
	 *
	 * @return L1 Transponder Node Sync Query For Notification
	 */
	 public static String getL1TransponderNodeSyncQueryForNotification() {
	    	
	    	// Lazily built once. This is the same node query narrowed to one NE, with an exact
	    	// mapper match.
	    	if(null == l1TransponderNodeSyncQueryForNotification) {
	    		StringBuilder queryBuilder = new StringBuilder();
	    		queryBuilder.append("with validL1CardList as ( ");
	    		queryBuilder.append("				select /*+ MATERIALIZE */ regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY)  FROM TAPI_CARD_TYPES      ");
	    		queryBuilder.append("				WHERE CARD_KEY in ('ALIEN_WAVE_LENGTH_CARDS', 'LINE_PROTECTION_CARD', 'CLIENT_PROTECTION_CARD', 'OPTICAL_TRANSPONDER_CARD_LIST')) ,'[^,]+', 1, level) AS cardList from dual       ");
	    		queryBuilder.append("				connect by regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY) FROM TAPI_CARD_TYPES      ");
	    		queryBuilder.append("				WHERE CARD_KEY in ('ALIEN_WAVE_LENGTH_CARDS', 'LINE_PROTECTION_CARD', 'CLIENT_PROTECTION_CARD', 'OPTICAL_TRANSPONDER_CARD_LIST')) , '[^,]+', 1, level) is not null ");
	    		queryBuilder.append("			),  TEMP AS ( ");               
		        queryBuilder.append("				SELECT EQ.EQUIPID, EQ.NEID, EQ.EQUIPAID, EQ.EQUIPTYPE, ");
		        queryBuilder.append("				EQ.DISPLAYNAME      ");
		        queryBuilder.append("				FROM sna_EQUIPMENT EQ ");
		        // Both TEMP branches require EQ.NEID to equal :neid, so a null :neid returns no
		        // rows here, unlike the queries that treat null as every NE.
		        queryBuilder.append("				WHERE EQ.NEID = :neid AND EQ.EQUIPTYPE = 4 ");
			    queryBuilder.append("				AND EQ.EQUIPAID NOT LIKE 'YCAB%'and EQ.EQUIPAID not like 'MDL%' and EQ.EQUIPAID not like 'FAN%' ");
			    queryBuilder.append("				and EQ.EQUIPAID not like 'PF%' and EQ.EQUIPAID not like 'EC%' ");
			    queryBuilder.append("				union ");
			    queryBuilder.append("				SELECT EQ.EQUIPID, EQ.NEID, EQ.EQUIPAID, EQ.EQUIPTYPE, ");
		        queryBuilder.append("				EQ.DISPLAYNAME      ");
		        queryBuilder.append("				FROM sna_EQUIPMENT EQ ");
		        queryBuilder.append("				WHERE EQ.NEID = :neid AND EQ.EQUIPTYPE = 2 and (eq.displayname like 'CHASSIS%'  or   eq.displayname like '1830ONE%') ");
    			queryBuilder.append("			),FILTERED AS ( ");
 			    queryBuilder.append("				SELECT EQ.EQUIPID, EQ.NEID, EQ.EQUIPAID, EQAT.ATTRIBUTEVALUE, EQ.DISPLAYNAME FROM TEMP EQ ");
			    queryBuilder.append("	 			JOIN ason_ne ane on ane.neid = EQ.neid	");
 			    queryBuilder.append("				JOIN sna_EQUIPATTRIBUTE EQAT ON EQ.EQUIPID = EQAT.EQUIPID and EQAT.ATTRIBUTENAME =  ");
 			    // The attribute is chosen by the same three-way rule as in
 			    // getL1TransponderNodeSyncQuery.
 			    queryBuilder.append("				case when eq.displayname like 'CHASSIS%' then 'tnSfpPortUnitPartNum' when ane.mastershelftype like '1830ONE%' then  'provisionedtype' else 'expectedEquipmentType' end");
 			    queryBuilder.append("				JOIN  validL1CardList  L1Cards on EQAT.ATTRIBUTEVALUE = L1Cards.cardList ");
 			    queryBuilder.append("			) ");
 			    queryBuilder.append("			SELECT fl.equipid,  ");
 			    queryBuilder.append("			case when fl.displayname like 'CHASSIS%' then  ");
 			    queryBuilder.append("			'n'|| ane.neid || '-' || fl.attributevalue || '-0-0' ");
 			    queryBuilder.append("			else  ");
 			    queryBuilder.append("			'n'|| ane.neid || '-' || fl.displayname end as fdn , tnm.uuid,  ");
 			    // Only the first migration rule applies here. There is no chassis or PSD fdn
 			    // comparison, since the mapper is joined on the exact fdn.
 			    queryBuilder.append("			fl.displayname, case when  ");
 			    queryBuilder.append("			tnm.uuid is not null and ");
 			    queryBuilder.append("			((tnm.equipid is null and tnm.insertedby is null and tnm.neid is null and tnm.tpslotinfo is null) ");
 			    queryBuilder.append("				or tnm.uuididentifier is null or fl.equipid != tnm.equipid ) then 'true' ");
 			    queryBuilder.append("			else 'false' end as doesNodeNeedsMigration, ane.neid, tnm.insertedBy, ");  		
 			    queryBuilder.append("			ane.emldomid||'-'||fl.equipid as uuididentifier,tnm.tpslotinfo,ane.model FROM FILTERED fl	");
 			    queryBuilder.append("			join ason_ne ane on ane.neid = fl.neid ");
 			    queryBuilder.append("			and ane.model <> 'BBOX_NE' "); 		
 			    // The exact fdn match means a chassis joins only the mapper row that carries its
 			    // current part number. A row under an older part number stays unmatched, and the
 			    // node then shows a null uuid.
 			    queryBuilder.append("			left join Tapi_node_uuid_fdn_mapper tnm on tnm.fdn =  ");	 
 			    queryBuilder.append("			case when fl.displayname like 'CHASSIS%' then  ");
 				queryBuilder.append("			'n'|| ane.neid || '-' || fl.attributevalue || '-0-0' ");
 				queryBuilder.append("			else  ");
 				queryBuilder.append("			'n'|| ane.neid || '-' || fl.displayname ");		
 				queryBuilder.append("			end ");
 				
 				l1TransponderNodeSyncQueryForNotification = String.valueOf(queryBuilder);
	    	}
		    return l1TransponderNodeSyncQueryForNotification;
	 }
    
     /**
	 * method to get Lc Info For outer Link Sync Query
	 *
	 * @return Lc Info For outer Link Sync Query
	 */
	public static String getLcInfoForouterLinkSyncQuery() {
	    	if(null == lcInfoForouterLinkSyncQuery) {
	    		StringBuilder queryBuilder = new StringBuilder();	
	    		// LCRATE holds one row per distinct connection, rate and link connection, with the
	    		// connection's fields and a link_fdn built with the odu collapse. Connection 57 at
	    		// 'odu2' gives 'link-nc57-odu'.
	    		queryBuilder.append("with LCRATE as( ");
	    		queryBuilder.append("    select  distinct l.ncid, l.lcrate,l.lcid, lmp.layerratename,nc.connectionid,nc.invariantconnid as INVARIANTCONNID, nc.connectiontype, nc.connectionrate, ");
	    		queryBuilder.append("    'link-nc'||l.ncid||'-'|| case when lmp.layerratename like 'odu%' then 'odu' else lmp.layerratename end as link_fdn ");
	    		queryBuilder.append("    from base_networkconnection nc ");
	    		queryBuilder.append("    inner join (select distinct ncid, lcrate,lcid  from lc) l on l.ncid = nc.connectionid ");
	    		queryBuilder.append("    inner join layerratemap lmp on lmp.layerratevalue=l.lcrate ");
	    		// These are the same type and rate exclusions as the per-NE outer link query, but
	    		// there is no NE filter, so the query covers every connection.
	    		queryBuilder.append("    where  nc.connectiontype<>3 and nc.connectionrate not in (20,30)	 ");
	    		queryBuilder.append(") ");
	    		queryBuilder.append("    select  ");
	    		queryBuilder.append("    l.connectionid as identifier, l.invariantconnid as INVARIANTCONNID, l.connectiontype, l.connectionrate,  	 ");
	    		// COALESCE picks the parent TP id when it is set, the same result as the CASE form
	    		// used elsewhere.
	    		queryBuilder.append("    COALESCE(srctp.ptpid, srctp.tpid) AS SRCTPID,	 ");
	    		queryBuilder.append("    COALESCE(sinktp.ptpid, sinktp.tpid) AS SINKTPID, ");
	    		queryBuilder.append("    case srcne.productname when 'External Network' then 2 else 1 end as SRC_NNETYPE, case sinkne.productname when 'External Network' then 2 else 1 end as SINK_NNETYPE, 	 ");
	    		queryBuilder.append("    l.link_fdn AS fdn, linkmap.uuid as uuid, linkmap.atpid as atpid, linkmap.ztpid as ztpid, ");
	    		// Rows that share every grouped column merge into one, with their distinct layer
	    		// names joined in sorted order. Connection 57 at 'odu2' and 'odu4' over the same
	    		// endpoints yields one 'link-nc57-odu' row with layerrate 'odu2,odu4'. An 'otu4'
	    		// row stays separate because its link_fdn differs.
	    		queryBuilder.append("    LISTAGG(distinct l.layerratename,',' ) WITHIN GROUP (ORDER BY l.layerratename) AS layerrate ");
	    		queryBuilder.append("    from LCRATE l	 ");
	    		// Left joins keep link connections that have no component row. Components with
	    		// different endpoints stay as separate groups.
	    		queryBuilder.append("    left join baselccomponent lcomp on lcomp.lcid=l.lcid  ");
	    		queryBuilder.append("    left join ason_ne srcne on srcne.wdmnodehandle = lcomp.srcneid  	 ");
	    		queryBuilder.append("    left join ason_ne sinkne on sinkne.wdmnodehandle = lcomp.sinkneid 	 ");
	    		queryBuilder.append("    left join tp srctp on srctp.tpid = lcomp.srctp 	 ");
	    		queryBuilder.append("    left join tp sinktp on sinktp.tpid = lcomp.sinktp 	 ");
	    		// The mapper must match the built link_fdn exactly, not by suffix as in
	    		// getOuterLinkSyncPerNeQuery.
	    		queryBuilder.append("    left join tapi_link_uuid_fdn_mapper linkmap on (linkmap.identifier = l.connectionid and	linkmap.fdn = l.link_fdn) ");
	    		// Every non-aggregated select expression has to appear here, or Oracle rejects the
	    		// LISTAGG.
	    		queryBuilder.append("    group by l.connectionid,l.invariantconnid,l.connectiontype, l.connectionrate,  	 ");
	    		queryBuilder.append("    COALESCE(srctp.ptpid, srctp.tpid),  ");
	    		queryBuilder.append("    COALESCE(sinktp.ptpid, sinktp.tpid),  ");
	    		queryBuilder.append("    case srcne.productname when 'External Network' then 2 else 1 end, ");
	    		queryBuilder.append("    case sinkne.productname when 'External Network' then 2 else 1 end, ");
	    		queryBuilder.append("    linkmap.fdn,linkmap.uuid, linkmap.atpid, linkmap.ztpid,l.link_fdn ");
	    		    			
	    		lcInfoForouterLinkSyncQuery = String.valueOf(queryBuilder);	
	    	}
		    return lcInfoForouterLinkSyncQuery;
	    }
    
    /**
	 * method to get Nc Info For outer Link Sync Query
	 *
	 * @return Nc Info For outer Link Sync Query
	 */
	public static String getNcInfoForouterLinkSyncQuery() {
	    	if(null == ncInfoForouterLinkSyncQuery) {
	    		StringBuilder queryBuilder = new StringBuilder();	
	    		// Builds connection-level links from base_networkconnection with no NE filter. The
	    		// fdn is always the generated 'link-nc' form, never the mapper's stored one.
	    		queryBuilder.append("select nc.connectionid as identifier, nc.invariantconnid as INVARIANTCONNID, nc.connectiontype, nc.connectionrate, 	 ");
	    		queryBuilder.append("case when srctp.ptpid is null then srctp.tpid else srctp.ptpid end as SRCTPID, ");
	    		queryBuilder.append("case when sinktp.ptpid is null then sinktp.tpid else sinktp.ptpid end as SINKTPID, 		 ");
	    		// The second TP pair and its NE types are fixed nulls, which keeps the same column
	    		// names as the link-connection rows.
	    		queryBuilder.append("null as SRC1_TPID, null as SINK1_TPID, (case srcne.productname when 'External Network' then 2 else 1 end) as SRC_NNETYPE,  ");
	    		queryBuilder.append("case sinkne.productname when 'External Network' then 2 else 1 end as SINK_NNETYPE, 	 ");
	    		queryBuilder.append("null as SRC1_NNETYPE, null as SINK1_NNETYPE, 	 ");
	    		queryBuilder.append("'link-nc'||nc.connectionid||'-'||lmp.layerratename as fdn, linkmap.uuid as uuid,linkmap.atpid as atpid, linkmap.ztpid as ztpid, ");
		    	// An 'ots' connection keeps 'ots' in its fdn, such as 'link-nc57-ots', but reports
		    	// layerrate 'oms'.
		    	queryBuilder.append("CASE lmp.layerratename WHEN 'ots' THEN 'oms' ELSE lmp.layerratename END AS layerrate  ");
		    	queryBuilder.append("from base_networkconnection nc   ");
		    	// The kept layers are any otu* name, 'otsig', 'oms', and 'ots' only when
		    	// physicallink is 2 and displayprotectiontype is not 1. A null
		    	// displayprotectiontype also fails that test.
		    	queryBuilder.append("join layerratemap lmp on lmp.layerratevalue = nc.connectionrate and (lmp.layerratename like 'otu%' or lmp.layerratename like 'otsig' or lmp.layerratename like 'oms' or ( lmp.layerratename = 'ots' AND nc.physicallink = 2 and nc.displayprotectiontype!=1 )) ");
		    	// Connections without a component row are dropped, and each component of a
		    	// connection yields its own row.
		    	queryBuilder.append("join nccomponent ncomp on ncomp.connectionid = nc.connectionid ");
		    	queryBuilder.append("left join ason_ne srcne on srcne.wdmnodehandle = ncomp.srcneid  	 ");
		    	queryBuilder.append("left join ason_ne sinkne on sinkne.wdmnodehandle = ncomp.sinkneid  ");
		    	queryBuilder.append("left join tp srctp on srctp.tpid = ncomp.srctpid   		 ");
		    	queryBuilder.append("left join tp sinktp on sinktp.tpid = ncomp.sinktpid	 ");
		    	// The mapper is matched on the fdn that the select list builds, as the LC query
		    	// does.
		    	queryBuilder.append("left join tapi_link_uuid_fdn_mapper linkmap on (linkmap.identifier = nc.connectionid  and linkmap.fdn = 'link-nc'||nc.connectionid||'-'||lmp.layerratename) ");
	    		    			
	    		ncInfoForouterLinkSyncQuery = String.valueOf(queryBuilder);	
	    	}
		    return ncInfoForouterLinkSyncQuery;
	    }
}
