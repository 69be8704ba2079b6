/*
 * Static helpers that load classpath resources relative to a class (IOUtil itself when no class is
 * given), either as Properties, as text, or by copying their bytes to an OutputStream. Each
 * resource method opens the stream with getResourceAsStream and throws a plain Exception when that
 * returns null. It then hands the stream to Properties.load, readString or copyBytes, and closes
 * it through the quiet close overloads, which log failures instead of throwing. IOExceptions are
 * wrapped in Exception, so callers only ever handle one checked type.
 */
package com.welravel.util.castor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

import org.apache.log4j.Logger;

public class IOUtil
{
    /**
     * Platform line separator used by readString to rejoin lines, so the line endings of the
     * returned text follow the running system, not the input.
     */
    public static final String LINE_SEP = System.getProperty ( "line.separator" );
    
    final private static Logger log = Logger.getLogger ( IOUtil.class );
    
    /**
     * With no class given, a relative res is resolved against IOUtil's own package, while a name
     * starting with a slash is taken from the classpath root, as Class.getResourceAsStream does.
     */
    public static Properties readPropertiesResource ( String res )
            throws Exception {
        return readPropertiesResource ( IOUtil.class , res );
    }
    
    public static Properties readPropertiesResource (
            Class <?> cls , String res )
            throws Exception {
        InputStream is = null;
        
        try {
            
            is = cls.getResourceAsStream ( res );
            
            // A missing resource gives a null stream rather than an exception, so one is thrown
            // here; the finally block still runs, and close ignores the null.
            if ( is == null )
                throw new Exception ( "Not found in classpath" );
            
            try {
                
                Properties props = new Properties ();
                
                props.load ( is );
                
                return props;
            }
            catch (  IOException iox ) {
                
                // The resource name goes into the message so the wrapped error shows which file
                // failed to load.
                throw new Exception ( "Error reading resource ["+res+"]" ,
                            iox );
            }
        }
        finally {
            
            close ( is );
        }
    }
    
    
    public static String readStringResource ( String res )
            throws Exception {
        return readStringResource ( IOUtil.class , res );
    }
    public static String readStringResource (
            Class cls , String res )
            throws Exception {
        InputStream is = null;
        
        try {
            is = cls.getResourceAsStream ( res );
            
            if ( is == null )
                throw new Exception ( "Not found in classpath" );
            
            // readString reads to the end of the stream but does not close it; the finally block
            // below does that.
            return readString ( is );
        }
        finally {
            
            close ( is );
        }
    }

    public static String readString ( InputStream is )
            throws Exception {
        // An InputStreamReader built without a charset decodes using the platform default
        // encoding.
        return readString ( new InputStreamReader ( is ) );
    }
    /**
     * Reads line by line and joins the lines with LINE_SEP, which normalizes terminators and drops
     * a trailing newline: "a\r\nb\n" becomes "a" + LINE_SEP + "b". Empty input gives "". The
     * reader is left open.
     */
    public static String readString ( Reader r )
            throws Exception {
        BufferedReader buffReader =
                new BufferedReader ( r );

        StringBuffer msg = new StringBuffer ();
         
        try
        {   
            int     i = 0;
            String  line = null;
            
            while ( ( line = buffReader.readLine() ) != null )
            {   
                // i counts the lines already read, so a separator goes only between lines and
                // never before the first one.
                if ( i > 0 )
                    msg.append ( LINE_SEP );

                msg.append ( line );
                
                i ++ ;
            }
        }
        catch ( IOException iox )
        {   throw new Exception ( iox );
        }
        
        return msg.toString ();
    }

    public static void copyResource (
            String res , OutputStream os )
            throws Exception {
        copyResource ( IOUtil.class , res , os );
    }
    public static void copyResource (
            Class cls , String res , OutputStream os )
            throws Exception {
         // The lookup happens before the try, so a missing resource throws without reaching close.
         InputStream is =
            cls.getResourceAsStream ( res );

        if ( is == null )
            throw new Exception ( "Not found in classpath" );

        try {
            copyBytes ( is , os );
        }
        finally {
            close ( is );
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns zero or -1; neither stream is flushed or
     * closed here.
     */
    public static void copyBytes ( InputStream is , OutputStream os )
            throws Exception {
         try {
            byte [] buf = new byte[1024];

            int len;

            while ((len = is.read ( buf )) > 0 )
                os.write ( buf , 0 ,len );
        }
        catch ( IOException iox ) {
            throw new Exception ( iox );
        }
    }

    /**
     * Accepts null so callers can close in finally without checking whether opening succeeded; a
     * failure during close is logged as a warning and swallowed.
     */
    public static void close ( OutputStream os ) {
        
        if ( os == null ) return;
        
        try { os.close (); }
        catch ( Exception x ) {
            log.warn ( "Exception druing close of OutputStream" , x );
        }
    }

    public static void close ( InputStream is ) {
        
        if ( is == null ) return;
        
        try { is.close (); }
        catch ( Exception x ) {
            log.warn ( "Exception druing close of InputStream" , x );
        }
    }
}
