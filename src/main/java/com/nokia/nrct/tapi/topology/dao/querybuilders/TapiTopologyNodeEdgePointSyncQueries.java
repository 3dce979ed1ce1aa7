/*
 * Builds and caches six Oracle SQL queries, each listing candidate node edge points for one family
 * of ports: transponder client ports, transponder line ports, photonic ports, OCS ports, PHN shelf
 * ports and client protection ports. Each getter assembles its text once with a StringBuilder,
 * stores it in its own static field and returns that stored string on later calls. Every query
 * takes the named bind parameter :p_nprneid, where null selects all network elements and a value
 * keeps only one. Each query returns rows with node uuid, edge point uuid, FDN, layer rate, card,
 * TP id, NEP type and a CEP layer rate list. The getters share no state and can be called in any
 * order.
 */
package com.nokia.nrct.tapi.topology.dao.querybuilders;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Spring registers this class as a bean only when the tapiVersion property equals Tapi213, and a
 * missing property counts as no match; the getters are static, so calling them through the class
 * name does not depend on the bean existing.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213",matchIfMissing = false)
public class TapiTopologyNodeEdgePointSyncQueries {
	/**
	 * Each of these six fields caches one assembled query; null means the text has not been built
	 * yet, the matching getter fills it on its first call, and nothing here resets it.
	 */
	private static String transponderClientNepQuery = null;
	private static String transponderLineNepQuery = null;
	private static String photonicNepQuery = null;
	private static String ocsNepQuery = null;
	private static String phnNepQuery = null;
	private static String clientProtectionNepQuery = null;

