package com.welravel.util;

import com.welravel.data.HelpTopic;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HelpProperties {
  private static Logger log = Logger.getLogger(HelpProperties.class);
  private static Properties props = null;
   
   @SuppressWarnings("unchecked")
  private static void init() {
    props = new Properties();
    try {
      InputStream is = HelpProperties.class.
        getResourceAsStream("help.properties");
      try {
        props.load(is);
      } finally {
        is.close();
      }
    }
    catch (IOException e) {
      throw new RuntimeException("Could not load application.properties", e);
    }
  }
  
  /**
   * This routine will return a value from the help.properties file.
   *
   * @param key the key for the property
   * @return the value corresponding to the key passed in
   */
  public static synchronized String get(String key) {
    String value = "";
    init();
    // Returns null, not "", when the key is absent.
    value = props.getProperty(key);
    return value;
  }

  /**
   * This routine will return all help topics from the help.properties file.
   *
   * @return a vector of help topics, one per property
   */
   @SuppressWarnings("unchecked")
  public static synchronized Vector getTopics() {
    String value = "";
    init();
    Vector al = new Vector();
    Set keys = props.keySet();
    
    for (Iterator iter = keys.iterator(); iter.hasNext();) {
      String id = (String) iter.next();
      HelpTopic ht = new HelpTopic();
      ht.setKey(id);
      ht.setTopic((String) props.get(id));
      // The description is the key with dots turned into spaces, e.g. "invoice.print" gives
      // "invoice print". Topics come in key set order, not file order.
      String desc = id.replace('.', ' ');
      ht.setDesc(desc);
      al.add(ht);
    }
    return al;
  }

  /**
   * This routine will return comma seperated help.properties.
   *
   * @param key the key for the property
   * @return the comma separated values of the property, empty if it is missing
   */
   @SuppressWarnings("unchecked")
  public static synchronized Vector getCommaSeperatedProperties(String key) {
    String value = "";
    init();
    Vector al = new Vector();
    String prop = get(key);
    if (prop != null) {
      // StringTokenizer skips empty tokens and keeps spaces, e.g. "a,,b" gives [a, b] and "a, b"
      // gives ["a", " b"].
      StringTokenizer st = new StringTokenizer(prop, ",");
  
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        al.add(token);
      }
      return al;
    }
    return al;
  }

  /**
   * This routine allows a property to be deleted from the properties.
   *
   * @param key The key data deleted from the properties.
   */
  public static synchronized void remove(String key) {
    init();
    props.remove(key);
    //save the properties
    try {
        // The resource URL is decoded so escapes such as %20 match the file name. If the resource
        // is not a plain file the write throws an IOException, which is only logged.
        FileOutputStream fos = new FileOutputStream(URLDecoder.decode(HelpProperties.class.getResource("help.properties").getFile()));
        try {
          props.store(fos, "Application properties");
        } finally {
          fos.close();
        }
    } catch (IOException e) {
        log.error("",e);
    }
  }

  /**
   * This routine allows a key/value pair to be stored in the input properties
   * file
   *
   * @param key The key data.
   * @param value The value data.
   */
  public static synchronized void set(String key, String value) {
    init();
    props.setProperty(key,value);
    //save the properties
    try {
        // The same write-back as remove. A failed save is only logged.
        FileOutputStream fos = new FileOutputStream(URLDecoder.decode(HelpProperties.class.getResource("help.properties").getFile()));
        try {
          props.store(fos, "Application properties");
        } finally {
          fos.close();
        }
    } catch (IOException e) {
        log.error("",e);
    }
  }
}
