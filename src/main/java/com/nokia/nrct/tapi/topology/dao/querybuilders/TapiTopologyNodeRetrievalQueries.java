package com.nokia.nrct.tapi.topology.dao.querybuilders;

/**
 * This class is responsible for building the queries to retrieve the data related to a single
 * node used by TAPI Topology Service feature.
 *
 */
public class TapiTopologyNodeRetrievalQueries {

    /*
     * Part of the query used for retrieving data for single shelf/card sub-node.
     */
    private static String retrieveSingleCardSubNodeQuery = null;

    /*
     * Part of the query used for retrieving data for single photonic sub-node.
     */
    private static String retrieveSinglePhotonicSubNodeQuery = null;

    /*
     * Part of the query used for retrieving data for single shelf/card sub-node EQM data.
     */
    private static String retrieveSingleCardEqmDataQuery = null;

    /*
     * Part of the query used for retrieving data for single photonic sub-node EQM data.
     */
    private static String retrieveSinglePhotonicEqmDataeQuery = null;

    /*
     * Part of the query used for retrieving data for single wavelite mode table.
     */
    private static String retrieveSingleWaveliteModeQuery = null;

    /**
     * Returns the query string to be used for retrieving the data of a single
     * shelf/card sub-node, identified by its UUID.
     *
     * @return The query string to be used for retrieving the data of a single
     *         shelf/card sub-node.
     */
    public static String getRetrieveSingleCardSubNodeQuery() {
        // Built on the first call and cached in the static field. Every build yields the same
        // text, so later calls return an identical string. The caller must bind the named
        // parameter :uuid.
        if (retrieveSingleCardSubNodeQuery == null) {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append( "select tnode.fdn, tnode.uuid, tnode.subnodeid, tnode.neid, ");
            queryBuilder.append( "attr1.attributevalue as cardState, ");
            queryBuilder.append( "attr2.attributevalue as shelfState, ");
            queryBuilder.append( "asn.communicationstate, ");
            queryBuilder.append( "asn.confdownldst, ");
            queryBuilder.append( "asn.supervisionstate ");
            queryBuilder.append( "from tapi_node_uuid_fdn_mapper tnode ");
            queryBuilder.append( "join ason_ne asn on asn.neid = tnode.neid ");
            queryBuilder.append( "join sna_equipment eq on eq.neid = asn.neid ");
            // The left joins keep the row when the equipment lacks the attribute, and cardState or
            // shelfState is then null. primaryState fills cardState and pst fills shelfState.
            queryBuilder.append( "left join sna_equipattribute attr1 on attr1.equipid = eq.equipid ");
            queryBuilder.append( "   and attr1.attributename ='primaryState' ");
            queryBuilder.append( "left join sna_equipattribute attr2 on attr2.equipid = eq.equipid ");
            queryBuilder.append( "   and attr2.attributename ='pst' ");
            // Ties the mapper row to its equipment by rebuilding the FDN. For example, neid 12 and
            // equipaid '1-3' give 'n12-1-3'. The uuid filter below narrows the result to the
            // requested node.
            queryBuilder.append( "where tnode.fdn = 'n' || asn.neid || '-' || eq.equipaid ");
            queryBuilder.append( "and tnode.uuid = :uuid ");
            retrieveSingleCardSubNodeQuery = queryBuilder.toString();
        }
        return retrieveSingleCardSubNodeQuery;
    }

    /**
     * Returns the query string to be used for retrieving the data of a single
     * shelf sub-node. It is the same query as for a card.
     *
     * @return The query string to be used for retrieving the data of a single
     *         shelf sub-node.
     */
    public static String getRetrieveSingleShelfSubNodeQuery() {
        // Shelf and card share one cached string, so editing the card query also changes what this
        // returns.
        return getRetrieveSingleCardSubNodeQuery();
    }

    /**
     * Returns the query string to be used for retrieving the data associated with
     * a single photonic sub-node.
     *
     * @return The query string to be used for retrieving the data associated with
     *         a single photonic sub-node.
     */
    public static String getRetrieveSinglePhotonicSubNodeQuery() {
        if (retrieveSinglePhotonicSubNodeQuery == null) {
            StringBuilder lQueryBuilder = new StringBuilder();
            lQueryBuilder.append( " select tnode.fdn, tnode.uuid, tnode.subnodeid, tnode.neid, ");
            // Nulls fill the card and shelf state columns so the result has the same columns, in
            // the same order, as the card query.
            lQueryBuilder.append( "    null as cardState, ");
            lQueryBuilder.append( "    null as shelfState, ");
            lQueryBuilder.append( "    asn.communicationstate, ");
            lQueryBuilder.append( "    asn.confdownldst, ");
            lQueryBuilder.append( "    asn.supervisionstate ");
            lQueryBuilder.append( " from tapi_node_uuid_fdn_mapper tnode ");
            lQueryBuilder.append( " join ason_ne asn on asn.neid = tnode.neid ");
            // No equipment table is read here. The FDN ends in a fixed suffix, so neid 12 gives
            // 'n12-PHOTONIC'.
            lQueryBuilder.append( " where tnode.fdn = 'n' || asn.neid || '-' || 'PHOTONIC' ");
            lQueryBuilder.append( "and tnode.uuid = :uuid ");
            retrieveSinglePhotonicSubNodeQuery = lQueryBuilder.toString();
        }
        return retrieveSinglePhotonicSubNodeQuery;
    }

