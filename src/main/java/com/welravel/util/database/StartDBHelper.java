/*
 * Starts the local database at launch, but only when this machine is set up as the host. main runs
 * startDB once and then exits the JVM. startDB runs a batch script and then tries a JDBC
 * connection through ConnectionManager once a second until one opens. If it still fails after 100
 * tries, it shows an error popup.
 */
package com.welravel.util.database;

import com.welravel.data.props.ApplicationProperties;
import com.welravel.data.service.ConnectionManager;
import com.welravel.util.Popup;

import java.sql.SQLException;

public class StartDBHelper {


    public static void main(String[] args){
        StartDBHelper helper = new StartDBHelper();
        helper.startDB();
        System.exit(0);
    }

    private void startDB(){
        try{
        try{
            // A failure while reading the property goes on to start the database. This includes a
            // missing value, which makes equals throw. Only a value other than HOST skips startup.
            String isClient = ApplicationProperties.get("is.client");
            if(!isClient.equals("HOST")){
                return;
            }
        }catch(Throwable c){
            //do nothing, default is host
        }
        System.out.println("\n\n\n\n\nStarting database");
        Runtime runTime = Runtime.getRuntime();
        runTime.exec("C:/Program Files/sfms/startdb.bat");
        int count = 0;
        while (true) {
            try{
              Class.forName("com.mysql.jdbc.Driver" );
              ConnectionManager.instance().getConnection();
            } catch(SQLException e ) {
                count++;
                // Each SQLException counts as one attempt. Counts 1 to 99 sleep for a second and
                // retry, so the 100th failure shows the popup after about 99 seconds.
                if(count<100){
                    Thread.sleep(1000);
                    continue;
                }
                Popup.error("Could not start database due to "+e.getMessage());
                return;
            }
            System.out.println("Database Started");
            break;
          }
        }catch(Exception e){
             Popup.error("Could not start Database!!<br>Please consult the logs.");
        }
       }



}
