/*
 * Wraps the Commons Net FTPClient for one server and account, both fixed at construction. Each
 * operation opens its own connection, logs in, does its work and disconnects, so calls share no
 * connection. The only mutable setting is dirToChangeTo, which stor and delete use for a CWD
 * before acting. The upload, delete and disableUser methods are synchronized and call testConnect
 * first, which performs a separate login of its own. Server replies are echoed to standard output
 * throughout.
 */
package com.welravel.util.ssh;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Very minimal FTP client built on the Commons Net FTPClient.
 */
public class SimpleFTP {

    // Private data members
    private Socket socket = null;
    private BufferedReader reader = null;
    private BufferedWriter writer = null;

    // Debug flag
    private static boolean DEBUG = false;

    private String server = "";
    private String username = "";
    private String password = "";
    /**
     * Remote directory to enter before an upload or delete. Null means stay in the login
     * directory. It is read at call time, so changing it affects later calls.
     */
    private String dirToChangeTo = null;

    public void setDirToChangeTo(String inDir){
        this.dirToChangeTo = inDir;
    }



    public SimpleFTP(String inServer, String inUsername, String inPassword) {
        this.username = inUsername;
        this.password = inPassword;
        this.server = inServer;

    }

    /**
     * Downloads each named remote file in binary mode into destinationFolder under the same name,
     * overwriting any local file of that name. Every list entry must be a String, because it is
     * cast both for the local path and for the remote name. Exceptions are printed and rethrown.
     * The finally block disconnects if logout was never reached.
     */
    public void getDataFiles(List filesToGet, String destinationFolder) throws Exception {
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(server);
            ftp.login(username,password);
            ftp.sendCommand("TYPE I");
            System.out.println(ftp.getReplyString());
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            System.out.println("Connected to " + server + ".");
            System.out.print(ftp.getReplyString());
            for(int i=0;i<filesToGet.size();i++){
               File file = new File(destinationFolder+File.separator+(String)filesToGet.get(i));
               // The stream is closed in finally, so a failed retrieve does not leave the local
               // file open. Whatever was written stays on disk.
               FileOutputStream out = new FileOutputStream(file);
               try {
                   ftp.retrieveFile((String)filesToGet.get(i),out);
               } finally {
                   out.close();
               }
               // Sets the local modification time to the moment of download, not the server's
               // timestamp.
               file.setLastModified(new Date().getTime());
            }


            // Log out of the FTP server and close all connections.
            ftp.logout();
            ftp.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException ignored) {
                }
            }
        }


    }

    /**
     * Lists the login directory and returns a Vector of FileData, one per non-directory entry.
     * Size and timestamp are converted to strings, so a size of 1024 becomes "1024" and the date
     * uses Date.toString.
     */
    public Vector listFileDetails() throws Exception {
         Vector fileList = new Vector();

         try {
             FTPClient ftp = new FTPClient();
             ftp.connect(server);
             ftp.login(username,password);
             System.out.println("Connected to " + server + ".");
             System.out.print(ftp.getReplyString());
             ftp.sendCommand("pasv");
             System.out.print(ftp.getReplyString());


             FTPFile[] files = ftp.listFiles();

             for(int i=0; i<files.length;i++){
                 FTPFile currentFile = files[i];
                 if(!currentFile.isDirectory()){
                     System.out.println("\t"+currentFile.getName());
                     FileData data = new FileData();
                     data.setName(currentFile.getName());
                     data.setSize(currentFile.getSize()+"");
                     data.setDate(currentFile.getTimestamp().getTime().toString());
                     fileList.add(data);
                 }
             }

             // Log out of the FTP server and close all connections.
             ftp.logout();
             ftp.disconnect();
         } catch (Exception e) {
             e.printStackTrace();
             throw e;
         }

         return fileList;
     }//end listFileDetails

     /**
      * Returns the raw FTPFile objects for the non-directory entries in the current directory. A
      * rejected login raises IOException before any listing is done.
      */
     public Vector listFiles() throws Exception{
         Vector fileList = new Vector();
         FTPClient ftp = new FTPClient();
         try {
             ftp.connect(server);
             if(!ftp.login(username,password)){
                 throw new IOException("Login Failed.");
             }
             System.out.println("Connected to " + server + ".");
             System.out.print(ftp.getReplyString());
             Class.forName("org.apache.commons.net.ftp.FTPFile");
             System.out.println(ftp.printWorkingDirectory());
             FTPFile[] files = ftp.listFiles(".");
             ftp.listNames();

             for(int i=0; i<files.length;i++){
                 FTPFile currentFile = files[i];
                 if(!currentFile.isDirectory()){
                     fileList.add(currentFile);
                 }

             }

             // Log out of the FTP server and close all connections.
             ftp.logout();
             ftp.disconnect();
         } catch (Exception e) {
             e.printStackTrace();
             throw e;
         } finally {
             if (ftp.isConnected()) {
                 try {
                     ftp.disconnect();
                 } catch (IOException ignored) {
                 }
             }
         }

         return fileList;
     }

    /**
     * Rejects directories, then streams the file through stor(InputStream, String) under the given
     * remote name. The local stream is closed here whether or not the upload succeeds.
     */
    public synchronized void stor(File theFile, String remoteFileName) throws Exception{
        if(theFile.isDirectory()){
            throw new IOException("SimpleFTP cannot upload a directory.");
        }

        FileInputStream fin = new FileInputStream(theFile);
        try {
            this.stor(fin,remoteFileName);
        } finally {
            fin.close();
        }

    }// end stor(File)

   /**
    * Works like the method above but uses the local file's name without its path as the remote
    * name, so /tmp/a.csv uploads as a.csv.
    */
   public synchronized void stor(File theFile) throws Exception{
       if(theFile.isDirectory()){
           throw new IOException("SimpleFTP cannot upload a directory.");
       }
       String theFileName = theFile.getName();

       FileInputStream fin = new FileInputStream(theFile);
       try {
           this.stor(fin,theFileName);
       } finally {
           fin.close();
       }

   }

    /**
     * Uploads the stream's bytes to remoteFileName on the server. The caller owns inStream: it is
     * read here but not closed. Any failure to connect or log in becomes a RuntimeException with a
     * fixed message.
     */
    public synchronized void stor(InputStream inStream, String remoteFileName) throws Exception {

      try {
          testConnect();
          FTPClient ftp = null;
          try {
              ftp = new FTPClient();
              ftp.connect(server);
              // A false login is turned into an IOException, which the catch below replaces with
              // the fixed RuntimeException message.
              if(!ftp.login(username,password)){
                  ftp.disconnect();
                  throw new IOException("Login Failed.");
              }
              ftp.pasv();
          } catch (Exception e) {
              throw new RuntimeException("Login Failed.  Please verify username and password.");
          }

          // Binary mode is set through the client and again with a raw TYPE I, so the bytes are
          // sent without line-ending conversion.
          ftp.setFileType(FTP.BINARY_FILE_TYPE);
          System.out.println("Connected to " + server + ".");
          System.out.println(ftp.getReplyString());
          ftp.sendCommand("TYPE I");
          System.out.println(ftp.getReplyString());
          // Change to the destination directory as specified
          if (dirToChangeTo != null) {
              // The CWD and pwd replies are printed but not checked.
              ftp.sendCommand("CWD " + dirToChangeTo);
              System.out.println(ftp.getReplyString());
              ftp.sendCommand("pwd");
              System.out.println(ftp.getReplyString());
          }

          // The result is kept so the connection can be closed before a failure is reported.
          boolean stored = ftp.storeFile(remoteFileName,inStream);

          // Close the connection to the FTP server.
          try{
              ftp.disconnect();
          }catch(Exception logoutDC){
              logoutDC.printStackTrace();
          }
          // A refused upload is reported, after disconnecting, as an IOException naming the remote
          // file.
          if(!stored){
              throw new IOException("Upload failed: " + remoteFileName);
          }

      } catch (Exception e) {
          e.printStackTrace();
          throw e;
      }

  }//end stor

    /**
     * Logs in and sends a fixed sequence of raw commands: passwd, then the account's password,
     * then the same fixed string twice. Each reply is printed but none is checked. Only a failure
     * to connect or send makes the method throw.
     */
    public synchronized void disableUser() throws Exception {

      try {
          testConnect();
          FTPClient ftp = null;
          try {
              ftp = new FTPClient();
              ftp.connect(server);
              ftp.login(username,password);
          } catch (Exception e) {
              throw new RuntimeException("Login Failed.  Please verify username and password.");
          }

          ftp.setFileType(FTP.BINARY_FILE_TYPE);
          System.out.println("Connected to " + server + ".");
          System.out.println(ftp.getReplyString());
          ftp.sendCommand("passwd");
          System.out.println(ftp.getReplyString());
          ftp.sendCommand(this.password);
          System.out.println(ftp.getReplyString());
          ftp.sendCommand("DISABLED_USER01");
          System.out.println(ftp.getReplyString());
          ftp.sendCommand("DISABLED_USER01");
          System.out.println(ftp.getReplyString());
          try{
              ftp.disconnect();
          }catch(Exception logoutDC){
              logoutDC.printStackTrace();
          }


      } catch (Exception e) {
          e.printStackTrace();
          throw e;
      }

    }//end disableUser


  /**
   * Deletes remoteFileName after the optional CWD, using the same connect pattern as stor. The
   * results of login and deleteFile are not checked, so a missing file does not raise an error.
   */
  public synchronized void delete(String remoteFileName) throws Exception {

     try {
         testConnect();
         FTPClient ftp = null;
         try {
             ftp = new FTPClient();
             ftp.connect(server);
             ftp.login(username,password);
             ftp.pasv();
         } catch (Exception e) {
             throw new RuntimeException("Login Failed.  Please verify username and password.");
         }

         ftp.setFileType(FTP.BINARY_FILE_TYPE);
         System.out.println("Connected to " + server + ".");
         System.out.println(ftp.getReplyString());
         // Change to the destination directory as specified
         if (dirToChangeTo != null) {
             ftp.sendCommand("CWD " + dirToChangeTo);
             System.out.println(ftp.getReplyString());
             ftp.sendCommand("pwd");
             System.out.println(ftp.getReplyString());
         }
         ftp.deleteFile(remoteFileName);

         // Close the connection to the FTP server.
         try{
             ftp.disconnect();
         }catch(Exception logoutDC){
             logoutDC.printStackTrace();
         }

     } catch (Exception e) {
         e.printStackTrace();
         throw e;
     }

 }//end delete
    /**
     * Returns false when connecting throws, or when the last reply, the one to PASV, starts with
     * 530, the standard FTP "not logged in" code. Otherwise it returns true. Each call opens and
     * closes its own connection.
     */
    public boolean testConnect(){
        try {
            FTPClient ftp = new FTPClient();
            ftp.connect(server);
            ftp.login(username,password);
            ftp.pasv();
            System.out.println("Connected to " + server + ".");
            String response = ftp.getReplyString();
            if(response.startsWith("530")){
                ftp.disconnect();
                return false;
            }
            ftp.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}//end SimpleFTP
