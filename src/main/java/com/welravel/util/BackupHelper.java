/*
 * Drives a local database installation through batch scripts in an install folder chosen by
 * getHost. backupSystem zips the files of the database data folder into the backups folder and
 * then records the backup date on the current company. restoreSystemFromBackup first calls
 * stopDataBase, waits, extracts a chosen zip from the backups folder, and then calls
 * startDataBase. Starting and stopping are confirmed by polling ConnectionManager for a
 * connection, while the three clear methods only launch their script.
 */
package com.welravel.util;

import com.welravel.data.Company;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.props.ApplicationProperties;
import com.welravel.data.service.CompanyHolder;
import com.welravel.data.service.ConnectionManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class BackupHelper {

  protected Logger log = Logger.getLogger(BackupHelper.class);

  /**
   * STANDALONE and HOST installs use the local folder; any other install type reaches the database
   * host's C share by UNC path, so a db.host.name of "srv1" gives \\srv1\C\Program Files\sfms\.
   */
  private String getHost() {
    String isClientMode = ApplicationProperties.get("install.type");
    if (isClientMode.equals("STANDALONE") || isClientMode.equals("HOST")) {
      return "C:\\Program Files\\sfms\\";
    } else {
      //get the host holding the database
      String host = ApplicationProperties.get("db.host.name");
      return "\\\\" + host + "\\C\\Program Files\\sfms\\";
    }

  }

  private boolean startDataBase() {
    try {
      System.out.println("\n\n\n\n\nStarting database");
      // exec returns as soon as the script is launched, so the loop below is what waits for the
      // server to accept connections.
      Runtime.getRuntime()
          .exec(getHost()
                + "startdb.bat");
      int count = 0;
      // The loop leaves on the first successful connection; otherwise it retries once a second,
      // and after 100 failed retries (about 100 seconds) it shows an error popup and gives up.
      while (true) {
        try {
          Class.forName("com.mysql.jdbc.Driver");
          ConnectionManager.instance().getConnection();
          break;
        } catch (SQLException e) {
          if (count < 100) {
            count++;
            Thread.sleep(1000);
            continue;
          }
          Popup.error("Could not start database due to " + e.getMessage());
          count++;
          break;
        }
      }
      System.out.println("Database Started");
    } catch (Exception e) {
      log.error("", e);
    }

    // Returns true in every path, so the outcome reaches the user only through the popup or the
    // log.
    return true;
  }

  public boolean clearDataBase() {
    try {
      log.debug("\n\nClearing database");
      // Launches the script and returns without waiting for it to finish; an exec failure is
      // logged and true is still returned.
      Runtime.getRuntime()
          .exec(getHost()
                + "cleardb.bat");
      log.debug("DB Cleared");

    } catch (Exception e) {
      log.error("", e);
    }
    return true;
  }


  /**
   * Same pattern as clearDataBase, running the import variant of the clear script.
   */
  public boolean clearImportFieldsFromDataBase() {
    try {
      log.debug("\n\nClearing database");
      Runtime.getRuntime()
          .exec(getHost()
                + "cleardbforimport.bat");
      log.debug("DB Cleared");
    } catch (Exception e) {
      log.error("", e);
    }
    return true;
  }

  /**
   * Same pattern as clearDataBase, running the demo variant of the clear script.
   */
  public boolean clearDataBaseForDemo() {
    try {
      log.debug("\n\nClearing database");
      Runtime.getRuntime()
          .exec(getHost()
                + "cleardbfordemo.bat");
      log.debug("DB Cleared");
    } catch (Exception e) {
      log.error("", e);
    }
    return true;
  }

  private boolean stopDataBase() {
    try {

      System.out.println("\n\n\n\n\nStopping database");
      Runtime.getRuntime()
          .exec(getHost()
                + "stopdb.bat");
      // Polling here is the reverse of startDataBase: each round sleeps 5 seconds and then
      // connects, and a SQLException is taken to mean the server is down.
      int count = 0;

        Connection con;
        // keep connecting until the connection fails, which means the database is down
        while (true) {
          try {
            Class.forName("com.mysql.jdbc.Driver");
            Thread.sleep(5000);
            con = ConnectionManager.instance().getConnection();
            // Each probe connection is closed, so the polling leaves no open connections behind.
            if (con != null && !con.isClosed()) {
              con.close();
            }
          } catch (SQLException e) {
            System.out.println("Database Stopped");
            break;
          }
          // Successful connections raise count to 50; the 51st success (about 255 seconds in)
          // shows the popup and returns false.
          if (count < 50) {
            count++;
          } else {
            Popup.error("Could not stop database");
            return false;
          }
        }
      } catch (Exception e) {
        log.error("", e);
      }

    return true;
  }

  public boolean restoreSystemFromBackup(String restoreFile) {
    int BUFFER = 2048;
    try {
        // If the database did not stop, the restore ends before any file is touched.
        if (!this.stopDataBase()) {
          return false;
        }
        Thread.sleep(9000);
        // Backups are read from the same backups folder that backupSystem writes to.
        String inFileName = this.getHost()
                            + "backups/"
                            + restoreFile;

        String currentEntry;

        String destinationDirectory = "";
        File sourceZipFile = new File(inFileName);
        File unzipDestinationDirectory = new File(
            destinationDirectory);
        ZipFile zipFile;
        // Open the ZIP file
        zipFile = new ZipFile(sourceZipFile,
                              ZipFile.OPEN_READ);
        try {
        Enumeration zipFileEntries = zipFile.entries(); // Process each entry
        while (zipFileEntries.hasMoreElements()) {
          // grab a zip file entry
          ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
          currentEntry = entry.getName();
          System.out.println("Extracting: " + entry);
          // Each entry is written to the path stored as its name; because backupSystem stores each
          // file's full path, the files go back to the same location in the data folder.
          File destFile = new File(currentEntry);
          File destinationParent = destFile.getParentFile(); // create the parent directory structure if needed

          destinationParent.mkdirs();
          if (!entry.isDirectory()) {
            BufferedInputStream is = new BufferedInputStream(
                zipFile.getInputStream(entry));
            try {
            int currentByte;
            // establish buffer for writing file
            byte data[] = new byte[BUFFER];
            // write the current file to disk
            FileOutputStream fos = new FileOutputStream(destFile);
            BufferedOutputStream dest = new BufferedOutputStream(fos,
                BUFFER); // read and write until last byte is encountered
            try {

            // Copies in chunks of up to BUFFER (2048) bytes until read returns -1.
            while ( (currentByte = is.read(data, 0, BUFFER)) != -1) {
              dest.write(data, 0, currentByte);
            }
            dest.flush();
            } finally {
            dest.close();
            }
            } finally {
            is.close();
            }
          }

        }
        } finally {
        // The zip is closed before the database is started again.
        zipFile.close();
        }
        // startDataBase is also called in both catch blocks, so the database is brought back up
        // after a failed extraction too.
        this.startDataBase();
      } catch (IOException ioe) {
        log.error("", ioe);
        this.startDataBase();
        return false;
      } catch (InterruptedException e) {
        log.error("", e);
        this.startDataBase();
        return false;
      }
      return true;
    }


  public boolean backupSystem(String fileName) {

    byte[] buffer = new byte[18024];
    String zipFileName = this.getHost()
                         + "backups/"
                         + fileName
                         + ".zip";
    try {

      // Each item listed directly in the data folder becomes one zip entry named by its full path.
      File file = new File(this.getHost()
                           + "Database/data/mysql/");
      ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
          zipFileName));
      try {

      out.setLevel(Deflater.DEFAULT_COMPRESSION);

      File[] filesToZip = file.listFiles();
      // listFiles returns null when the path is not a readable directory; throwing turns that into
      // the IOException path, which deletes the partial zip.
      if (filesToZip == null) {
        throw new IOException("Could not list " + file.getPath());
      }

      // Compress the files
      for (int i = 0; i < filesToZip.length; i++) {
        FileInputStream in = new FileInputStream(filesToZip[i]);
        try {

        // Add ZIP entry to output stream.
        out.putNextEntry(new ZipEntry(filesToZip[i].getPath()));

        // Transfer bytes from the file to the ZIP file
        int len;

        while ( (len = in.read(buffer)) > 0) {
          out.write(buffer, 0, len);
        }
        out.closeEntry();
        } finally {
        in.close();
        }
      }
      } finally {
      out.close();
      }
    } catch (IllegalArgumentException iae) {
      // Each failure deletes the partly written zip and returns false.
      log.error("", iae);
      new File(zipFileName).delete();
      return false;
    } catch (FileNotFoundException fnfe) {
      log.error("", fnfe);
      new File(zipFileName).delete();
      return false;
    } catch (IOException ioe) {
      log.error("", ioe);
      new File(zipFileName).delete();
      return false;
    }
    // The backup date is recorded only after the zip is written; if saving it fails, this is only
    // logged and true is still returned.
    try {
      HibernatePersistenceService.getInstance();
      Company c = CompanyHolder.instance().getCompany();
      c.setLastBackupDate(new java.util.Date());
      CompanyHolder.instance().saveCompany(c);
    } catch (Exception e) {
      log.error("", e);
    }
    return true;
  }

}
