/*
 * Sends mail by SMTP through the host and port read from the SMTP_ADDRESS and SMTP_PORT config
 * entries. Both send methods first call assignPortAndIP, which stores those values in shared
 * static fields. sendAttachment builds a two-part message of text plus a file; sendHTMLEmail
 * builds an alternative multipart holding an HTML part. Every exception goes to the caller.
 */
package com.welravel.util;

import com.welravel.data.Config;
import com.welravel.data.service.ConfigHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailSender {
	
  /**
   * Both fields start empty; a missing config entry leaves the earlier value in place.
   */
  private static String port = "";
  private static String ip = "";

  public static void sendAttachment(String from,String to,String subject,String body,String filename) throws Exception
  {
  assignPortAndIP();
  
  Properties properties = new Properties();
  properties.put("mail.smtp.host", ip);
  properties.put("mail.smtp.port", port);
  Session session = Session.getInstance(properties);
  
  Message message = new MimeMessage(session);
  message.setFrom(new InternetAddress(from));
  message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
  message.setSubject(subject);
  BodyPart messageBodyPart = new MimeBodyPart();
  // Two newlines are added after the body text, before the attachment part.
  messageBodyPart.setText(body+"\n\n");
  Multipart multipart = new MimeMultipart();
  multipart.addBodyPart(messageBodyPart);
  messageBodyPart = new MimeBodyPart();
  DataSource source = new FileDataSource(filename);
  messageBodyPart.setDataHandler(new DataHandler(source));
  // The filename is used exactly as passed, path included, as the attachment's name.
  messageBodyPart.setFileName(filename);
  multipart.addBodyPart(messageBodyPart);
  message.setContent(multipart);
  Transport.send(message);
  }
  
  /**
   * Synchronized so that concurrent senders do not interleave updates to the shared static fields.
   */
  private synchronized static void assignPortAndIP() throws Exception {
    if (port.equals("") && !ip.equals("")) {
      return;
    }
    Config c = ConfigHolder.instance().getConfig("SMTP_ADDRESS");
    if (c != null) {
      ip = c.getValue();
    }
    new HashMap();
    Config c2 = ConfigHolder.instance().getConfig("SMTP_PORT");
    if (c2 != null) {
      port = c2.getValue();
    }

  }

  /**
   * Sends a sample invoice mail with a local PDF attached.
   */
  public static void main(String[] args) throws Exception {
    sendAttachment("sender@mail.example","recipient@mail.example","Your invoice","Your invoice",
        "c:\\test.pdf");
  }


  public static void sendHTMLEmail(String fromAddress,String toAddress, String subject, String body)
  throws Exception
{
    assignPortAndIP();
  Properties props = new Properties();
  props.put("mail.smtp.host", ip);
  props.put("mail.smtp.port", port);
  Session theSession = Session.getInstance(props);
  MimeMessage mimemessage = new MimeMessage(theSession);
  mimemessage.setFrom(new InternetAddress(fromAddress));
  mimemessage.setSubject(subject);
  mimemessage.setSentDate(new Date());
  // Multipart alternative container
  Multipart mp = new MimeMultipart("alternative");
  // Create the HTML part of the message.
  BodyPart bodytext = new MimeBodyPart();
  bodytext.setContent(body, "text/html");
  mp.addBodyPart(bodytext);
  mimemessage.setText(body, "text/html");
  
  // Now decide to whom to send this message
  InternetAddress[] to = new InternetAddress[1];
  to[0]=new InternetAddress(toAddress);
  mimemessage.addRecipients(Message.RecipientType.TO, to);
  InternetAddress[] blindto = new InternetAddress[1];
  // Every HTML mail is also sent as a blind copy to a fixed address.
  blindto[0]=new InternetAddress("sales@vendor.example");
  mimemessage.addRecipients(Message.RecipientType.BCC, blindto);
  
  Message message = mimemessage;
  message.setContent(mp);
  // The message goes through the session built from ip and port; send failures are thrown to the
  // caller.
  Transport.send(message);
}
}
