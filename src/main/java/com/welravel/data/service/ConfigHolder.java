/*
 * Keeps Config records in memory, keyed by their code, and fills the map from the persistence
 * service the first time any code is looked up. The configs map also serves as the lock, so
 * loading, saving, deleting and reset never run at the same time. Save and delete change both the
 * database and the map, and failures are shown to the user in a popup instead of being thrown.
 */
package com.welravel.data.service;

import com.welravel.data.Config;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.Popup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigHolder {

    private static ConfigHolder instance = new ConfigHolder();
    /**
     * Maps a config code string to its Config object.
     */
    private Map configs = new HashMap();
    /**
     * A static flag shared by getConfig and reset, and guarded by the configs lock.
     */
    private static boolean isInitialized = false;

    public static ConfigHolder instance() {
        return instance;
    }

    private ConfigHolder() {
    }

    public Config getConfig(String code) {
        synchronized (configs) {

            if (!isInitialized) {
                HibernatePersistenceService service = HibernatePersistenceService.getInstance();
                try {
                    List cList = service.findAll("Config", "CONFIG");
                    Iterator iter = cList.iterator();
                    while (iter.hasNext()) {
                        Config nc = (Config) iter.next();
                        configs.put(nc.getCode(), nc);
                    }
                    isInitialized = true;
                } catch (Exception e) {
                    // On failure the flag stays false, so the next call retries the load. Entries
                    // put into the map before the failure stay in it.
                    return null;
                }
            }
            // Returns null when no config has this code.
            return (Config) configs.get(code);
        }
    }

    public void saveConfig(Config newConf) {
        HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        try {
            synchronized (configs) {
                // The database save runs first, so if it throws, the map is left unchanged.
                service.save(newConf);
                configs.put(newConf.getCode(), newConf);
            }
        } catch (Exception e) {
            Popup.error("Problem saving configurations.<br>Please consult the logs.");
        }
    }

    public void deleteConfig(Config newConf) {
        HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        try {
            synchronized (configs) {
                // The map entry is removed before the database delete runs.
                configs.remove(newConf.getCode());
                service.delete(newConf);
            }
        } catch (Exception e) {
            Popup.error("Problem deleting configurations.<br>Please consult the logs.");
        }
    }

    public boolean hasRR() {
        // Returns true only when the config exists and its value is exactly "Y". The comparison is
        // case-sensitive, so "y" gives false.
        if (getConfig("REVENUE_RECIGNITION_MODULE") != null && getConfig("REVENUE_RECIGNITION_MODULE").getValue().equals("Y")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The next getConfig reloads every config from the database.
     */
    public void reset() {
        synchronized (configs) {
            configs.clear();
            isInitialized = false;
        }
    }
}
