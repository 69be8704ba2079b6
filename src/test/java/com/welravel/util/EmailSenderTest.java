package com.welravel.util;

import static org.junit.Assert.assertTrue;

import com.welravel.data.Config;
import com.welravel.data.service.ConfigHolder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * EmailSender sends through the SMTP server that the SMTP_ADDRESS and SMTP_PORT settings name:
 * the mail stand-in that scripts/start.sh starts, which keeps each message in run/mail/new.
 * Needs the database.
 */
public class EmailSenderTest {

	@Test
	public void mailReachesTheServerTheSettingsName() throws Exception {
		setting("SMTP_ADDRESS", "127.0.0.1");
		setting("SMTP_PORT", "25");
		String subject = "Invoice " + System.currentTimeMillis();

		EmailSender.sendHTMLEmail("billing@mail.example", "customer@mail.example", subject, "<b>Your invoice</b>");

		boolean received = false;
		File[] mail = new File("run/mail/new").listFiles();
		for (int i = 0; i < mail.length; i++)
			received |= new String(Files.readAllBytes(mail[i].toPath())).indexOf("Subject: " + subject) != -1;
		assertTrue(received);
	}

	private static void setting(String code, String value) {
		if (ConfigHolder.instance().getConfig(code) == null) {
			Config c = new Config();
			c.setCode(code);
			c.setValue(value);
			ConfigHolder.instance().saveConfig(c);
		}
	}
}
