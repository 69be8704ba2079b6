/*
 * Runs Hibernate persistence work: saves, updates, deletes, reads by key, and list queries built
 * from HQL text, equality maps or SearchCriteria objects. Every operation first calls
 * beginTransaction, which builds the SessionFactory lazily and registers a per-thread
 * TransactionHelper on a connection from ConnectionManager. It then ends through
 * commitTransaction, or rollbackTransaction on failure. Calls on one thread nest: an inner
 * operation reuses the outer session, and only the outermost commit writes and closes it. The
 * per-thread map is the only shared mutable state besides the factory, and it is guarded by
 * synchronizing on the map itself.
 */
package com.welravel.data.hibernate;

import com.welravel.data.service.ConnectionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.cfg.Configuration;
import net.sf.hibernate.expression.Expression;
import net.sf.hibernate.expression.MatchMode;

import org.apache.log4j.Logger;

/**
 * Singleton that builds one SessionFactory on first use and keeps at most one TransactionHelper per thread.
 * Each public operation begins a transaction level, works, then ends that level in finally.
 */
public class HibernatePersistenceService {

	/**
	 * Null until the first beginTransaction, and null again after refreshDB, so the next begin
	 * rebuilds it from the configuration resources.
	 */
	private SessionFactory sf = null;

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static HibernatePersistenceService instance = new HibernatePersistenceService();

	Logger log;
	/**
	 * Holds one entry per calling thread, so nested calls on that thread
	 * reuse one session and transaction.
	 */
	private Map threadConnections;

	private HibernatePersistenceService() {
		log = Logger.getLogger(HibernatePersistenceService.class);
		threadConnections = new HashMap();
	}

	public static HibernatePersistenceService getInstance() {
		return instance;
	}

	/**
	 * Inserts when the key is null and otherwise lets Hibernate choose between insert and update.
	 * On failure the rollback removes the thread's helper, so the commit in finally finds none and
	 * returns at once. Inside a nested call this also removes the helper the outer caller was
	 * using.
	 */
	public Persistable save(Persistable persistable) throws Exception {
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			// The cast assumes the generated identifier is a Long, and the id is stored back on
			// the object so callers see it.
			if (persistable.getKey() == null)
				persistable.setKey((Long) session.save(persistable));
			else
				session.saveOrUpdate(persistable);
		} catch (Exception e) {
			rollbackTransaction();
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}

