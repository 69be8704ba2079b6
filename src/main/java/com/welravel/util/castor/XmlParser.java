/*
 * Converts objects to XML text and back with Castor. getXml loads castor-mapping.xml from
 * XmlParser's package through IOUtil and writes without namespaces or an XML declaration;
 * getObject unmarshals a string into the given class. Neither method throws: failures are printed
 * or turned into null.
 */
package com.welravel.util.castor;

import java.io.StringReader;
import java.io.StringWriter;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

public class XmlParser
{
    
    public static String getXml(Object o) 
    {
        String xmlResult = null;
        StringWriter writer = new StringWriter();
        try
        {
            Marshaller marshaller = new Marshaller(writer);
            marshaller.setMapping(getMapping("castor-mapping.xml"));
            marshaller.setSuppressNamespaces(true);
            marshaller.setSupressXMLDeclaration(true);
            
            // If marshalling fails, the stack trace is printed and whatever the writer received so
            // far is returned, possibly "".
            marshaller.marshal(o);
        }
        catch(Exception e) { e.printStackTrace(); }
        
        xmlResult = writer.toString();
        
        return xmlResult;
    }

    /**
     * Reads and parses the mapping file again on every call; any error yields null.
     */
    private static Mapping getMapping(String file)
    {
      try
      {
        String mappingContents = IOUtil.readStringResource(XmlParser.class , file );
        InputSource mappingInputSource = new InputSource(new StringReader(mappingContents));
        Mapping mapping = new Mapping();
        mapping.loadMapping(mappingInputSource);
        return mapping;
      }
      catch (Exception x) {}
      
      return null;
    }
    
    public static Object getObject( Class c , String xml)
    {
        Unmarshaller unmarshaller = new Unmarshaller( c );
        
        try
        {
            return unmarshaller.unmarshal( new StringReader(xml));
        } catch (Exception e)
        {
            // Every failure, including malformed XML, returns null instead of throwing.
            return null;
        }
    }
}
