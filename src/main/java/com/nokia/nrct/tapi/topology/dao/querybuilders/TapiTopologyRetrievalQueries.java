package com.nokia.nrct.tapi.topology.dao.querybuilders;

/**
 * This class is responsible for building the queries to retrieve the data related to the nodes
 * from the collections used by TAPI Topology Service feature.
 *
 */
public class TapiTopologyRetrievalQueries {

    /*
     * The query used for retrieving data for all mapped sub-nodes.
     */
    private static String tapiTopologySubNodesQuery = null;

    /*
     * The query used for retrieving EQM data of the sub-nodes whose UUIDs are listed in top_temp_string.
     */
    private static String tapiTopologyEqmDataQuery = null;

    /*
     * The query used for retrieving data from wavelite mode table for all Wavelite NEs.
     */

    private static String tapiTopologyWaveliteModeQuery = null;

    /**
     * Returns the query string to be used for retrieving the sub-nodes (cards, shelves
     * and photonic nodes). The result is sorted by the NE id.
     *
     * @return The query string to be used for retrieving the sub-nodes.
     */
    public static String getTapiTopologySubNodesQuery() {
        // Built once on the first call and cached. This query takes no parameters and covers every
        // mapped sub-node.
        if (tapiTopologySubNodesQuery == null) {
            StringBuilder lQueryBuilder = new StringBuilder();
            lQueryBuilder.append("             with CARDS_AND_SHELVES as ");
            lQueryBuilder.append("             ( ");
            lQueryBuilder.append("               select tnode.fdn, tnode.uuid, tnode.subnodeid, tnode.neid, ");
            lQueryBuilder.append("                      attr1.attributevalue as cardState, ");
            lQueryBuilder.append("                      attr2.attributevalue as shelfState, ");
            lQueryBuilder.append("                      asn.communicationstate, ");
            lQueryBuilder.append("                      asn.confdownldst, ");
            lQueryBuilder.append("                      asn.supervisionstate ");
            lQueryBuilder.append("               from tapi_node_uuid_fdn_mapper tnode ");
            lQueryBuilder.append("               join ason_ne asn on asn.neid = tnode.neid ");
            // The left joins keep the NE row when equipment or attributes are absent, and the
            // state columns are then null.
            lQueryBuilder.append("               left join sna_equipment eq on eq.neid = asn.neid ");
            lQueryBuilder.append("               left join sna_equipattribute attr1 on attr1.equipid = eq.equipid ");
            lQueryBuilder.append("                    and attr1.attributename ='primaryState' ");
            lQueryBuilder.append("               left join sna_equipattribute attr2 on attr2.equipid = eq.equipid ");
            lQueryBuilder.append("                    and attr2.attributename ='pst' ");
            // The FDN is rebuilt to pair each mapper row with its equipment. For example, neid 12
            // and equipaid '1-3' give 'n12-1-3'.
            lQueryBuilder.append("               where tnode.fdn = 'n' || asn.neid || '-' || eq.equipaid ");
            lQueryBuilder.append("             ), ");
            lQueryBuilder.append("             PHOTONIC_NODES as ");
            lQueryBuilder.append("             ( ");
            lQueryBuilder.append("               select tnode.fdn, tnode.uuid, tnode.subnodeid, tnode.neid, ");
            lQueryBuilder.append("                      null as cardState, ");
            lQueryBuilder.append("                      null as shelfState, ");
            lQueryBuilder.append("                      asn.communicationstate, ");
            lQueryBuilder.append("                      asn.confdownldst, ");
            lQueryBuilder.append("                      asn.supervisionstate ");
            lQueryBuilder.append("               from tapi_node_uuid_fdn_mapper tnode ");
            lQueryBuilder.append("               join ason_ne asn on asn.neid = tnode.neid ");
            // Photonic entries use a fixed suffix, so neid 12 gives 'n12-PHOTONIC'. Their state
            // columns are null so they line up with CARDS_AND_SHELVES.
            lQueryBuilder.append("               where tnode.fdn = 'n' || asn.neid || '-' || 'PHOTONIC' ");
            lQueryBuilder.append("             ) ");
            // UNION requires both branches to have the same column count and compatible types, so
            // a column added to one CTE must be added to the other. UNION also drops rows that are
            // identical in every column.
            lQueryBuilder.append("             select * from CARDS_AND_SHELVES ");
            lQueryBuilder.append("             union ");
            lQueryBuilder.append("             select * from PHOTONIC_NODES ");
            // Sorts by the fourth column, tnode.neid, by position. Reordering the select list
            // changes the sort key.
            lQueryBuilder.append("             order by 4 ");
            tapiTopologySubNodesQuery = lQueryBuilder.toString();
        }
        return tapiTopologySubNodesQuery;
    }

