/*
 * Wraps one Hibernate session and its JDBC connection with a nesting counter, so several begin/end
 * pairs on one thread share a single transaction. start opens the transaction only at depth zero;
 * end commits and closes everything only when the depth returns to zero.
 */
package com.welravel.data.hibernate;

import java.sql.Connection;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.Transaction;

public final class TransactionHelper {

    /**
     * Current nesting depth: start, start, end leaves 1 and that end returns false; the next end
     * reaches 0 and commits.
     */
    private int counter;
    private Transaction transaction;
    private Session session;
    private Connection con;

    public TransactionHelper(Session session) {
        this.counter = 0;
        this.transaction = null;
        this.session = null;
        this.con = null;
        this.session = session;
    }

    void start() throws HibernateException {
        if (counter == 0) {
            transaction = session.beginTransaction();
        }
        counter++;
    }

    /**
     * The connection and session are closed in finally even when commit throws, and the exception
     * then propagates instead of a return value.
     */
    boolean end() throws Exception {
        boolean isFinished = false;
        if (--counter == 0) {
            try {
                if (!transaction.wasRolledBack()) {
                    transaction.commit();
                }
            }
            finally {
                if (con != null) {
                    con.close();
                }

                session.close();

                isFinished = true;
            }
        }
        return isFinished;
    }

    void rollback()
        throws Exception {

        // Closes the connection but not the session, and leaves the counter unchanged.
        transaction.rollback();

        if (con != null) {
            con.close();
        }
    }

    Transaction getTransaction() {
        return transaction;
    }

    Session getSession() {
        return session;
    }

    public Connection getCon() {
        return con;
    }

    public int getCounter() {
        return counter;
    }

    public void setCon(Connection connection) {
        con = connection;
    }

    public void setCounter(int i) {
        counter = i;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

}
