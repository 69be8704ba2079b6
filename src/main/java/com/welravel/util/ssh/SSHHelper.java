/*
 * Lists the files in a remote directory over SSH using j2ssh. listFiles connects and logs in with
 * a password. Only when authentication is COMPLETE does it pass the client to execCmd, which opens
 * a session channel, runs the command and collects its standard output into a string. Results and
 * failures both come back as returned text and are echoed to the console.
 */
package com.welravel.util.ssh;

import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.connection.ChannelInputStream;
import com.sshtools.j2ssh.io.IOStreamConnector;
import com.sshtools.j2ssh.session.SessionChannelClient;

import java.io.ByteArrayOutputStream;

public class SSHHelper {

    static ChannelInputStream in = null;


    public SSHHelper() {

    }


    public static String listFiles(){
        String output="";
        SshClient ssh=null;
        try
            {
            ssh=new SshClient();
            ssh.connect("203.0.113.10");
            PasswordAuthenticationClient pwd=new PasswordAuthenticationClient();
            pwd.setUsername("USERNAME_PLACEHOLDER");
            pwd.setPassword("PASSWORD_PLACEHOLDER");
            // The authentication state is printed first and then checked again to decide whether
            // to run the command. PARTIAL, FAILED and CANCELLED all return the "Could not
            // authenticate" text with the numeric state appended.
            int result=ssh.authenticate(pwd);
            if(result==AuthenticationProtocolState.COMPLETE)
            {
              System.out.println("Complete");
            }
            else if(result==AuthenticationProtocolState.PARTIAL)
            {
              System.out.println("PARTIAL");
            }
            else if(result==AuthenticationProtocolState.FAILED)
            {
              System.out.println("FAILED");
            }
            else if(result==AuthenticationProtocolState.CANCELLED)
            {
              System.out.println("CANCELLED");
            }


            if(result==AuthenticationProtocolState.COMPLETE)
            {
              output = execCmd("ls -al",ssh);
            }
            else
            {
              output = "Could not authenticate, result: "+result;
            }
            System.out.println(output);
            } catch(Exception e)
            {
              e.printStackTrace();
              output = "Could not create user due to: "+e.getMessage();
            }//end try
            finally
            {
              // ssh is null only if the SshClient constructor threw. In every other case the
              // client is disconnected here, on success and on error.
              if(ssh!=null)
              {
                ssh.disconnect();
              }
            }

            return output;
          }

    private static String execCmd(String cmd, SshClient ssh){
        String theOutput = "";
      try {
        SessionChannelClient session = ssh.openSessionChannel();
        // If the server refuses the command, nothing is read and the empty string is returned.
        if (session.executeCommand(cmd)) {
          IOStreamConnector output = new IOStreamConnector();
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          // The connector copies the channel's input into the byte buffer while the method waits
          // below. The buffer is read only after that wait returns.
          output.connect(session.getInputStream(), bos);

          // wait until the channel is closed
          session.getState().waitForState(3);
          // toString decodes the collected bytes with the platform default charset.
          theOutput = bos.toString();
          System.out.println("Size:"+bos.size());
        }
      }
      catch (Exception e) {
        System.out.println("Exception : " + e.getMessage());
        // Errors are rethrown unchecked. listFiles catches them and turns the message into its
        // return text.
        throw new RuntimeException(e);
      }
      return theOutput;
    }


}