    /**
     * Returns the query string to be used for retrieving the EQM Data associated with
     * a single shelf/card sub-node.
     *
     * @return The query string to be used for retrieving the EQM Data associated with
     *         a single shelf/card sub-node.
     */
    public static String getRetrieveSingleCardEqmDataQuery() {
        // Unlike the card sub-node query, the equipment is reached through tnode.equipid rather
        // than the FDN. The attribute read depends on eq.equiptype.
        if (retrieveSingleCardEqmDataQuery == null) {
            StringBuilder lBuilder = new StringBuilder(1000);
            lBuilder.append("  select tnode.fdn, tnode.uuid, tnode.neid,  ");
            lBuilder.append("     attr.attributevalue as eqmState,  ");
            lBuilder.append("     asn.communicationstate as neState, asn.userlabel as neName,eq.displayname, asn.model  ");
            lBuilder.append("  from tapi_node_uuid_fdn_mapper tnode  ");
            lBuilder.append("  join ason_ne asn on asn.neid = tnode.neid  ");
            lBuilder.append("  join sna_equipment eq on eq.equipid = tnode.equipid  ");
            lBuilder.append("  left join sna_equipattribute attr on attr.equipid = eq.equipid and  ");
            // The CASE picks one attribute name per equipment type: primaryState for type 4 and
            // pst for type 2. For any other type no attribute matches, and the row is still
            // returned with a null eqmState.
            lBuilder.append("    case  ");
            lBuilder.append("      when eq.equiptype = 4 and attr.attributename = 'primaryState' then 1  ");
            lBuilder.append("      when eq.equiptype = 2 and attr.attributename = 'pst' then 1  ");
            lBuilder.append("      else 0  ");
            lBuilder.append("    end = 1  ");
            lBuilder.append("  where tnode.uuid = :uuid  ");
            retrieveSingleCardEqmDataQuery = lBuilder.toString();
        }
        return retrieveSingleCardEqmDataQuery;
    }

    /**
     * Returns the query string to be used for retrieving the EQM Data associated with
     * a single shelf sub-node.
     *
     * @return The query string to be used for retrieving the EQM Data associated with
     *         a single shelf sub-node.
     */
    public static String getRetrieveSingleShelfEqmDataQuery() {
        // Shelf and card share one cached string, so editing the card EQM query also changes the
        // shelf one.
        return getRetrieveSingleCardEqmDataQuery();
    }

    /**
     * Returns the query string to be used for retrieving the EQM Data associated with
     * a single photonic sub-node.
     *
     * @return The query string to be used for retrieving the EQM Data associated with
     *         a single photonic sub-node.
     */
    public static String getRetrieveSinglePhotonicEqmDataeQuery() {
        if (retrieveSinglePhotonicEqmDataeQuery == null) {
            StringBuilder lQueryBuilder = new StringBuilder(500);
            lQueryBuilder.append("  select tnode.fdn, tnode.uuid, tnode.neid,  ");
            // The columns mirror the card EQM query. eqmState is null and displayname is the
            // literal 'PHOTONIC'.
            lQueryBuilder.append("     null as eqmState,   ");
            lQueryBuilder.append("     asn.communicationstate as neState, asn.userlabel as neName, 'PHOTONIC' as displayname,asn.model  ");
            lQueryBuilder.append("  from tapi_node_uuid_fdn_mapper tnode  ");
            lQueryBuilder.append("  join ason_ne asn on asn.neid = tnode.neid  ");
            lQueryBuilder.append("  where tnode.fdn = 'n' || asn.neid || '-' || 'PHOTONIC'  ");
            lQueryBuilder.append("     and tnode.uuid = :uuid  ");
            retrieveSinglePhotonicEqmDataeQuery = lQueryBuilder.toString();
        }
        return retrieveSinglePhotonicEqmDataeQuery;
    }

    /**
     * Returns the query string to be used for retrieving the wavelite mode
     * of a single node, identified by its UUID.
     *
     * @return The query string to be used for retrieving the wavelite mode
     *           of a single node.
     */
    public static String getRetrieveSingleWaveliteModeQuery() {
        if (retrieveSingleWaveliteModeQuery == null) {
            StringBuilder lQueryBuilder = new StringBuilder();
            // Returns neName, version and the slmSysMode attribute value. Rows exist only for NEs
            // whose model is exactly 'Wavelite'.
            lQueryBuilder.append("	select n.userlabel as neName, n.softwareversion as version, sequip.attributevalue  from ason_ne n	");
            lQueryBuilder.append("	join sna_equipment seq on seq.neid = n.neid	");
            lQueryBuilder.append("	join sna_equipattribute sequip on sequip.equipid = seq.equipid	");
            lQueryBuilder.append("	join tapi_node_uuid_fdn_mapper tn on tn.equipid = seq.equipid	");
            lQueryBuilder.append("	where n.model = 'Wavelite' and seq.equiptype = '2' and sequip.attributename = 'slmSysMode'	");
            // The parameter here is named :node_uuid, not :uuid as in the other queries, and must
            // be bound under that name. The UUID is matched through tn.equipid, so only equipment
            // mapped to that UUID contributes rows.
            lQueryBuilder.append("	and tn.uuid = :node_uuid	");

            retrieveSingleWaveliteModeQuery = lQueryBuilder.toString();
        }
        return retrieveSingleWaveliteModeQuery;
    }
}