	/**
	 * Builds the client-port query: temp_tp_info collects qualifying physical TPs,
	 * tp_with_distinct_rate expands each into its layer rates, and four unioned branches emit
	 * per-rate NEPs, one logical DSR NEP, already stored ODU NEPs and newly composed ODU NEPs.
	 */
	public static String getTransponderClientNEPQuery() {
		// The text is assembled only while the cache is null; later calls skip the whole block and
		// return the stored string.
		if (transponderClientNepQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			
			// temp_tp_info yields one row per qualifying TP with its node uuid, card category and
			// a port FDN suffix; tpcrates, tp_with_distinct_rate and the DSR branch all start from
			// it.
			queryBuilder.append("                with temp_tp_info as (   ");
			// connectionrate keeps the mapped rate name only when it is 'os'; any other connection
			// rate, or no connection at all, gives null.
			queryBuilder.append("                select  distinct ptp.tpid as tpid,ptp.ptpid, ptp.equipid, case when (lmap.layerratename = 'os') then lmap.layerratename else null end as connectionrate,    ");
			// The FDN suffix comes from slotinfo split at its first slash and the text after the
			// last hyphen of the native name; slotinfo '1/5' with name 'CARD-1-5-C3' yields
			// ':shelf-1:slot-5:card:port-C3'.
			queryBuilder.append("               ':shelf-' || substr(ptp.slotinfo,1, instr(ptp.slotinfo, '/')-1) || ':slot-' ||    ");
			queryBuilder.append("                substr(ptp.slotinfo,instr(ptp.slotinfo, '/')+1) ||':card' || ':port-' ||    ");
			// instr with position -1 searches backwards for the last hyphen; a name without any
			// hyphen makes instr return 0, so substr from position 1 keeps the whole name as the
			// port part.
			queryBuilder.append("\t\t\t\t\tsubstr(ptp.tpnativename,instr(ptp.tpnativename, '-',-1 )+1) as fdn,    ");
			queryBuilder.append("                ptp.neid, ptp.slotinfo, ptp.tpnativename, ptp.tpstate, ptp.tptype, ptp.tpprimaryrate, ptp.tpcardname as cardname, node.neid as nprcomponentneid,  ");
			queryBuilder.append("                node.model,ptp.effectiveRate,nodemapper.uuid as nodeuuid,tpg.grouptype ,tcc.cardcategory ");
			queryBuilder.append("                from    ");
			queryBuilder.append("                ason_ne node");
			// The node mapper is joined by neid here and narrowed to the TP's own slot in the tp
			// join below, so a TP whose slotinfo has no mapper row is dropped.
			queryBuilder.append("                join TAPI_NODE_UUID_FDN_MAPPER nodemapper on nodemapper.neid = node.neid ");
			// Only type 0 TPs that have a slotinfo are taken; the shelf and slot pieces of the FDN
			// are cut from it.
			queryBuilder.append("                inner join tp ptp on node.wdmnodehandle = ptp.neid and ptp.tptype=0 and ptp.slotinfo is not null and ");
			// regexp_like matches anywhere in the name, so any name containing one of these
			// hyphenated tokens is excluded, for example both 'X-L' and 'X-L1' because of '-L'.
			queryBuilder.append("                not regexp_like(tpnativename,'-L|-BP|-VA|-DCM|-FAN|-ETH|-CRAFT|-UPLINK|-NETWORK|-MNG|-PSU') and ptp.slotinfo=nodemapper.tpslotinfo  ");
			// The tpgroup join is outer and limited to group type 14, so grouptype is non-null
			// only for TPs in such a group; the state check in the where clause relies on that.
			queryBuilder.append("               left join tpgroup tpg on tpg.tpgroupid = ptp.tpgroupid and tpg.grouptype=14   ");		
			// The inner classifier join keeps only cards of the three listed categories and
			// carries that category forward to the oms and och filters of the first branch.
			queryBuilder.append("                join tapi_card_classifier tcc on ptp.tpcardname = tcc.cardname and cardcategory in ('ALIEN_WAVE_LENGTH_CARD','LINE_PROTECTION_CARD','OPTICAL_TRANSPONDER_CARD')  ");
			// These outer joins only feed connectionrate, so a TP without a connection still
			// appears; a TP with several connections can produce several rows, which distinct
			// collapses when all selected values agree.
			queryBuilder.append("                left  join tp_connection tpc on (tpc.tpid=ptp.tpid)      ");
			queryBuilder.append("                left join base_networkconnection nc on (nc.connectionid=tpc.ncid)      ");
			queryBuilder.append("                left join layerratemap lmap on lmap.layerratevalue = nc.connectionrate      ");
			queryBuilder.append("                where");
			// Optional node filter: a null :p_nprneid makes the case 1 for every row; otherwise
			// only rows whose ason_ne neid equals the parameter remain.
			queryBuilder.append("                case when :p_nprneid is null  then 1     ");
			queryBuilder.append("                when :p_nprneid is not null and node.neid = :p_nprneid then 1     ");
			queryBuilder.append("                else 0 end =1 and     ");
			// The name must be one alphanumeric token, the slotinfo with slashes turned into
			// hyphens, and one final token without hyphens; for slotinfo '1/5' the pattern is
			// '^[a-zA-Z0-9]+-1-5-[a-zA-Z_0-9]+$', which accepts 'CARD-1-5-C3' but rejects
			// 'CARD-1-5-C3-X'.
			queryBuilder.append("                case when regexp_like(ptp.tpnativename, '^[a-zA-Z0-9]+' || '-' || REPLACE( ptp.slotinfo, '/', '-' ) || '-' || '[a-zA-Z_0-9]+$')      ");
			queryBuilder.append("                then 1      ");
			// NetconfNE nodes have a second way in: a name without a literal underscore followed
			// by L qualifies, the escape making the underscore literal rather than a LIKE
			// wildcard; the line query uses the opposite test, so such names split between the two
			// queries.
			queryBuilder.append("                when node.model='NetconfNE' and ptp.tpnativename not like '%/_L%' escape '/'  then 1     ");
			queryBuilder.append("                else 0      ");
			queryBuilder.append("                end=1  ");
			// Active TPs (state 1) qualify directly; state 0 TPs qualify only when the outer
			// tpgroup join found a group, and every other state is excluded.
			queryBuilder.append("                and case when ptp.tpstate = 1 then 1");
			queryBuilder.append("                when ptp.tpstate = 0 then ");
			queryBuilder.append("                    case when tpg.grouptype is not null then 1 else 0 end");
			queryBuilder.append("                else 0");
			queryBuilder.append("               end = 1");
			queryBuilder.append("            ), tpcrates as (   ");
			
			// tpcrates lists extra component rates; the tpid in (t.tpid, t.ptpid) test takes
			// components of the TP itself and of every TP whose parent is this TP.
			queryBuilder.append("                select distinct mt.tpid, tpc.componentrate from temp_tp_info mt   ");
			queryBuilder.append("                join tp t on mt.tpid in (t.tpid,t.ptpid)   ");
			queryBuilder.append("                join basetpcomponent tpc on tpc.tpid = t.tpid    ");
			// Component rates in this list never add a layer rate row through tpcrates.
			queryBuilder.append("                and tpc.componentrate not in (20,30,230,2,40)   ");
			// A card contributes here only when it also has a classifier row with category
			// MULTILAYEREDPACKS, besides the category that let it into temp_tp_info.
			queryBuilder.append("                join tapi_card_classifier tcc on tcc.cardname = mt.cardname and tcc.cardcategory = 'MULTILAYEREDPACKS'   ");	
			queryBuilder.append("            ), tp_with_distinct_rate as(   ");
			queryBuilder.append("                /**Get all layerrate for ports to qualify NEP**/   ");
			// tp_with_distinct_rate fans each TP out into one row per layer rate it can carry and
			// adds the TAPI name of that rate through get_tapi_layerrate.
			queryBuilder.append("                select  distinct t.tpid, t.ptpid, t.fdn, t.connectionrate,lmap.layerratename, lmap.layerratevalue,t.tptype ,t.tpstate, t.equipid,t.slotinfo,t.neid,t.tpnativename,   ");
			queryBuilder.append("                t.cardname, t.nprcomponentneid, t.model,t.effectiveRate,t.nodeuuid,t.grouptype,get_tapi_layerrate(lmap.layerratename) layerrate  , t.cardcategory ");
			queryBuilder.append("                from temp_tp_info t   ");
			queryBuilder.append("                left join tpcrates tpr on tpr.tpid = t.tpid   ");
			queryBuilder.append("                left join potentialctpids pots on t.tpid = pots.servertpid   ");
			// A layer rate qualifies when it equals a potential CTP rate, the primary rate or a
			// tpcrates component rate; primary rate A with CTP rates B and C gives three rows.
			// With no match, layerratename is null and both the per-rate and new ODU branches drop
			// the TP.
			queryBuilder.append("                left join layerratemap lmap on lmap.layerratevalue in (pots.ctprate, t.tpprimaryrate, tpr.componentrate)    ");
			queryBuilder.append("            ) ,tp_with_filtered_dsr as(");
			// tp_with_filtered_dsr names every server TP with at least one potential CTP whose
			// layer rate name starts with dsr; the logical DSR branch skips those TPs.
			queryBuilder.append("                   select servertpid  from layerratemap rate join");
			queryBuilder.append("                   POTENTIALCTPIDS POTS on POTS.ctprate=rate.layerratevalue and rate.layerratename like 'dsr%'");
			queryBuilder.append("            )  ");
			queryBuilder.append("                /**Invent NEP's for client ports of all transponders/mux/switchponder etc**/   ");
			// First branch: one NEP per TP and non-ODU layer rate; ODU rates are handled by the
			// last two branches as one combined NEP.
			queryBuilder.append("                SELECT distinct t.nodeuuid  as NODE_UUID,    ");
			queryBuilder.append("                nepfdnmap.uuid as NODE_EDGE_POINT_UUID,    ");
			// The FDN is 'nepn', the component neid, a colon, the layer part and the port suffix,
			// with OTSIG kept as its upper-cased name; neid 42, TAPI rate 'OTUC2' and suffix
			// ':shelf-1:slot-5:card:port-C3' give 'nepn42:OTUC2:shelf-1:slot-5:card:port-C3'.
			queryBuilder.append("                'nepn'||t.NPRCOMPONENTNEID||':'|| case when upper(t.LAYERRATENAME) = 'OTSIG' then upper(t.LAYERRATENAME) else   ");
			queryBuilder.append("                t.layerrate   ");
			queryBuilder.append("                end  ||t.fdn NODE_EDGE_POINT_FDN,    ");
			queryBuilder.append("                t.layerrate as LAYERRATENAME,   ");
			// TPID reports the parent TP id whenever the TP has one, and its own id otherwise.
			queryBuilder.append("                t.cardName as CARDNAME, case when t.ptpid is null then t.tpid else t.ptpid end as TPID, 'TRANSPONDER_PROTECTION_ALIEN_NEP' as NepType,   ");
			queryBuilder.append("                t.connectionrate as CONNECTIONRATE, t.tptype as TP_TYPE, t.tpstate as TP_STATE,t.model,t.effectiveRate, t.grouptype   ");
			queryBuilder.append(" 			,null as cardmode,t.tpnativename , ");
			// For rate names containing OC, STM, GBE, FC or DSR but not OCH, CEPLAYERRATENAME
			// becomes a comma list of eligible CEP rates; every other rate falls back to its TAPI
			// layer rate name.
			queryBuilder.append(" 			case when  (upper(t.layerratename) like '%_OC%' or upper(t.layerratename)  like '%STM%' or upper(t.layerratename)  like '%GBE%'   ");
			queryBuilder.append(" 	    	or upper(t.layerratename)  like '%FC%' or upper(t.layerratename)  like '%DSR%') and upper(t.layerratename) not like '%OCH%' then     ");
			// Per CEP row: with a capability constraint whose signaltype is one entry of the
			// comma-separated INPUTCONNERATE (case-insensitive), that signaltype is listed; with a
			// constraint on a FlexClientRate port the whole INPUTCONNERATE is listed; with no
			// constraint INPUTCONNERATE is listed. INPUTCONNERATE '10GE,OTU2' with signaltype
			// 'otu2' lists 'otu2'.
			queryBuilder.append("		    	LISTAGG(distinct CASE when  caps_tp.availability is not null and regexp_like(','||cep_port.INPUTCONNERATE||',' , ','|| caps_tp.signaltype ||',','i')  ");
			queryBuilder.append(" 		 	THEN caps_tp.signaltype       ");
			queryBuilder.append("		 	when caps_tp.availability is not NULL AND cep_port.ptperate='FlexClientRate' THEN cep_port.INPUTCONNERATE ");
			queryBuilder.append("  			when caps_tp.availability is NULL then cep_port.INPUTCONNERATE      ");
			// The ELSE gives an empty string, which Oracle treats as null and LISTAGG skips, so
			// non-matching CEP rows add nothing; distinct removes repeats, the list is ordered by
			// INPUTCONNERATE, and with no CEP row at all the result is null.
			queryBuilder.append("		 	ELSE '' END, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE)      ");
			queryBuilder.append(" 			else (select get_tapi_layerrate(t.LAYERRATENAME) from dual) end as CEPLAYERRATENAME ");
			queryBuilder.append("                from tp_with_distinct_rate t       ");
			// The mapper lookup is outer and keyed on TP id plus TAPI layer rate, so
			// NODE_EDGE_POINT_UUID is the stored uuid when a mapping exists and null otherwise.
			queryBuilder.append("                left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on nepfdnmap.identifier = t.tpid   ");
			queryBuilder.append("                and nepfdnmap.layerrate = t.layerrate   ");
			queryBuilder.append("  				left join capconstrainedtp caps_tp on caps_tp.tpid = t.tpid   ");
			// CEP rows match by card type, INPUTCONNRATE 200 or 9999 and condition Path; several
			// matches fold into one LISTAGG through the group by.
			queryBuilder.append(" 		 	   left join CEP_ELIGIBLE_PORTS cep_port on  t.cardname = cep_port.cardtype and cep_port.INPUTCONNRATE in (200, 9999) and condition = 'Path'");
			// ODU rate names and layer rate values 20 and 30 are excluded from this branch.
			queryBuilder.append("                where  t.layerratename not like 'odu%' and t.layerratevalue not in (20,30) and   ");
			// For alien-wavelength and line-protection cards the comparison is with the literal
			// text 'null', not SQL null, so oms and och rows pass for those categories and are
			// removed for transponder cards.
			queryBuilder.append("                t.LAYERRATENAME != case when t.cardcategory in ('ALIEN_WAVE_LENGTH_CARD','LINE_PROTECTION_CARD') then 'null' else 'oms' end and    ");
			queryBuilder.append("                t.LAYERRATENAME != case when t.cardcategory in ('ALIEN_WAVE_LENGTH_CARD','LINE_PROTECTION_CARD') then 'null' else 'och'end    ");
			// The group by lists every non-aggregated column, including layerratename, which the
			// CASE around LISTAGG tests, giving one row per TP, rate and mapper uuid.
			queryBuilder.append("  				group by t.nodeuuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID,t.fdn,t.cardName,t.ptpid,t.tpid, t.connectionrate, ");
			queryBuilder.append("   			t.tptype,t.tpstate,t.model,t.effectiveRate,t.grouptype,t.tpnativename,t.layerratename,t.layerrate  ");
			// UNION removes rows identical across branches; column names and positions come from
			// the first branch, so each later branch must list the same sixteen columns in the
			// same order.
			queryBuilder.append("            union   ");
			queryBuilder.append("                /**Invent logical DSR NEP's for client ports of all transponders/mux/switchponder etc**/   ");
			// Second branch: one logical DSR NEP per TP, built from temp_tp_info, so it does not
			// depend on the TP's layer rates.
			queryBuilder.append("                SELECT distinct t.nodeuuid as NODE_UUID,   ");
			queryBuilder.append("                nepfdnmap.uuid as NODE_EDGE_POINT_UUID,    ");
			// The layer part is fixed to 'DSR', giving for example
			// 'nepn42:DSR:shelf-1:slot-5:card:port-C3'.
			queryBuilder.append("                'nepn'||t.NPRCOMPONENTNEID||':'||'DSR'|| t.fdn  NODE_EDGE_POINT_FDN,    ");
			queryBuilder.append("                'DSR' as LAYERRATENAME,   ");
			queryBuilder.append("                t.cardName as CARDNAME, case when t.ptpid is null then t.tpid else t.ptpid end as TPID, 'TRANSPONDER_PROTECTION_ALIEN_NEP' as NepType,   ");
			queryBuilder.append("                t.connectionrate as CONNECTIONRATE, t.tptype as TP_TYPE, t.tpstate as TP_STATE,t.model,t.effectiveRate,t.grouptype   ");
			queryBuilder.append("				 ,tparams.NETWORKPARAMETERVALUE as cardmode,t.tpnativename,  ");
			queryBuilder.append(" 		 		LISTAGG(distinct CASE when  caps_tp.availability is not null and regexp_like(','||cep_port.INPUTCONNERATE||',' , ','|| caps_tp.signaltype ||',','i') ");
			queryBuilder.append(" 		 		THEN caps_tp.signaltype   ");
			queryBuilder.append("				 when caps_tp.availability is not NULL AND cep_port.ptperate='FlexClientRate' THEN cep_port.INPUTCONNERATE ");
			queryBuilder.append("				 when caps_tp.availability is NULL then cep_port.INPUTCONNERATE   ");
			queryBuilder.append(" 				 ELSE  '' END, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE) as CEPLAYERRATENAME ");
			queryBuilder.append("                from temp_tp_info t     ");
			// The CEP join is inner, so a TP whose card has no Path entry with INPUTCONNRATE 200
			// or 9999 gets no DSR NEP.
			queryBuilder.append("					join CEP_ELIGIBLE_PORTS  cep_port on   cep_port.cardtype=t.cardname  and cep_port.INPUTCONNRATE  in (200, 9999) and condition = 'Path'     ");
			// cardmode is parameter 797 only when its value is Client-Hairpin or otu2Demux; any
			// other value or none leaves it null.
			queryBuilder.append("   			left  join tpparameters tparams on (t.TPID = tparams.TPID AND tparams.PARAMETERNAME in(797) and tparams.networkparametervalue in ('Client-Hairpin','otu2Demux')) ");
			queryBuilder.append("    			left  join capconstrainedtp caps_tp on caps_tp.tpid = t.tpid   ");
			// The DSR uuid is looked up under layer rate 'DSR' by the TP's own id, even though
			// TPID may report the parent.
			queryBuilder.append("                left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on  nepfdnmap.identifier = t.tpid    ");
			queryBuilder.append("                and nepfdnmap.layerrate = 'DSR'    ");
			// TPs in tp_with_filtered_dsr are skipped, so a TP with DSR potential CTPs never gets
			// a logical DSR NEP as well.
			queryBuilder.append("                where not exists (select 1 from tp_with_filtered_dsr tfil where tfil.servertpid=t.tpid )   ");
			queryBuilder.append(" 				group by t.nodeuuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID,t.fdn,t.cardName,t.ptpid,t.tpid, ");
			queryBuilder.append("  				 t.connectionrate, t.tptype,t.tpstate,t.effectiveRate,t.grouptype,tparams.NETWORKPARAMETERVALUE,t.model,t.tpnativename ");
			queryBuilder.append("            union	   ");
			// Third branch: re-emits each ODU NEP already stored in the mapper for a TP of
			// tp_with_distinct_rate, taking node uuid (parentuuid), FDN and layer rate from the
			// stored row instead of recomputing them.
			queryBuilder.append("                SELECT distinct nepfdnmap.parentuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,     ");
			// This branch reports t.tpid, not the parent TP id used by the first two branches.
			queryBuilder.append("                nepfdnmap.fdn  as NODE_EDGE_POINT_FDN, upper(nepfdnmap.layerrate) as layerratename, t.cardname, t.tpid as tpid,     ");
			queryBuilder.append("                'TRANSPONDER_PROTECTION_ALIEN_NEP' as NepType,  t.connectionrate as CONNECTIONRATE,   ");
			queryBuilder.append("                t.tptype as TP_TYPE, t.tpstate as TP_STATE,t.model,t.effectiveRate, t.grouptype   ");
			queryBuilder.append(" 			   ,tparams.NETWORKPARAMETERVALUE as cardmode,t.tpnativename,upper(nepfdnmap.layerrate) as CEPLAYERRATENAME ");
			queryBuilder.append("                from  TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap   ");
			// A mapper row can meet several t rows here, one per layer rate of the TP; distinct
			// and UNION collapse those that agree on every output column.
			queryBuilder.append("                join tp_with_distinct_rate  t on t.tpid = nepfdnmap.identifier   ");
			// Here any non-null value of parameter 797 becomes cardmode, unlike the DSR branch,
			// which accepts only two values.
			queryBuilder.append("   			 left join tpparameters tparams on (t.TPID = tparams.TPID AND tparams.PARAMETERNAME in(797) and tparams.networkparametervalue is not null) ");
			queryBuilder.append("                where nepfdnmap.layerrate like'ODU%'   ");
			queryBuilder.append("            union    ");
			// Fourth branch: composes one ODU NEP per TP with no stored ODU mapping and lists all
			// its ODU rates in one upper-cased comma-separated value.
			queryBuilder.append("                SELECT distinct t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,     ");
			queryBuilder.append("                'nepn'||t.NPRCOMPONENTNEID||':ODU'|| t.fdn   ");
			queryBuilder.append("                 as NODE_EDGE_POINT_FDN,   ");
			// A TP with odu2 and odu4 rows gives 'ODU2,ODU4' for both layerratename and
			// CEPLAYERRATENAME, while the FDN uses the fixed 'ODU' layer part.
			queryBuilder.append("                 LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as layerratename,   ");
			queryBuilder.append("                t.cardname, t.tpid,  'TRANSPONDER_PROTECTION_ALIEN_NEP' as NepType, t.connectionrate as CONNECTIONRATE,   ");
			queryBuilder.append("                t.tptype as TP_TYPE, t.tpstate as TP_STATE,t.model,t.effectiveRate, t.grouptype   ");
			queryBuilder.append("				,tparams.NETWORKPARAMETERVALUE as cardmode,t.tpnativename,  ");
			queryBuilder.append(" 				LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as CEPLAYERRATENAME ");
			queryBuilder.append("                 from tp_with_distinct_rate  t     ");
			// Mapper layerrate values are compared in upper case ('ODU%') and layerratemap names
			// in lower case ('odu%'); both conventions are relied on throughout these queries.
			queryBuilder.append("                 left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap on nepfdnmap.identifier = t.tpid and nepfdnmap.layerrate like 'ODU%'   ");
			queryBuilder.append(" 				left join tpparameters tparams on (t.TPID = tparams.TPID AND tparams.PARAMETERNAME in(797) and tparams.networkparametervalue is not null) ");
			// Keeping only rows where identifier is null selects TPs without any stored ODU
			// mapping, so a TP goes through the third or the fourth branch, never both, and
			// NODE_EDGE_POINT_UUID is null in every row here.
			queryBuilder.append("                 where t.layerratename like 'odu%' and nepfdnmap.identifier is null   ");
			queryBuilder.append("                 group by t.cardname,t.tpid,t.connectionrate, t.tptype, t.tpstate, t.nodeuuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID,   ");
			queryBuilder.append("                 t.slotinfo,t.tpnativename,t.model,t.effectiveRate,t.fdn, t.grouptype,tparams.NETWORKPARAMETERVALUE");

			// Stores the finished text so the StringBuilder work runs only on the first call.
			transponderClientNepQuery = queryBuilder.toString();
		}
		return transponderClientNepQuery;
	}
/**
 * Builds the line-port query: temp_tp_info unions three TP sources, tp_with_distinct_rate expands
 * them per layer rate, get_virtual_connections_info provides a fallback node for some ODU ports,
 * and four final branches mirror the client query's per-rate, DSR and two ODU row sets.
 */
public static String getTransponderLineNEPQuery() {
		
		if (transponderLineNepQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();					
			// First source: active type 0 TPs on the three card categories that carry a network
			// connection of rate 20 or 30; these joins are inner, so TPs without such a connection
			// are not taken here.
			queryBuilder.append(" with temp_tp_info as(    ");
			queryBuilder.append("				select  tp.tpid,  tp.ptpid,  tp.equipid,  case when (lmap.layerratename = 'os') then lmap.layerratename else null end as connectionrate,    ");
			queryBuilder.append("			     ':shelf-' ||substr(tp.slotinfo,1, instr(tp.slotinfo, '/')-1) || ':slot-' ||    ");
			queryBuilder.append("			    substr(tp.slotinfo,instr(tp.slotinfo, '/')+1) ||':card' || ':port-'||    ");
			queryBuilder.append("				substr(tp.tpnativename,instr(tp.tpnativename, '-',-1 )+1) as fdn,    ");
			queryBuilder.append("			    tp.neid, tp.slotinfo, tp.tpnativename,  tp.tpstate,  tp.tptype,  tp.tpprimaryrate,  tp.tpcardname, node.neid as nprcomponentneid,  ");
			queryBuilder.append("			    node.model,tp.effectiveRate, tcc.cardcategory  ");
			queryBuilder.append("				from ason_ne node    ");
			queryBuilder.append("			    join tp tp on tp.neid = node.wdmnodehandle and tp.tptype = 0 and tp.tpstate=1   ");
			queryBuilder.append("               join tapi_card_classifier tcc on tcc.cardname = tp.tpcardname and cardcategory in ('ALIEN_WAVE_LENGTH_CARD', 'LINE_PROTECTION_CARD', 'OPTICAL_TRANSPONDER_CARD') ");
			queryBuilder.append("				join tp_connection tpc on (tp.tpid=tpc.tpid)    ");
			queryBuilder.append("				join base_networkconnection nc on (tpc.ncid=nc.connectionid) and nc.connectionrate in (20, 30)    ");
			queryBuilder.append("				join layerratemap lmap on lmap.layerratevalue = nc.connectionrate    ");
			queryBuilder.append("				where case when :p_nprneid is null  then 1   ");
			queryBuilder.append("				when :p_nprneid is not null and node.neid = :p_nprneid then 1	else 0 end =1 and   ");
			// Same name pattern as the client query, but the NetconfNE fallback below requires a
			// literal '_L' in the name, the reverse of the client test.
			queryBuilder.append("			    case when regexp_like(tp.tpnativename,  '^[a-zA-Z0-9]+' || '-' || REPLACE( tp.slotinfo,  '/',  '-' ) || '-' || '[a-zA-Z_0-9]+$')    ");
			queryBuilder.append("				then 1    ");
			queryBuilder.append("			   when node.model='NetconfNE' and tp.tpnativename like '%/_L%' escape '/'  then 1   ");
			queryBuilder.append("				else 0    ");
			queryBuilder.append("				end=1    ");
			queryBuilder.append("			union    ");
			queryBuilder.append("				/**Get tp info for ftp ports of transponders/mux/switchponder etc**/    ");
			// Second source: type 2 ports on optical transponder cards or the extra card name
			// added through dual; cardcategory is fixed to OPTICAL_TRANSPONDER_CARD so the final
			// oms and och filters treat them as transponder ports.
			queryBuilder.append("				select  distinct ptp.tpid, ptp.ptpid,  ptp.equipid,  null as connectionrate,    ");
			queryBuilder.append("			    ':shelf-' ||substr(ptp.slotinfo,1, instr(ptp.slotinfo, '/')-1) ||    ");
			// ODUP names with an underscore on slots ending /71 or /72 get an ':fslot-' part, and
			// the port is taken after underscores become hyphens; name 'ODUP_3', slotinfo '1/71',
			// type 2 gives ':shelf-1:fslot-71:card:lport-3'.
			queryBuilder.append("			    case when PTP.TPNATIVENAME like 'ODUP%/_%' ESCAPE '/' AND (PTP.slotinfo like '%/71' or PTP.slotinfo like '%/72') then ':fslot-' || ");
			queryBuilder.append("                substr(ptp.slotinfo,instr(ptp.slotinfo, '/')+1) ||':card'|| case when ptp.tptype =2 then ':lport-' else ':port-' end ||");
			queryBuilder.append("                substr(REPLACE(PTP.TPNATIVENAME,'_','-'),instr(REPLACE(PTP.TPNATIVENAME,'_','-'),'-',-1)+1)");
			// Every other port keeps the ':slot-' form; type 2 ports get ':lport-' and all others
			// ':port-'.
			queryBuilder.append("                else ':slot-'||    ");
			queryBuilder.append("                substr(ptp.slotinfo,instr(ptp.slotinfo, '/')+1) ||':card'|| case when ptp.tptype =2 then ':lport-' else ':port-' end ||");
			queryBuilder.append("				substr(ptp.tpnativename,instr(ptp.tpnativename, '-',-1 )+1) end as fdn,    ");
			queryBuilder.append("			    ptp.neid, ptp.slotinfo, ptp.tpnativename,  ptp.tpstate,  ptp.tptype,  ptp.tpprimaryrate,  ptp.tpcardname, node.neid as nprcomponentneid,  ");
			queryBuilder.append("			    node.model,ptp.effectiveRate , 'OPTICAL_TRANSPONDER_CARD' as cardcategory  ");
			queryBuilder.append("				from ason_ne node    ");
			queryBuilder.append("			    inner join tp ptp on (node.wdmnodehandle = ptp.neid) and (ptp.tptype=2)    ");
			queryBuilder.append("               and ptp.tpcardname  in (  select cardname from tapi_card_classifier where cardcategory = 'OPTICAL_TRANSPONDER_CARD' ");
			queryBuilder.append("               union select 'PoolPack' as cardname from dual) ");
			// Each port needs a CEP row for its card; the where clause later requires condition
			// Trail and the port's effective rate in that row's rate list.
			queryBuilder.append("				inner join cep_eligible_ports cep on cep.cardtype = ptp.tpcardname    ");
			// tpforptp finds an active type 1 child of the port, but only while the port itself is
			// type 2 in state 0; for other ports the outer join finds nothing.
			queryBuilder.append("				left join tp tpforptp on tpforptp.ptpid =ptp.tpid and (tpforptp.tptype=1 and tpforptp.tpstate=1 and ptp.tpstate=0 and ptp.tptype=2) ");
			// The NC component match accepts the port as source or sink directly, or through that
			// active child.
			queryBuilder.append("				LEFT JOIN NCCOMPONENT nccomp ON ((ptp.TPID=nccomp.SRCTPID OR ptp.TPID=nccomp.SINKTPID) ");
			queryBuilder.append("				or ((tpforptp.TPID=nccomp.SRCTPID OR tpforptp.TPID=nccomp.SINKTPID) AND tpforptp.tptype=1)) ");
			queryBuilder.append("				LEFT JOIN BASE_NETWORKCONNECTION bn ON bn.CONNECTIONID = nccomp.CONNECTIONID AND bn.CONNECTIONSTATE IN (2,3,4,5,6,7) ");
			queryBuilder.append("				LEFT JOIN SNCCOMPONENT snccomp ON (ptp.TPID = snccomp.SRCTP OR ptp.TPID =snccomp.SINKTP) ");
			// State rule: active ports pass; state 0 ports pass when an NC or SNC component
			// references them or an active type 1 child exists; any other state is dropped.
			queryBuilder.append("				where case when ptp.tpstate=1 then 1 when ptp.tpstate=0 then ");
			queryBuilder.append("				case when ptp.tpid IS NOT NULL and (nccomp.connectionid IS NOT NULL OR snccomp.sncid IS NOT NULL) then 1 ");
			queryBuilder.append("				when tpforptp.tpid is not null and tpforptp.tptype=1 and tpforptp.tpstate=1 THEN 1 ");
			queryBuilder.append("				else 0 end else 0 end=1 ");
			// PTPERATE is a comma list matched on whole entries: with 'OTU4,OTUC2' and effective
			// rate 'otuc2', ',OTU4,OTUC2,' contains ',OTUC2,' and passes, while effective rate
			// 'OTU' does not match ',OTU4,'.
			queryBuilder.append("				and cep.condition='Trail' and INSTR(','||UPPER(CEP.PTPERATE)||',',  ','||UPPER(PTP.EFFECTIVERATE)||',')>0  and    ");
			queryBuilder.append("				case when :p_nprneid is null  then 1   ");
			queryBuilder.append("				when :p_nprneid is not null and node.neid = :p_nprneid then 1	else 0 end =1 and   ");
			// Type 2 names starting ODU or OTU followed by an underscore pass, any name without an
			// underscore passes, and the slot-based name pattern decides the rest.
			queryBuilder.append("				case when PTP.tptype = 2 and PTP.TPNATIVENAME like 'ODU%/_%' ESCAPE '/' then 1    ");
			queryBuilder.append("				when PTP.tptype = 2 and PTP.TPNATIVENAME like 'OTU%/_%' ESCAPE '/' then 1    ");
			queryBuilder.append("				when  PTP.TPNATIVENAME not like '%/_%' ESCAPE '/' then 1    ");
			queryBuilder.append("			   when regexp_like(ptp.tpnativename,  '^[a-zA-Z0-9]+' || '-' || REPLACE( ptp.slotinfo,  '/',  '-' ) || '-' || '[a-zA-Z_0-9]+$') then 1    ");
			queryBuilder.append("			     else 0 end=1    ");
			queryBuilder.append("			union    ");
			queryBuilder.append("			    /**Handling to show client ports of ALIEN wave length packs **/    ");
			// Third source: active type 0 and type 2 ports on alien-wavelength and line-protection
			// cards; all connection joins are outer, so no connection is needed.
			queryBuilder.append("			    select distinct tp.tpid, tp.ptpid,  tp.equipid,  case when (lmap.layerratename = 'os') then lmap.layerratename else null end as connectionrate,    ");
			queryBuilder.append("			    ':shelf-' ||substr(tp.slotinfo,1, instr(tp.slotinfo, '/')-1) || ':slot-' ||    ");
			queryBuilder.append("			    substr(tp.slotinfo,instr(tp.slotinfo, '/')+1) ||':card' || case when tp.tptype =2 then ':lport-' else ':port-' end ||    ");
			queryBuilder.append("				substr(tp.tpnativename,instr(tp.tpnativename, '-',-1 )+1)  as fdn,    ");
			queryBuilder.append("			    tp.neid, tp.slotinfo, tp.tpnativename,  tp.tpstate,  tp.tptype,  tp.tpprimaryrate,  tp.tpcardname, n.neid as nprcomponentneid,  ");
			queryBuilder.append("			    n.model,tp.effectiverate,tcc.cardcategory   ");
			queryBuilder.append("			    from    ");
			queryBuilder.append("			    ason_ne n    ");
			// Names must contain '-G' but not '-GL'.
			queryBuilder.append("			    join tp tp on n.wdmnodehandle = tp.neid and tp.tptype in (0, 2) and tp.tpstate=1 and tp.tpnativename not like '%-GL%' and tp.tpnativename like '%-G%'    ");
			queryBuilder.append("			    join tapi_card_classifier tcc on tcc.cardname = tp.tpcardname and cardcategory in ('ALIEN_WAVE_LENGTH_CARD', 'LINE_PROTECTION_CARD')    ");
			queryBuilder.append("			    left join tp_connection tpc on (tp.tpid=tpc.tpid)    ");
			queryBuilder.append("				left join base_networkconnection nc on (tpc.ncid=nc.connectionid)    ");
			queryBuilder.append("				left join layerratemap lmap on lmap.layerratevalue = nc.connectionrate    ");
			queryBuilder.append("				where case when :p_nprneid is null  then 1   ");
			queryBuilder.append("				when :p_nprneid is not null and n.neid = :p_nprneid then 1	else 0 end =1   ");
			queryBuilder.append("			), tp_with_distinct_rate as(   ");
			queryBuilder.append("			   /**Get all layerrate for ports to qualify NEP**/   ");
			// The materialize hint asks Oracle to compute this CTE once; all four final branches
			// read it.
			queryBuilder.append("				select  /*+ materialize */ distinct t.tpid,t.ptpid,t.fdn, lmap.layerratename, t.connectionrate,t.tptype ,t.tpstate, t.equipid,t.slotinfo,t.neid,t.tpnativename,t.tpcardname, t.nprcomponentneid,  ");
			queryBuilder.append("			    t.model,t.effectiverate, get_tapi_layerrate(lmap.layerratename) layerrate , t.cardcategory ");
			queryBuilder.append("			    from temp_tp_info t   ");
			queryBuilder.append("				left join potentialctpids pots on t.tpid = pots.servertpid   ");
			// Unlike the client query this layer rate join is inner, so a TP whose primary and
			// potential CTP rates match no layerratemap row vanishes from every branch, DSR
			// included.
			queryBuilder.append("				join layerratemap lmap on lmap.layerratevalue in (pots.ctprate, t.tpprimaryrate)    ");
			// The token exclusion is applied here, after the three sources are combined, so it
			// covers all of them.
			queryBuilder.append("				where not regexp_like(t.tpnativename, '-VA|-DCM|-FAN|-ETH|-CRAFT|-MNG|-PSU')    ");
			queryBuilder.append("			), get_virtual_connections_info  as (   ");
			// get_virtual_connections_info walks from virtual server associations through NC,
			// route and SNC components, and returns each SNC endpoint on a slot ending 71 or 72
			// with the node uuid mapped for an endpoint of the same SNC component, possibly the
			// same TP.
			queryBuilder.append("			    select  distinct tnode.uuid as NODE_UUID, n.neid, tp.tpid, tp.slotinfo, tnode.tpslotinfo   ");
			queryBuilder.append("			    from virtualserverassoc vassoc   ");
			queryBuilder.append("			    join nccomponent nc on nc.connectionid = vassoc.associatedconnectionid   ");
			queryBuilder.append("			    join routecomponent rcomp on rcomp.nccomponentid = nc.nccomponentid   ");
			queryBuilder.append("			    join snccomponent snccomp on snccomp.snccomponentid = rcomp.snccomponentid   ");
			queryBuilder.append("			    join tp t on t.tpid in (snccomp.srctp, snccomp.sinktp)   ");
			// The endpoint used for the node lookup must have parameter 1273, read from its parent
			// TP when it has one, set to one of the three listed values.
			queryBuilder.append("			    join tpparameters tparams on tparams.tpid = case when t.ptpid is null then t.tpid else t.ptpid end and tparams.parametername = 1273 and tparams.networkparametervalue in ('UNV32', 'PSIMSHELF', 'PSI2MSHELF')   ");
			queryBuilder.append("			    join ason_ne n on n.wdmnodehandle = t.neid   ");
			// The node uuid comes from the mapper row for that endpoint's neid and full slotinfo.
			queryBuilder.append("			    join tapi_node_uuid_fdn_mapper tnode on tnode.tpslotinfo = t.slotinfo and n.neid = tnode.neid   ");
			// For a slotinfo not ending in /71 or /72 the case yields null, and LIKE null is never
			// true, so only TPs on those two slots are returned.
			queryBuilder.append("			    join tp tp on tp.tpid in (snccomp.srctp, snccomp.sinktp) and (tp.slotinfo like case when tp.slotinfo like '%/71' then '%71'    ");
			queryBuilder.append("			    when tp.slotinfo like '%/72' then '%72' end )   ");
			queryBuilder.append("			)   ");
			queryBuilder.append("			/**Invent NEP's for line ports of all transponders/mux/switchponder etc**/   ");
			// First final branch: per-rate NEPs as in the client query, but the node uuid is
			// joined here by component neid and full slotinfo, and the inner join drops TPs
			// lacking that mapper row.
			queryBuilder.append("			    SELECT distinct nodemapper.uuid as NODE_UUID,    ");
			queryBuilder.append("				nepfdnmap.uuid as NODE_EDGE_POINT_UUID,    ");
			queryBuilder.append("				'nepn'||t.NPRCOMPONENTNEID||':'|| case when upper(t.LAYERRATENAME) = 'OTSIG' then upper(t.LAYERRATENAME) else   ");
			queryBuilder.append("			    t.layerrate   ");
			queryBuilder.append("			    end  || t.fdn NODE_EDGE_POINT_FDN,    ");
			queryBuilder.append("				t.layerrate as LAYERRATENAME,   ");
			queryBuilder.append("				t.tpcardName as CARDNAME, case when t.ptpid is null then t.tpid else t.ptpid end as TPID, 'TRANSPONDER_PROTECTION_ALIEN_NEP' as NepType,   ");
			queryBuilder.append("				t.connectionrate as CONNECTIONRATE, t.tptype as TP_TYPE, t.tpstate as TP_STATE,t.model,t.effectiveRate   ");
			queryBuilder.append("  			,null as cardmode,t.tpnativename,  ");
			queryBuilder.append("			case when  (upper(t.layerratename) like '%_OC%' or upper(t.layerratename)  like '%STM%' or upper(t.layerratename)  like '%GBE%'   ");
			queryBuilder.append("	    	or upper(t.layerratename)  like '%FC%' or upper(t.layerratename)  like '%DSR%') and upper(t.layerratename) not like '%OCH%' then    ");
			queryBuilder.append("				LISTAGG(distinct CASE when  caps_tp.availability is not null and regexp_like(','||cep_port.INPUTCONNERATE||',' , ','|| caps_tp.signaltype ||',','i')      ");
			queryBuilder.append("				THEN caps_tp.signaltype      ");
			queryBuilder.append("			 when caps_tp.availability is not NULL AND cep_port.ptperate='FlexClientRate' THEN cep_port.INPUTCONNERATE ");
			queryBuilder.append("		 	when caps_tp.availability is NULL then cep_port.INPUTCONNERATE      ");
			queryBuilder.append("		 	ELSE      ");
			queryBuilder.append("			 '' END, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE)  ");
			queryBuilder.append("				else (select get_tapi_layerrate(t.LAYERRATENAME) from dual) end as CEPLAYERRATENAME ");
			queryBuilder.append("				from tp_with_distinct_rate t    ");
			queryBuilder.append("			    join TAPI_NODE_UUID_FDN_MAPPER nodemapper on nodemapper.neid = t.nprcomponentneid and nodemapper.tpslotinfo = t.slotinfo   ");
			// The stored uuid is looked up by the parent TP id when present, matching the TPID
			// this branch reports.
			queryBuilder.append("				left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on nepfdnmap.identifier = case when t.ptpid is null then t.tpid else t.ptpid end   ");
			queryBuilder.append("				and nepfdnmap.layerrate = t.layerrate   ");
			queryBuilder.append("				left join CEP_ELIGIBLE_PORTS  cep_port on t.tpcardname = cep_port.cardtype and cep_port.INPUTCONNRATE  in (200, 9999)and cep_port.condition = 'Path'     ");
			queryBuilder.append("       	 	left join capconstrainedtp caps_tp on caps_tp.tpid = t.tpid            ");
			// Besides ODU rates this branch drops TPs without a rate name, names containing PTF,
			// and OTS and OS rates; oms and och follow the same card-category rule as the client
			// query.
			queryBuilder.append("				where t.layerratename is not null and t.layerratename not like 'odu%' and t.tpnativename not like '%PTF%'       ");
			queryBuilder.append("			    and   ");
			queryBuilder.append("			    upper(t.LAYERRATENAME) not in ('OTS','OS') and    ");
			queryBuilder.append("			    upper(t.LAYERRATENAME) != case when t.cardcategory in ('ALIEN_WAVE_LENGTH_CARD','LINE_PROTECTION_CARD') then 'null' else 'OMS' end and    ");
			queryBuilder.append("			    upper(t.LAYERRATENAME) != case when t.cardcategory in ('ALIEN_WAVE_LENGTH_CARD','LINE_PROTECTION_CARD') then 'null' else 'OCH'end    ");
			queryBuilder.append(" 			group by  t.tpnativename,t.connectionrate,t.tptype,t.tpstate,t.model,t.effectiveRate,t.tpcardName, ");
			queryBuilder.append(" 			t.ptpid,t.tpid,t.layerrate,t.fdn,t.NPRCOMPONENTNEID,nepfdnmap.uuid,t.LAYERRATENAME,nodemapper.uuid ");
			queryBuilder.append("			union   ");
			queryBuilder.append("			/**Invent logical DSR NEP for line ports of all transponders/mux/switchponder etc **/   ");
			// Second final branch: a logical DSR NEP, here only for type 0 TPs on NetconfNE nodes
			// whose names have no '_L' and none of the listed hyphenated tokens.
			queryBuilder.append("			    SELECT nodemapper.uuid as NODE_UUID,   ");
			queryBuilder.append("				nepfdnmap.uuid as NODE_EDGE_POINT_UUID,    ");
			queryBuilder.append("				'nepn'||t.NPRCOMPONENTNEID||':'||'DSR'||t.fdn NODE_EDGE_POINT_FDN,    ");
			queryBuilder.append("				'DSR' as LAYERRATENAME,   ");
			queryBuilder.append("				t.tpcardName as CARDNAME, case when t.ptpid is null then t.tpid else t.ptpid end as TPID, 'TRANSPONDER_PROTECTION_ALIEN_NEP' as NepType,   ");
			queryBuilder.append("				t.connectionrate as CONNECTIONRATE, t.tptype as TP_TYPE, t.tpstate as TP_STATE,t.model,t.effectiveRate   ");
			queryBuilder.append(" 			,tparams.NETWORKPARAMETERVALUE as CARDMODE, t.tpnativename, ");
			queryBuilder.append("  			LISTAGG(distinct CASE when  caps_tp.availability is not null and regexp_like(','||cep_port.INPUTCONNERATE||',' , ','|| caps_tp.signaltype ||',','i') ");
			queryBuilder.append("  			THEN caps_tp.signaltype    ");
			queryBuilder.append("  			when caps_tp.availability is not NULL AND cep_port.ptperate='FlexClientRate' THEN cep_port.INPUTCONNERATE ");
			queryBuilder.append("  			when caps_tp.availability is NULL then cep_port.INPUTCONNERATE   ");
			queryBuilder.append("  			ELSE  '' END, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE) as CEPLAYERRATENAME ");
			queryBuilder.append("				from tp_with_distinct_rate t    ");
			queryBuilder.append("			    join TAPI_NODE_UUID_FDN_MAPPER nodemapper on nodemapper.neid = t.nprcomponentneid and nodemapper.tpslotinfo = t.slotinfo   ");
			// The CEP join is inner, so cards without a Path entry of INPUTCONNRATE 200 or 9999
			// get no DSR NEP.
			queryBuilder.append("				join CEP_ELIGIBLE_PORTS  cep_port on t.tpcardname = cep_port.cardtype and cep_port.INPUTCONNRATE  in (200, 9999)and cep_port.condition = 'Path'     ");
			queryBuilder.append("				left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on  nepfdnmap.identifier = case when t.ptpid is null then t.tpid else t.ptpid end   ");
			queryBuilder.append("				and nepfdnmap.layerrate = 'DSR'   ");
			queryBuilder.append(" 			left join capconstrainedtp caps_tp on caps_tp.tpid = t.tpid          ");
			queryBuilder.append("	        	left join tpparameters tparams on (t.TPID = tparams.TPID AND tparams.PARAMETERNAME in(797) and tparams.networkparametervalue in ('Client-Hairpin','otu2Demux')) ");
			queryBuilder.append("				where not regexp_like(t.tpnativename, '-L|-WORK|-PROT|-NETWORK|-UPLINK') and (t.model='NetconfNE' and t.tpnativename not like '%/_L%' escape '/') and  t.tptype = 0   ");
			// TPs serving a potential CTP with a dsr layer rate are excluded through this
			// subquery, the same set the client query takes from tp_with_filtered_dsr.
			queryBuilder.append("				and t.tpid not in (select servertpid from POTENTIALCTPIDS  where    ");
			queryBuilder.append("				ctprate in  (select layerratevalue from layerratemap where layerratename like 'dsr%'))   ");
			// This branch has no distinct; the group by gives one row per column combination and
			// the surrounding UNION removes duplicates.
			queryBuilder.append(" 			group by nodemapper.uuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID,t.fdn,t.tpcardName,t.ptpid, ");
			queryBuilder.append(" 			t.tpid,t.connectionrate,t.tptype,t.tpstate,t.tpnativename,t.model,t.effectiveRate,tparams.NETWORKPARAMETERVALUE ");
			queryBuilder.append("			union   ");
			// Third final branch re-emits stored ODU NEPs from the mapper, as in the client query.
			queryBuilder.append("				SELECT nepfdnmap.parentuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,     ");
			queryBuilder.append("				nepfdnmap.fdn  as NODE_EDGE_POINT_FDN, upper(nepfdnmap.layerrate) as layerratename, t.tpcardname, t.tpid as tpid,     ");
			queryBuilder.append("			    'TRANSPONDER_PROTECTION_ALIEN_NEP' as NepType,  t.connectionrate as CONNECTIONRATE,   ");
			queryBuilder.append("			    t.tptype as TP_TYPE, t.tpstate as TP_STATE,t.model,t.effectiveRate   ");
			queryBuilder.append("  			,tparams.NETWORKPARAMETERVALUE as CARDMODE, t.tpnativename, ");
			queryBuilder.append("				upper(nepfdnmap.layerrate) as CEPLAYERRATENAME   ");
			queryBuilder.append("			    from  TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap   ");
			queryBuilder.append("			    join tp_with_distinct_rate  t on t.tpid = nepfdnmap.identifier   ");
			queryBuilder.append(" 				left join tpparameters tparams on (t.TPID = tparams.TPID AND tparams.PARAMETERNAME in(797) and tparams.networkparametervalue is not null)   ");
			queryBuilder.append("			    where nepfdnmap.layerrate like'ODU%'   ");
			queryBuilder.append("			union    ");
			// The node uuid prefers the mapper row for the TP's own neid and slot and falls back
			// to the node found through get_virtual_connections_info.
			queryBuilder.append("				SELECT case when nodemapper.uuid is not null then nodemapper.uuid else nodemapper1.uuid end  as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,     ");
			queryBuilder.append("				'nepn'||t.NPRCOMPONENTNEID||':ODU' || t.fdn  NODE_EDGE_POINT_FDN,   ");
			queryBuilder.append("				 LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as layerratename,   ");
			queryBuilder.append("				 t.tpcardname, t.tpid,  'TRANSPONDER_PROTECTION_ALIEN_NEP' as NepType, t.connectionrate as CONNECTIONRATE,   ");
			queryBuilder.append("				t.tptype as TP_TYPE, t.tpstate as TP_STATE, t.model , t.effectiveRate   ");
			queryBuilder.append(" 				 ,tparams.Networkparametervalue as CARDMODE,  t.tpnativename, ");
			queryBuilder.append(" 			  	 LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as CEPLAYERRATENAME ");
			queryBuilder.append("				 from tp_with_distinct_rate  t   ");
			queryBuilder.append("			     left join get_virtual_connections_info vconninfo on vconninfo.tpid = t.tpid   ");
			queryBuilder.append("			     left join TAPI_NODE_UUID_FDN_MAPPER nodemapper on (nodemapper.neid = t.nprcomponentneid and nodemapper.tpslotinfo = t.slotinfo)    ");
			// nodemapper1 is matched on the uuid that get_virtual_connections_info returned for
			// this TP, so it is non-null only for TPs on slots ending 71 or 72 reached through a
			// virtual association.
			queryBuilder.append("			     left join TAPI_NODE_UUID_FDN_MAPPER nodemapper1 on  (t.tpid = vconninfo.tpid and nodemapper1.uuid = vconninfo.node_uuid )   ");
			queryBuilder.append("				 left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap on nepfdnmap.identifier = t.tpid and nepfdnmap.layerrate like 'ODU%'   ");
			queryBuilder.append(" 			 	left join tpparameters tparams on (t.TPID = tparams.TPID AND tparams.PARAMETERNAME in(797) and tparams.networkparametervalue is not null)    ");
			// Rows where neither mapper supplies a node are dropped, as are TPs that already have
			// a stored ODU NEP.
			queryBuilder.append("			     where t.layerratename like 'odu%' and nepfdnmap.identifier is null and case when nodemapper.uuid is null and nodemapper1.uuid is null then 0 else 1 end=1   ");
			queryBuilder.append("			      group by t.tpcardname, t.tpid, t.connectionrate, t.tptype, t.tpstate, nodemapper1.uuid,nodemapper.uuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID,   ");
			queryBuilder.append("			     t.slotinfo, t.tpnativename,t.model,t.effectiveRate,t.fdn,tparams.Networkparametervalue");
				
			// Stores the line query so later calls return it without rebuilding.
			transponderLineNepQuery = queryBuilder.toString();
		}
		return transponderLineNepQuery;
	}
/**
 * Builds the photonic-port query: filter1 takes NC component endpoints at rates 20, 30, 40 and 230
 * outside any NC group, filtered_tp resolves them to active parent ports, tps_with_links chooses
 * the ports that get NEPs, and the final select emits one NEP per port and layer rate under the
 * photonic node.
 */
public static String getPhotonicNEPQuery() {
		
		if (photonicNepQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			// filter1 lists TPs on NC components of the listed rates; a TP's id must be one of the
			// component's two TP ids and its NE one of the two NE ids.
			queryBuilder.append("with filter1 as ( ");
			queryBuilder.append("    select tpid, ptpid, tptype, ncc.srcneid,ncc.sinkneid,nc.connectionrate, ");
			queryBuilder.append("    ncc.srctpid,ncc.sinktpid,tp.tpcardname  from nccomponent ncc ");
			queryBuilder.append("    join networkconnection nc on nc.connectionid = ncc.connectionid ");
			queryBuilder.append("    join tp on tpid in (ncc.srctpid, ncc.sinktpid) and neid in (ncc.srcneid, ncc.sinkneid) and nc.connectionrate in (20,30,40,230) and nc.ncgroupid is null ");
			queryBuilder.append("), filtered_tp as ( ");
			queryBuilder.append("    select distinct tp.tpid,  ");
			queryBuilder.append("    f1.srcneid,f1.sinkneid,node.nprcomponentneid as nprcomponentneid,node.handle as handle,  ");
			queryBuilder.append("    f1.connectionrate,tp.equipid,lmap.LAYERRATEVALUE,lmap.LAYERRATENAME,tp.tpstate,  ");
			queryBuilder.append("    f1.srctpid,f1.sinktpid,f1.tptype,f1.tpcardname, ");
			queryBuilder.append("    tp.tpprimaryrate,tp.tpnativename , tp.slotinfo  ");
			queryBuilder.append("    from filter1 f1 ");
			// The TP is replaced by its parent when it has one; that port must be active and have
			// a slotinfo.
			queryBuilder.append("    join tp tp on tp.tpid = case when f1.ptpid is null then f1.tpid else f1.ptpid end ");
			queryBuilder.append("    and tp.tpstate=1 and tp.slotinfo is not null  ");
			// The optional node filter compares numbers: with a null parameter each node is
			// compared with its own nprcomponentneid, which fails only when that value is null;
			// otherwise only the matching nprcomponentneid passes. Nodes come from the node table
			// joined by handle, not from ason_ne.
			queryBuilder.append("    join node node on node.handle=tp.neid AND node.nprcomponentneid  = case when :p_nprneid is NULL then   ");
			queryBuilder.append("    to_number(node.nprcomponentneid) ELSE to_number(:p_nprneid)  END  ");
			queryBuilder.append("    join layerratemap lmap on lmap.layerratevalue = f1.connectionrate  ");
			queryBuilder.append(") ");
			queryBuilder.append(", tps_with_links as (  ");
			// First link case: ports on connections of rate 40 or 230, with connectionrate set to
			// oms or och when the mapped rate name is one of those, else null.
			queryBuilder.append("    SELECT distinct tp.tpid,tp.tptype,tp.tpstate,tp.nprcomponentneid,  ");
			queryBuilder.append("    case  ");
			queryBuilder.append("    when tp.layerratename in ('oms','och') then tp.layerratename  ");
			queryBuilder.append("    else null end as connectionrate,tp.handle,tp.tpcardname,tp.tpprimaryrate,tp.tpnativename,tp.slotinfo  ");
			queryBuilder.append("    from filtered_tp tp  ");
			queryBuilder.append("    where  tp.connectionrate in (40,230)  ");
			queryBuilder.append("union  ");
			// Second link case: type 0 ports on connections of rate 20 or 30, with connectionrate
			// set to os when the mapped rate name is os.
			queryBuilder.append("    select distinct tp.tpid,tp.tptype,tp.tpstate,tp.nprcomponentneid,  ");
			queryBuilder.append("    case when tp.layerratename = 'os' then tp.layerratename else null end as connectionrate,  ");
			queryBuilder.append("    tp.handle,tp.tpcardname,tp.tpprimaryrate,tp.tpnativename,tp.slotinfo  ");
			queryBuilder.append("    from filtered_tp tp  ");
			queryBuilder.append("    LEFT join potentialctpids pots on  pots.servertpid=tp.srctpid  and pots.subneid = tp.srcneid  ");
			queryBuilder.append("    LEFT join potentialctpids pots1 on  pots1.servertpid=tp.sinktpid  and pots1.subneid = tp.sinkneid  ");
			queryBuilder.append("    where tp.connectionrate in (20,30) and tp.tptype=0 and  ");
			queryBuilder.append("    case  ");
			// A connection is skipped only when its source and sink both serve potential CTPs on
			// their own NE and source and sink NE are the same; any other case, including missing
			// potential CTPs, passes.
			queryBuilder.append("    when pots.servertpid = tp.srctpid and (pots1.servertpid = tp.sinktpid and tp.srcneid = tp.sinkneid) then 0  ");
			queryBuilder.append("    else 1  ");
			queryBuilder.append("    end=1  ");
			queryBuilder.append("union  ");
			// Third case: active type 0 ports with a slotinfo and effective rate other than OTS,
			// on nodes whose model has an OCH CEP entry with CTP rate 230, where the port serves a
			// potential CTP at rate 230; they get connectionrate 'och' without any NC component.
			queryBuilder.append("    SELECT distinct tp.tpid,tp.tptype,tp.tpstate,  ");
			queryBuilder.append("    node.neid as nprcomponentneid,  ");
			queryBuilder.append("    'och' as connectionrate,  ");
			// tp.neid fills the handle position of this union by position, and the final join
			// compares that column with potentialctpids.subneid.
			queryBuilder.append("    tp.neid,  ");
			queryBuilder.append("    tp.tpcardname,  ");
			queryBuilder.append("    tp.tpprimaryrate,  ");
			queryBuilder.append("    tp.tpnativename,  ");
			queryBuilder.append("    tp.slotinfo  ");
			queryBuilder.append("    from ason_ne node  ");
			queryBuilder.append("    join cep_eligible_ports cep on  cep.cardtype = node.model and cep.ctprate=230 and cep.ctperate = 'OCH' ");
			queryBuilder.append("    join tp tp on tp.neid = node.wdmnodehandle and tp.tptype=0 and tp.tpstate=1 and tp.slotinfo is not null and  tp.EFFECTIVERATE != 'OTS'  ");
			queryBuilder.append("    join potentialctpids pots on pots.ctprate=230 and tp.tpid = pots.servertpid and tp.neid = pots.subneid  ");
			queryBuilder.append("    where cep.model = node.model and  ");
			// The effective rate must be a whole entry of the CEP's comma-separated PTPERATE,
			// compared in upper case.
			queryBuilder.append("    (INSTR(','||UPPER(CEP.PTPERATE)||',',','||UPPER(tp.EFFECTIVERATE)||',') >0 )  ");
			// Path and Trail pass; any other condition, including null, is rejected.
			queryBuilder.append("    and case when cep.condition = 'Path' then 1  ");
			queryBuilder.append("    when cep.condition = 'Trail' then 1 else 0 end =1  ");
			queryBuilder.append(")  ");
			// The final select needs at least one potential CTP on the port's own NE, then emits
			// rows for layer rates matching either the port's primary rate or its potential CTP
			// rates.
			queryBuilder.append("SELECT distinct nodeFdnMap.uuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,  ");
			// If the TAPI layer rate is 'OCH', neid 7, slotinfo '2/3' and name 'LD-2-3-LINE' give
			// 'nepn7:OCH:shelf-2:slot-3:card:port-LINE'.
			queryBuilder.append("'nepn'||t.NPRCOMPONENTNEID||':'|| (select get_tapi_layerrate(leyrmap.LAYERRATENAME) from dual) ||  ");
			queryBuilder.append("':shelf-' ||substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) || ':slot-' ||  ");
			queryBuilder.append("substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card' || ':port-'||  ");
			queryBuilder.append("substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1)  ");
			queryBuilder.append("as NODE_EDGE_POINT_FDN,  ");
			queryBuilder.append("(select get_tapi_layerrate(leyrmap.LAYERRATENAME) from dual) as LAYERRATENAME, t.tpcardname as CARDNAME,t.tpid , 'PHOTONIC_NEP' as NepType,  ");
			queryBuilder.append("t.connectionrate as connectionrate, t.tptype as TP_TYPE, t.tpstate as TP_STATE  ");
			queryBuilder.append(",null as cardmode,t.tpnativename,leyrmap.LAYERRATENAME as CEPLAYERRATENAME ");
			queryBuilder.append("from tps_with_links t  ");
			queryBuilder.append("join POTENTIALCTPIDS pots on (pots.servertpid=t.tpid  and (pots.subneid = t.handle))  ");
			// The node is the mapper row whose FDN is 'n', the component neid and '-PHOTONIC', for
			// neid 7 'n7-PHOTONIC'; the neid test repeats the optional node filter on the mapper
			// side.
			queryBuilder.append("join TAPI_NODE_UUID_FDN_MAPPER nodeFdnMap on nodeFdnMap.fdn = 'n'||t.nprcomponentneid||'-PHOTONIC' and nodeFdnMap.neid  = case when :p_nprneid is NULL then   ");
			queryBuilder.append("to_number(t.nprcomponentneid) ELSE to_number(:p_nprneid)  END  ");
			// The layerrateMap join is outer, but the where clause compares its name with OTS and
			// OS, which fails for null, so ports with no mapped rate produce no rows.
			queryBuilder.append("left join layerrateMap leyrmap on leyrmap.LAYERRATEVALUE in (t.tpprimaryrate,pots.CTPRATE)  ");
			// The stored uuid is matched on the upper-cased layerratemap name, whereas the other
			// queries match on the get_tapi_layerrate result.
			queryBuilder.append("left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on nepfdnmap.identifier =  t.tpid  and  ");
			queryBuilder.append("nepfdnmap.layerrate = upper(leyrmap.LAYERRATENAME)  ");
			queryBuilder.append("where  upper(leyrmap.LAYERRATENAME) != 'OTS' and  upper(leyrmap.LAYERRATENAME) != 'OS' and  ");
			// Names containing -VA, -BP or -DCM are excluded.
			queryBuilder.append("t.tpnativename not like '%-VA%' and t.tpnativename not like '%-BP%' and t.tpnativename not like '%-DCM%' ");
		
			photonicNepQuery = queryBuilder.toString();
		}
		return photonicNepQuery;
	}
	/**
	 * Builds the OCS-port query for one fixed node model: filteredtp picks active ports mapped to
	 * a shelf node, owned_node_edge_points keeps ports with CEP eligibility or a connection,
	 * tp_with_distinct_rate expands them per layer rate, and four branches emit per-rate, DSR and
	 * ODU NEPs typed OCS_NEP.
	 */
	public static String getOCSNEPQuery() {
		
		if (ocsNepQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();		
			queryBuilder.append(" 						with filteredtp as (");
			queryBuilder.append("			              select distinct ptp.tpid as tpid,ptp.neid,ptp.equipid,ptp.tpstate, ptp.ptpid, ");
			queryBuilder.append("			              ptp.tpprimaryrate,ptp.effectiverate,ptp.tpnativename, ptp.tptype,ptp.slotinfo,node.neid as nprcomponentneid,node.wdmnodehandle as handle,");
			queryBuilder.append("			              ptp.tpcardname as cardname,nodemapper.uuid as nodeuuid");
			queryBuilder.append("			              from ason_ne node join");
			// Only active type 0 and type 2 ports with a slotinfo and a name not starting 'MDL-'
			// are taken.
			queryBuilder.append("			              tp ptp on node.model = '1830PSS' and node.wdmnodehandle=ptp.neid and ptp.tptype in (0,2) and ptp.tpstate=1");
			queryBuilder.append("			              and ptp.slotinfo is not null and ptp.tpnativename not like 'MDL-%' ");
			// The node mapper is matched on the shelf part of slotinfo only, so all ports of one
			// shelf share one node uuid; slotinfo '3/12' is matched against tpslotinfo '3'.
			queryBuilder.append("			              join TAPI_NODE_UUID_FDN_MAPPER nodemapper on nodemapper.neid = node.neid and nodemapper.tpslotinfo =  ");
			queryBuilder.append("			              substr(ptp.slotinfo,1, instr(ptp.slotinfo, '/')-1)");
			// The classifier join is outer, so unclassified cards stay; only cards classified
			// ExcludeL2Cards are removed.
			queryBuilder.append("                          left join tapi_card_classifier tcc on tcc.cardname=ptp.tpcardname ");
			queryBuilder.append("                          where case when tcc.cardcategory is not null and tcc.cardcategory ='ExcludeL2Cards' then 0");
			queryBuilder.append("                          else 1");
			queryBuilder.append("                          end=1");
			queryBuilder.append("                          and case when :p_nprneid is null  then 1 ");
			queryBuilder.append("			              when :p_nprneid is not null and node.neid = :p_nprneid then 1 ");
			queryBuilder.append("			              else 0 end =1  ");
			queryBuilder.append("			            ) , owned_node_edge_points as ( ");
			queryBuilder.append("						select distinct ptp.tpid as tpid,ptp.cardname,ptp.neid,ptp.equipid,ptp.tpstate, ptp.ptpid, ptp.tpprimaryrate,ptp.effectiverate,");
			queryBuilder.append("			                ptp.tpnativename, ptp.tptype,ptp.slotinfo,ptp.nprcomponentneid,");
			queryBuilder.append("			                case when (lmap.layerratename = 'os') then lmap.layerratename else null end as connectionrate,ptp.nodeuuid ");
			queryBuilder.append("			                from filteredtp ptp join   ");
			// First source: type 0 ports whose card has a Path CEP entry with PTPERATE equal to
			// the effective rate as a whole string, compared in upper case, not as a list.
			queryBuilder.append("						cep_eligible_ports cep on cep.cardtype=ptp.cardname and ptp.tptype=0 ");
			queryBuilder.append("						left  join tp_connection tpc on (ptp.tpid=tpc.tpid)  ");
			queryBuilder.append("						left join base_networkconnection nc on (tpc.ncid=nc.connectionid) ");
			queryBuilder.append("						left join layerratemap lmap on lmap.layerratevalue = nc.connectionrate ");
			queryBuilder.append("						where  ");
			queryBuilder.append("						cep.condition='Path' and UPPER(CEP.PTPERATE)=UPPER(PTP.EFFECTIVERATE)    ");
			queryBuilder.append("						and ");
			// The name must be a token, '-1-', the shelf number, a hyphen and a tail that may
			// contain hyphens; for slotinfo '3/12' the pattern '^[a-zA-Z0-9]+-1-3-[a-zA-Z_0-9-]+$'
			// accepts 'PORT-1-3-12-C1'.
			queryBuilder.append("						case when regexp_like(ptp.tpnativename, '^[a-zA-Z0-9]+' || '-1-' || SUBSTR(ptp.slotinfo, 1, INSTR(ptp.slotinfo, '/')-1) || '-' || '[a-zA-Z_0-9-]+$') ");
			queryBuilder.append("						then 1   ");
			queryBuilder.append("						else 0   ");
			queryBuilder.append("						end=1 ");
			queryBuilder.append("						union   ");
			// Second source: type 0 ports carrying a network connection of rate 20 or 30 with the
			// same name pattern; no CEP entry is needed.
			queryBuilder.append("						select tp.tpid,tp.cardname,tp.neid,tp.equipid,tp.tpstate, tp.ptpid, tp.tpprimaryrate,");
			queryBuilder.append("			                tp.effectiverate,tp.tpnativename, tp.tptype, tp.slotinfo,tp.nprcomponentneid,  case when (lmap.layerratename = 'os') then lmap.layerratename else null end as connectionrate,tp.nodeuuid ");
			queryBuilder.append("						from filteredtp tp   ");
			queryBuilder.append("						inner join tp_connection tpc on (tp.tpid=tpc.tpid) and tp.tptype=0  ");
			queryBuilder.append("						inner join base_networkconnection nc on (tpc.ncid=nc.connectionid) ");
			queryBuilder.append("						inner join layerratemap lmap on lmap.layerratevalue = nc.connectionrate	  ");
			queryBuilder.append("						where nc.connectionrate in (20,30) and ");
			queryBuilder.append("						case when regexp_like(tp.tpnativename, '^[a-zA-Z0-9]+' || '-1-' || SUBSTR(tp.slotinfo, 1, INSTR(tp.slotinfo, '/')-1) || '-' || '[a-zA-Z_0-9-]+$') ");
			queryBuilder.append("						then 1   ");
			queryBuilder.append("						else 0   ");
			queryBuilder.append("						end=1 ");
			queryBuilder.append("						union   ");
			// Third source: type 2 ports whose card has a Trail CEP entry listing the effective
			// rate, with names starting ODU plus an underscore, names without underscores, or
			// names matching the shelf pattern.
			queryBuilder.append("						select distinct ptp.tpid,ptp.cardname, ptp.neid, ptp.equipid,ptp.tpstate, ptp.ptpid,ptp.tpprimaryrate,");
			queryBuilder.append("			                ptp.effectiverate,ptp.tpnativename, ptp.tptype,ptp.slotinfo,ptp.nprcomponentneid, null as connectionrate,ptp.nodeuuid ");
			queryBuilder.append("						from filteredtp ptp join   ");
			queryBuilder.append("						cep_eligible_ports cep on cep.cardtype=ptp.cardname and ptp.tptype=2  ");
			queryBuilder.append("						where");
			queryBuilder.append("						cep.condition='Trail'   ");
			queryBuilder.append("						and INSTR(','||UPPER(CEP.PTPERATE)||',',   ");
			queryBuilder.append("						','||UPPER(PTP.EFFECTIVERATE)||',')>0   ");
			queryBuilder.append("						and ");
			queryBuilder.append("						case ");
			queryBuilder.append("						when PTP.TPNATIVENAME like 'ODU%/_%' ESCAPE '/' then 1");
			queryBuilder.append("			                when PTP.TPNATIVENAME not like '%/_%' ESCAPE '/' then 1");
			queryBuilder.append("						when regexp_like(ptp.tpnativename, '^[a-zA-Z0-9]+' || '-1-' || SUBSTR(ptp.slotinfo, 1, INSTR(ptp.slotinfo, '/')-1) || '-' || '[a-zA-Z_0-9-]+$') ");
			queryBuilder.append("						then 1   ");
			queryBuilder.append("						else 0   ");
			queryBuilder.append("						end=1 ");
			queryBuilder.append("						), tp_with_distinct_rate as( ");
			// Each owned port gets one row per layer rate from its potential CTP rates or primary
			// rate; the inner layerratemap join drops ports with no mapped rate, and the constant
			// fdnrate only appears in the ODU branch's group by.
			queryBuilder.append("							select distinct 'ODU' as fdnrate, t.cardname,t.tpid,t.neid, t.equipid,t.tpstate, lmap.layerratename, t.connectionrate, t.tpprimaryrate,t.effectiverate,t.tpnativename, t.ptpid, t.tptype,t.slotinfo,t.NPRCOMPONENTNEID,t.nodeuuid from owned_node_edge_points t ");
			queryBuilder.append("							left join potentialctpids pots on t.tpid = pots.servertpid ");
			queryBuilder.append("							join layerratemap lmap on lmap.layerratevalue in (pots.ctprate,t.tpprimaryrate) ");
			queryBuilder.append("						) ,tp_with_filtered_dsr as(");
			queryBuilder.append("			                   select servertpid  from layerratemap rate join");
			queryBuilder.append("			                   POTENTIALCTPIDS POTS on POTS.ctprate=rate.layerratevalue and rate.layerratename like 'dsr%'");
			queryBuilder.append("			            )");
			// First branch: one NEP per port and non-ODU rate, skipping not_applicable, OCH and OS
			// rates and names with -BP, -VA or -DCM.
			queryBuilder.append("							SELECT t.nodeuuid as NODE_UUID, ");
			queryBuilder.append("							nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			queryBuilder.append("							'nepn'||t.NPRCOMPONENTNEID||':'||(select get_tapi_layerrate(t.LAYERRATENAME) from dual)|| ");
			queryBuilder.append("               			':shelf-' || substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) || ':slot-' ||    ");
			// Type 2 ports get ':lport-' and the rest ':port-' in the FDN.
			queryBuilder.append("			    substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card' || case when t.tptype =2 then ':lport-' else ':port-' end ||    ");
			queryBuilder.append("			   substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1) as");
			queryBuilder.append("			                NODE_EDGE_POINT_FDN,   ");
			queryBuilder.append("							 (select get_tapi_layerrate(t.LAYERRATENAME) from dual) as LAYERRATENAME,  t.cardname as CARDNAME, t.tpid, 'OCS_NEP' as NepType, ");
			queryBuilder.append("							 t.connectionrate as CONNECTIONRATE, t.tptype as TP_TYPE, t.tpstate as TP_STATE  ");
			queryBuilder.append(" 			  		  		 ,null as cardmode,t.tpnativename,   ");
			// A rate name such as 'otu4x2' matching 'otu%x%' reports CEP layer rate OTSiA;
			// client-type rates get the CEP list and all other rates their TAPI layer rate name.
			queryBuilder.append(" 			 		 case when t.LAYERRATENAME like 'otu%x%' then 'OTSiA'            ");
			queryBuilder.append(" 	   			 	 	when (upper(t.layerratename) like '%_OC%' or upper(t.layerratename)  like '%STM%' or upper(t.layerratename)  like '%GBE%' ");
			queryBuilder.append(" 	  				or upper(t.layerratename)  like '%FC%' or upper(t.layerratename)  like '%DSR%') and upper(t.layerratename) not like '%OCH%' then  ");
			queryBuilder.append(" 	    		 	LISTAGG(distinct CASE when  caps_tp.availability is not null and regexp_like(','||cep_port.INPUTCONNERATE||',' , ','|| caps_tp.signaltype ||',','i') ");
			queryBuilder.append(" 	    			THEN caps_tp.signaltype  ");
			queryBuilder.append(" 	    			 when caps_tp.availability is not NULL AND cep_port.ptperate='FlexClientRate' THEN cep_port.INPUTCONNERATE ");
			queryBuilder.append(" 				   when caps_tp.availability is NULL then cep_port.INPUTCONNERATE  ");
			queryBuilder.append(" 	   		    	 ELSE '' END, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE)  ");
			queryBuilder.append(" 				  else (select get_tapi_layerrate(t.LAYERRATENAME) from dual) end as CEPLAYERRATENAME ");
			queryBuilder.append("							from tp_with_distinct_rate t ");
			queryBuilder.append("							left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on nepfdnmap.identifier = t.tpid ");
			// The stored uuid is matched on the TAPI layer rate from get_tapi_layerrate.
			queryBuilder.append("							and nepfdnmap.layerrate = (select get_tapi_layerrate(t.LAYERRATENAME) from dual) ");
			queryBuilder.append("							left join CEP_ELIGIBLE_PORTS cep_port on  t.cardname = cep_port.cardtype and cep_port.INPUTCONNRATE in (200, 9999) and condition = 'Path' ");
			queryBuilder.append("          					left join capconstrainedtp caps_tp on caps_tp.tpid = t.tpid   ");
			queryBuilder.append("							where t.LAYERRATENAME != 'not_applicable' and  t.layerratename not like 'odu%' and upper(t.LAYERRATENAME) != 'OCH' and upper(t.LAYERRATENAME) != 'OS' ");
			queryBuilder.append("			                and not regexp_like(t.tpnativename,'-BP|-VA|-DCM') ");
			queryBuilder.append("							group by t.layerratename,t.tpnativename,t.connectionrate, t.tptype, t.tpstate,t.slotinfo,t.NPRCOMPONENTNEID, ");
			queryBuilder.append("  							nepfdnmap.uuid,t.nodeuuid,t.cardname,t.tpid  ");
			queryBuilder.append("						    union   ");
			// Second branch: a logical DSR NEP for type 0 owned ports whose card has a Path CEP
			// entry of INPUTCONNRATE 200 or 9999.
			queryBuilder.append("							SELECT t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			queryBuilder.append("							'nepn'||t.NPRCOMPONENTNEID||':'|| 'DSR'||':shelf-' || substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) || ':slot-' ||    ");
			queryBuilder.append("			                 substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card' || ':port-' ||    ");
			queryBuilder.append("			                substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1) as NODE_EDGE_POINT_FDN,   ");
			queryBuilder.append("							'DSR' as LAYERRATENAME, t.cardname as CARDNAME, t.tpid, 'OCS_NEP' as NepType, ");
			queryBuilder.append("							t.connectionrate as CONNECTIONRATE, t.tptype as TP_TYPE, t.tpstate as TP_STATE  ");
			queryBuilder.append("	  						,null as cardmode, t.tpnativename, ");
			queryBuilder.append("	  						LISTAGG(distinct CASE when  caps_tp.availability is not null and regexp_like(','||cep_port.INPUTCONNERATE||',' , ','|| caps_tp.signaltype ||',','i') ");
			queryBuilder.append("	   						THEN caps_tp.signaltype ");
			queryBuilder.append("	  						when caps_tp.availability is not NULL AND cep_port.ptperate='FlexClientRate' THEN cep_port.INPUTCONNERATE ");
			queryBuilder.append("	    					when caps_tp.availability is NULL then cep_port.INPUTCONNERATE   ");
			queryBuilder.append("	    					ELSE '' END, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE) as CEPLAYERRATENAME ");
			queryBuilder.append("							from owned_node_edge_points t  ");
			queryBuilder.append("              			  	join CEP_ELIGIBLE_PORTS cep_port on  t.cardname = cep_port.cardtype and cep_port.INPUTCONNRATE  in (200, 9999) and condition = 'Path' and t.tptype = 0     ");
			// The outer layerrateMap join excludes odu names in its condition, and the where tests
			// fail on null, so ports whose primary rate is unmapped or odu get no DSR NEP.
			queryBuilder.append("							left join layerrateMap leyrmap on t.tpprimaryrate=leyrmap.LAYERRATEVALUE  and leyrmap.layerratename not like 'odu%'  ");
			queryBuilder.append("							left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on nepfdnmap.identifier =t.tpid ");
			queryBuilder.append("							and nepfdnmap.layerrate = 'DSR' ");
			queryBuilder.append(" 						left join capconstrainedtp caps_tp on caps_tp.tpid = t.tpid    ");
			queryBuilder.append("							where   upper(leyrmap.LAYERRATENAME) != 'OCH'   ");
			queryBuilder.append("							and leyrmap.LAYERRATENAME != 'not_applicable' and not exists (select 1 from tp_with_filtered_dsr tfil where tfil.servertpid=t.tpid )   ");
			queryBuilder.append("							and not regexp_like(t.tpnativename,'-BP|-VA|-DCM|-L|-UPLINK|-NETWORK') and");
			// Ports whose effective rate contains _OC, STM, GBE, FC or OCH anywhere are left out,
			// as are names with -BP, -VA, -DCM, -L, -UPLINK or -NETWORK.
			queryBuilder.append("			                not regexp_like(t.effectiverate,'_OC|STM|GBE|FC|OCH')");
			queryBuilder.append(" 						group by t.nodeuuid ,nepfdnmap.uuid,t.NPRCOMPONENTNEID,t.slotinfo,t.tpnativename, ");
			queryBuilder.append(" 					   t.cardname, t.tpid,t.connectionrate,t.tptype,t.tpstate ");
			queryBuilder.append("						union ");
			// Third branch re-emits stored ODU NEPs, with node uuid from the mapper's parentuuid.
			queryBuilder.append("						    SELECT nepfdnmap.parentuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			queryBuilder.append("							nepfdnmap.fdn  as NODE_EDGE_POINT_FDN, upper(nepfdnmap.layerrate) as layerratename, t.cardname, t.tpid as tpid,   ");
			queryBuilder.append("						    'OCS_NEP' as NepType,  t.connectionrate as CONNECTIONRATE, ");
			queryBuilder.append("						    t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			queryBuilder.append(" 						 			,null as cardmode,t.tpnativename,  ");
			queryBuilder.append(" 							upper(nepfdnmap.layerrate) as CEPLAYERRATENAME  ");
			queryBuilder.append("						    from  TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap ");
			queryBuilder.append("						    join tp_with_distinct_rate  t on t.tpid = nepfdnmap.identifier ");
			queryBuilder.append("						    where nepfdnmap.layerrate like'ODU%' ");
			queryBuilder.append("						union ");
			// Fourth branch: one composed ODU NEP per port without a stored ODU mapping, listing
			// all its ODU rates.
			queryBuilder.append("							select t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			queryBuilder.append("							'nepn'||t.NPRCOMPONENTNEID||':'|| ");
			queryBuilder.append("							case when  ");
			// With more than one ODU rate, a name starting ODU but not ODUPOOL, and a slot ending
			// 71 or 72, the layer part becomes effective rate plus '|ODU'; rates odu2 and odu4
			// with effective rate 'OTU4' give 'OTU4|ODU', otherwise plain 'ODU'.
			queryBuilder.append("								LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename)  like '%,%' and ");
			queryBuilder.append("								(t.tpnativename like 'ODU%' and t.tpnativename not like 'ODUPOOL%' and (t.slotinfo like '%71' or t.slotinfo like '%72')) ");
			queryBuilder.append("								then t.effectiverate || '|ODU' ");
			queryBuilder.append("							 else 'ODU' end ");
			queryBuilder.append("							|| ':shelf-' ||substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) ||    ");
			// The slot part follows the line query's fslot rule: ODUP names with an underscore on
			// /71 or /72 slots use ':fslot-' and take the port after underscores become hyphens.
			queryBuilder.append("			                case when t.TPNATIVENAME like 'ODUP%/_%' ESCAPE '/' AND (t.slotinfo like '%/71' or t.slotinfo like '%/72') then ':fslot-' || ");
			queryBuilder.append("			                substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card'|| case when t.tptype =2 then ':lport-' else ':port-' end ||");
			queryBuilder.append("							substr(REPLACE(t.TPNATIVENAME,'_','-'),instr(REPLACE(t.TPNATIVENAME,'_','-'),'-',-1)+1)");
			queryBuilder.append("							else ':slot-'||    ");
			queryBuilder.append("							substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card'|| case when t.tptype =2 then ':lport-' else ':port-' end ||");
			queryBuilder.append("                substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1) end as NODE_EDGE_POINT_FDN,    ");
			queryBuilder.append("							 LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as layerratename, ");
			queryBuilder.append("						    t.cardname, t.tpid, 'OCS_NEP' as NepType, t.connectionrate as CONNECTIONRATE, t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			queryBuilder.append("	 						,null as cardmode,t.tpnativename, ");
			queryBuilder.append("  							LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as CEPLAYERRATENAME ");
			queryBuilder.append("							 from tp_with_distinct_rate  t  ");
			queryBuilder.append("							 left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap on nepfdnmap.identifier = t.tpid and nepfdnmap.layerrate like 'ODU%' ");
			queryBuilder.append("						     where nepfdnmap.identifier is null and t.layerratename like 'odu%' ");
			queryBuilder.append("						     group by t.cardname, t.fdnrate,t.tpid, t.connectionrate, t.tptype, t.tpstate, t.nodeuuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID, t.effectiverate, ");
			queryBuilder.append("						     t.slotinfo, t.tpnativename ");
		
			// Stores the OCS query for reuse.
			ocsNepQuery = queryBuilder.toString();
		}
		return ocsNepQuery;
	}
	/**
	 * Builds the PHN shelf-port query: two CTEs split configured card lists into rows, filtered_tp
	 * and filtered_ftp pick type 0 and type 2 ports mapped to a shelf node, owned_node_edge_points
	 * unions four ways a port qualifies, and four branches emit per-rate, DSR and ODU NEPs typed
	 * PHN_NEP.
	 */
	public static String getPHNNEPQuery() {
		
		if (phnNepQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("			with phn_shelf_list as ( ");
			// phn_shelf_list turns the comma-separated CARD_VALUE entries under key PHN_SHELF_LIST
			// into one row per value: LISTAGG joins all such rows, and regexp_substr with CONNECT
			// BY level takes the n-th item until none is left; rows 'A,B' and 'C' give rows A, B
			// and C.
			queryBuilder.append("				select regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY)  FROM TAPI_CARD_TYPES      ");
			queryBuilder.append("				WHERE CARD_KEY LIKE 'PHN_SHELF_LIST') ,'[^,]+', 1, level) AS phnShelfTypes from dual       ");
			queryBuilder.append("				connect by regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY) FROM TAPI_CARD_TYPES      ");
			queryBuilder.append("				WHERE CARD_KEY LIKE 'PHN_SHELF_LIST') , '[^,]+', 1, level) is not null ");
			queryBuilder.append("			),PHN_MATRICS_PACKS as ( ");
			// PHN_MATRICS_PACKS applies the same split to key PHN_MATRICS_PACKS; the fourth owned
			// source uses it as a card name list.
			queryBuilder.append("				select regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY)  FROM TAPI_CARD_TYPES      ");
			queryBuilder.append("				WHERE CARD_KEY LIKE 'PHN_MATRICS_PACKS') ,'[^,]+', 1, level) AS phnMatrixPacks from dual       ");
			queryBuilder.append("				connect by regexp_substr((SELECT  LISTAGG(CARD_VALUE, ',') WITHIN GROUP (ORDER BY CARD_KEY) FROM TAPI_CARD_TYPES      ");
			queryBuilder.append("				WHERE CARD_KEY LIKE 'PHN_MATRICS_PACKS') , '[^,]+', 1, level) is not null ");
			queryBuilder.append("			),filtered_tp as (");
			// filtered_tp takes type 0 ports on Electric_shelf_cards cards with a slotinfo and a
			// name not starting MDL.
			queryBuilder.append("               select distinct ptp.tpid as tpid, ptp.tpcardname as cardname, ptp.ptpid, ptp.tpstate, ptp.neid, ptp.equipid, ptp.tpprimaryrate,ptp.slotinfo,ptp.tptype, ptp.tpnativename, ");
			queryBuilder.append("               ptp.effectiverate,node.wdmnodehandle as handle,node.neid as nprcomponentneid,nodemapper.uuid as nodeuuid from tp ptp");
			queryBuilder.append("               left join tpgroup tpg on tpg.tpgroupid = ptp.tpgroupid and tpg.grouptype=14   ");		
			queryBuilder.append("               join ason_ne node on node.wdmnodehandle=ptp.neid and ptp.tptype=0 and ptp.tpnativename not like 'MDL%' and ");
			queryBuilder.append("               ptp.slotinfo is not null  ");
			queryBuilder.append("               join TAPI_NODE_UUID_FDN_MAPPER nodemapper on nodemapper.neid = node.neid and nodemapper.tpslotinfo =  ");
			// The mapper is matched on the shelf part of slotinfo, falling back to the whole
			// value: '3/7' gives '3', while for 'SH3' instr is 0, substr returns null and NVL
			// supplies 'SH3'. The mapper FDN must also start with 'n', the neid and '-SHELF'.
			queryBuilder.append("				  NVL(SUBSTR(ptp.slotinfo, 0, INSTR(ptp.slotinfo, '/')-1), ptp.slotinfo) and nodemapper.fdn  LIKE 'n' || node.neid || '-SHELF%'");
			queryBuilder.append("			   join tapi_card_classifier tcc on tcc.cardname=ptp.tpcardname  and cardcategory in ('Electric_shelf_cards') and cardcategory not in ('ExcludeL2Cards') ");
			queryBuilder.append("               where  case when :p_nprneid is null  then 1 ");
			queryBuilder.append("               when :p_nprneid is not null and node.neid = :p_nprneid then 1 ");
			// The name must be a token, the shelf number and a tail that may contain hyphens; for
			// slotinfo '3/7' the name 'PORT-3-7-C1' passes.
			queryBuilder.append("               else 0 end =1  and case when regexp_like(ptp.tpnativename, '^[a-zA-Z0-9]+' || '-' || SUBSTR(ptp.slotinfo, 1, INSTR(ptp.slotinfo, '/')-1) || '-' || '[a-zA-Z_0-9-]+$')      ");
			queryBuilder.append("               then 1      ");
			queryBuilder.append("               else 0      ");
			queryBuilder.append("               end=1");
			// Same state rule as the client query: active ports, or state 0 ports belonging to a
			// group of type 14.
			queryBuilder.append("               and case when ptp.tpstate = 1 then 1");
			queryBuilder.append("               when ptp.tpstate = 0 then ");
			queryBuilder.append("                    case when tpg.grouptype is not null then 1 else 0 end");
			queryBuilder.append("               else 0");
			queryBuilder.append("               end = 1");
			queryBuilder.append("            ),filtered_ftp as (");
			// filtered_ftp takes type 2 ports of any card except those classified ExcludeL2Cards,
			// mapped to a shelf node like filtered_tp but without the '-SHELF' FDN check.
			queryBuilder.append("               select distinct ptp.tpid as tpid, ptp.tpcardname as cardname, ptp.ptpid, ptp.tpstate, ptp.neid, ptp.equipid, ptp.tpprimaryrate,ptp.slotinfo,ptp.tptype, ptp.tpnativename, ");
			queryBuilder.append("			    ptp.effectiverate,node.wdmnodehandle as handle,node.neid as nprcomponentneid,nodemapper.uuid as nodeuuid from tp ptp");
			queryBuilder.append("               join ason_ne node on node.wdmnodehandle=ptp.neid and ptp.tptype=2  and ptp.tpnativename not like 'MDL%' ");
			queryBuilder.append("               and ptp.slotinfo is not null");
			queryBuilder.append("               join TAPI_NODE_UUID_FDN_MAPPER nodemapper on nodemapper.neid = node.neid and nodemapper.tpslotinfo =  ");
			queryBuilder.append("				NVL(SUBSTR(ptp.slotinfo, 0, INSTR(ptp.slotinfo, '/')-1), ptp.slotinfo) ");
			queryBuilder.append("				left join tp tpforptp on tpforptp.ptpid =ptp.tpid and (tpforptp.tptype=1 and tpforptp.tpstate=1 and ptp.tpstate=0 and ptp.tptype=2) ");
			queryBuilder.append("				LEFT JOIN NCCOMPONENT nccomp ON ((ptp.TPID=nccomp.SRCTPID OR ptp.TPID=nccomp.SINKTPID)		");
			queryBuilder.append("				or ((tpforptp.TPID=nccomp.SRCTPID OR tpforptp.TPID=nccomp.SINKTPID) AND tpforptp.tptype=1)) ");
			queryBuilder.append("				LEFT JOIN BASE_NETWORKCONNECTION bn ON bn.CONNECTIONID = nccomp.CONNECTIONID AND bn.CONNECTIONSTATE IN (2,3,4,5,6,7)		");
			queryBuilder.append("				LEFT JOIN SNCCOMPONENT snccomp ON (ptp.TPID = snccomp.SRCTP OR ptp.TPID =snccomp.SINKTP)		");
			queryBuilder.append("				LEFT JOIN SNC snc ON snc.SNCID =snccomp.SNCID AND snc.sncstate IN (0,1,3) ");
			queryBuilder.append("			   left join tapi_card_classifier tcc on tcc.cardname=ptp.tpcardname");
			queryBuilder.append("			   where ");
			queryBuilder.append("			   case when tcc.cardname is not null and cardcategory in ('ExcludeL2Cards') then 0");
			queryBuilder.append("			   else 1 end=1 ");
			// Active ports pass; state 0 type 2 ports pass only when an NC component references
			// them or their active type 1 child, or an SNC component references them.
			queryBuilder.append("				and case when ptp.tpstate=1 then 1 when ptp.tpstate=0 and ptp.tptype=2 then ");
			queryBuilder.append("				case when ptp.tpid IS NOT NULL and (nccomp.connectionid IS NOT NULL OR snccomp.sncid IS NOT NULL) ");
			queryBuilder.append("				then 1 else 0 end else 0 end=1 ");
			queryBuilder.append("			   and case when :p_nprneid is null  then 1 ");
			queryBuilder.append("			    when :p_nprneid is not null and node.neid = :p_nprneid then 1 ");
			queryBuilder.append("			    else 0 end =1");
			queryBuilder.append("            ) ,owned_node_edge_points as ( ");
			// First way: a Path CEP entry whose PTPERATE equals the effective rate, excluding
			// names with -L, -BP, -VA, -DCM, -UPLINK or -NETWORK.
			queryBuilder.append("			    select distinct ptp.tpid as tpid, ptp.cardname, ptp.ptpid, ptp.tpstate, ptp.neid, ptp.equipid, ptp.tpprimaryrate,ptp.slotinfo,ptp.tptype, ptp.tpnativename, ");
			queryBuilder.append("			    ptp.effectiverate, case when (lmap.layerratename = 'os') then lmap.layerratename else null end as connectionrate,ptp.nprcomponentneid,ptp.nodeuuid ");
			queryBuilder.append("			    from  ");
			queryBuilder.append("                filtered_tp ptp join");
			queryBuilder.append("			    cep_eligible_ports cep on (cep.cardtype=ptp.cardname)      ");
			queryBuilder.append("			    left  join tp_connection tpc on (tpc.tpid=ptp.tpid) ");
			queryBuilder.append("				left join base_networkconnection nc on (nc.connectionid=tpc.ncid) ");
			queryBuilder.append("			    left join layerratemap lmap on lmap.layerratevalue = nc.connectionrate    ");
			queryBuilder.append("			    where cep.condition='Path' and UPPER(CEP.PTPERATE)=UPPER(PTP.EFFECTIVERATE)      ");
			queryBuilder.append("			    and not regexp_like(ptp.tpnativename,'-L|-BP|-VA|-DCM|-UPLINK|-NETWORK') ");
			queryBuilder.append("			union      ");
			// Second way: a network connection of rate 20 or 30 on the port, whatever its CEP
			// entries.
			queryBuilder.append("			    select tp.tpid,tp.cardname, tp.ptpid, tp.tpstate, tp.neid, tp.equipid, tp.tpprimaryrate,tp.slotinfo,tp.tptype,tp.tpnativename, ");
			queryBuilder.append("			    tp.effectiverate, case when (lmap.layerratename = 'os') then lmap.layerratename else null end as connectionrate,tp.nprcomponentneid,tp.nodeuuid  ");
			queryBuilder.append("			    from filtered_tp tp ");
			queryBuilder.append("			    inner join tp_connection tpc on (tpc.tpid=tp.tpid)      ");
			queryBuilder.append("				inner join base_networkconnection nc on (nc.connectionid=tpc.ncid) ");
			queryBuilder.append("			    inner join layerratemap lmap on lmap.layerratevalue = nc.connectionrate     ");
			queryBuilder.append("			    where nc.connectionrate in (20,30) ");
			queryBuilder.append("			union      ");
			// Third way: type 2 ports on Electric_shelf_cards cards with a Trail CEP entry listing
			// the effective rate as a whole comma-separated item.
			queryBuilder.append("			    select distinct ptp.tpid, ptp.cardname, ptp.ptpid, ptp.tpstate, ptp.neid, ptp.equipid, ptp.tpprimaryrate,ptp.slotinfo,ptp.tptype, ptp.tpnativename, ");
			queryBuilder.append("			    ptp.effectiverate,null as connectionrate,ptp.nprcomponentneid,ptp.nodeuuid  ");
			queryBuilder.append("			    from filtered_ftp ptp join");
			queryBuilder.append("                tapi_card_classifier tcc on tcc.cardname=ptp.cardname  and cardcategory in ('Electric_shelf_cards')");
			queryBuilder.append("			    join cep_eligible_ports cep on (cep.cardtype=ptp.cardname)     ");
			queryBuilder.append("			    where    ");
			queryBuilder.append("			    cep.condition='Trail' and  INSTR(','||UPPER(CEP.PTPERATE)||',',      ");
			queryBuilder.append("			    ','||UPPER(PTP.EFFECTIVERATE)||',')>0       ");
			queryBuilder.append("			union    ");
			// Fourth way: type 2 ports on any card named in PHN_MATRICS_PACKS, with no CEP or
			// connection requirement; connectionrate still becomes 'os' when a connection maps to
			// it.
			queryBuilder.append("			    select distinct ptp.tpid as tpid, ptp.cardname, ptp.ptpid, ptp.tpstate, ptp.neid, ptp.equipid, ptp.tpprimaryrate,ptp.slotinfo,ptp.tptype, ptp.tpnativename, ");
			queryBuilder.append("			    ptp.effectiverate, case when (lmap.layerratename = 'os') then lmap.layerratename else null end as connectionrate,ptp.nprcomponentneid,ptp.nodeuuid  ");
			queryBuilder.append("			    from filtered_ftp ptp ");
			queryBuilder.append("			    left  join tp_connection tpc on (tpc.tpid=ptp.tpid) ");
			queryBuilder.append("				left join base_networkconnection nc on (nc.connectionid=tpc.ncid) ");
			queryBuilder.append("			    left join layerratemap lmap on lmap.layerratevalue = nc.connectionrate ");
			queryBuilder.append("			    where ptp.cardname in (select phnMatrixPacks as cardname from PHN_MATRICS_PACKS) ");
			queryBuilder.append("			), tp_with_distinct_rate as( ");
			// Expands owned ports per layer rate from potential CTP and primary rates; the inner
			// layerratemap join drops ports with no mapped rate.
			queryBuilder.append("				select distinct t.tpid, t.cardname, t.ptpid, t.tptype, lmap.layerratename, t.connectionrate, t.tpnativename, t.slotinfo,  ");
			queryBuilder.append("			    t.effectiverate, t.tpstate, t.neid, t.equipid, t.tpprimaryrate,t.nprcomponentneid,t.nodeuuid  from owned_node_edge_points t ");
			queryBuilder.append("				left join potentialctpids pots on t.tpid = pots.servertpid ");
			queryBuilder.append("				join layerratemap lmap on lmap.layerratevalue in (pots.ctprate,t.tpprimaryrate)  ");
			queryBuilder.append("			)  ,tp_with_filtered_dsr as(");
			queryBuilder.append("                   select servertpid  from layerratemap rate join");
			queryBuilder.append("                   POTENTIALCTPIDS POTS on POTS.ctprate=rate.layerratevalue and rate.layerratename like 'dsr%'");
			queryBuilder.append("            )");
			queryBuilder.append("				SELECT distinct t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,       ");
			// OTSIG keeps its upper-cased name as the FDN layer part; every other rate uses its
			// TAPI layer rate name.
			queryBuilder.append("				'nepn'||t.NPRCOMPONENTNEID||':'||case when upper(t.LAYERRATENAME) = 'OTSIG' then upper(t.LAYERRATENAME) else (select get_tapi_layerrate(t.LAYERRATENAME) from dual) end||");
			queryBuilder.append("				':shelf-' ||substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) || ':slot-'||    ");
			queryBuilder.append("				substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card'|| case when t.tptype =2 then ':lport-' else ':port-' end ||");
			queryBuilder.append("        substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1) ");
			queryBuilder.append("				as NODE_EDGE_POINT_FDN,       ");
			queryBuilder.append("				(select get_tapi_layerrate(t.LAYERRATENAME) from dual) as LAYERRATENAME,       ");
			queryBuilder.append("				t.cardname as CARDNAME, t.TPID, 'PHN_NEP' as NepType, ");
			queryBuilder.append("				t.connectionrate , t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			queryBuilder.append("	 	   		,null as cardmode, t.tpnativename,   ");
			queryBuilder.append("   	   		case when t.LAYERRATENAME like 'otu%x%' then 'OTSiA' ");
			queryBuilder.append("		   		when (upper(t.layerratename) like '%_OC%' or upper(t.layerratename)  like '%STM%' or upper(t.layerratename)  like '%GBE%' ");
			queryBuilder.append("		   		or upper(t.layerratename)  like '%FC%' or upper(t.layerratename)  like '%DSR%') and upper(t.layerratename) not like '%OCH%'  ");
			// The CEP list is built only when the port serves a potential CTP or the CEP entry has
			// ifctps 0, and PTPERATE holds OS or 2 as a whole item; 'os,OTU4' becomes ',OS,OTU4,'
			// and matches ',(OS|2),'. Otherwise the TAPI layer rate name is used.
			queryBuilder.append("		   		and (pots.servertpid is not null or cep_port.ifctps=0) and (REGEXP_INSTR(','||UPPER(cep_port.PTPERATE)||',',','|| '(OS|2)' ||',') >0)  then ");
			queryBuilder.append("		   		LISTAGG( distinct CASE when  caps_tp.availability is not null and regexp_like(','||cep_port.INPUTCONNERATE||',' , ','|| caps_tp.signaltype ||',','i')  ");
			queryBuilder.append(" 	 		 		THEN caps_tp.signaltype   ");
			queryBuilder.append("		   		 	when caps_tp.availability is not NULL AND cep_port.ptperate='FlexClientRate' THEN cep_port.INPUTCONNERATE ");
			queryBuilder.append("		   			when caps_tp.availability is NULL then cep_port.INPUTCONNERATE  ");
			queryBuilder.append(" 		   			ELSE  '' END, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE)    ");
			queryBuilder.append("		   			else (select get_tapi_layerrate(t.LAYERRATENAME) from dual) end as CEPLAYERRATENAME ");
			queryBuilder.append("				from tp_with_distinct_rate t  ");
			queryBuilder.append("				left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on nepfdnmap.identifier = t.tpid  ");
			queryBuilder.append("				and nepfdnmap.layerrate =  (select get_tapi_layerrate(t.LAYERRATENAME) from dual) ");
			queryBuilder.append("   		 	left join capconstrainedtp caps_tp on caps_tp.tpid = t.tpid   ");
			// pots and cep_port feed the condition above and sit in the group by, so one port and
			// rate can yield several rows that differ in CEPLAYERRATENAME, one per distinct
			// combination.
			queryBuilder.append("            	left join potentialctpids pots on pots.servertpid=t.tpid  ");
			queryBuilder.append("		     	left join CEP_ELIGIBLE_PORTS  cep_port on  t.cardname = cep_port.cardtype and cep_port.INPUTCONNRATE in (200, 9999) and condition = 'Path' ");
			queryBuilder.append("			    where t.LAYERRATENAME != 'not_applicable' and upper(t.LAYERRATENAME) not in  ('OCH','OS') and  t.layerratename not like 'odu%' and    ");
			// Names with -BP are dropped except on one specific card, whose pattern becomes the
			// literal 'null' and so passes every name other than that text.
			queryBuilder.append("			    not regexp_like(t.tpnativename,'-VA|-DCM')and t.tpnativename not like case when t.cardname = '20P200' then 'null' else '%-BP%' end  ");
			queryBuilder.append(" 				group by pots.servertpid,cep_port.ifctps,cep_port.PTPERATE,t.layerratename,t.tpnativename,t.connectionrate,  ");
			queryBuilder.append("  				t.tptype,t.tpstate,t.cardname, t.TPID,t.slotinfo,t.NPRCOMPONENTNEID,t.nodeuuid, nepfdnmap.uuid  ");
			queryBuilder.append("			UNION       ");
			// Second branch: a logical DSR NEP for type 0 owned ports on cards with a Path CEP
			// entry, carrying the CEP list under the same potential-CTP and PTPERATE condition as
			// the first branch and plain 'DSR' otherwise.
			queryBuilder.append("			    SELECT distinct t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,       ");
			queryBuilder.append("				'nepn'||t.NPRCOMPONENTNEID||':'||'DSR'||':shelf-' ||substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) || ':slot-'||    ");
			queryBuilder.append("				substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card'|| ':port-' ||");
			queryBuilder.append("        substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1) NODE_EDGE_POINT_FDN,       ");
			queryBuilder.append("				'DSR' as LAYERRATENAME, t.cardname as CARDNAME, t.TPID, 'PHN_NEP' as NepType, ");
			queryBuilder.append("				t.connectionrate, t.tptype as TP_TYPE, t.tpstate as TP_STATE  ");
			queryBuilder.append("	 	 		,null as cardmode, t.tpnativename, ");
			queryBuilder.append("	 			case when   ");
			queryBuilder.append("	  			(pots.servertpid is not null or cep_port.ifctps=0) and (REGEXP_INSTR(','||UPPER(cep_port.PTPERATE)||',',','|| '(OS|2)' ||',') >0)then ");
			queryBuilder.append("	  	    	LISTAGG( distinct CASE when  caps_tp.availability is not null and regexp_like(','||cep_port.INPUTCONNERATE||',' , ','|| caps_tp.signaltype ||',','i') ");
			queryBuilder.append("	 	  		THEN caps_tp.signaltype  ");
			queryBuilder.append("	  	 		when caps_tp.availability is  not NULL AND cep_port.ptperate='FlexClientRate' THEN cep_port.INPUTCONNERATE ");
			queryBuilder.append("	   			when caps_tp.availability is NULL then cep_port.INPUTCONNERATE  ");
			queryBuilder.append("	  			ELSE  '' END, ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE) else 'DSR' end as CEPLAYERRATENAME ");
			queryBuilder.append("				from owned_node_edge_points t       ");
			queryBuilder.append("      			  join CEP_ELIGIBLE_PORTS cep_port on  cep_port.cardtype=t.cardname and cep_port.INPUTCONNRATE  in (200, 9999) and condition = 'Path'  ");
			queryBuilder.append("				left join layerrateMap leyrmap on t.tpprimaryrate=leyrmap.LAYERRATEVALUE  and leyrmap.layerratename not like 'odu%'     ");
			// The inner join requires parameter 1273 of the port itself to hold a value from
			// phn_shelf_list, so ports without it get no DSR NEP.
			queryBuilder.append("				join TPPARAMETERS tparams on ( ");
			queryBuilder.append("			    tparams.TPID =t.tpid  AND tparams.PARAMETERNAME in(1273) and tparams.NETWORKPARAMETERVALUE in (select phnShelfTypes from phn_shelf_list))  ");
			queryBuilder.append("			    left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on nepfdnmap.identifier =  t.tpid  and nepfdnmap.layerrate = 'DSR'      ");
			queryBuilder.append("  				left join capconstrainedtp caps_tp on caps_tp.tpid = t.tpid  ");
			queryBuilder.append("       	   left join potentialctpids pots on pots.servertpid=t.tpid ");
			queryBuilder.append("				where  ");
			queryBuilder.append("			    not regexp_like(t.tpnativename,'-VA|-DCM|-L|-UPLINK|-NETWORK') and t.tptype = 0  ");
			// The outer layerrateMap join excludes odu names in its condition and these tests fail
			// on null, so ports with an unmapped or odu primary rate get no DSR NEP.
			queryBuilder.append("			    and upper(leyrmap.LAYERRATENAME) != 'OCH'       ");
			queryBuilder.append("			    and leyrmap.LAYERRATENAME != 'not_applicable' and       ");
			queryBuilder.append("				not exists (select 1 from tp_with_filtered_dsr tfil where tfil.servertpid=t.tpid )       ");
			queryBuilder.append("				and  t.cardname is not null and  ");
			queryBuilder.append("				t.tpnativename not like case when t.cardname = '20P200' then 'null' else '%-BP%' end ");
			queryBuilder.append("				group by  t.tpnativename, t.connectionrate, t.tptype,t.tpstate,t.cardname,t.TPID,t.slotinfo,  ");
			queryBuilder.append("				t.NPRCOMPONENTNEID,t.nodeuuid,nepfdnmap.uuid,pots.servertpid,cep_port.ifctps,cep_port.PTPERATE  ");
			queryBuilder.append("			union ");
			// Third branch re-emits stored ODU NEPs, as in the other queries.
			queryBuilder.append("			    SELECT distinct nepfdnmap.parentuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			queryBuilder.append("				nepfdnmap.fdn  as NODE_EDGE_POINT_FDN, upper(nepfdnmap.layerrate) as layerratename, t.cardname, t.tpid as tpid,   ");
			queryBuilder.append("			    'PHN_NEP' as NepType,  t.connectionrate as CONNECTIONRATE, ");
			queryBuilder.append("			    t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			queryBuilder.append("				,null as cardmode, t.tpnativename,   ");
			queryBuilder.append(" 				upper(nepfdnmap.layerrate) as CEPLAYERRATENAME   ");
			queryBuilder.append("			    from  TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap ");
			queryBuilder.append("			    join tp_with_distinct_rate  t on t.tpid = nepfdnmap.identifier ");
			queryBuilder.append("			    where nepfdnmap.layerrate like'ODU%' ");
			queryBuilder.append("			union ");
			// Fourth branch composes an ODU NEP for ports without a stored one, with the same
			// effective-rate prefix and fslot rules as the OCS query.
			queryBuilder.append("				select distinct t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			queryBuilder.append("			        'nepn'||t.NPRCOMPONENTNEID||':'|| ");
			queryBuilder.append("			        case  ");
			queryBuilder.append("			         when  ");
			queryBuilder.append("			         LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename)  like '%,%' and ");
			queryBuilder.append("			         (t.tpnativename like 'ODU%' and t.tpnativename not like 'ODUPOOL%' and (t.slotinfo like '%71' or t.slotinfo like '%72')) ");
			queryBuilder.append("			            then t.effectiverate || '|ODU'  ");
			queryBuilder.append("			         else 'ODU' end ");
			queryBuilder.append("						||':shelf-' ||substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) ||    ");
			queryBuilder.append("				case when t.TPNATIVENAME like 'ODUP%/_%' ESCAPE '/' AND (t.slotinfo like '%/71' or t.slotinfo like '%/72') then ':fslot-' || ");
			queryBuilder.append("				substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card'|| case when t.tptype =2 then ':lport-' else ':port-' end ||");
			queryBuilder.append("				substr(REPLACE(t.TPNATIVENAME,'_','-'),instr(REPLACE(t.TPNATIVENAME,'_','-'),'-',-1)+1)");
			queryBuilder.append("				else ':slot-'||    ");
			queryBuilder.append("				substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card'|| case when t.tptype =2 then ':lport-' else ':port-' end ||");
			queryBuilder.append("        substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1) end NODE_EDGE_POINT_FDN, ");
			queryBuilder.append("				LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as layerratename, ");
			queryBuilder.append("			    t.cardname, t.tpid, 'PHN_NEP' as NepType, t.connectionrate as CONNECTIONRATE, ");
			queryBuilder.append("				t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			queryBuilder.append(" 				,null as cardmode,t.tpnativename,   ");
			queryBuilder.append(" 				LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as CEPLAYERRATENAME ");
			queryBuilder.append("				 from tp_with_distinct_rate  t  ");
			queryBuilder.append("				 left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap on nepfdnmap.identifier = t.tpid and  ");
			queryBuilder.append("			     nepfdnmap.layerrate like 'ODU%' ");
			queryBuilder.append("			     where nepfdnmap.identifier is null and t.layerratename like 'odu%' ");
			queryBuilder.append("			     group by t.cardname, t.tpid, t.connectionrate, t.tptype, t.tpstate, t.nodeuuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID, t.effectiverate, ");
			queryBuilder.append("			     t.slotinfo, t.tpnativename ");

			
			phnNepQuery = queryBuilder.toString();
		}
		return phnNepQuery;
	}
	/**
	 * Builds the client-protection query for cards whose name starts OPSB: filtered_tp picks their
	 * active ports, owned_node_edge_points keeps connected non-SIG ports and all SIG ports,
	 * tp_with_distinct_rate adds layer rates, and five branches emit DSR, stored ODU, new ODU, OMS
	 * and OCH NEPs typed PROTECTION_NEP.
	 */
	public static String getClientProtectionNEPQuery() {
		
		if (clientProtectionNepQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			 queryBuilder.append("			  with filtered_tp as(");
			 queryBuilder.append("				select t.tpid, t.tpcardname as cardname, t.ptpid, t.tptype, t.tpnativename, t.slotinfo,  ");
			 queryBuilder.append("				t.effectiverate, t.tpstate, t.neid, t.equipid, t.tpprimaryrate,n.nprcomponentneid,nodemapper.uuid as nodeuuid");
			 queryBuilder.append("				from tp t join");
			 // Nodes come from the node table by handle, and both the mapper match and the
			 // optional filter use nprcomponentneid; the mapper is matched on the full slotinfo.
			 queryBuilder.append("				node n on (n.handle=t.neid) and t.tptype in (0,2) and t.tpstate=1 and t.slotinfo is not null");
			 queryBuilder.append("				join TAPI_NODE_UUID_FDN_MAPPER nodemapper on nodemapper.neid = n.nprcomponentneid and nodemapper.tpslotinfo = t.slotinfo");
			 queryBuilder.append("				where t.tpcardname like 'OPSB%' and case when :p_nprneid is null  then 1 ");
			 queryBuilder.append("				when :p_nprneid is not null and n.nprcomponentneid = :p_nprneid then 1 ");
			 queryBuilder.append("				else 0 end =1");
			 queryBuilder.append("			  ),");
			 queryBuilder.append("			  owned_node_edge_points as (   ");
			 queryBuilder.append("				select t.tpid, t.cardname, t.ptpid, t.tptype, t.tpnativename, t.slotinfo,  ");
			 // Non-SIG type 0 ports need a network connection of rate 20 or 30; connectionrate is
			 // set to 'os' directly for rate 20 rather than through layerratemap.
			 queryBuilder.append("				t.effectiverate, t.tpstate, t.neid, t.equipid, t.tpprimaryrate, case when nc.connectionrate = 20 then 'os' else null end  as connectionrate,");
			 queryBuilder.append("				t.nprcomponentneid,t.nodeuuid");
			 queryBuilder.append("				from filtered_tp t  ");
			 queryBuilder.append("				inner join tp_connection tpc on (tpc.tpid=t.tpid) and t.tptype=0      ");
			 queryBuilder.append("				inner join base_networkconnection nc on (nc.connectionid=tpc.ncid)    ");
			 queryBuilder.append("				where t.tpnativename not like '%-SIG%'  and nc.connectionrate in (20,30)  			  ");
			 queryBuilder.append("			union   ");
			 // Ports with -SIG in the name qualify without a connection, whatever their type, and
			 // keep a null connectionrate.
			 queryBuilder.append("				select t.tpid, t.cardname, t.ptpid, t.tptype, t.tpnativename, t.slotinfo,  ");
			 queryBuilder.append("				t.effectiverate, t.tpstate, t.neid, t.equipid, t.tpprimaryrate, null as connectionrate,t.nprcomponentneid,t.nodeuuid ");
			 queryBuilder.append("				from filtered_tp t      ");
			 queryBuilder.append("				where t.tpnativename like '%-SIG%'   ");
			 queryBuilder.append("			), tp_with_distinct_rate as( ");
			 queryBuilder.append("				select distinct t.tpid, t.cardname, t.ptpid, t.tptype, lmap.layerratename, t.connectionrate, t.tpnativename, t.slotinfo,  ");
			 queryBuilder.append("				t.effectiverate, t.tpstate, t.neid, t.equipid, t.tpprimaryrate,t.nprcomponentneid,t.nodeuuid from owned_node_edge_points t ");
			 queryBuilder.append("				left join potentialctpids pots on t.tpid = pots.servertpid ");
			 // Besides potential CTP and primary rates, a layer rate can come from the
			 // INPUTCONNRATE of the card's CEP entries whose INPUTCONNERATE starts ODU; the
			 // layerratemap join is inner, so a port with none of these gets no rows.
			 queryBuilder.append("				left join cep_eligible_ports cep on cep.cardtype = t.cardname and cep.inputconnerate like 'ODU%' ");
			 queryBuilder.append("				join layerratemap lmap on lmap.layerratevalue in (pots.ctprate,t.tpprimaryrate, cep.inputconnrate )  ");
			 queryBuilder.append("			) ,tp_with_filtered_dsr as(");
			 queryBuilder.append("				   select servertpid  from layerratemap rate join");
			 queryBuilder.append("				   POTENTIALCTPIDS POTS on POTS.ctprate=rate.layerratevalue and rate.layerratename like 'dsr%'");
			 queryBuilder.append("			)");
			 // DSR branch: CEPLAYERRATENAME is just the distinct, ordered list of INPUTCONNERATE
			 // over the card's Path CEP entries with INPUTCONNRATE 200 or 9999, with no capability
			 // constraint check.
			 queryBuilder.append("				SELECT  distinct t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			 queryBuilder.append("				'nepn'||t.NPRCOMPONENTNEID||':'||'DSR'||");
			 queryBuilder.append("				':shelf-' || substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) || ':slot-' ||    ");
			 queryBuilder.append("				substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card' || ':port-' ||    ");
			 queryBuilder.append("				substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1)");
			 queryBuilder.append("				as NODE_EDGE_POINT_FDN,   ");
			 queryBuilder.append("				'DSR' as LAYERRATENAME,  t.cardname,t.tpid , 'PROTECTION_NEP' as NepType, t.connectionrate,  ");
			 queryBuilder.append("				t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			 queryBuilder.append("				 ,null as cardmode,t.tpnativename,  ");
			 queryBuilder.append(" 	 			LISTAGG(distinct(cep_port.INPUTCONNERATE), ',') WITHIN GROUP (ORDER BY cep_port.INPUTCONNERATE) AS CEPLAYERRATENAME ");
			 queryBuilder.append("				from owned_node_edge_points t    ");
			 queryBuilder.append("				join CEP_ELIGIBLE_PORTS  cep_port on cep_port.cardtype=t.cardname and cep_port.INPUTCONNRATE  in (200, 9999) and condition = 'Path'   ");
			 queryBuilder.append("				left join layerrateMap leyrmap on t.tpprimaryrate=leyrmap.LAYERRATEVALUE   ");
			 queryBuilder.append("				left join tpparams_view ptpv on (t.tpid=ptpv.tpid)   ");
			 queryBuilder.append("				left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER  nepfdnmap on nepfdnmap.identifier =t.tpid  ");
			 queryBuilder.append("				and nepfdnmap.layerrate =  'DSR' ");
			 // Only type 0 ports with no -UPLINK, -NETWORK or -L token and no dsr potential CTP
			 // get the DSR NEP.
			 queryBuilder.append("				where not regexp_like(t.tpnativename,'-UPLINK|-NETWORK|-L') and  t.tptype = 0 and ");
			 queryBuilder.append("				not exists (select 1 from tp_with_filtered_dsr tfil where tfil.servertpid=t.tpid )  ");
			 queryBuilder.append(" 				group by t.nodeuuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID,t.slotinfo,  ");
			 queryBuilder.append(" 				 t.cardname,t.tpid,t.connectionrate,t.tptype, t.tpstate,t.tpnativename  ");
			 queryBuilder.append("			union ");
			 // Stored ODU NEPs are re-emitted from the mapper, as in the other queries.
			 queryBuilder.append("				SELECT nepfdnmap.parentuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			 queryBuilder.append("				nepfdnmap.fdn  as NODE_EDGE_POINT_FDN, upper(nepfdnmap.layerrate) as layerratename, t.cardname, t.tpid as tpid,   ");
			 queryBuilder.append("				'PROTECTION_NEP' as NepType,  t.connectionrate as CONNECTIONRATE, ");
			 queryBuilder.append("				t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			 queryBuilder.append("				  	,null as cardmode,t.tpnativename,  ");
			 queryBuilder.append("			  	upper(nepfdnmap.layerrate) as CEPLAYERRATENAME  ");
			 queryBuilder.append("				from  TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap ");
			 queryBuilder.append("				join tp_with_distinct_rate  t on t.tpid = nepfdnmap.identifier ");
			 queryBuilder.append("				where nepfdnmap.layerrate like'ODU%' ");
			 queryBuilder.append("			union ");
			 // A new ODU NEP is composed for ports without a stored ODU mapping; its FDN always
			 // uses the plain ':slot-' and ':port-' form.
			 queryBuilder.append("				select t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			 queryBuilder.append("				'nepn'||t.NPRCOMPONENTNEID||':ODU' || ':shelf-' || substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) || ':slot-' ||    ");
			 queryBuilder.append("				substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card' || ':port-' ||    ");
			 queryBuilder.append("				substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1)");
			 queryBuilder.append("				as NODE_EDGE_POINT_FDN, ");
			 queryBuilder.append("				LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as layerratename,  ");
			 queryBuilder.append("				t.cardname, t.tpid, 'PROTECTION_NEP' as NepType, t.connectionrate as CONNECTIONRATE, ");
			 queryBuilder.append("				t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			 queryBuilder.append(" 				 ,null as cardmode,t.tpnativename, ");
			 queryBuilder.append("				 LISTAGG(distinct upper(t.layerratename), ',') WITHIN GROUP (ORDER BY t.layerratename) as CEPLAYERRATENAME ");
			 queryBuilder.append("				 from tp_with_distinct_rate  t  ");
			 queryBuilder.append("				 left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap on nepfdnmap.identifier = t.tpid and nepfdnmap.layerrate like 'ODU%' ");
			 queryBuilder.append("				 where nepfdnmap.identifier is null and t.layerratename like 'odu%' ");
			 queryBuilder.append("				 group by t.cardname, t.tpid, t.connectionrate, t.tptype, t.tpstate, t.nodeuuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID, t.effectiverate, ");
			 queryBuilder.append("				 t.slotinfo, t.tpnativename ");
			 queryBuilder.append(" 						union");
			 // OMS branch: one row per port with a potential CTP, whatever its own layer rates,
			 // and per distinct CTP layer rate name, which becomes CEPLAYERRATENAME.
			 queryBuilder.append(" 							select t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			 queryBuilder.append(" 							'nepn'||t.NPRCOMPONENTNEID||':OMS' || ':shelf-' || substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) || ':slot-' ||    ");
			 queryBuilder.append(" 							substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card' || ':port-' ||    ");
			 queryBuilder.append(" 							substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1)");
			 queryBuilder.append(" 							as NODE_EDGE_POINT_FDN, ");
			 queryBuilder.append(" 							'OMS' as LAYERRATENAME,  ");
			 queryBuilder.append(" 							t.cardname, t.tpid, 'PROTECTION_NEP' as NepType, t.connectionrate as CONNECTIONRATE, ");
			 queryBuilder.append(" 							t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			 queryBuilder.append("						  	,null as cardmode,t.tpnativename, ");
			 queryBuilder.append("						   	leyrmap.LAYERRATENAME as CEPLAYERRATENAME  ");
			 queryBuilder.append(" 							 from tp_with_distinct_rate  t  ");
			 queryBuilder.append("   						 join potentialctpids pots on pots.servertpid = t.tpid     ");
			 queryBuilder.append(" 							 left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap on nepfdnmap.identifier = t.tpid");
			 // A mapper row is attached when its layerrate starts with OMS; when no such row
			 // exists the uuid is null.
			 queryBuilder.append("                              and case when nepfdnmap.identifier is null and t.layerratename = 'os' then 1");
			 queryBuilder.append("                              when nepfdnmap.identifier is not null and nepfdnmap.layerrate like 'OMS%' then 1");
			 queryBuilder.append("                              else 0  end=1");
			 queryBuilder.append("        							  left join layerrateMap leyrmap on pots.ctprate=leyrmap.LAYERRATEVALUE  ");
			 queryBuilder.append(" 							 group by t.cardname, t.tpid, t.connectionrate, t.tptype, t.tpstate, t.nodeuuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID, t.effectiverate, ");
			 queryBuilder.append(" 							 t.slotinfo, t.tpnativename,leyrmap.LAYERRATENAME");
			 queryBuilder.append("                         union");
			 // OCH branch: same shape as the OMS branch, so each port with a potential CTP also
			 // gets an OCH NEP.
			 queryBuilder.append(" 							select t.nodeuuid as NODE_UUID, nepfdnmap.uuid as NODE_EDGE_POINT_UUID,   ");
			 queryBuilder.append(" 							'nepn'||t.NPRCOMPONENTNEID||':OCH' || ':shelf-' || substr(t.slotinfo,1, instr(t.slotinfo, '/')-1) || ':slot-' ||    ");
			 queryBuilder.append(" 							substr(t.slotinfo,instr(t.slotinfo, '/')+1) ||':card' || ':port-' ||    ");
			 queryBuilder.append(" 							substr(t.tpnativename,instr(t.tpnativename, '-',-1 )+1)");
			 queryBuilder.append(" 							as NODE_EDGE_POINT_FDN, ");
			 queryBuilder.append(" 							'OCH' as LAYERRATENAME,  ");
			 queryBuilder.append(" 							t.cardname, t.tpid, 'PROTECTION_NEP' as NepType, t.connectionrate as CONNECTIONRATE, ");
			 queryBuilder.append(" 							t.tptype as TP_TYPE, t.tpstate as TP_STATE ");
			 queryBuilder.append(" 						 	,null as cardmode,t.tpnativename,  ");
			 queryBuilder.append(" 						 	leyrmap.LAYERRATENAME as CEPLAYERRATENAME  ");
			 queryBuilder.append(" 							 from tp_with_distinct_rate  t  ");
			 queryBuilder.append("   					  join potentialctpids pots on pots.servertpid = t.tpid     ");
			 queryBuilder.append(" 							 left join TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER nepfdnmap on nepfdnmap.identifier = t.tpid");
			 // Likewise a mapper row is attached when its layerrate starts with OCH, leaving the
			 // uuid null otherwise.
			 queryBuilder.append("                              and case when nepfdnmap.identifier is null and t.layerratename like 'och%' then 1");
			 queryBuilder.append("                              when nepfdnmap.identifier is not null and nepfdnmap.layerrate like 'OCH%' then 1");
			 queryBuilder.append("                              else 0 end=1");
			 queryBuilder.append("         								 left join layerrateMap leyrmap on pots.ctprate=leyrmap.LAYERRATEVALUE  ");
			 queryBuilder.append(" 							 group by t.cardname, t.tpid, t.connectionrate, t.tptype, t.tpstate, t.nodeuuid,nepfdnmap.uuid,t.NPRCOMPONENTNEID, t.effectiverate, ");
			 queryBuilder.append(" 							 t.slotinfo, t.tpnativename,leyrmap.LAYERRATENAME   ");	
			
			// Stored like the other five queries, so every call after the first returns this same
			// text.
			clientProtectionNepQuery =   queryBuilder.toString();
		}
		return clientProtectionNepQuery;
	}
}
