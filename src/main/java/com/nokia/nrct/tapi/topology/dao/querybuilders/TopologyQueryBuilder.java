/*
 * Builds and caches Oracle-dialect SQL text for TAPI topology reads: link retrieval with node edge
 * point identifiers, full link attributes for one link or for a batch of links, pairings of
 * external-NE physical ports with their managed peer ports, and line-mode profile figures per
 * connection. Each public getter builds its string on the first call, keeps it in its own private
 * field and returns that same String on later calls, so the getters share no state and can be
 * called in any order. Callers execute the returned text and must bind the named parameters it
 * contains, such as :nprNeId, :condition, :ExcludedCardType, :connId and :linkFdn. Spring
 * registers the bean only when the property tapiVersion equals Tapi213; with the property absent
 * no bean exists.
 */
package com.nokia.nrct.tapi.topology.dao.querybuilders;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * This class is to prepare SQL String for Topology Link and Topology Extension.
 *
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TopologyQueryBuilder {

	/**
	 * Cached text of getNEPForExternalNE; null until that getter first runs, then never
	 * reassigned.
	 */
	private String nepForExternalNE;

	/**
	 * Cached text of getLinksRetrievelQueryWithoutNodeId; null means not built yet. The query
	 * needs :nprNeId and :condition bound.
	 */
	private String linkRetrievelQuery;

	/**
	 * Cached text of getTapiTopologyOuterLinksRetrievalQuery; null until first use. The query
	 * needs :ExcludedCardType bound.
	 */
	private String tapiTopologyOuterLinksRetrievalQuery;

	/**
	 * Cached text of getTopologyLinkDetailsRetrievalQuery; null until first use. The query needs
	 * both :connId and :linkFdn bound.
	 */
	private String tapiLinkDetailsRetrievalQuery;

	/**
	 * Cached text of getTapiTopologyLinksRetrievalQuery; null until first use. The query has no
	 * bind parameters and selects links through the top_temp_string table instead.
	 */
	private String tapiTopologyLinksRetrievalQuery;

	/**
	 * Cached text of getProfileData; null until first use. It covers every connection with a
	 * profile, with no parameter.
	 */
	private String profileData;
	
	/**
	 * Cached text of getProfileDataForConn, the same query as profileData narrowed by :connId;
	 * null until first use.
	 */
	private String profileDataForConn;
	
	/**
	 * Cached text of getLinkNEPForExternalNE; null until first use.
	 */
	private String nepForLinkExternalNE;

	/**
	 * Query Builder for Link Retrieval related Details
	 */

	@Deprecated
	public String getLinksRetrievelQueryWithoutNodeId() {

		// The text is constant, so the null check makes the long chain of appends run only on the
		// first call; later calls return the stored String unchanged.
		if (linkRetrievelQuery == null) {

			StringBuilder queryBuilder = new StringBuilder();

			// The TAPI_LINKS CTE yields one row per network connection and its component pair:
			// ncc1 is the component of type 1 and ncc2 is any component of another type, giving
			// four endpoints named src1, sink1, src2 and sink2. All joins are left joins, so a
			// connection lacking a second component still appears with null columns for src2 and
			// sink2, while several non-type-1 components produce one row each.
			queryBuilder.append(" with TAPI_LINKS as(  ");
			// For each endpoint the CTE exposes the uuid and fdn found in the aggregated edge
			// point mapper, the TP type, the NEID of the owning node, the upper-cased layer name
			// and the TP effective rate; the outer select reads only these aliases.
			queryBuilder.append("           select aggrsrc1id.uuid as aggrsrc1id_uuid,aggrsink1id.uuid as aggrsink1id_uuid,aggrsrc2id.uuid as aggrsrc2id_uuid,aggrsink2id.uuid as aggrsink2id_uuid,  ");
			queryBuilder.append("           aggrsrc1id.fdn as aggrsrc1id_fdn,aggrsink1id.fdn as aggrsink1id_fdn,aggrsrc2id.fdn as aggrsrc2id_fdn,aggrsink2id.fdn as aggrsink2id_fdn,  ");
			queryBuilder.append("            ptpsrc1.tptype ptpsrc1tptype,ptpsink1.tptype ptpsink1tptype,ptpsrc2.tptype ptpsrc2tptype,ptpsink2.tptype ptpsink2tptype,  ");
			queryBuilder.append("           srcnode1.NEID as srcNodeNeid1,sinknode1.NEID as sinkNodeNeid1,  ");
			queryBuilder.append("           srcnode2.NEID as srcNodeNeid2,sinknode2.NEID as sinkNodeNeid2,  ");
			queryBuilder.append("           upper(layermap1.layerratename) src1_layerratename,upper(layermap2.layerratename) sink1_layerratename,upper(layermap3.layerratename) src2_layerratename,upper(layermap4.layerratename) sink2_layerratename,  ");
			queryBuilder.append("           ptpsrc1.EFFECTIVERATE src1_EFFECTIVERATE,ptpsink1.EFFECTIVERATE sink1_EFFECTIVERATE,ptpsrc2.EFFECTIVERATE src2_EFFECTIVERATE,ptpsink2.EFFECTIVERATE sink2_EFFECTIVERATE,  ");
			// The endpoint port id is chosen per TP type: type 1 reports the TP's ptpid, any other
			// type reports the tpid itself, and no matching TP gives null. Example: tpid 500 with
			// tptype 1 and ptpid 400 yields 400; the same tpid with tptype 2 yields 500. The three
			// cases that follow apply this rule to the other endpoints.
			queryBuilder.append("           (  ");
			queryBuilder.append("           case  ");
			queryBuilder.append("           when NCC1.SRCTPID=ptpsrc1.tpid and ptpsrc1.tptype=1 then ptpsrc1.ptpid  ");
			queryBuilder.append("           when NCC1.SRCTPID=ptpsrc1.tpid then ptpsrc1.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end ) as srcptpid1,  ");
			queryBuilder.append("           (  ");
			queryBuilder.append("           case  ");
			queryBuilder.append("           when NCC1.SINKTPID=ptpsink1.tpid and ptpsink1.tptype=1 then ptpsink1.ptpid  ");
			queryBuilder.append("           when NCC1.SINKTPID=ptpsink1.tpid then ptpsink1.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end) as sinkptpid1,  ");
			queryBuilder.append("           (  ");
			queryBuilder.append("           case  ");
			queryBuilder.append("           when NCC2.SRCTPID=ptpsrc2.tpid and ptpsrc2.tptype=1 then ptpsrc2.ptpid  ");
			queryBuilder.append("           when NCC2.SRCTPID=ptpsrc2.tpid then ptpsrc2.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end ) as srcptpid2,  ");
			queryBuilder.append("           (  ");
			queryBuilder.append("           case  ");
			queryBuilder.append("           when NCC2.SINKTPID=ptpsink2.tpid and ptpsink2.tptype=1 then ptpsink2.ptpid  ");
			queryBuilder.append("           when NCC2.SINKTPID=ptpsink2.tpid then ptpsink2.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end) as sinkptpid2  ");
			queryBuilder.append("           from  ");
			queryBuilder.append("           networkconnection nc  ");
			// The NCCOMPONENTTYPE test sits inside the join condition rather than in WHERE so that
			// connections without a matching component survive the left join instead of being
			// filtered out.
			queryBuilder.append("           left join NCCOMPONENT ncc1 on (nc.connectionid = ncc1.connectionid and ncc1.NCCOMPONENTTYPE=1)  ");
			queryBuilder.append("           left join NCCOMPONENT ncc2 on (nc.connectionid = ncc2.connectionid and ncc2.NCCOMPONENTTYPE!=1)  ");
			// Nodes are matched through wdmnodehandle, while the NEID taken from ason_ne is what
			// enters the edge point fdn and the :nprNeId filter.
			queryBuilder.append("           left join ason_ne srcnode1 on (ncc1.srcneid = srcnode1.wdmnodehandle)  ");
			queryBuilder.append("           left join ason_ne sinknode1 on (ncc1.sinkneid = sinknode1.wdmnodehandle)  ");
			queryBuilder.append("           left join ason_ne srcnode2 on (ncc2.srcneid = srcnode2.wdmnodehandle)  ");
			queryBuilder.append("           left join ason_ne sinknode2 on (ncc2.sinkneid = sinknode2.wdmnodehandle)  ");
			// Each TP is joined on the component's own src or sink tpid, so every case expression
			// that later tests NCCx.SRCTPID=ptpsrcx.tpid is true whenever the TP row exists and
			// false only when the join found nothing.
			queryBuilder.append("           left join TP ptpsrc1 on (NCC1.SRCTPID=ptpsrc1.tpid)  ");
			queryBuilder.append("           left join TP ptpsink1 on ( NCC1.SINKTPID=ptpsink1.tpid)  ");
			queryBuilder.append("           left join TP ptpsrc2 on (NCC2.SRCTPID=ptpsrc2.tpid)  ");
			queryBuilder.append("           left join TP ptpsink2 on ( NCC2.SINKTPID=ptpsink2.tpid)  ");
			// The layer name of each endpoint is found by matching the TP's primary rate value
			// against layerratemap, giving a separate map alias per endpoint.
			queryBuilder.append("           left join layerratemap layermap1 on (ptpsrc1.tpprimaryrate = layermap1.layerratevalue)  ");
			queryBuilder.append("           left join layerratemap layermap2 on (ptpsink1.tpprimaryrate = layermap2.layerratevalue)  ");
			queryBuilder.append("           left join layerratemap layermap3 on (ptpsrc2.tpprimaryrate = layermap3.layerratevalue)  ");
			queryBuilder.append("           left join layerratemap layermap4 on (ptpsink2.tpprimaryrate = layermap4.layerratevalue)  ");
			// The mapper fdn is rebuilt inline because a select-list alias cannot be used in a
			// join condition of the same query block; the expression must stay character for
			// character equal to the one in the outer select, or the lookup and the fallback fdn
			// will disagree. Its form is 'anepn', then the NEID, a colon, a layer token and a port
			// suffix.
			queryBuilder.append("           left join Tapi_Aggr_Node_edge_point_uuid_fdn_mapper aggrsrc1id on aggrsrc1id.fdn =  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when  ");
			queryBuilder.append("           case  ");
			queryBuilder.append("           when NCC1.SRCTPID=ptpsrc1.tpid and ptpsrc1.tptype=1 then ptpsrc1.ptpid  ");
			queryBuilder.append("           when NCC1.SRCTPID=ptpsrc1.tpid then ptpsrc1.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end is not NULL then 'anepn'||srcnode1.NEID||':'||  ");
			// The layer token comes from the TP effective rate when the layer name is exactly OS,
			// since LIKE without wildcards compares whole strings, and from the layer name
			// otherwise. The first matching branch wins, so order matters: OTU4X2 meets 'OTU%X%'
			// first and becomes OTSiA, while OTU4 falls to 'OTU%' and becomes OTSi. OTSIGTU must
			// be tested before 'OTSI%', which would also match it. In LIKE the underscore of
			// '%_OC%' stands for any single character.
			queryBuilder.append("           (case when  upper(layermap1.layerratename) like 'OS' then  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(ptpsrc1.EFFECTIVERATE) like '%_OC%' or upper(ptpsrc1.EFFECTIVERATE) like '%STM%' or upper(ptpsrc1.EFFECTIVERATE) like '%DSR%' or upper(ptpsrc1.EFFECTIVERATE) like '%GBE%' or upper(ptpsrc1.EFFECTIVERATE) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(ptpsrc1.EFFECTIVERATE) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(ptpsrc1.EFFECTIVERATE) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(ptpsrc1.EFFECTIVERATE) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(ptpsrc1.EFFECTIVERATE) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(ptpsrc1.EFFECTIVERATE) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(ptpsrc1.EFFECTIVERATE) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(ptpsrc1.EFFECTIVERATE) end)  ");
			queryBuilder.append("           else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(layermap1.layerratename) like '%_OC%' or upper(layermap1.layerratename) like '%STM%' or upper(layermap1.layerratename) like '%DSR%' or upper(layermap1.layerratename) like '%GBE%' or upper(layermap1.layerratename) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(layermap1.layerratename) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(layermap1.layerratename) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(layermap1.layerratename) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(layermap1.layerratename) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(layermap1.layerratename) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(layermap1.layerratename) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(layermap1.layerratename) end)  ");
			queryBuilder.append("           end)  ");
			// The port suffix comes from the database function getFDNforPorts: TPs of type 2 pass
			// the TP type as a third argument, every other type uses the two-argument form.
			queryBuilder.append("           ||case when ptpsrc1.tptype = 2 then(select getFDNforPorts(srcnode1.NEID,  ");
			queryBuilder.append("           case  ");
			queryBuilder.append("           when NCC1.SRCTPID=ptpsrc1.tpid and ptpsrc1.tptype=1 then ptpsrc1.ptpid  ");
			queryBuilder.append("           when NCC1.SRCTPID=ptpsrc1.tpid then ptpsrc1.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end,ptpsrc1.tptype) from dual) else (select getFDNforPorts(srcnode1.NEID,case  ");
			queryBuilder.append("           when NCC1.SRCTPID=ptpsrc1.tpid and ptpsrc1.tptype=1 then ptpsrc1.ptpid  ");
			queryBuilder.append("           when NCC1.SRCTPID=ptpsrc1.tpid then ptpsrc1.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end) from dual) end  ");
			// Without a resolved port id the whole fdn expression takes this branch, so no node id
			// or layer token is built for that endpoint.
			queryBuilder.append("           else ''  ");
			queryBuilder.append("           end)  ");
			// Same fdn construction for the sink of the first component, using layermap2 and
			// sinknode1.
			queryBuilder.append("           left join Tapi_Aggr_Node_edge_point_uuid_fdn_mapper aggrsink1id on aggrsink1id.fdn =  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when case  ");
			queryBuilder.append("           when NCC1.SINKTPID=ptpsink1.tpid and ptpsink1.tptype=1 then ptpsink1.ptpid  ");
			queryBuilder.append("           when NCC1.SINKTPID=ptpsink1.tpid then ptpsink1.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end is not NULL then 'anepn'||sinknode1.NEID||':'||  ");
			queryBuilder.append("           (case when upper(layermap2.layerratename) like 'OS' then  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(ptpsink1.EFFECTIVERATE) like '%_OC%' or upper(ptpsink1.EFFECTIVERATE) like '%STM%' or upper(ptpsink1.EFFECTIVERATE) like '%DSR%' or upper(ptpsink1.EFFECTIVERATE) like '%GBE%' or upper(ptpsink1.EFFECTIVERATE) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(ptpsink1.EFFECTIVERATE) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(ptpsink1.EFFECTIVERATE) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(ptpsink1.EFFECTIVERATE) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(ptpsink1.EFFECTIVERATE) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(ptpsink1.EFFECTIVERATE) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(ptpsink1.EFFECTIVERATE) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(ptpsink1.EFFECTIVERATE) end)  else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(layermap2.layerratename) like '%_OC%' or upper(layermap2.layerratename) like '%STM%' or upper(layermap2.layerratename) like '%DSR%' or upper(layermap2.layerratename) like '%GBE%' or upper(layermap2.layerratename) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(layermap2.layerratename) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(layermap2.layerratename) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(layermap2.layerratename) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(layermap2.layerratename) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(layermap2.layerratename) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(layermap2.layerratename) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(layermap2.layerratename) end)  ");
			queryBuilder.append("           end)  ");
			queryBuilder.append("           ||case when ptpsink1.tptype = 2 then (select getFDNforPorts(sinknode1.NEID,case  ");
			queryBuilder.append("           when NCC1.SINKTPID=ptpsink1.tpid and ptpsink1.tptype=1 then ptpsink1.ptpid  ");
			queryBuilder.append("           when NCC1.SINKTPID=ptpsink1.tpid then ptpsink1.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end,ptpsink1.tptype) from dual)  else (select getFDNforPorts(sinknode1.NEID,case  ");
			queryBuilder.append("           when NCC1.SINKTPID=ptpsink1.tpid and ptpsink1.tptype=1 then ptpsink1.ptpid  ");
			queryBuilder.append("           when NCC1.SINKTPID=ptpsink1.tpid then ptpsink1.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end) from dual) end  ");
			queryBuilder.append("           else ''  ");
			queryBuilder.append("           end)  ");
			// Same fdn construction for the source of the second component, using layermap3 and
			// srcnode2; all its inputs are null when the connection has no non-type-1 component.
			queryBuilder.append("           left join Tapi_Aggr_Node_edge_point_uuid_fdn_mapper aggrsrc2id on aggrsrc2id.fdn =  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when case  ");
			queryBuilder.append("           when NCC2.SRCTPID=ptpsrc2.tpid and ptpsrc2.tptype=1 then ptpsrc2.ptpid  ");
			queryBuilder.append("           when NCC2.SRCTPID=ptpsrc2.tpid then ptpsrc2.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end is not NULL then 'anepn'||srcnode2.NEID||':'||  ");
			queryBuilder.append("           (case when upper(layermap3.layerratename) like 'OS' then  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(ptpsrc2.EFFECTIVERATE) like '%_OC%' or upper(ptpsrc2.EFFECTIVERATE) like '%STM%' or upper(ptpsrc2.EFFECTIVERATE) like '%DSR%' or upper(ptpsrc2.EFFECTIVERATE) like '%GBE%' or upper(ptpsrc2.EFFECTIVERATE) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(ptpsrc2.EFFECTIVERATE) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(ptpsrc2.EFFECTIVERATE) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(ptpsrc2.EFFECTIVERATE) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(ptpsrc2.EFFECTIVERATE) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(ptpsrc2.EFFECTIVERATE) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(ptpsrc2.EFFECTIVERATE) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(ptpsrc2.EFFECTIVERATE) end) else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(layermap3.layerratename) like '%_OC%' or upper(layermap3.layerratename) like '%STM%' or upper(layermap3.layerratename) like '%DSR%' or upper(layermap3.layerratename) like '%GBE%' or upper(layermap3.layerratename) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(layermap3.layerratename) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(layermap3.layerratename) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(layermap3.layerratename) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(layermap3.layerratename) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(layermap3.layerratename) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(layermap3.layerratename) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(layermap3.layerratename) end)  ");
			queryBuilder.append("           end)  ");
			queryBuilder.append("           ||case when ptpsrc2.tptype = 2 then(select getFDNforPorts(srcnode2.NEID,case  ");
			queryBuilder.append("           when NCC2.SRCTPID=ptpsrc2.tpid and ptpsrc2.tptype=1 then ptpsrc2.ptpid  ");
			queryBuilder.append("           when NCC2.SRCTPID=ptpsrc2.tpid then ptpsrc2.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end,ptpsrc2.tptype) from dual) else (select getFDNforPorts(srcnode2.NEID,case  ");
			queryBuilder.append("           when NCC2.SRCTPID=ptpsrc2.tpid and ptpsrc2.tptype=1 then ptpsrc2.ptpid  ");
			queryBuilder.append("           when NCC2.SRCTPID=ptpsrc2.tpid then ptpsrc2.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end) from dual) end  ");
			queryBuilder.append("           else ''  ");
			queryBuilder.append("           end)  ");
			// Same fdn construction for the sink of the second component, using layermap4 and
			// sinknode2.
			queryBuilder.append("           left join Tapi_Aggr_Node_edge_point_uuid_fdn_mapper aggrsink2id on aggrsink2id.fdn =  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when case  ");
			queryBuilder.append("           when NCC2.SINKTPID=ptpsink2.tpid and ptpsink2.tptype=1 then ptpsink2.ptpid  ");
			queryBuilder.append("           when NCC2.SINKTPID=ptpsink2.tpid then ptpsink2.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end is not NULL then 'anepn'||sinknode2.NEID||':'||  ");
			queryBuilder.append("           (case when upper(layermap4.layerratename) like 'OS' then  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(ptpsink2.EFFECTIVERATE) like '%_OC%' or upper(ptpsink2.EFFECTIVERATE) like '%STM%' or upper(ptpsink2.EFFECTIVERATE) like '%DSR%' or upper(ptpsink2.EFFECTIVERATE) like '%GBE%' or upper(ptpsink2.EFFECTIVERATE) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(ptpsink2.EFFECTIVERATE) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(ptpsink2.EFFECTIVERATE) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(ptpsink2.EFFECTIVERATE) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(ptpsink2.EFFECTIVERATE) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(ptpsink2.EFFECTIVERATE) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(ptpsink2.EFFECTIVERATE) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(ptpsink2.EFFECTIVERATE) end) else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(layermap4.layerratename) like '%_OC%' or upper(layermap4.layerratename) like '%STM%' or upper(layermap4.layerratename) like '%DSR%' or upper(layermap4.layerratename) like '%GBE%' or upper(layermap4.layerratename) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(layermap4.layerratename) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(layermap4.layerratename) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(layermap4.layerratename) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(layermap4.layerratename) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(layermap4.layerratename) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(layermap4.layerratename) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(layermap4.layerratename) end)  ");
			queryBuilder.append("           end)  ");
			queryBuilder.append("           ||case when ptpsink2.tptype = 2 then (select getFDNforPorts(sinknode2.NEID,case  ");
			queryBuilder.append("           when NCC2.SINKTPID=ptpsink2.tpid and ptpsink2.tptype=1 then ptpsink2.ptpid  ");
			queryBuilder.append("           when NCC2.SINKTPID=ptpsink2.tpid then ptpsink2.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end,ptpsink2.tptype) from dual)  else (select getFDNforPorts(sinknode2.NEID,case  ");
			queryBuilder.append("           when NCC2.SINKTPID=ptpsink2.tpid and ptpsink2.tptype=1 then ptpsink2.ptpid  ");
			queryBuilder.append("           when NCC2.SINKTPID=ptpsink2.tpid then ptpsink2.tpid  ");
			queryBuilder.append("           else null  ");
			queryBuilder.append("           end) from dual) end  ");
			queryBuilder.append("           else ''  ");
			queryBuilder.append("           end)  ");
			// Rows are kept only for connection types 0 and 3 where at least one of the four
			// endpoint nodes has the NEID bound to :nprNeId.
			queryBuilder.append("           where  nc.connectiontype in (0,3) and  ");
			queryBuilder.append("           (srcnode1.NEID = :nprNeId or sinknode1.NEID =:nprNeId or srcnode2.NEID = :nprNeId or sinknode2.NEID =:nprNeId) and  ");
			// The :condition value is compared case-insensitively. ROOT keeps a link when either
			// component joins two different NEs and the connection effective rate matches one of
			// the listed patterns; NODE keeps a link whose SERVICECONNECTION is not 1 and whose
			// component ends share associatednodeid; any other value gives 0 and removes every
			// row. Example: condition 'node', distinct NEIDs with equal associatednodeid and
			// SERVICECONNECTION 0 pass the NODE branch.
			queryBuilder.append("           case  ");
			queryBuilder.append("           when UPPER(:condition) = 'ROOT' then  ");
			queryBuilder.append("           case  ");
			queryBuilder.append("           when ( srcnode1.neid != sinknode1.neid  ");
			queryBuilder.append("           AND (nc.effectiveRate = 'OMS' OR (nc.effectiveRate like 'OTU%') OR ( nc.EFFECTIVERATE like 'ODU%') OR (nc.effectiveRate like 'OTSIGTU%') OR (nc.effectiveRate like 'OTSI%') OR (nc.EFFECTIVERATE like 'OS%'))) then 1  ");
			queryBuilder.append("           when ( srcnode2.neid != sinknode2.neid  ");
			queryBuilder.append("           AND (nc.effectiveRate = 'OMS' OR (nc.effectiveRate like 'OTU%') OR ( nc.EFFECTIVERATE like 'ODU%') OR (nc.effectiveRate like 'OTSIGTU%') OR (nc.effectiveRate like 'OTSI%') OR (nc.EFFECTIVERATE like 'OS%'))) then 1  ");
			queryBuilder.append("           else 0  ");
			queryBuilder.append("           end  ");
			queryBuilder.append("           when UPPER(:condition) = 'NODE' then  ");
			queryBuilder.append("           case  ");
			queryBuilder.append("           when (NC.SERVICECONNECTION !=1 and srcnode1.associatednodeid = sinknode1.associatednodeid) then 1  ");
			queryBuilder.append("           when (NC.SERVICECONNECTION !=1 and srcnode2.associatednodeid = sinknode2.associatednodeid) then 1  ");
			queryBuilder.append("           else 0  ");
			queryBuilder.append("           end  ");
			queryBuilder.append("           else 0  ");
			queryBuilder.append("           end = 1 )  ");
			// Each NODE_EDGE_POINT column is resolved in three steps. A mapper fdn that does not
			// begin with 'anepn' plus :nprNeId gives null, hiding endpoints on other NEs; a found
			// mapper uuid is returned next; otherwise the fdn is rebuilt as in the CTE. A null
			// mapper fdn makes NOT LIKE unknown, so the first step is skipped and the fallback
			// runs.
			queryBuilder.append("           select   ");
			queryBuilder.append("           srcNodeNeid1,sinkNodeNeid1,  ");
			queryBuilder.append("           srcNodeNeid2,sinkNodeNeid2,  ");
			queryBuilder.append("           srcptpid1,sinkptpid1,srcptpid2,sinkptpid2,  ");
			queryBuilder.append("           case  ");
			queryBuilder.append("           when (aggrsrc1id_fdn not like 'anepn'||:nprNeId||'%') then null  ");
			queryBuilder.append("           when aggrsrc1id_uuid is not null then aggrsrc1id_uuid else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when srcptpid1 is not NULL then 'anepn'||srcNodeNeid1||':'||  ");
			queryBuilder.append("           ( case when upper(src1_layerratename) like 'OS' then  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(src1_EFFECTIVERATE) like '%_OC%' or upper(src1_EFFECTIVERATE) like '%STM%' or upper(src1_EFFECTIVERATE) like '%DSR%' or upper(src1_EFFECTIVERATE) like '%GBE%' or upper(src1_EFFECTIVERATE) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(src1_EFFECTIVERATE) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(src1_EFFECTIVERATE) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(src1_EFFECTIVERATE) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(src1_EFFECTIVERATE) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(src1_EFFECTIVERATE) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(src1_EFFECTIVERATE) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(src1_EFFECTIVERATE) end) else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(src1_layerratename) like '%_OC%' or upper(src1_layerratename) like '%STM%' or upper(src1_layerratename) like '%DSR%' or upper(src1_layerratename) like '%GBE%' or upper(src1_layerratename) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(src1_layerratename) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(src1_layerratename) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(src1_layerratename) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(src1_layerratename) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(src1_layerratename) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(src1_layerratename) like 'ODU3%' then 'ODU3'  ");
			// The layer names were already upper-cased in the CTE, so returning them unchanged
			// here still gives upper case.
			queryBuilder.append("           else src1_layerratename end)  ");
			queryBuilder.append("           end)  ");
			// The port suffix uses the same argument rule as the join expression, now fed from the
			// CTE aliases.
			queryBuilder.append("           ||case when ptpsrc1tptype = 2 then(select getFDNforPorts(srcNodeNeid1,srcptpid1,ptpsrc1tptype) from dual) else (select getFDNforPorts(srcNodeNeid1,srcptpid1) from dual) end  ");
			queryBuilder.append("           else ''  ");
			queryBuilder.append("           end)end  as NODE_EDGE_POINT1,  ");
			queryBuilder.append("           case  ");
			// Second endpoint, the sink of the type-1 component, resolved with the same three
			// steps.
			queryBuilder.append("           when (aggrsink1id_fdn not like 'anepn'||:nprNeId||'%') then null  ");
			queryBuilder.append("           when aggrsink1id_uuid is not null then aggrsink1id_uuid else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when sinkptpid1 is not NULL then 'anepn'||sinkNodeNeid1||':'||  ");
			queryBuilder.append("           (case when upper(sink1_layerratename) like 'OS' then  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(sink1_EFFECTIVERATE) like '%_OC%' or upper(sink1_EFFECTIVERATE) like '%STM%' or upper(sink1_EFFECTIVERATE) like '%DSR%' or upper(sink1_EFFECTIVERATE) like '%GBE%' or upper(sink1_EFFECTIVERATE) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(sink1_EFFECTIVERATE) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(sink1_EFFECTIVERATE) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(sink1_EFFECTIVERATE) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(sink1_EFFECTIVERATE) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(sink1_EFFECTIVERATE) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(sink1_EFFECTIVERATE) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(sink1_EFFECTIVERATE) end) else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(sink1_layerratename) like '%_OC%' or upper(sink1_layerratename) like '%STM%' or upper(sink1_layerratename) like '%DSR%' or upper(sink1_layerratename) like '%GBE%' or upper(sink1_layerratename) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(sink1_layerratename) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(sink1_layerratename) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(sink1_layerratename) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(sink1_layerratename) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(sink1_layerratename) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(sink1_layerratename) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else sink1_layerratename end)  ");
			queryBuilder.append("           end)  ");
			queryBuilder.append("           ||case when ptpsink1tptype = 2 then (select getFDNforPorts(sinkNodeNeid1,sinkptpid1,ptpsink1tptype) from dual)  else (select getFDNforPorts(sinkNodeNeid1,sinkptpid1) from dual) end  ");
			queryBuilder.append("           else ''  ");
			queryBuilder.append("           end) end as NODE_EDGE_POINT2,  ");
			queryBuilder.append("           case  ");
			// Third endpoint, the source of the second component; all its inputs are null when no
			// such component exists.
			queryBuilder.append("           when (aggrsrc2id_fdn not like 'anepn'||:nprNeId||'%') then null  ");
			queryBuilder.append("           when aggrsrc2id_uuid is not null then aggrsrc2id_uuid else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when srcptpid2 is not NULL then 'anepn'||srcNodeNeid2||':'||  ");
			queryBuilder.append("           (case when upper(src2_layerratename) like 'OS' then  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(src2_EFFECTIVERATE) like '%_OC%' or upper(src2_EFFECTIVERATE) like '%STM%' or upper(src2_EFFECTIVERATE) like '%DSR%' or upper(src2_EFFECTIVERATE) like '%GBE%' or upper(src2_EFFECTIVERATE) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(src2_EFFECTIVERATE) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(src2_EFFECTIVERATE) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(src2_EFFECTIVERATE) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(src2_EFFECTIVERATE) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(src2_EFFECTIVERATE) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(src2_EFFECTIVERATE) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(src2_EFFECTIVERATE) end)  else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(src2_layerratename) like '%_OC%' or upper(src2_layerratename) like '%STM%' or upper(src2_layerratename) like '%DSR%' or upper(src2_layerratename) like '%GBE%' or upper(src2_layerratename) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(src2_layerratename) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(src2_layerratename) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(src2_layerratename) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(src2_layerratename) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(src2_layerratename) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(src2_layerratename) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else src2_layerratename end)  ");
			queryBuilder.append("           end)  ");
			queryBuilder.append("           ||case when ptpsrc2tptype = 2 then(select getFDNforPorts(srcNodeNeid2,srcptpid2,ptpsrc2tptype) from dual) else (select getFDNforPorts(srcNodeNeid2,srcptpid2) from dual) end  ");
			queryBuilder.append("           else ''  ");
			queryBuilder.append("           end) end  as NODE_EDGE_POINT3,  ");
			queryBuilder.append("           case  ");
			// Fourth endpoint, the sink of the second component, resolved with the same three
			// steps.
			queryBuilder.append("           when (aggrsink2id_fdn not like 'anepn'||:nprNeId||'%') then null  ");
			queryBuilder.append("           when aggrsink2id_uuid is not null then aggrsink2id_uuid else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when sinkptpid2 is not NULL then 'anepn'||sinkNodeNeid2||':'||  ");
			queryBuilder.append("           (case when upper(sink2_layerratename) like 'OS' then  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(sink2_EFFECTIVERATE) like '%_OC%' or upper(sink2_EFFECTIVERATE) like '%STM%' or upper(sink2_EFFECTIVERATE) like '%DSR%' or upper(sink2_EFFECTIVERATE) like '%GBE%' or upper(sink2_EFFECTIVERATE) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(sink2_EFFECTIVERATE) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(sink2_EFFECTIVERATE) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(sink2_EFFECTIVERATE) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(sink2_EFFECTIVERATE) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(sink2_EFFECTIVERATE) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(sink2_EFFECTIVERATE) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else upper(sink2_EFFECTIVERATE) end)  else  ");
			queryBuilder.append("           (case  ");
			queryBuilder.append("           when upper(sink2_layerratename) like '%_OC%' or upper(sink2_layerratename) like '%STM%' or upper(sink2_layerratename) like '%DSR%' or upper(sink2_layerratename) like '%GBE%' or upper(sink2_layerratename) like '%FC%' then 'DSR'  ");
			queryBuilder.append("           when upper(sink2_layerratename) like 'OTU%X%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(sink2_layerratename) like 'OTU%' then 'OTSi'  ");
			queryBuilder.append("           when upper(sink2_layerratename) like 'OTSIGTU%' then 'OTSiA'  ");
			queryBuilder.append("           when upper(sink2_layerratename) like 'OTSI%' then 'OTSi'  ");
			queryBuilder.append("           when upper(sink2_layerratename) like 'ODU2%' then 'ODU2'  ");
			queryBuilder.append("           when upper(sink2_layerratename) like 'ODU3%' then 'ODU3'  ");
			queryBuilder.append("           else sink2_layerratename end)  ");
			queryBuilder.append("           end)  ");
			queryBuilder.append("           ||case when ptpsink2tptype = 2 then (select getFDNforPorts(sinkNodeNeid2,sinkptpid2,ptpsink2tptype) from dual)  else (select getFDNforPorts(sinkNodeNeid2,sinkptpid2) from dual) end  ");
			queryBuilder.append("           else ''  ");
			queryBuilder.append("           end) end as NODE_EDGE_POINT4  from TAPI_LINKS  ");

			// Stored so every later call skips the build.
			linkRetrievelQuery = queryBuilder.toString();
		}
		return linkRetrievelQuery;
	}

	/**
	 * Returns links whose endpoints lie on different NEs, together with lifecycle, operational,
	 * slice, latency and risk data, excluding links on the card types listed in :ExcludedCardType.
	 * The string is built once and cached.
	 */
	@Deprecated
	public String getTapiTopologyOuterLinksRetrievalQuery() {

		// Lazy build guarded by the cache field, as in the other getters.
		if (tapiTopologyOuterLinksRetrievalQuery == null) {

			StringBuilder queryBuilder = new StringBuilder();

			queryBuilder.append("with TAPI_LINKS as(       ");

			// Besides endpoint data, the CTE carries connection attributes. LATENCY appends '
			// microsec' to OTNLATENCY, and LINK_UUID is 'link-nc' plus the connection id and layer
			// name; connection 42 with layer name oms gives link-nc42-oms, the key later matched
			// against TAPI_LINK_UUID_FDN_MAPPER.
			queryBuilder.append("            select nc.ncgroupid,nc.connectionname,        nc.OTNLATENCY||' microsec' as LATENCY  ,  ");
			queryBuilder.append("               ('link'||'-'||'nc'||nc.connectionid||'-'||layermap.LAYERRATENAME) as LINK_UUID,      ");
			// The display layer is chosen by the first matching lowercase prefix, with otsigtu
			// tested before otsi; any other name is upper-cased unchanged.
			queryBuilder.append("               (case when layermap.LAYERRATENAME like 'otu%' then 'OCH'        ");
			queryBuilder.append("               when layermap.LAYERRATENAME like 'odu%' then 'ODU'        ");
			queryBuilder.append("               when layermap.LAYERRATENAME like 'dsr%' then 'DSR'        ");
			queryBuilder.append("               when layermap.LAYERRATENAME like 'otsigtu%' then 'OTSiA'        ");
			queryBuilder.append("               when layermap.LAYERRATENAME like 'otsi%' then 'OTSi'        ");
			queryBuilder.append("               else upper(layermap.LAYERRATENAME)       ");
			queryBuilder.append("               END) as LAYERRATENAME,      ");
			// TP types and equipment ids of the four endpoints are kept for the port suffix and
			// the excluded-card test.
			queryBuilder.append("               ptpsrc1.tptype tptype1,  ptpsink1.tptype tptype2, ptpsrc2.tptype tptype3, ptpsink2.tptype tptype4,   ");
			queryBuilder.append("               ptpsrc1.equipid equipid1,  ptpsink1.equipid equipid2, ptpsrc2.equipid equipid3, ptpsink2.equipid equipid4,     ");
			queryBuilder.append("               nc.connectionrate, nc.connectionid, nc.EFFECTIVERATE, nc.serviceconnection,   nc.connectionstate,     ");
			queryBuilder.append("               nc.SERVICESTATE as ADMIN_STATE, nc.DISPLAYPROTECTIONTYPE protectiontype,   ");
			// One lifecycle code per service order row, from the first true branch: a final order
			// of type 5 on a connection whose state is not 9 gives '3', a final order of type 3
			// gives '5', an order of type 1 in states 1 to 4, 6 or 7 gives '1', anything else '4'.
			// Example: nextorderid 0, ordertype 5, state 9 gives '4'.
			queryBuilder.append("               (case    ");
			queryBuilder.append("                   when so.nextorderid =0 and so.ordertype = 5 and nc.connectionstate != 9    ");
			queryBuilder.append("                   then '3'   ");
			queryBuilder.append("                   when so.nextorderid =0 and so.ordertype = 3    ");
			queryBuilder.append("                   then '5'    ");
			queryBuilder.append("                   when so.ordertype= 1 and nc.connectionstate in (1,2,3,4,6,7)     ");
			queryBuilder.append("                   then '1'    ");
			queryBuilder.append("                   else '4'    ");
			queryBuilder.append("               end) as LIFECYCLE_STATE, nc.CONNECTIONDIRECTION,           ");
			queryBuilder.append("               NCC1.SRCNEID SRCNEID1, NCC1.SINKNEID SINKNEID1,NCC1.SRCTPID SRCTPID1,NCC1.SINKTPID SINKTPID1,       ");
			queryBuilder.append("               NCC2.SRCNEID SRCNEID2, NCC2.SINKNEID SINKNEID2,NCC2.SRCTPID SRCTPID2,NCC2.SINKTPID SINKTPID2,       ");
			queryBuilder.append("               srcnode1.NEID as srcNodeNeid1,sinknode1.NEID as sinkNodeNeid1,        ");
			queryBuilder.append("               srcnode2.NEID as srcNodeNeid2,sinknode2.NEID as sinkNodeNeid2,       ");
			queryBuilder.append("               ptpsrc1.EFFECTIVERATE src1_EFFECTIVERATE,ptpsink1.EFFECTIVERATE sink1_EFFECTIVERATE,ptpsrc2.EFFECTIVERATE src2_EFFECTIVERATE,ptpsink2.EFFECTIVERATE sink2_EFFECTIVERATE,       ");
			queryBuilder.append("               ptpsrc1.tpnativename src1_tpnativename,ptpsink1.tpnativename sink1_tpnativename,ptpsrc2.tpnativename src2_tpnativename,ptpsink2.tpnativename sink2_tpnativename,       ");
			queryBuilder.append("               upper(layermap1.layerratename) src1_layerratename,upper(layermap2.layerratename) sink1_layerratename,upper(layermap3.layerratename) src2_layerratename,upper(layermap4.layerratename) sink2_layerratename,    ");
			queryBuilder.append("               (         ");
			queryBuilder.append("               case         ");
			queryBuilder.append("                 when NCC1.SRCTPID=ptpsrc1.tpid and ptpsrc1.tptype=1 then ptpsrc1.ptpid         ");
			queryBuilder.append("                 when NCC1.SRCTPID=ptpsrc1.tpid then ptpsrc1.tpid         ");
			queryBuilder.append("                 else null         ");
			queryBuilder.append("               end ) as srcptpid1,       ");
			queryBuilder.append("               (         ");
			queryBuilder.append("               case         ");
			queryBuilder.append("                 when NCC1.SINKTPID=ptpsink1.tpid and ptpsink1.tptype=1 then ptpsink1.ptpid         ");
			queryBuilder.append("                 when NCC1.SINKTPID=ptpsink1.tpid then ptpsink1.tpid         ");
			queryBuilder.append("                 else null         ");
			queryBuilder.append("               end) as sinkptpid1,        ");
			queryBuilder.append("               (         ");
			queryBuilder.append("               case         ");
			queryBuilder.append("                 when NCC2.SRCTPID=ptpsrc2.tpid and ptpsrc2.tptype=1 then ptpsrc2.ptpid         ");
			queryBuilder.append("                 when NCC2.SRCTPID=ptpsrc2.tpid then ptpsrc2.tpid         ");
			queryBuilder.append("                 else null         ");
			queryBuilder.append("               end ) as srcptpid2,       ");
			queryBuilder.append("                (         ");
			queryBuilder.append("               case         ");
			queryBuilder.append("                 when NCC2.SINKTPID=ptpsink2.tpid and ptpsink2.tptype=1 then ptpsink2.ptpid         ");
			queryBuilder.append("                 when NCC2.SINKTPID=ptpsink2.tpid then ptpsink2.tpid         ");
			queryBuilder.append("                 else null         ");
			queryBuilder.append("               end) as sinkptpid2,        ");
			// The ason_connec operational state takes precedence and is inverted, 1 becoming 0 and
			// 0 becoming 1, while any other value gives null; only when that state is null does
			// the alarm-info value apply.
			queryBuilder.append("               (case when asonconnec.OPERATIONALSTATE is null then conalinfo.OPERATIONALSTATE  else (case when asonconnec.OPERATIONALSTATE = 1 then 0 when asonconnec.OPERATIONALSTATE = 0 then 1 end) end ) as OPERATIONAL_STATE,       ");
			queryBuilder.append("               so.ORDERID ,sliceobj.SLICEID as SLICE_ID         ");
			queryBuilder.append("               from         ");
			queryBuilder.append("               networkconnection nc         ");
			// The topological link and ason_connec joins feed only OPERATIONAL_STATE; both are
			// left joins, so links without them keep their rows.
			queryBuilder.append("               left join topologicallink tl on (tl.ncid = nc.connectionid)       ");
			queryBuilder.append("               left join ason_connec asonconnec on (tl.nprtlid = asonconnec.connectid)       ");
			queryBuilder.append("               left join NCCOMPONENT ncc1 on (nc.connectionid = ncc1.connectionid and ncc1.NCCOMPONENTTYPE=1)        ");
			queryBuilder.append("               left join NCCOMPONENT ncc2 on (nc.connectionid = ncc2.connectionid and ncc2.NCCOMPONENTTYPE!=1)       ");
			queryBuilder.append("               left join ason_ne srcnode1 on (ncc1.srcneid = srcnode1.wdmnodehandle)         ");
			queryBuilder.append("               left join ason_ne sinknode1 on (ncc1.sinkneid = sinknode1.wdmnodehandle)        ");
			queryBuilder.append("               left join ason_ne srcnode2 on (ncc2.srcneid = srcnode2.wdmnodehandle)         ");
			queryBuilder.append("               left join ason_ne sinknode2 on (ncc2.sinkneid = sinknode2.wdmnodehandle)       ");
			queryBuilder.append("               left join TP ptpsrc1 on (NCC1.SRCTPID=ptpsrc1.tpid )         ");
			queryBuilder.append("               left join TP ptpsink1 on ( NCC1.SINKTPID=ptpsink1.tpid)        ");
			queryBuilder.append("               left join TP ptpsrc2 on (NCC2.SRCTPID=ptpsrc2.tpid )         ");
			queryBuilder.append("               left join TP ptpsink2 on ( NCC2.SINKTPID=ptpsink2.tpid)       ");
			queryBuilder.append("               left join CONNECTIONALARMINFO conalinfo on (conalinfo.connectionid = nc.connectionid)         ");
			queryBuilder.append("               left join layerratemap layermap on (nc.CONNECTIONRATE = layermap.layerratevalue)      ");
			// Endpoint layer maps are matched by a case-insensitive LIKE of the TP effective rate
			// against the layer name, not by rate value as in the previous query, so a TP whose
			// rate names no layer gets null layer columns.
			queryBuilder.append("               left join layerratemap layermap1 on (upper(ptpsrc1.effectiverate) like upper(layermap1.layerratename) )    ");
			queryBuilder.append("               left join layerratemap layermap2 on (upper(ptpsink1.effectiverate) like upper(layermap2.layerratename) )    ");
			queryBuilder.append("               left join layerratemap layermap3 on (upper(ptpsrc2.effectiverate) like upper(layermap3.layerratename) )    ");
			queryBuilder.append("               left join layerratemap layermap4 on (upper(ptpsink2.effectiverate) like upper(layermap4.layerratename) )    ");
			// Joining service orders gives one row per order of a connection; the outer grouping
			// later folds these into a single LIFECYCLE_STATE list.
			queryBuilder.append("               left join SERVICEORDER so on so.connectionid = nc.connectionid    ");
			queryBuilder.append("               left join SliceIdAssignedObjects sliceobj on (sliceobj.ENTITYID = nc.connectionid)    ");
			// Connections of types 0 and 3 are kept only when no endpoint node is an External
			// Network node and at least one component joins two different NEs with an effective
			// rate in the listed families; the External Network branch comes first so it overrides
			// the others.
			queryBuilder.append("               where     nc.connectiontype in (0,3) and       ");
			queryBuilder.append("               case        ");
			queryBuilder.append("               when(srcnode1.productname = 'External Network' or sinknode1.productname = 'External Network' or srcnode2.productname = 'External Network' or sinknode2.productname = 'External Network') then 0     ");
			queryBuilder.append("               when ( srcnode1.neid != sinknode1.neid         ");
			queryBuilder.append("                AND ((nc.effectiveRate = 'OMS') OR (nc.effectiveRate like 'OTU%') OR ( nc.EFFECTIVERATE like 'ODU%') OR (nc.EFFECTIVERATE like 'OTS%') OR (nc.EFFECTIVERATE like 'OS%'))) then 1       ");
			queryBuilder.append("               when ( srcnode2.neid != sinknode2.neid        ");
			queryBuilder.append("                AND ((nc.effectiveRate = 'OMS') OR (nc.effectiveRate like 'OTU%') OR ( nc.EFFECTIVERATE like 'ODU%') OR (nc.EFFECTIVERATE like 'OTS%') OR (nc.EFFECTIVERATE like 'OS%'))) then 1       ");
			queryBuilder.append("               else 0         ");
			queryBuilder.append("               end = 1        ");
			// exclude_cards lists the equipment ids of TPs whose card name appears in
			// :ExcludedCardType.
			queryBuilder.append("            order by so.orderstackid) ,   exclude_cards as     ");
			queryBuilder.append("               ");
			queryBuilder.append("            (select equipid from tp where tpcardname in    ");
			// The comma-separated parameter is split into rows with regexp_substr and CONNECT BY
			// LEVEL; 'A,B' gives rows A and B, and the recursion stops at the first level with no
			// token.
			queryBuilder.append("            (select regexp_substr(:ExcludedCardType ,'[^,]+', 1, level)     ");
			queryBuilder.append("            from dual connect by regexp_substr(:ExcludedCardType , '[^,]+', 1, level) is not null)),    ");

			// SRLJ_Latency maps each client connection id, found through CONNSERVERRELATION, to
			// the ALLPATHCOST of the ason connection whose userlabel equals its server
			// connection's name; it is used for rate 40 links.
			queryBuilder.append("            SRLJ_Latency as   ");
			queryBuilder.append("           (select distinct conserrel.connectionid,asn_connec.ALLPATHCOST   ");
			queryBuilder.append("           from  networkconnection nc   ");
			queryBuilder.append("           join ASON_CONNEC asn_connec on asn_connec.userlabel = nc.connectionname   ");
			queryBuilder.append("           join CONNSERVERRELATION conserrel on conserrel.serverconnid = nc.connectionid),   ");

			// SRLJ_Latency2 keys ALLPATHCOST by the connection's own id instead of a client's; it
			// is used for rate 20 links.
			queryBuilder.append("            SRLJ_Latency2 as   ");
			queryBuilder.append("           (select distinct nc.connectionid,asn_connec.ALLPATHCOST   ");
			queryBuilder.append("           from  networkconnection nc   ");
			queryBuilder.append("           join ASON_CONNEC asn_connec on asn_connec.userlabel = nc.connectionname ),   ");

			// SRLG_Value joins the SRG user labels of a connection, comma-separated and ordered by
			// SRGID; the key is the connection itself for rate 20 and the CONNSERVERRELATION
			// client otherwise, and grouping by that same expression gives one row per key.
			queryBuilder.append("             SRLG_Value as   ");
			queryBuilder.append("               (select distinct   ");
			queryBuilder.append("                       LISTAGG( asonsrg.userlabel, ',') WITHIN GROUP (ORDER BY srg.SRGID)  ");
			queryBuilder.append("            as riskCharacteristic,case when pnc.connectionrate = 20 then pnc.connectionid else consrv.connectionid end as connectionid   ");
			queryBuilder.append("            from ASON_PCSRG srg   ");
			queryBuilder.append("                         inner join ASON_SRG asonsrg on srg.srgid = asonsrg.srgid");
			queryBuilder.append("            inner join TOPOLOGICALLINK tlink on tlink.NPRTLID = srg.CONNECTID  ");
			queryBuilder.append("            inner join networkconnection pnc on pnc.connectionid = tlink.ncid  ");
			queryBuilder.append("            inner join CONNSERVERRELATION consrv on consrv.SERVERCONNID = pnc.connectionid  ");
			queryBuilder.append("            group by case when pnc.connectionrate = 20 then pnc.connectionid else consrv.connectionid end )  ");

			queryBuilder.append("               ");
			// ALLPATHCOST is read from SRLJ_Latency2 for rate 20 and from SRLJ_Latency for any
			// other rate; the matching joins below are gated by rate so only one side can be
			// non-null.
			queryBuilder.append("            select case when connectionrate=20 then s2.allpathcost else sl.ALLPATHCOST end as allpathcost, sv.RISKCHARACTERISTIC, links.*, nep1.uuid nep_uuid1, nep1.parentuuid nep_parentuuid1,    ");
			queryBuilder.append("            nep2.uuid nep_uuid2, nep2.parentuuid nep_parentuuid2,    ");
			queryBuilder.append("            nep3.uuid nep_uuid3, nep3.parentuuid nep_parentuuid3,    ");
			queryBuilder.append("            nep4.uuid nep_uuid4, nep4.parentuuid nep_parentuuid4 from     ");
			// The inner select collapses the per-order rows of each link, since every other column
			// is in the GROUP BY.
			queryBuilder.append("            ( select latency,ncgroupid,connectionname,LINK_UUID,LAYERRATENAME,   ");
			queryBuilder.append("            connectionrate,connectionid,EFFECTIVERATE,serviceconnection,       ");
			queryBuilder.append("            ADMIN_STATE,   ");
			// Lifecycle codes are joined newest order first. Example: order 9 with code '3' and
			// order 7 with code '1' give '3,1'.
			queryBuilder.append("            LISTAGG(LIFECYCLE_STATE,',') WITHIN GROUP (ORDER BY connectionid, ORDERID desc) AS LIFECYCLE_STATE,   ");
			queryBuilder.append("            CONNECTIONDIRECTION,  connectionstate,     ");
			queryBuilder.append("            SRCNEID1,SINKNEID1,SRCTPID1,SINKTPID1,       ");
			queryBuilder.append("            SRCNEID2,SINKNEID2,SRCTPID2,SINKTPID2,       ");
			queryBuilder.append("            srcNodeNeid1,sinkNodeNeid1,       ");
			queryBuilder.append("            srcNodeNeid2,sinkNodeNeid2,       ");
			queryBuilder.append("            srcptpid1,sinkptpid1,srcptpid2,sinkptpid2,OPERATIONAL_STATE,protectiontype,       ");

			queryBuilder.append("               ");
			// This query prefixes edge point fdns with 'nepn', not 'anepn', because they are
			// matched against tapi_node_edge_point_uuid_fdn_mapper. Rate 20 forces the token OMS,
			// and the first matching branch wins.
			queryBuilder.append("            (case         ");
			queryBuilder.append("               when srcptpid1 is not NULL then 'nepn'||srcNodeNeid1||':'||   ");
			queryBuilder.append("               (case when connectionrate = 20 then 'OMS'   ");
			queryBuilder.append("               when upper(src1_EFFECTIVERATE) like '%_OC%' or upper(src1_EFFECTIVERATE) like '%STM%' or upper(src1_EFFECTIVERATE) like '%GBE%' or upper(src1_EFFECTIVERATE) like '%FC%' then 'DSR'     ");
			// The ODU tests compare the effective rate as stored with the upper-cased pattern, so
			// only ODU3E2 or ODU2E stored in upper case match these branches.
			queryBuilder.append("               when src1_layerratename like 'OTU%X%' then 'OTSiA' when src1_layerratename like 'OTU%' then 'OTSi'  when upper(src1_layerratename) like 'OTSIGTU%' then 'OTSiA' when upper(src1_layerratename) like 'OTSI%' then 'OTSi'  when  src1_EFFECTIVERATE like upper('odu3e2%') then 'ODU3' when src1_EFFECTIVERATE like upper('odu2e%') then 'ODU2'   ");
			queryBuilder.append("               else src1_layerratename end)   ");
			// Unlike the previous query, getFDNforPorts always receives the TP type as its third
			// argument here.
			queryBuilder.append("               ||(select getFDNforPorts(srcNodeNeid1,srcptpid1,tptype1) from dual)    ");
			queryBuilder.append("                                               else ''        ");
			queryBuilder.append("                                           end) as NODE_EDGE_POINT1,        ");
			queryBuilder.append("                                            (case         ");
			queryBuilder.append("               when sinkptpid1 is not NULL then 'nepn'||sinkNodeNeid1||':'||   ");
			queryBuilder.append("               (case  when connectionrate = 20 then 'OMS'  ");
			queryBuilder.append("               when upper(sink1_EFFECTIVERATE) like '%_OC%' or upper(sink1_EFFECTIVERATE) like '%STM%' or upper(sink1_EFFECTIVERATE) like '%GBE%' or upper(sink1_EFFECTIVERATE) like '%FC%' then 'DSR'     ");
			queryBuilder.append("               when sink1_layerratename like 'OTU%X%' then 'OTSiA' when sink1_layerratename like 'OTU%' then 'OTSi'  when upper(sink1_layerratename) like 'OTSIGTU%' then 'OTSiA' when upper(sink1_layerratename) like 'OTSI%' then 'OTSi'  when sink1_EFFECTIVERATE like upper('odu3e2%') then 'ODU3' when sink1_EFFECTIVERATE like upper('odu2e%') then 'ODU2'   ");
			queryBuilder.append("               else sink1_layerratename end)    ");
			queryBuilder.append("               ||(select getFDNforPorts(sinkNodeNeid1,sinkptpid1,tptype2) from dual)   ");
			queryBuilder.append("                                               else ''        ");
			queryBuilder.append("                                           end) as NODE_EDGE_POINT2,        ");
			queryBuilder.append("                                            (case         ");
			queryBuilder.append("               when srcptpid2 is not NULL then 'nepn'||srcNodeNeid2||':'||   ");
			queryBuilder.append("               (case when connectionrate = 20 then 'OMS'   ");
			queryBuilder.append("               when upper(src2_EFFECTIVERATE) like '%_OC%' or upper(src2_EFFECTIVERATE) like '%STM%' or upper(src2_EFFECTIVERATE) like '%GBE%' or upper(src2_EFFECTIVERATE) like '%FC%' then 'DSR'     ");
			queryBuilder.append("               when src2_layerratename like 'OTU%X%' then 'OTSiA' when src2_layerratename like 'OTU%' then 'OTSi'  when upper(src2_layerratename) like 'OTSIGTU%' then 'OTSiA' when upper(src2_layerratename) like 'OTSI%' then 'OTSi'  when src2_EFFECTIVERATE like upper('odu3e2%') then 'ODU3' when src2_EFFECTIVERATE like upper('odu2e%') then 'ODU2'    ");
			queryBuilder.append("               else src2_layerratename end)   ");
			queryBuilder.append("               ||(select getFDNforPorts(srcNodeNeid2,srcptpid2,tptype3) from dual)    ");
			queryBuilder.append("                                               else ''        ");
			queryBuilder.append("                                           end) as NODE_EDGE_POINT3,        ");
			queryBuilder.append("                                            (case         ");
			queryBuilder.append("               when sinkptpid2 is not NULL then 'nepn'||sinkNodeNeid2||':'||   ");
			queryBuilder.append("               (case  when connectionrate = 20 then 'OMS'  ");
			queryBuilder.append("               when upper(sink2_EFFECTIVERATE) like '%_OC%' or upper(sink2_EFFECTIVERATE) like '%STM%' or upper(sink2_EFFECTIVERATE) like '%GBE%' or upper(sink2_EFFECTIVERATE) like '%FC%' then 'DSR'     ");
			queryBuilder.append("               when sink2_layerratename like 'OTU%X%' then 'OTSiA' when sink2_layerratename like 'OTU%' then 'OTSi' when upper(sink2_layerratename) like 'OTSIGTU%' then 'OTSiA' when upper(sink2_layerratename) like 'OTSI%' then 'OTSi'  when  sink2_EFFECTIVERATE like upper('odu3e2%') then 'ODU3' when sink2_EFFECTIVERATE like upper('odu2e%') then 'ODU2'     ");
			queryBuilder.append("               else sink2_layerratename end)    ");
			queryBuilder.append("               ||(select getFDNforPorts(sinkNodeNeid2,sinkptpid2,tptype4) from dual)   ");
			queryBuilder.append("                                               else ''        ");
			queryBuilder.append("                                           end) as NODE_EDGE_POINT4,     ");
			// Trail rerouting, reversion and priority defaults come from ASON_TRAIL, matched on
			// the end-to-end trail id, and are null when no trail exists.
			queryBuilder.append("               ASONTRAIL.DEFAULTREROUTING, ASONTRAIL.DEFAULTREVERSIONMODE, ASONTRAIL.DEFAULTPRIORITY, linkMapper.uuid as Mapped_uuid,sliceobj.SLICEID as SLICE_ID    ");
			queryBuilder.append("               from TAPI_LINKS    ");
			queryBuilder.append("               left join SliceIdAssignedObjects sliceobj on (sliceobj.ENTITYID = TAPI_LINKS.connectionid)   ");
			queryBuilder.append("               left outer join ASON_TRAIL asontrail on ASONTRAIL.ENDTOENDOTNTRAILID = TAPI_LINKS.connectionid   ");
			// The inner join drops any link whose built LINK_UUID has no row in
			// TAPI_LINK_UUID_FDN_MAPPER.
			queryBuilder.append("               inner join TAPI_LINK_UUID_FDN_MAPPER linkMapper on TAPI_LINKS.LINK_UUID = linkMapper.fdn    ");

			// Links on excluded cards are removed: when an endpoint equipid is in exclude_cards
			// the scalar subquery returns 0 and the row gets 0, otherwise it returns no row, the
			// comparison is unknown and the else gives 1. Null equipids never match IN, so such
			// links are kept.
			queryBuilder.append("               where  case    ");
			queryBuilder.append("               when ( select 0 from dual where exists(select 0 from exclude_cards where equipid in (equipid1,equipid2,equipid3,equipid4))) = 0 then 0    ");
			queryBuilder.append("               ");
			queryBuilder.append("               else 1    ");
			queryBuilder.append("               end = 1    ");
			// Every non-aggregated column of the inner select, including those read inside the
			// NODE_EDGE_POINT expressions, must be listed here or Oracle rejects the query.
			queryBuilder.append("               group by   ");
			queryBuilder.append("               ncgroupid,connectionname,LINK_UUID,LAYERRATENAME,   ");
			queryBuilder.append("               connectionrate,connectionid,EFFECTIVERATE,serviceconnection,       ");
			queryBuilder.append("               ADMIN_STATE,   ");
			queryBuilder.append("               CONNECTIONDIRECTION,  connectionstate,     ");
			queryBuilder.append("               SRCNEID1,SINKNEID1,SRCTPID1,SINKTPID1,       ");
			queryBuilder.append("               SRCNEID2,SINKNEID2,SRCTPID2,SINKTPID2,       ");
			queryBuilder.append("               srcNodeNeid1,sinkNodeNeid1,       ");
			queryBuilder.append("               srcNodeNeid2,sinkNodeNeid2,       ");
			queryBuilder.append("               srcptpid1,sinkptpid1,srcptpid2,sinkptpid2,OPERATIONAL_STATE,protectiontype,     ");
			queryBuilder.append("               src1_EFFECTIVERATE,src1_layerratename,tptype1,   ");
			queryBuilder.append("               sink1_EFFECTIVERATE,sink1_layerratename,tptype2,   ");
			queryBuilder.append("               src2_EFFECTIVERATE,src2_layerratename,tptype3,   ");
			queryBuilder.append("               sink2_EFFECTIVERATE,sink2_layerratename,tptype4,   ");
			queryBuilder.append("               ASONTRAIL.DEFAULTREROUTING, ASONTRAIL.DEFAULTREVERSIONMODE, ASONTRAIL.DEFAULTPRIORITY, linkMapper.uuid ,sliceobj.SLICEID,latency   ");

			queryBuilder.append("               )links   ");
			// Each of the four edge point fdns is resolved to a uuid and parent uuid; a missing
			// mapper entry leaves those columns null without dropping the link.
			queryBuilder.append("               left join tapi_node_edge_point_uuid_fdn_mapper nep1 on nep1.fdn = links.node_edge_point1    ");
			queryBuilder.append("               left join tapi_node_edge_point_uuid_fdn_mapper nep2 on nep2.fdn = links.node_edge_point2    ");
			queryBuilder.append("               left join tapi_node_edge_point_uuid_fdn_mapper nep3 on nep3.fdn = links.node_edge_point3    ");
			queryBuilder.append("               left join tapi_node_edge_point_uuid_fdn_mapper nep4 on nep4.fdn = links.node_edge_point4    ");

			// Latency and risk joins are gated by rate so that each link reads at most the source
			// that applies to it.
			queryBuilder.append("              left join SRLJ_Latency sl on sl.connectionid=links.connectionid and links.connectionrate = 40   ");
			queryBuilder.append("               left join SRLJ_Latency2 s2 on s2.connectionid=links.connectionid and links.connectionrate = 20  ");
			queryBuilder.append("              left join SRLG_Value sv on sv.connectionid=links.connectionid and (links.connectionrate = 40 or links.connectionrate = 20)  ");
			// Rate 30 links are removed in the final WHERE, after all joins.
			queryBuilder.append("              left join SliceIdAssignedObjects sliceobj on (sliceobj.ENTITYID = links.connectionid) where connectionrate != 30  ");

			tapiTopologyOuterLinksRetrievalQuery = queryBuilder.toString();
		}
		return tapiTopologyOuterLinksRetrievalQuery;
	}

	/**
	 * Fetches every attribute of the one link whose mapper fdn equals :linkFdn, and :connId must
	 * be bound to that link's connection id, since the SRLG and latency CTEs filter on it and join
	 * back on it; a different id leaves risk and latency null. The string is built once and
	 * cached.
	 */
	public String getTopologyLinkDetailsRetrievalQuery() {

		// Lazy build guarded by the cache field.
		if (tapiLinkDetailsRetrievalQuery == null) {

			StringBuilder queryBuilder = new StringBuilder();

			queryBuilder.append("with SRLG_Value as       ");
			// Labels are concatenated through xmlagg into a CLOB, and rtrim strips the trailing
			// comma: labels a and b give 'a,b,' and then 'a,b'.
			queryBuilder.append("( select  rtrim (xmlagg (xmlelement (e, asonsrg.userlabel || ',')).extract ('//text()').getclobval(), ',') as riskCharacteristic,   ");
			queryBuilder.append("   case when pnc.connectionrate = 20 then pnc.connectionid else consrv.connectionid end as connectionid   ");
			queryBuilder.append("   from ASON_PCSRG srg  ");
			queryBuilder.append("   inner join ASON_SRG asonsrg on srg.srgid = asonsrg.srgid   ");
			queryBuilder.append("   inner join TOPOLOGICALLINK tlink on tlink.NPRTLID = srg.CONNECTID   ");
			// Only rates 40, 30 and 20 can contribute risk labels.
			queryBuilder.append("   inner join networkconnection pnc on pnc.connectionid = tlink.ncid and pnc.connectionrate in (40,30,20)   ");
			queryBuilder.append("   /* join connserverrelation only for OTS connection to pick the corresponding OMS */  ");
			// CONNSERVERRELATION is joined only for rate 30 because the rate test is in the ON
			// clause; for the other rates consrv and client_nc stay null.
			queryBuilder.append("   left join (select distinct connectionid, serverconnid from CONNSERVERRELATION) consrv on consrv.SERVERCONNID = pnc.connectionid   ");
			queryBuilder.append("   and pnc.connectionrate = 30  ");
			queryBuilder.append("   left join networkconnection client_nc on client_nc.connectionid = consrv.connectionid  ");
			// The grouping key is the connection itself for rate 20 and the CONNSERVERRELATION
			// client otherwise, and it must equal :connId; the same key expression is repeated in
			// SELECT and GROUP BY.
			queryBuilder.append("   where :connId = case when pnc.connectionrate = 20 then pnc.connectionid else consrv.connectionid end and    ");
			queryBuilder.append("   case   ");
			queryBuilder.append("       when pnc.connectionrate in (20,40) then 1  ");
			queryBuilder.append("       /* pick only the OMS client for the given OTS server */  ");
			queryBuilder.append("       when pnc.connectionrate = 30 and client_nc.connectionrate = 40 then 1  ");
			queryBuilder.append("       else 0 end = 1  ");
			queryBuilder.append("   group by   ");
			queryBuilder.append("   case when pnc.connectionrate = 20 then pnc.connectionid else consrv.connectionid end),    ");

			// The latency for :connId is the largest ALLPATHCOST among its server connections,
			// kept as a single row by the descending sort and FETCH FIRST.
			queryBuilder.append("SRLJ_Latency as     ");
			queryBuilder.append("(select distinct conserrel.connectionid,asn_connec.ALLPATHCOST     ");
			queryBuilder.append("from  networkconnection nc     ");
			queryBuilder.append("join ASON_CONNEC asn_connec on asn_connec.userlabel = nc.connectionname     ");
			queryBuilder.append("join CONNSERVERRELATION conserrel on conserrel.serverconnid = nc.connectionid where conserrel.connectionid = :connId     ");
			queryBuilder.append("order by asn_connec.ALLPATHCOST desc fetch first row only),     ");

			// SRLJ_Latency2 reads ALLPATHCOST for :connId itself, by the ason connection whose
			// userlabel equals its name.
			queryBuilder.append("SRLJ_Latency2 as     ");
			queryBuilder.append("(select distinct nc.connectionid,asn_connec.ALLPATHCOST     ");
			queryBuilder.append("from  networkconnection nc     ");
			queryBuilder.append("join ASON_CONNEC asn_connec on asn_connec.userlabel = nc.connectionname where nc.connectionid = :connId)     ");

			// The link's four TP ids and connection id come from the mapper row; the TP and node
			// columns below are resolved from them.
			queryBuilder.append("select  link_details.fdn as LINK_UUID,link_details.uuid as Mapped_uuid,      ");
			queryBuilder.append("link_details.identifier as connectionid,     ");
			queryBuilder.append("upper(link_details.layerrate) as LAYERRATENAME,        ");
			queryBuilder.append("link_details.atpid as tpid1,link_details.ztpid as tpid2,link_details.a1tpid as tpid3,link_details.z1tpid as tpid4,       ");
			// Layer rates starting with och get ' MC' appended to the connection name; otherwise
			// the CASE yields null, which Oracle concatenation ignores. Example: LinkA on an och
			// layer becomes 'LinkA MC'.
			queryBuilder.append("nc.ncgroupid, nc.connectionname || (case when link_details.layerrate like 'och%' then ' MC' else null end) as connectionname, nc.connectionrate,     ");
			queryBuilder.append("nc.serviceconnection, nc.connectionstate, upper(lmp.layerratename) as connectionratename,        ");
			queryBuilder.append("nc.DISPLAYPROTECTIONTYPE as PROTECTIONTYPE, nc.EFFECTIVERATE as EFFECTIVERATE,       ");
			queryBuilder.append("nc.CONNECTIONDIRECTION as CONNECTIONDIRECTION,nc.OTNLATENCY||' microsec' as LATENCY,     ");
			// The NNE type is 2 for an External Network node and 1 otherwise. For endpoints 1 and
			// 2 the simple CASE never matches null, so a missing node gives 1; endpoints 3 and 4
			// test null first and return null instead.
			queryBuilder.append("(case srcnode1.productname when 'External Network' then 2 else 1 end) as nnetype1, (case sinknode1.productname when 'External Network' then 2 else 1 end) as nnetype2,       ");
			queryBuilder.append("(case when srcnode2.productname='External Network' then 2 when srcnode2.productname is null then null else 1 end) as nnetype3,  ");
			queryBuilder.append("(case when sinknode2.productname='External Network' then 2 when sinknode2.productname is null then null else 1 end) as nnetype4,     ");
			queryBuilder.append("asontrail.DEFAULTREROUTING as DEFAULTREROUTING, asontrail.DEFAULTREVERSIONMODE as DEFAULTREVERSIONMODE,      ");
			queryBuilder.append("asontrail.DEFAULTPRIORITY as DEFAULTPRIORITY, sliceobj.sliceid as SLICE_ID,      ");
			// ALLPATHCOST is chosen by rate; the latency joins are gated by the same rates, so the
			// unchosen source is always null.
			queryBuilder.append("sv.RISKCHARACTERISTIC as RISKCHARACTERISTIC, case when connectionrate=20 then s2.allpathcost else sl.ALLPATHCOST end as ALLPATHCOST,     ");
			queryBuilder.append("nc.servicestate as ADMIN_STATE,      ");
			// The scalar subquery takes the lifecycle code of the connection's highest orderid
			// only, using the same branch rules as the outer-links query, and yields null when the
			// connection has no service order.
			queryBuilder.append("( select (case       ");
			queryBuilder.append("when so.nextorderid =0 and so.ordertype = 5 and nc.connectionstate != 9         ");
			queryBuilder.append("then '3'        ");
			queryBuilder.append("when so.nextorderid =0 and so.ordertype = 3         ");
			queryBuilder.append("then '5'         ");
			queryBuilder.append("when so.ordertype= 1 and nc.connectionstate in (1,2,3,4,6,7)          ");
			queryBuilder.append("then '1'         ");
			queryBuilder.append("else '4'         ");
			queryBuilder.append("end) lifecyclestate from  serviceorder so where so.connectionid =nc.connectionid order by orderid desc fetch first row only) as LIFECYCLE_STATE,     ");
			// Same precedence as elsewhere: the inverted ason_connec state wins, and the
			// alarm-info state applies only when it is null.
			queryBuilder.append("(case when asonconnec.OPERATIONALSTATE is null then conalinfo.OPERATIONALSTATE       ");
			queryBuilder.append("else (case when asonconnec.OPERATIONALSTATE = 1 then 0 when asonconnec.OPERATIONALSTATE = 0 then 1 end)           ");
			queryBuilder.append("end ) as OPERATIONAL_STATE, lu.availablecapacity as availablecapacity, nc.connectiontype as connectiontype   ");
			queryBuilder.append("from tapi_link_uuid_fdn_mapper link_details      ");
			queryBuilder.append("inner join networkconnection nc on nc.connectionid=link_details.identifier       ");
			queryBuilder.append("left join tp srctp on srctp.tpid = link_details.atpid    ");
			queryBuilder.append("left join tp sinktp on sinktp.tpid = link_details.ztpid      ");
			queryBuilder.append("left join tp src1tp on src1tp.tpid = link_details.a1tpid     ");
			queryBuilder.append("left join tp sink1tp on sink1tp.tpid = link_details.z1tpid       ");
			queryBuilder.append("left join ason_ne srcnode1 on (srctp.neid = srcnode1.wdmnodehandle)          ");
			queryBuilder.append("left join ason_ne sinknode1 on (sinktp.neid = sinknode1.wdmnodehandle)       ");
			queryBuilder.append("left join ason_ne srcnode2 on (src1tp.neid = srcnode2.wdmnodehandle)         ");
			queryBuilder.append("left join ason_ne sinknode2 on (sink1tp.neid = sinknode2.wdmnodehandle)      ");
			queryBuilder.append("left outer join ASON_TRAIL asontrail on asontrail.ENDTOENDOTNTRAILID = nc.connectionid       ");
			queryBuilder.append("left join SliceIdAssignedObjects sliceobj on (sliceobj.ENTITYID = nc.connectionid)       ");
			queryBuilder.append("left join SRLG_Value sv on sv.connectionid = link_details.identifier and nc.connectionrate in (40,20)    ");
			queryBuilder.append("left join SRLJ_Latency sl on sl.connectionid=nc.connectionid and nc.connectionrate = 40     ");
			queryBuilder.append("left join SRLJ_Latency2 s2 on s2.connectionid=nc.connectionid and nc.connectionrate = 20     ");
			// Distinct ncid and nprtlid pairs stop repeated topological link rows from duplicating
			// the result.
			queryBuilder.append("left join (select distinct ncid, nprtlid from topologicallink) tl on (tl.ncid = nc.connectionid)         ");
			queryBuilder.append("left join ason_connec asonconnec on (tl.nprtlid = asonconnec.connectid)      ");
			queryBuilder.append("left join CONNECTIONALARMINFO conalinfo on (conalinfo.connectionid = nc.connectionid)    ");
			// Available capacity comes from link_utilization rows of object type 2 for this
			// connection and is null when none exist.
			queryBuilder.append("left join link_utilization lu on (lu.objectid=nc.connectionid and lu.objecttype=2)       ");
			queryBuilder.append("left join layerratemap lmp on lmp.layerratevalue=nc.connectionrate       ");
			// The mapper fdn is the link key, so one fdn gives one link row unless the left joins
			// multiply it.
			queryBuilder.append("where link_details.fdn = :linkFdn  ");

			tapiLinkDetailsRetrievalQuery = queryBuilder.toString();
		}
		return tapiLinkDetailsRetrievalQuery;
	}

	/**
	 * Pairs each physical port on an NNETYPE 2 node with the opposite port of every component, in
	 * rate 20 or 30 connections, that touches it. The string is built once and cached.
	 */
	public String getNEPForExternalNE() {

		if (nepForExternalNE == null) {

			StringBuilder queryBuilder = new StringBuilder();

			// The port id is the TP's ptpid when present and its own tpid otherwise; DISTINCT
			// removes repeats.
			queryBuilder.append("   WITH ENEPHYSICALPORTS AS (select DISTINCT (CASE WHEN ENETPS.PTPID IS NULL THEN ENETPS.TPID ELSE  ENETPS.PTPID END)  ");
			queryBuilder.append("   PTPID from   ");
			queryBuilder.append("   NODE ENENODES join TP ENETPS on ENENODES.HANDLE = ENETPS.NEID where ENENODES.NNETYPE =2)    ");
			// When the component's source is the external port, the sink is returned as the
			// managed port, and in every other case the source is. A component whose two ends are
			// both external ports gives one row per end.
			queryBuilder.append("   Select ENE.PTPID ENEPTP, (CASE WHEN NCC.SRCTPID = ENE.PTPID THEN NCC.SINKTPID   ");
			queryBuilder.append("   ELSE NCC.SRCTPID END) MANAGEDPTP FROM  NCCOMPONENT NCC JOIN NETWORKCONNECTION NC ON (NC.CONNECTIONID = NCC.CONNECTIONID     ");
			queryBuilder.append("   AND NC.CONNECTIONRATE IN (20,30)) JOIN ENEPHYSICALPORTS ENE ON NCC.SRCTPID = ENE.PTPID OR NCC.SINKTPID =  ENE.PTPID ");

			nepForExternalNE = queryBuilder.toString();
		}
		return nepForExternalNE;
	}

	/**
	 * Batch form of the link details query: it returns rows only for mapper uuids present in
	 * top_temp_string.name, so that table must hold the wanted link uuids before execution. It
	 * takes no bind parameters, and the CTEs are computed over all connections. The string is
	 * built once and cached.
	 */
	public String getTapiTopologyLinksRetrievalQuery() {

		// Lazy build guarded by the cache field.
		if (tapiTopologyLinksRetrievalQuery == null) {

			StringBuilder queryBuilder = new StringBuilder();

			// Same SRLG aggregation as the link details query without the :connId filter, giving
			// one risk list per key.
			queryBuilder.append("with SRLG_Value as  (     ");
			queryBuilder.append("   select  rtrim (xmlagg (xmlelement (e, asonsrg.userlabel || ',')).extract ('//text()').getclobval(), ',') as riskCharacteristic,   ");
			queryBuilder.append("   case when pnc.connectionrate = 20 then pnc.connectionid else consrv.connectionid end as connectionid   ");
			queryBuilder.append("   from ASON_PCSRG srg  ");
			queryBuilder.append("   inner join ASON_SRG asonsrg on srg.srgid = asonsrg.srgid   ");
			queryBuilder.append("   inner join TOPOLOGICALLINK tlink on tlink.NPRTLID = srg.CONNECTID   ");
			queryBuilder.append("   inner join networkconnection pnc on pnc.connectionid = tlink.ncid and pnc.connectionrate in (40,30,20)   ");
			queryBuilder.append("   /* join connserverrelation only for OTS connection to pick the corresponding OMS */  ");
			queryBuilder.append("   left join (select distinct connectionid, serverconnid from CONNSERVERRELATION) consrv on consrv.SERVERCONNID = pnc.connectionid   ");
			queryBuilder.append("   and pnc.connectionrate = 30  ");
			queryBuilder.append("   left join networkconnection client_nc on client_nc.connectionid = consrv.connectionid  ");
			queryBuilder.append("   where   ");
			queryBuilder.append("   case   ");
			queryBuilder.append("       when pnc.connectionrate in (20,40) then 1  ");
			queryBuilder.append("       /* pick only the OMS client for the given OTS server */  ");
			queryBuilder.append("       when pnc.connectionrate = 30 and client_nc.connectionrate = 40 then 1  ");
			queryBuilder.append("       else 0 end = 1  ");
			queryBuilder.append("   group by   ");
			queryBuilder.append("   case when pnc.connectionrate = 20 then pnc.connectionid else consrv.connectionid end  ");
			queryBuilder.append("), SRLJ_Latency as     ");
			// The maximum ALLPATHCOST per client connection, taken over its rate 40 or 30 servers;
			// grouping gives one row per client.
			queryBuilder.append("(select distinct conserrel.connectionid,max(asn_connec.ALLPATHCOST) as ALLPATHCOST ");
			queryBuilder.append("from  networkconnection nc      ");
			queryBuilder.append("join CONNSERVERRELATION conserrel on conserrel.serverconnid = nc.connectionid and nc.connectionrate in (40,30)   ");
			queryBuilder.append("join ASON_CONNEC asn_connec on asn_connec.userlabel = nc.connectionname      ");
			queryBuilder.append("group by conserrel.connectionid), ");
			// ALLPATHCOST keyed by the connection's own id, for rate 20 connections only.
			queryBuilder.append("SRLJ_Latency2 as       ( ");
			queryBuilder.append("    select distinct nc.connectionid,asn_connec.ALLPATHCOST         from  networkconnection nc       ");
			queryBuilder.append("    join ASON_CONNEC asn_connec on asn_connec.userlabel = nc.connectionname and nc.connectionrate = 20 ");
			queryBuilder.append(")        ");

			queryBuilder.append("select  link_details.fdn as LINK_UUID,link_details.uuid as Mapped_uuid,      link_details.identifier as connectionid,     ");
			queryBuilder.append("upper(link_details.layerrate) as LAYERRATENAME,        link_details.atpid as tpid1,link_details.ztpid as tpid2,link_details.a1tpid as tpid3, ");
			queryBuilder.append("link_details.z1tpid as tpid4,    nc.ncgroupid, nc.connectionname || (case when link_details.layerrate like 'och%' then ' MC' else null end)  ");
			queryBuilder.append("as connectionname, nc.connectionrate,    nc.serviceconnection, nc.connectionstate, upper(lmp.layerratename) as connectionratename,        ");
			queryBuilder.append("nc.DISPLAYPROTECTIONTYPE as PROTECTIONTYPE, nc.EFFECTIVERATE as EFFECTIVERATE,       nc.CONNECTIONDIRECTION as CONNECTIONDIRECTION, ");
			queryBuilder.append("nc.OTNLATENCY||' microsec' as LATENCY,      (case srcnode1.productname when 'External Network' then 2 else 1 end) as nnetype1, (case sinknode1.productname when 'External Network' then 2 else 1 end) as nnetype2,   ");
			queryBuilder.append("(case when srcnode2.productname='External Network' then 2 when srcnode2.productname is null then null else 1 end) as nnetype3,  ");
			queryBuilder.append("(case when sinknode2.productname='External Network' then 2 when sinknode2.productname is null then null else 1 end) as nnetype4,   ");
			queryBuilder.append("asontrail.DEFAULTREROUTING as DEFAULTREROUTING, asontrail.DEFAULTREVERSIONMODE as DEFAULTREVERSIONMODE,       ");
			queryBuilder.append("asontrail.DEFAULTPRIORITY as DEFAULTPRIORITY, sliceobj.sliceid as SLICE_ID,      sv.RISKCHARACTERISTIC as RISKCHARACTERISTIC,  ");
			// ALLPATHCOST is chosen by rate, but unlike the single-link query the latency joins
			// below are not gated, so the rate alone decides which source is read.
			queryBuilder.append("case when connectionrate=20 then s2.allpathcost else sl.ALLPATHCOST end as ALLPATHCOST,      nc.servicestate as ADMIN_STATE,     ( ");
			queryBuilder.append("select (case         when so.nextorderid =0 and so.ordertype = 5 and nc.connectionstate != 9         then '3'         ");
			queryBuilder.append("when so.nextorderid =0 and so.ordertype = 3         then '5'         when so.ordertype= 1 and nc.connectionstate in (1,2,3,4,6,7)          then '1' ");
			queryBuilder.append("else '4'         end) lifecyclestate from  serviceorder so where so.connectionid =nc.connectionid order by orderid desc fetch first row only) as  ");
			queryBuilder.append("LIFECYCLE_STATE,     (case when asonconnec.OPERATIONALSTATE is null then conalinfo.OPERATIONALSTATE       ");
			queryBuilder.append("else (case when asonconnec.OPERATIONALSTATE = 1 then 0 when asonconnec.OPERATIONALSTATE = 0 then 1 end)           end ) as OPERATIONAL_STATE,  ");
			queryBuilder.append("lu.availablecapacity as availablecapacity, nc.connectiontype as connectiontype    ");
			queryBuilder.append("from tapi_link_uuid_fdn_mapper link_details       ");
			// The inner join to top_temp_string is the only link filter in this query.
			queryBuilder.append("inner join top_temp_string tts ON tts.name=link_details.uuid       ");
			// The reservedby test drops connections with reservedby equal to 1 and also those with
			// a null reservedby, because the comparison is then unknown.
			queryBuilder.append("inner join networkconnection nc on nc.connectionid=link_details.identifier and nc.reservedby <> 1  ");
			// An inner join, so connections whose rate has no layerratemap entry are left out,
			// whereas the single-link query keeps them.
			queryBuilder.append("join layerratemap lmp on lmp.layerratevalue=nc.connectionrate ");
			queryBuilder.append("left join tp srctp on srctp.tpid = link_details.atpid     ");
			queryBuilder.append("left join tp sinktp on sinktp.tpid = link_details.ztpid       ");
			queryBuilder.append("left join tp src1tp on src1tp.tpid = link_details.a1tpid      ");
			queryBuilder.append("left join tp sink1tp on sink1tp.tpid = link_details.z1tpid        ");
			queryBuilder.append("left join ason_ne srcnode1 on (srctp.neid = srcnode1.wdmnodehandle)           ");
			queryBuilder.append("left join ason_ne sinknode1 on (sinktp.neid = sinknode1.wdmnodehandle)        ");
			queryBuilder.append("left join ason_ne srcnode2 on (src1tp.neid = srcnode2.wdmnodehandle)          ");
			queryBuilder.append("left join ason_ne sinknode2 on (sink1tp.neid = sinknode2.wdmnodehandle) ");
			queryBuilder.append("left outer join ASON_TRAIL asontrail on asontrail.ENDTOENDOTNTRAILID = nc.connectionid        ");
			queryBuilder.append("left join SliceIdAssignedObjects sliceobj on (sliceobj.ENTITYID = nc.connectionid)        ");
			// Without rate gating, each left join matches wherever its CTE has a row for the
			// connection.
			queryBuilder.append("left join SRLJ_Latency sl on sl.connectionid=nc.connectionid       ");
			queryBuilder.append("left join SRLJ_Latency2 s2 on s2.connectionid=nc.connectionid       ");
			queryBuilder.append("left join SRLG_Value sv on sv.connectionid = link_details.identifier      ");
			queryBuilder.append("left join (select distinct ncid, nprtlid from topologicallink) tl on (tl.ncid = nc.connectionid)            ");
			queryBuilder.append("left join ason_connec asonconnec on (tl.nprtlid = asonconnec.connectid)       ");
			queryBuilder.append("left join CONNECTIONALARMINFO conalinfo on (conalinfo.connectionid = nc.connectionid)     ");
			queryBuilder.append("left join link_utilization lu on (lu.objectid=nc.connectionid and lu.objecttype=2) ");

			// Stored so later calls skip the build.
			tapiTopologyLinksRetrievalQuery = queryBuilder.toString();
		}
		return tapiTopologyLinksRetrievalQuery;
	}

	/**
	 * Per connection, otsig_count is the line-mode profile's payloadrate divided by 100, so 400
	 * gives 4, and noOfCarrier is the value of the noOfCarrier parameter. All joins are inner, so
	 * a connection appears only when it has both the ProfileId and noOfCarrier parameters and a
	 * profile with that id.
	 */
	public String getProfileData() {

		// Lazy build guarded by the cache field.
		if (profileData == null) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("   select nc.connectionid as connectionid,(lmp.payloadrate/100) as otsig_count,connparam1.connectionparametervalue as noOfCarrier from line_mode_profiles lmp ");
			queryBuilder.append("   join connectionparameters connparam on connparam.connectionparametername='ProfileId' and connparam.connectionparametervalue=lmp.linemodeprofileid ");
			queryBuilder.append("   join networkconnection nc on nc.connectionid=connparam.connectionid ");
			queryBuilder.append("   join connectionparameters connparam1 on connparam1.connectionid=nc.connectionid and connparam1.connectionparametername='noOfCarrier' ");

			profileData = queryBuilder.toString();
		}
		return profileData;
	}
	
	/**
	 * The same profile figures as getProfileData, for the single connection bound to :connId; the
	 * result is empty when that connection lacks either parameter or a matching profile.
	 */
	public String getProfileDataForConn() {

		// Lazy build guarded by the cache field.
		if (profileDataForConn == null) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("   select nc.connectionid as connectionid,(lmp.payloadrate/100) as otsig_count,connparam1.connectionparametervalue as noOfCarrier from line_mode_profiles lmp ");
			queryBuilder.append("   join connectionparameters connparam on connparam.connectionparametername='ProfileId' and connparam.connectionparametervalue=lmp.linemodeprofileid ");
			queryBuilder.append("   join networkconnection nc on nc.connectionid=connparam.connectionid ");
			queryBuilder.append("   join connectionparameters connparam1 on connparam1.connectionid=nc.connectionid and connparam1.connectionparametername='noOfCarrier' ");
			queryBuilder.append("   where nc.connectionid=:connId ");

			profileDataForConn = queryBuilder.toString();
		}
		return profileDataForConn;
	}
	
	/**
	 * Extends the external-NE port pairing with layer names: one row per potentialctpids entry
	 * whose server TP is the managed port, with the layer name of that entry's CTP rate. Managed
	 * ports with no such entry, or whose rate has no layerratemap row, are dropped by the inner
	 * joins. The string is built once and cached.
	 */
	public String getLinkNEPForExternalNE() {

		// Lazy build guarded by the cache field.
		if (nepForLinkExternalNE == null) {

			StringBuilder queryBuilder = new StringBuilder();

			queryBuilder.append("                WITH ENEPHYSICALPORTS AS (select DISTINCT (CASE WHEN ENETPS.PTPID IS NULL THEN ENETPS.TPID ELSE  ENETPS.PTPID END) ");
			queryBuilder.append("               PTPID from   ");
			queryBuilder.append("               NODE ENENODES join TP ENETPS on ENENODES.HANDLE = ENETPS.NEID where ENENODES.NNETYPE =2),");
			// MANAGEDTP repeats the pairing logic of getNEPForExternalNE as a CTE, so both getters
			// must be changed together to keep their results consistent.
			queryBuilder.append("                MANAGEDTP AS(");
			queryBuilder.append("               Select ENE.PTPID ENEPTP, (CASE WHEN NCC.SRCTPID = ENE.PTPID THEN NCC.SINKTPID   ");
			queryBuilder.append("               ELSE NCC.SRCTPID END) MANAGEDPTP FROM  NCCOMPONENT NCC JOIN NETWORKCONNECTION NC ON (NC.CONNECTIONID = NCC.CONNECTIONID     ");
			queryBuilder.append("               AND NC.CONNECTIONRATE IN (20,30)) JOIN ENEPHYSICALPORTS ENE ON NCC.SRCTPID = ENE.PTPID OR NCC.SINKTPID =  ENE.PTPID )");
			queryBuilder.append("                select MDP.*,layer.layerratename from MANAGEDTP MDP");
			queryBuilder.append("                join potentialctpids pot on pot.servertpid=MDP.MANAGEDPTP");
			queryBuilder.append("                join layerratemap layer on layer.layerratevalue=pot.ctprate");

			nepForLinkExternalNE = queryBuilder.toString();
		}
		return nepForLinkExternalNE;
	}

}
