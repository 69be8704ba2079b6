/*
 * Opens the default mail client through the Windows shell with a mailto link; any failure only
 * prints a stack trace.
 */
package com.welravel.util;

public class EmailTest {
        public static void main(String[] ar)
        {

          try {

              Runtime.getRuntime().exec("cmd.exe /c start mailto:test@mail.example?subject=SubjectText?body=BodyTExt?Attach=C:\\test.pdf");
          }
          catch(Exception ae)
          {
            ae.printStackTrace();
          }
        }

    }