		return persistable;
	}

	/**
	 * Flushes before clearing so pending changes held in the session are written before its cache
	 * is emptied.
	 */
	public void clearSession() throws Exception {
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			session.flush();
			session.clear();

		} catch (Exception e) {
			rollbackTransaction();
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}

	}

	/**
	 * Same flow as save, but an existing key always goes to update rather than letting Hibernate
	 * decide.
	 */
	public Persistable merge(Persistable persistable) throws Exception {
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			if (persistable.getKey() == null)
				persistable.setKey((Long) session.save(persistable));
			else
				session.update(persistable);
		} catch (Exception e) {
			rollbackTransaction();
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
		return persistable;
	}

	/**
	 * Unlike the other writers, a failure here is rethrown without being logged.
	 */
	public void delete(Persistable persistable) throws Exception {
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			session.delete(persistable);
		} catch (Exception e) {
			rollbackTransaction();
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
	}

	/**
	 * Converts the string key through castKey and returns null when no row matches. A failure is
	 * not rolled back here; the finally still ends this nesting level.
	 */
	public Persistable read(Class aClass, String key) throws Exception {
		Persistable persistable = null;
		Session session = null;
		try {
			beginTransaction();

			session = this.getTransactionHelper().getSession();
			persistable = (Persistable) session.get(aClass, castKey(key));
		} catch (Exception e) {
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
		return persistable;
	}

	/**
	 * Goes through string concatenation, so a Long, an Integer or a numeric String all work: "42"
	 * or 42 both give 42L. A null key becomes "null" and throws NumberFormatException.
	 */
	public Serializable castKey(Object key) {
		return new Long("" + key);
	}

	/**
	 * Runs the HQL text as given and returns the result list; no parameters are bound.
	 */
	public List exceuteHQL(String hql) throws Exception {
		List result = null;
		Session session = null;
		try {
			beginTransaction();

			session = this.getTransactionHelper().getSession();
			result = session.find(hql);
		} catch (Exception e) {
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
		return result;
	}

	public List findAll(String className, String tableName) throws Exception {
		List result = null;
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			// Puts the second argument where the HQL alias goes: findAll("a.Trip", "t") runs "from
			// t in class a.Trip".
			result = session.find("from " + tableName + " in class " + className);
		} catch (Exception e) {
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
		return result;
	}

	public List find(Map criteria, Class aClass) throws Exception {
		List result = null;
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			net.sf.hibernate.Criteria sessionCriteria = session.createCriteria(aClass);
			// allEq adds one equality restriction per map entry, all joined by AND.
			sessionCriteria.add(Expression.allEq(criteria));
			result = sessionCriteria.list();
		} catch (Exception e) {
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
		return result;
	}

	public List find(SearchCriteria searchCriteria) throws Exception {
		List result = null;
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			net.sf.hibernate.Criteria sessionCriteria = session.createCriteria(searchCriteria
					.getSearchClass());
			List set = searchCriteria.getCriteria();
			Iterator iter = set.iterator();
			AbstractCriteria criteria;
			// Restrictions are ANDed in list order; a non-equality criterion whose operator is not
			// one of the four below adds no restriction at all.
			while (iter.hasNext()) {
				criteria = (AbstractCriteria) iter.next();

				// Equality criteria are cast to EqualsCriteria. A null value adds an is-not-null
				// restriction, and like matching finds the value at the start of the field,
				// case-sensitive.
				if (criteria.isEquals()) {
					if (criteria.getValue() == null)
						sessionCriteria.add(Expression.isNotNull(criteria.getField()));
					else if (((EqualsCriteria) criteria).isPrefixLike())
						sessionCriteria.add(Expression.like(criteria.getField(), criteria.getValue()
								.toString(), MatchMode.START));
					else
						sessionCriteria.add(Expression.eq(criteria.getField(), criteria.getValue()));
				} else if ((criteria.getOperator().equals(">=")))
					sessionCriteria.add(Expression.ge(criteria.getField(), criteria.getValue()));
				else if ((criteria.getOperator().equals("<=")))
					sessionCriteria.add(Expression.le(criteria.getField(), criteria.getValue()));
				else if ((criteria.getOperator().equals("<")))
					sessionCriteria.add(Expression.lt(criteria.getField(), criteria.getValue()));
				else if ((criteria.getOperator().equals(">")))
					sessionCriteria.add(Expression.gt(criteria.getField(), criteria.getValue()));
			}

			result = sessionCriteria.list();
		} catch (Exception e) {
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
		return result;
	}

	public List findCaseInsensitive(SearchCriteria searchCriteria) throws Exception {
		List result = null;
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			net.sf.hibernate.Criteria sessionCriteria = session.createCriteria(searchCriteria
					.getSearchClass());
			List set = searchCriteria.getCriteria();
			Iterator iter = set.iterator();
			AbstractCriteria criteria;
			while (iter.hasNext()) {
				criteria = (AbstractCriteria) iter.next();
				// Only equality criteria are applied here; range criteria in the list are skipped.
				// A prefix-like value must be a String, or the cast fails.
				if (criteria.isEquals()) {
					if (((EqualsCriteria) criteria).isPrefixLike())
						sessionCriteria.add(Expression.ilike(criteria.getField(), (String) criteria
								.getValue(), MatchMode.START));
					else
						sessionCriteria.add(Expression.eq(criteria.getField(), criteria.getValue()));
				}
			}
			result = sessionCriteria.list();
		} catch (Exception e) {
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
		return result;
	}

	public List findCaseInsensitive(Map criteriaMap, Class aClass) throws Exception {
		List result = null;
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			net.sf.hibernate.Criteria sessionCriteria = session.createCriteria(aClass);
			Set set = criteriaMap.keySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();

				// Long values are matched exactly; every other value is compared
				// case-insensitively.
				if (criteriaMap.get(key) instanceof Long)
					sessionCriteria.add(Expression.eq(key, criteriaMap.get(key)));
				else
					sessionCriteria.add(Expression.eq(key, criteriaMap.get(key)).ignoreCase());
			}

			result = sessionCriteria.list();
		} catch (Exception e) {
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
		return result;
	}

	public List findWithInClause(Class aClass, String fieldName, Object[] objects,
			Map equalsAttributes) throws Exception {
		List result = null;
		try {
			beginTransaction();
			Session session = this.getTransactionHelper().getSession();
			net.sf.hibernate.Criteria sessionCriteria = session.createCriteria(aClass);

			// Restricts fieldName to the given values; when equalsAttributes is not null, each
			// entry adds an ANDed equality on top.
			sessionCriteria.add(Expression.in(fieldName, objects));

			if (equalsAttributes != null)
				sessionCriteria.add(Expression.allEq(equalsAttributes));

			result = sessionCriteria.list();
		} catch (Exception e) {
			log.error("", e);
			throw new Exception(e);
		} finally {
			commitTransaction();
		}
		return result;
	}

	/**
	 * Ends one nesting level. The helper is cleared when the outermost level commits and closes,
	 * or when that commit fails (its session is closed by then). A failed commit rolls back; an
	 * exception from the rollback replaces the original.
	 */
	public void commitTransaction() throws Exception {
		TransactionHelper th = this.getTransactionHelper();
		// No helper means a rollback already cleared this thread, so there is no level left to
		// end.
		if (th == null)
			return;
		try {
			boolean isFinished = th.end();
			if (isFinished)
				setTransactionHelper(null);
		} catch (Exception e) {
			log.error("", e);
			setTransactionHelper(null);
			try {
				th.rollback();
			} catch (Exception e1) {
				log.error("", e1);
				throw new Exception(e1);
			}
			throw new Exception(e);
		}

	}

	/**
	 * Rolls back and closes the connection, then forgets the helper so the next beginTransaction
	 * opens a fresh session. If the rollback itself throws, the helper stays registered.
	 */
	public void rollbackTransaction() throws Exception {
		TransactionHelper th = null;
		try {
			th = this.getTransactionHelper();
			if (th != null) {
				th.rollback();
			}
			setTransactionHelper(null);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * A path starting with "/" is resolved from the classpath root, otherwise relative to the
	 * class's package. The stream is closed in finally on every path, including the not-found and
	 * read-error ones.
	 */
	public static Properties readPropertiesResource(Class clazz, String resource) throws Exception {
		InputStream in = null;
		try {
			in = clazz.getResourceAsStream(resource);
			if (in == null) {
				throw new Exception("Not found in classpath");
			}
			try {
				Properties properties = new Properties();
				properties.load(in);
				return properties;
			} catch (IOException e) {
				throw new Exception("Error reading resource [" + resource + "]", e);
			}

		} finally {
			close(in);
		}
	}

	/**
	 * Close failures are printed and swallowed so they never replace the caller's result or
	 * exception.
	 */
	public static void close(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (Exception e) {
			System.out.println("Exception druing close of InputStream");
		}
	}

	/**
	 * Closes the factory so the next beginTransaction rebuilds it from the configuration files.
	 * Only the calling thread's helper is dropped; other threads keep theirs.
	 */
	public void refreshDB() {
		try {
			sf.close();
		} catch (HibernateException e) {
			log.error("", e);
		}
		sf = null;
		setTransactionHelper(null);
	}
	
	public void beginTransaction() throws Exception {
		TransactionHelper transactionHelper = null;
		try {
			// Mapping comes from /hibernateMapping.xml and settings from
			// /hibernate_config.properties at the classpath root.
			if (sf == null) {
				Configuration cfg = new Configuration();

				cfg.addURL(this.getClass().getResource("/hibernateMapping.xml"));

				Properties myProps = readPropertiesResource(this.getClass(),
						"/hibernate_config.properties");

				cfg.setProperties(myProps);

				sf = cfg.buildSessionFactory();
			}
			transactionHelper = getTransactionHelper();
			// On the first level for this thread, opens a session on its own connection and
			// registers the helper. Nested calls skip this and only raise the nesting count in
			// start.
			if (transactionHelper == null) {
				Connection con = getNonDSConnection();
				Session sess = sf.openSession(con);
				transactionHelper = new TransactionHelper(sess);
				transactionHelper.setCon(con);
				this.setTransactionHelper(transactionHelper);
			}
			transactionHelper.start();
		} catch (Exception e) {
			log.error("", e);
			throw new Exception(e);
		}
	}

	/**
	 * Keys on the Thread object; the map is a plain HashMap, so every access synchronizes on it.
	 */
	private void setTransactionHelper(TransactionHelper helper) {
		synchronized (threadConnections) {
			if (helper == null)
				this.threadConnections.remove(Thread.currentThread());
			else
				this.threadConnections.put(Thread.currentThread(), helper);
		}
	}

	private TransactionHelper getTransactionHelper() {
		TransactionHelper helper = null;
		synchronized (threadConnections) {
			helper = (TransactionHelper) this.threadConnections.get(Thread.currentThread());
		}
		return helper;
	}

	/**
	 * Turns off auto-commit so writes become visible only when the Hibernate transaction commits.
	 */
	public static Connection getNonDSConnection() throws Exception {
		Connection con = null;
		con = ConnectionManager.instance().getConnection();
		con.setAutoCommit(false);
		return con;
	}
}