    /**
     * Returns the query string to be used for retrieving the EQM Data associated with
     * a list of nodes.
     *
     * @return The query string to be used for retrieving the EQM Data associated with
     *         a list of nodes.
     */
    public static String getTapiTopologyEqmDataQuery() {
        // Only UUIDs listed in top_temp_string.name are returned, so that table must be filled
        // before this runs. An empty table yields no rows, and repeated names produce identical
        // rows that the UNION collapses.
        if (tapiTopologyEqmDataQuery == null) {
            StringBuilder lBuilder = new StringBuilder(1000);
            lBuilder.append("  with CARDS_AND_SHELVES as  ");
            lBuilder.append("  (  ");
            lBuilder.append("    select tnode.fdn, tnode.uuid, tnode.neid,  ");
            lBuilder.append("       attr.attributevalue as eqmState,  ");
            lBuilder.append("       asn.communicationstate as neState, asn.userlabel as neName ,eq.displayname, asn.model ");
            lBuilder.append("    from tapi_node_uuid_fdn_mapper tnode  ");
            lBuilder.append("    join top_temp_string tts ON tts.name=tnode.uuid  ");
            lBuilder.append("    join ason_ne asn on asn.neid = tnode.neid  ");
            lBuilder.append("    join sna_equipment eq on eq.equipid = tnode.equipid  ");
            lBuilder.append("    left join sna_equipattribute attr on attr.equipid = eq.equipid and  ");
            // One attribute is chosen per equipment type: primaryState for type 4 and pst for type
            // 2. Other types keep their row with a null eqmState.
            lBuilder.append("        case  ");
            lBuilder.append("           when eq.equiptype = 4 and attr.attributename = 'primaryState' then 1  ");
            lBuilder.append("           when eq.equiptype = 2 and attr.attributename = 'pst' then 1  ");
            lBuilder.append("           else 0  ");
            lBuilder.append("        end = 1  ");
            lBuilder.append("  ),  ");
            lBuilder.append("  PHOTONIC_NODES as  ");
            lBuilder.append("  (  ");
            lBuilder.append("    select tnode.fdn, tnode.uuid, tnode.neid,  ");
            lBuilder.append("       null as eqmState,  ");
            // The literal 'PHOTONIC' fills displayname and a null fills eqmState, keeping the
            // column order equal to CARDS_AND_SHELVES.
            lBuilder.append("       asn.communicationstate as neState, asn.userlabel as neName,'PHOTONIC' as displayname,asn.model  ");
            lBuilder.append("    from tapi_node_uuid_fdn_mapper tnode  ");
            lBuilder.append("    join top_temp_string tts ON tts.name=tnode.uuid  ");
            lBuilder.append("    join ason_ne asn on asn.neid = tnode.neid  ");
            lBuilder.append("    where tnode.fdn = 'n' || asn.neid || '-' || 'PHOTONIC'  ");
            lBuilder.append("  )  ");
            lBuilder.append("  select * from CARDS_AND_SHELVES  ");
            lBuilder.append("  union  ");
            lBuilder.append("  select * from PHOTONIC_NODES  ");
            // Position 3 is tnode.neid here because this select list has no subnodeid column.
            lBuilder.append("  order by 3  ");
            tapiTopologyEqmDataQuery = lBuilder.toString();
        }
        return tapiTopologyEqmDataQuery;
    }

    /**
     * Returns the query string to be used for retrieving the wavelite mode
     * of all Wavelite NEs.
     *
     * @return The query string to be used for retrieving the wavelite mode.
     */
    public static String getTapiTopologyWaveliteModeQuery() {
        // Covers every Wavelite NE and takes no parameters, unlike the single-node variant, which
        // also filters by UUID through the mapper table.
        if (tapiTopologyWaveliteModeQuery == null) {
            StringBuilder lQueryBuilder = new StringBuilder();

            lQueryBuilder.append("	select n.userlabel as neName,  n.softwareversion as version, sequip.attributevalue from ason_ne n	");
            lQueryBuilder.append("	join sna_equipment seq on seq.neid = n.neid		");
            lQueryBuilder.append("	join sna_equipattribute sequip on sequip.equipid = seq.equipid	");
            lQueryBuilder.append("	where n.model = 'Wavelite' and seq.equiptype = '2' and sequip.attributename = 'slmSysMode'	");
            tapiTopologyWaveliteModeQuery = lQueryBuilder.toString();
        }
        return tapiTopologyWaveliteModeQuery;
    }
}
