/*
 * Stand-in for the Oracle database of the NMS: part of the JDBC driver in this package that runs
 * the program's Oracle SQL on H2 (MODE=Oracle). Not part of the product.
 */
package stubs.oracle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites the two Oracle constructs that H2 cannot parse, and nothing else:
 * <ul>
 * <li>{@code from dual connect by <cond using level>} becomes
 * {@code from system_range(1, 4000) dual(level) where <cond>};</li>
 * <li>{@code rtrim(xmlagg(xmlelement(e, X)).extract('//text()').getclobval(), ',')} becomes
 * {@code rtrim(listagg(X, '') within group (order by X), ',')}.</li>
 * </ul>
 * Text that does not match a construct exactly is left as it is.
 */
public final class OracleSqlRewriter {

    /**
     * The highest level generated for a CONNECT BY on dual. The given SQL walks comma lists with
     * regexp_substr(list, '[^,]+', 1, level); Oracle's 4000-byte VARCHAR2 limit for LISTAGG results
     * and bind values allows at most 2000 items, so 4000 levels cover every list.
     */
    private static final int MAX_LEVEL = 4000;

    private static final Pattern CONNECT_BY = Pattern.compile("(?i)\\bfrom\\s+dual\\s+connect\\s+by\\s");

    private static final Pattern XMLAGG_START =
            Pattern.compile("(?i)\\brtrim\\s*\\(\\s*xmlagg\\s*\\(\\s*xmlelement\\s*\\(\\s*\\w+\\s*,");

    private static final Pattern XMLAGG_END =
            Pattern.compile("(?i)\\s*\\)\\s*\\.\\s*extract\\s*\\(\\s*'//text\\(\\)'\\s*\\)"
            + "\\s*\\.\\s*getclobval\\s*\\(\\s*\\)\\s*,\\s*','\\s*\\)");

    private OracleSqlRewriter() {
    }

    public static String rewrite(String sql) {
        if (sql == null) {
            return null;
        }
        return rewriteXmlagg(rewriteConnectBy(sql));
    }

    private static String rewriteConnectBy(String sql) {
        Matcher matcher = CONNECT_BY.matcher(sql);
        if (!matcher.find()) {
            return sql;
        }
        StringBuilder result = new StringBuilder();
        int copied = 0;
        do {
            // The condition runs to the parenthesis that closes the enclosing subquery, or to the
            // end of the statement.
            int conditionEnd = findClosingParenthesis(sql, matcher.end());
            result.append(sql, copied, matcher.start())
                    .append("from system_range(1, ").append(MAX_LEVEL).append(") dual(level) where ")
                    .append(sql, matcher.end(), conditionEnd);
            copied = conditionEnd;
        } while (matcher.find(copied));
        return result.append(sql, copied, sql.length()).toString();
    }

    private static String rewriteXmlagg(String sql) {
        Matcher start = XMLAGG_START.matcher(sql);
        StringBuilder result = new StringBuilder();
        int copied = 0;
        int from = 0;
        while (start.find(from)) {
            int valueEnd = findClosingParenthesis(sql, start.end());
            Matcher end = XMLAGG_END.matcher(sql);
            if (valueEnd < sql.length() && end.region(valueEnd + 1, sql.length()).lookingAt()) {
                String value = sql.substring(start.end(), valueEnd).trim();
                result.append(sql, copied, start.start())
                        .append("rtrim(listagg(").append(value).append(", '') within group (order by ")
                        .append(value).append("), ',')");
                copied = end.end();
                from = copied;
            } else {
                from = start.end();
            }
        }
        return result.append(sql, copied, sql.length()).toString();
    }

    /**
     * Index of the first ')' at nesting depth zero from the given index, skipping string
     * literals and comments; the length of the text when there is none.
     */
    private static int findClosingParenthesis(String sql, int from) {
        int depth = 0;
        int i = from;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'') {
                i = skipLiteral(sql, i);
                continue;
            }
            if (c == '/' && i + 1 < sql.length() && sql.charAt(i + 1) == '*') {
                int close = sql.indexOf("*/", i + 2);
                i = close < 0 ? sql.length() : close + 2;
                continue;
            }
            if (c == '-' && i + 1 < sql.length() && sql.charAt(i + 1) == '-') {
                int close = sql.indexOf('\n', i);
                i = close < 0 ? sql.length() : close + 1;
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                if (depth == 0) {
                    return i;
                }
                depth--;
            }
            i++;
        }
        return sql.length();
    }

    private static int skipLiteral(String sql, int quote) {
        int i = quote + 1;
        while (i < sql.length()) {
            if (sql.charAt(i) == '\'') {
                if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        return sql.length();
    }
}
