/*
 * Holds the target class, an ordered list of AbstractCriteria and a list of OrderBy entries.
 * HibernatePersistenceService.find and findCaseInsensitive turn these criteria into Criteria
 * restrictions.
 */
package com.welravel.data.hibernate;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteria {
	private List criteriaList = new ArrayList();
	private List orderByList = new ArrayList();
	private Class searchClass;
	
	public SearchCriteria(Class aClass) {
		searchClass = aClass;
	}
	
	/**
	 * Criteria are applied in the order they are added here.
	 */
	public void add(AbstractCriteria criteria) {
		criteriaList.add(criteria);
	}
	
	public void addEqualsCriteria(String field, String value) {
		this.add(new EqualsCriteria(field, value));
	}

	public void addEqualsCriteria(String field, String value, boolean like) {
		this.add(new EqualsCriteria(field, value, like));
	}

	public void addOrderBy(OrderBy orderBy) {
		this.getOrderByList().add(orderBy);
	}

	/**
	 * Returns the live list rather than a copy, so callers can add to it directly.
	 */
	public List getCriteria() {
		return criteriaList;
	}

	public List getOrderByList() {
		return orderByList;
	}

	public Class getSearchClass() {
		return searchClass;
	}

}
