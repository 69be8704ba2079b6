/*
 * Caches one Company record for the whole application in an eager singleton. getCompany loads it
 * from the persistence service on first use, saveCompany persists a company and replaces the
 * cached one, and reset drops the cache so the next getCompany reloads it.
 */
package com.welravel.data.service;

import com.welravel.data.Company;
import com.welravel.data.hibernate.HibernatePersistenceService;

import org.apache.log4j.Logger;

public class CompanyHolder {
    protected Logger log = Logger.getLogger(CompanyHolder.class);
    private static CompanyHolder instance = new CompanyHolder();
    private Company company = null;

    public static CompanyHolder instance() {
        return instance;
    }

    private CompanyHolder() {
    }

    public Company getCompany() {

        if (company == null) {
            HibernatePersistenceService service = HibernatePersistenceService.getInstance();
            try {
                // Only the first row is kept. When the query finds nothing, next() throws, the
                // error is logged, company stays null and the load is tried again on the next
                // call.
                company = (Company) service.findAll("Company", "COMPANY").iterator().next();
            } catch (Exception e) {
                log.error("", e);
            }
        }
        return company;
    }

    public void saveCompany(Company comp) {
        HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        try {
            service.save(comp);
            // The cache changes only after save returns without an exception.
            company = comp;
        } catch (Exception e) {
            log.error("", e);
        }
    }

    public void reset() {
        this.company = null;
    }
}
