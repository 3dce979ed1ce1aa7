package com.nokia.nrct.tapi.common.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Helpers shared by the topology retrieval: id chunking for streamed answers, the top_temp_string
 * id list of chunk queries, and NEP name and state values.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiCommonUtil {

    private static final Logger logger = LoggerFactory.getLogger(TapiCommonUtil.class);

    private static final String KIND_NODE = "node";

    private static final String KIND_LINK = "link";

    private static final String DELETE_TOP_TEMP_STRING = "delete from top_temp_string";

    private static final String INSERT_TOP_TEMP_STRING = "insert into top_temp_string (name) values (?)";

    /**
     * The admin-state parameters of a TP in order of preference (see the NEP queries).
     */
    private static final List<String> ADMIN_STATE_PARAMETERS = Arrays.asList("1294", "426");

    /**
     * The connection id of a TP parameter that belongs to the TP itself rather than to a connection.
     */
    private static final String NO_CONNECTION = "-1";

    /**
     * One "parameter|value|connectionid" entry of the aggregated admin state. The value may itself
     * hold commas (secondary states), so an entry ends only where the next "digits|" begins.
     */
    private static final Pattern ADMIN_STATE_ENTRY = Pattern.compile("(\\d+)\\|(.*?)\\|(-?\\d*)(?=,\\d+\\||$)");

    @Value("${nrct.tapi.chunk.nodeSize:50}")
    private int nodeChunkSize;

    @Value("${nrct.tapi.chunk.linkSize:500}")
    private int linkChunkSize;

    @Qualifier("primaryJdbcTemplate")
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Splits the ids into consecutive chunks of the configured size for the kind ("node":
     * nrct.tapi.chunk.nodeSize, "link": nrct.tapi.chunk.linkSize) and returns them in order. A null
     * or empty list gives one empty chunk, so a streamed answer still has a last chunk.
     */
    public Queue<List<String>> getChunkedQueue(List<String> aInIds, String aInKind) {
        int lChunkSize;
        if (KIND_NODE.equalsIgnoreCase(aInKind)) {
            lChunkSize = nodeChunkSize;
        } else if (KIND_LINK.equalsIgnoreCase(aInKind)) {
            lChunkSize = linkChunkSize;
        } else {
            throw new IllegalArgumentException("Unknown chunk kind: " + aInKind);
        }
        if (lChunkSize < 1) {
            lChunkSize = 1;
        }
        Queue<List<String>> lQueue = new ArrayDeque<>();
        if (aInIds == null || aInIds.isEmpty()) {
            lQueue.add(new ArrayList<>());
            return lQueue;
        }
        for (int lStart = 0; lStart < aInIds.size(); lStart += lChunkSize) {
            lQueue.add(new ArrayList<>(aInIds.subList(lStart, Math.min(lStart + lChunkSize, aInIds.size()))));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("{} {} ids split into {} chunks of up to {}", aInIds.size(), aInKind, lQueue.size(), lChunkSize);
        }
        return lQueue;
    }

    /**
     * Replaces the rows of top_temp_string with the given names, so that the chunk query that
     * follows in the caller's transaction joins exactly these ids. It must run inside that
     * transaction, which binds the connection both statements use.
     */
    public void insertIntoTopTempString(List<String> aInNames) {
        jdbcTemplate.update(DELETE_TOP_TEMP_STRING);
        if (aInNames == null || aInNames.isEmpty()) {
            return;
        }
        jdbcTemplate.batchUpdate(INSERT_TOP_TEMP_STRING, aInNames, aInNames.size(),
                (ps, name) -> ps.setString(1, name));
    }

    /**
     * Builds the INVENTORY_ID name of a NEP in the form /ne=NE/sh=SHELF/sl=SLOT/p=PORT. The TP
     * native name reads CARD-SHELF-SLOT-PORT (the port may hold further '-' parts); shelf and slot
     * come from the slot info "SHELF/SLOT" when it has both. Parts that are unknown are left out.
     * The NE model does not change the form.
     *
     * @return the inventory id, or null without a TP native name
     */
    public String prepareInventoryID(String aInTpNativeName, String aInNeName, String aInSlotInfo, String aInModel) {
        if (!StringUtils.hasText(aInTpNativeName)) {
            return null;
        }
        String[] lNameParts = aInTpNativeName.trim().split("-");
        String lShelf = lNameParts.length > 1 ? lNameParts[1] : null;
        String lSlot = lNameParts.length > 2 ? lNameParts[2] : null;
        String lPort = lNameParts.length > 3
                ? String.join("-", Arrays.copyOfRange(lNameParts, 3, lNameParts.length)) : null;
        if (StringUtils.hasText(aInSlotInfo)) {
            String[] lSlotParts = aInSlotInfo.trim().split("/");
            if (lSlotParts.length == 2 && StringUtils.hasText(lSlotParts[0]) && StringUtils.hasText(lSlotParts[1])) {
                lShelf = lSlotParts[0].trim();
                lSlot = lSlotParts[1].trim();
            }
        }
        StringBuilder lInventoryId = new StringBuilder();
        appendPart(lInventoryId, "ne", aInNeName);
        appendPart(lInventoryId, "sh", lShelf);
        appendPart(lInventoryId, "sl", lSlot);
        appendPart(lInventoryId, "p", lPort);
        if (logger.isTraceEnabled()) {
            logger.trace("Inventory id of {} (model {}): {}", aInTpNativeName, aInModel, lInventoryId);
        }
        return lInventoryId.length() > 0 ? lInventoryId.toString() : null;
    }

    private void appendPart(StringBuilder aOutId, String aInKey, String aInValue) {
        if (StringUtils.hasText(aInValue)) {
            aOutId.append('/').append(aInKey).append('=').append(aInValue.trim());
        }
    }

    /**
     * Picks the admin state of a NEP from the aggregated "parameter|value|connectionid" entries of
     * the NEP query (joined with ','). Parameter 1294 is preferred to 426 and, within one parameter,
     * the entry of the TP itself (connection id -1) to entries of connections; otherwise the first
     * entry wins.
     *
     * @return the state value, or null when there is no entry
     */
    public String prepareAdminstate(String aInAggregatedState) {
        if (!StringUtils.hasText(aInAggregatedState)) {
            return null;
        }
        String lBestValue = null;
        int lBestRank = Integer.MAX_VALUE;
        Matcher lMatcher = ADMIN_STATE_ENTRY.matcher(aInAggregatedState.trim());
        while (lMatcher.find()) {
            int lParameterRank = ADMIN_STATE_PARAMETERS.indexOf(lMatcher.group(1));
            String lValue = lMatcher.group(2);
            if (lParameterRank < 0 || !StringUtils.hasText(lValue)) {
                continue;
            }
            int lRank = lParameterRank * 2 + (NO_CONNECTION.equals(lMatcher.group(3)) ? 0 : 1);
            if (lRank < lBestRank) {
                lBestRank = lRank;
                lBestValue = lValue.trim();
            }
        }
        return lBestValue;
    }
}
