/*
 * Opens a new, unpooled MySQL JDBC connection on every getConnection call, through a single eager
 * singleton. For install.type STANDALONE or HOST it uses the stored URL, which falls back to
 * localhost on port 3306. For any other install type it first builds the URL from db.host.name.
 * User name and password come from db.user.name and db.password.
 */
package com.welravel.data.service;

import com.welravel.data.props.ApplicationProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionManagerBack {

    private static ConnectionManagerBack mgr = new ConnectionManagerBack();
    /**
     * url stays null until a call with an install type other than STANDALONE or HOST sets it, and
     * after that it is reused by every mode.
     */
    private String url = null;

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

    private ConnectionManagerBack() {
    }

    public static ConnectionManagerBack instance() {
        return mgr;
    }


    /**
     * The caller owns the returned connection and must close it, because nothing here keeps or
     * reuses it.
     */
    public Connection getConnection() throws SQLException {
        System.out.println("Getting Connection!!!!");
        String mode = ApplicationProperties.get("install.type");
        if (mode.equals("STANDALONE") || mode.equals("HOST")) {
            return DriverManager.getConnection(getUrl(), ApplicationProperties.get("db.user.name"), ApplicationProperties.get("db.password"));
        } else {
            String host = ApplicationProperties.get("db.host.name");
            setHost(host);
            return DriverManager.getConnection(getUrl(), ApplicationProperties.get("db.user.name"), ApplicationProperties.get("db.password"));
        }
    }


}
