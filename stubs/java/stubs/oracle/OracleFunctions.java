/*
 * Stand-in for the Oracle database of the NMS: the Oracle built-ins that H2 lacks (TO_NUMBER,
 * REGEXP_INSTR) and the NMS database functions get_tapi_layerrate and getFDNforPorts, defined
 * as H2 aliases in nms-schema.sql. Not part of the product.
 */
package stubs.oracle;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OracleFunctions {

    private OracleFunctions() {
    }

    /**
     * Oracle TO_NUMBER(char): the number the text spells, NULL for NULL (or ''), and an
     * "invalid number" error otherwise.
     */
    public static BigDecimal toNumber(String value) throws SQLException {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw new SQLException("invalid number: " + value, "22018");
        }
    }

    /**
     * Oracle REGEXP_INSTR(source, pattern): the 1-based position of the first match, 0 when there
     * is none, NULL when an argument is NULL.
     */
    public static Integer regexpInstr(String source, String pattern) {
        if (source == null || pattern == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(pattern).matcher(source);
        return matcher.find() ? matcher.start() + 1 : 0;
    }

    /**
     * NMS function get_tapi_layerrate(layerratename): the NEP layer token of a layerratemap name,
     * as the queries that call it build NEP fdns and compare mapper layer rates. Client rates
     * (a name with OC after its first character, or with STM, DSR, GBE or FC) give DSR;
     * otu...x... and otsigtu... give OTSiA; other otu... and otsi... give OTSi; any other name is
     * upper-cased (oms gives OMS, och gives OCH).
     */
    public static String getTapiLayerrate(String layerRateName) {
        if (layerRateName == null) {
            return null;
        }
        String name = layerRateName.toUpperCase(Locale.ROOT);
        if (name.indexOf("OC", 1) > 0 || name.contains("STM") || name.contains("DSR") || name.contains("GBE")
                || name.contains("FC")) {
            return "DSR";
        }
        if (name.startsWith("OTU") && name.indexOf('X', 3) > 0) {
            return "OTSiA";
        }
        if (name.startsWith("OTU")) {
            return "OTSi";
        }
        if (name.startsWith("OTSIGTU")) {
            return "OTSiA";
        }
        if (name.startsWith("OTSI")) {
            return "OTSi";
        }
        return name;
    }

    /**
     * NMS function getFDNforPorts(neid, ptpid): the port part of an edge point fdn,
     * ':shelf-s:slot-t:card:port-p', for the TP ptpid on the NE neid (ason_ne.neid).
     */
    public static String getFdnForPorts(Connection connection, Long neId, Long ptpId) throws SQLException {
        return getFdnForPorts(connection, neId, ptpId, null);
    }

    /**
     * NMS function getFDNforPorts(neid, ptpid, tptype): as the two-argument form, with ':lport-'
     * instead of ':port-' for tptype 2. ODUP ports on slots /71 and /72 take ':fslot-', as the
     * NEP fdns do. NULL when the TP is not on that NE.
     */
    public static String getFdnForPorts(Connection connection, Long neId, Long ptpId, Integer tpType)
            throws SQLException {
        if (neId == null || ptpId == null) {
            return null;
        }
        String slotInfo;
        String nativeName;
        try (PreparedStatement statement = connection.prepareStatement(
                "select t.slotinfo, t.tpnativename from tp t join ason_ne n on n.wdmnodehandle = t.neid"
                        + " where t.tpid = ? and n.neid = ?")) {
            statement.setLong(1, ptpId);
            statement.setLong(2, neId);
            try (ResultSet rs = statement.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                slotInfo = nullToEmpty(rs.getString(1));
                nativeName = nullToEmpty(rs.getString(2));
            }
        }
        int slash = slotInfo.indexOf('/');
        String shelf = slash < 0 ? "" : slotInfo.substring(0, slash);
        String slot = slotInfo.substring(slash + 1);
        String port = tpType != null && tpType == 2 ? ":lport-" : ":port-";
        if (nativeName.matches("ODUP.*_.*") && (slotInfo.endsWith("/71") || slotInfo.endsWith("/72"))) {
            return ":shelf-" + shelf + ":fslot-" + slot + ":card" + port + lastPart(nativeName.replace('_', '-'));
        }
        return ":shelf-" + shelf + ":slot-" + slot + ":card" + port + lastPart(nativeName);
    }

    private static String lastPart(String nativeName) {
        return nativeName.substring(nativeName.lastIndexOf('-') + 1);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
