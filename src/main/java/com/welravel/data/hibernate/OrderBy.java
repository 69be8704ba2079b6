package com.welravel.data.hibernate;

/**
 * A sort order added to a SearchCriteria.
 */
public class OrderBy {
}
