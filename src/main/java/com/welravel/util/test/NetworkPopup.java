package com.welravel.util.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

/**
 * Pops up the output of a network listing script
 *
 */
public class NetworkPopup{

	public static void main(String[] args) throws Exception{
		NetworkPopup p = new NetworkPopup();
                p.display();
                // The dialog starts AWT threads that would otherwise keep the JVM running.
                System.exit(0);
	}
	
        
        /**
         * Main execution
         * @throws Exception
         */
        private void display() throws Exception{

            // Each doubled backslash in the literal is a single backslash in the UNC path.
            Process p = Runtime.getRuntime().exec("\\\\fileserver.example\\C\\Program Files\\sfms\\listnetwork.bat");

            //The information is coming from the process stream
            InputStreamReader isr = new InputStreamReader(p.getInputStream());
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            StringBuffer sb = new StringBuffer();
            int i=0;
            //Each line is received to the string buffer, at most 51 lines
            while((line = br.readLine()) != null){
                    sb.append(line + "\n");
                    if (++i > 50)
                            break;
            }


            JOptionPane.showMessageDialog(null, sb.toString());

            isr.close();
            // Stops the script if reading ended early, before its output was exhausted.
            p.destroy();



        }
}
