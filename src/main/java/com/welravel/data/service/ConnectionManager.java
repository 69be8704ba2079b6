/*
 * Pools JDBC connections to a MySQL server through a singleton that can be recreated. The
 * constructor loads the driver class and opens three connections. getConnection hands out the most
 * recently freed connection, or opens a new one when the pool is empty, once that connection
 * passes a liveness check. freeConnection puts a connection back in the pool. refresh closes the
 * idle connections and clears the singleton so the next instance() call builds a fresh pool.
 * Connection settings are read from ApplicationProperties every time a connection is opened.
 */
package com.welravel.data.service;

import com.welravel.data.props.ApplicationProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class ConnectionManager {

    // Singleton instantiation.
    private static ConnectionManager instance = new ConnectionManager();
    /**
     * The number of connections the constructor opens up front.
     */
    private int initConns = 3;
    private int maxConns = 10;
    private String driver = "org.gjt.mm.mysql.Driver";
    private ArrayList freeConnections = new ArrayList();
    /**
     * Counts connections handed out. getConnection increments it and freeConnection decrements it.
     */
    private int checkedOut = 0;
    private boolean isProduction = true;

    private String url = null;

    /**
     * url stays null until setHost runs. That happens only in getNewConnection, for install types
     * other than STANDALONE and HOST, so until then the local server is used.
     */
    private String getUrl() {
        if (url == null) {
            System.out.println("URL: " + url);
            return "jdbc:mysql://localhost:3306/mysql";
        } else {
            System.out.println("URL: " + url);
            return url;
        }

    }

    private void setHost(String host) {
        url = "jdbc:mysql://" + host + ":3306/mysql";
    }

    private ConnectionManager() {
        try {
            // Any failure while loading the driver or opening the first connections is only
            // printed, so the pool can start with fewer than three connections.
            Class.forName(driver).newInstance();
            initPool();
        } catch (Exception ex) {
            System.out.println("constructor exception: " + ex.toString());
        }
    }

    public static synchronized ConnectionManager instance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public synchronized Connection getConnection() throws Exception {
        Connection conn = getPooledConnection();
        // A connection that fails the check is closed and the method calls itself. That call takes
        // the next pooled connection or opens a new one. If opening a new connection throws, the
        // recursion ends with that exception.
        if (!isConnectionOk(conn)) {
            try {
                conn.close();
            } catch (Exception ex) {
            } // Ignore.
            return getConnection();
        } else {
            checkedOut++;
            return conn;
        }
    }

    public synchronized void freeConnection(Connection conn) {
        // Returned connections are not checked here. They are validated when they are next taken
        // from the pool.
        freeConnections.add(conn);
        checkedOut--;
    }

    public synchronized void refresh() {
        Iterator i = freeConnections.iterator();
        Connection conn;
        while (i.hasNext()) {
            conn = (Connection) i.next();
            try {
                conn.close();
            } catch (Exception ex) {
                System.out.println("refresh exception: " + ex.toString());
            }
        }
        freeConnections.clear();
        // Connections that are checked out are not closed. Nulling the singleton makes instance()
        // build a new manager with a new pool.
        instance = null;
    }

    private void initPool() throws Exception {
        for (int i = 0; i < initConns; i++) {
            Connection pooled = newConnection();
            freeConnections.add(pooled);
        }
    }

    public Connection getNewConnection() throws SQLException {
        System.out.println("Getting Connection!!!!");
        String mode = ApplicationProperties.get("install.type");
        // With STANDALONE or HOST the current url is used, and it is localhost unless set earlier.
        // Any other mode first builds the url from db.host.name.
        if (mode.equals("STANDALONE") || mode.equals("HOST")) {
            return DriverManager.getConnection(getUrl(), ApplicationProperties.get("db.user.name"), ApplicationProperties.get("db.password"));
        } else {
            String host = ApplicationProperties.get("db.host.name");
            setHost(host);
            return DriverManager.getConnection(getUrl(), ApplicationProperties.get("db.user.name"), ApplicationProperties.get("db.password"));
        }
    }

    private Connection newConnection() throws Exception {

        Connection conn = null;
        if (isProduction) {
            conn = getNewConnection();
        } else {
            conn = getNewConnection();
        }
        return conn;
    }

    private synchronized Connection getPooledConnection() throws Exception {
        Connection conn = null;
        if (freeConnections.size() > 0) {
            // -- Pick the last connection.
            conn = (Connection) freeConnections.get(freeConnections.size() - 1);
            freeConnections.remove(freeConnections.size() - 1);
        } else {
            conn = newConnection();
        }
        return conn;
    }

    private boolean isConnectionOk(Connection conn) {
        Statement testStmt = null;
        try {
            if (conn.isClosed()) {
                return false;
            }
            // Liveness means the connection is not closed and can create a statement. No query is
            // sent to the server.
            testStmt = conn.createStatement();
            testStmt.close();
            return true;
        } catch (Exception ex) {
            if (testStmt != null) {
                try {
                    testStmt.close();
                } catch (Exception e2) {
                } // Ignore.
            }
            return false;
        }
    }

}
