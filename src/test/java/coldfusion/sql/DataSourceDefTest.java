package coldfusion.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DataSourceDefTest {

    private static Map dsn(String vendor, String host, Object port, String database, String url) {
        Map urlmap = new HashMap();
        urlmap.put(DataSourceDef.HOST, host);
        urlmap.put(DataSourceDef.PORT, port);
        urlmap.put(DataSourceDef.DATABASE, database);
        Map m = new HashMap();
        m.put(DataSourceDef.DSN, "orders");
        m.put(DataSourceDef.VENDOR, vendor);
        m.put(DataSourceDef.URLMAP, urlmap);
        m.put(DataSourceDef.URL, url);
        return m;
    }

    @Test
    void jdbcUrlFillsTheDriverTemplate() {
        DataSourceDef pg = new DataSourceDef(dsn("PostgreSQL", "db.local", "6543", "shop", null));
        assertEquals("org.postgresql.Driver", pg.getClassName());
        assertTrue(pg.isPooling());
        assertEquals("jdbc:postgresql://db.local:6543/shop;MaxPooledStatements=1000", DataSourceDef.getJDBCUrl(pg));

        // no port: the driver's default port; an IPv6 host is bracketed; an unset select method is dropped
        DataSourceDef ms = new DataSourceDef(dsn("mssqlserver", "::1", null, "sales", null));
        assertEquals("jdbc:sqlserver://[::1]:1433;databaseName=sales;;"
            + "sendStringParametersAsUnicode=false;MaxPooledStatements=1000", DataSourceDef.getJDBCUrl(ms));

        assertNull(DataSourceDef.getJDBCUrl(new DataSourceDef(dsn("nosuchdb", "h", "1", "d", null))));
    }

    @Test
    void blockedPropertiesAreRefusedForMysqlAndMariadb() {
        new DataSourceDef(dsn("MySQL", "h", "3306", "d", "jdbc:mysql://h:3306/d?useSSL=true")).validateBlockedProperties();
        DataSourceDef mysql = new DataSourceDef(dsn("MySQL", "h", "3306", "d", "jdbc:mysql://h:3306/d?useSSL=true&allowLoadLocalInfile=true"));
        assertThrows(UnsupportedOperationException.class, mysql::validateBlockedProperties);
        DataSourceDef maria = new DataSourceDef(dsn("MariaDB", "h", "3306", "d", "jdbc:mariadb://h:3306/d?AllowLocalInfile=true"));
        assertThrows(UnsupportedOperationException.class, maria::validateBlockedProperties);
        // the same property is not checked for other vendors
        new DataSourceDef(dsn("PostgreSQL", "h", "5432", "d", "jdbc:postgresql://h/d?allowLoadLocalInfile=true")).validateBlockedProperties();
        UnsupportedOperationException bad = assertThrows(UnsupportedOperationException.class,
            () -> new DataSourceDef(dsn("MySQL", "h", "1", "d", "nocolon")).validateBlockedProperties());
        assertTrue(bad.getMessage().contains("nocolon"));
    }
}
