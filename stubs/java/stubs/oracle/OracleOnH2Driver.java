/*
 * Stand-in for the Oracle database of the NMS: a JDBC driver for URLs "jdbc:oracle-h2:<h2 url>"
 * that opens H2 in Oracle mode and rewrites the SQL constructs H2 cannot parse
 * (OracleSqlRewriter). A real Oracle URL does not match it. Not part of the product.
 */
package stubs.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * "jdbc:oracle-h2:mem:tapi;DB_CLOSE_DELAY=-1" opens
 * "jdbc:h2:mem:tapi;DB_CLOSE_DELAY=-1;MODE=Oracle;NON_KEYWORDS=KEY;QUERY_CACHE_SIZE=0". H2's query
 * cache is off: with it, a cached per-NE query returned the first NE's rows for the next NE.
 */
public class OracleOnH2Driver implements Driver {

    private static final String URL_PREFIX = "jdbc:oracle-h2:";

    private static final String H2_SETTINGS = ";MODE=Oracle;NON_KEYWORDS=KEY;QUERY_CACHE_SIZE=0";

    /** Methods whose first argument is SQL text. */
    private static final Set<String> SQL_METHODS = Set.of("prepareStatement", "prepareCall", "nativeSQL", "execute",
            "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");

    private final Driver h2Driver = new org.h2.Driver();

    static {
        try {
            DriverManager.registerDriver(new OracleOnH2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection connection = h2Driver.connect("jdbc:h2:" + url.substring(URL_PREFIX.length()) + H2_SETTINGS, info);
        return (Connection) rewriting(connection, Connection.class);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Wraps a connection or statement so that SQL text passed to it is rewritten first; the
     * statements a connection creates are wrapped the same way.
     */
    private static Object rewriting(Object target, Class<?> type) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String sql
                    && SQL_METHODS.contains(method.getName())) {
                args[0] = OracleSqlRewriter.rewrite(sql);
            }
            Object result = invoke(target, method, args);
            if ("createStatement".equals(method.getName())) {
                return rewriting(result, Statement.class);
            }
            return result;
        };
        return Proxy.newProxyInstance(OracleOnH2Driver.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
