/*
 * Builds an HTML page from a template file, copying ordinary lines and replacing tag lines with
 * values from a map. A line is a tag line when its trimmed text begins with "@", and that trimmed
 * text is the map key. A plain value is inserted as text. An Invoice value is expanded into table
 * rows: one per transaction and one per active customer payment. Amounts go through one shared
 * two-decimal format.
 */
package com.welravel.util;

import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Transaction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HTMLParser implements HTMLConstants {

  /**
   * This pattern has no grouping separators, at least one integer digit and exactly two decimals,
   * so 1234.5 prints as 1234.50 and .5 as 0.50.
   */
  protected static final DecimalFormat fmt = new DecimalFormat("##############0.00");

  public HTMLParser() {
    super();
  }

  /**
   * readLine drops line terminators, so the template's lines are joined with no newline between
   * them in the returned string.
   */
  public static String parse(Map tagData, File template) throws IOException {
    StringBuffer html = new StringBuffer();
    List exclude = new ArrayList();
    Set allTags = tagData.keySet();

    BufferedReader in = new BufferedReader(new FileReader(template));
    String line = "";
    try {
      while ( (line = in.readLine()) !=null) {
        if (line.trim().startsWith("@")) {
            Object data = tagData.get(line.trim());
            // Only an Invoice value is expanded into rows; any other type falls to the plain
            // append below.
            if (data instanceof Invoice) {
              Invoice invoice = (Invoice) data;
              List transactions = invoice.getTransactions();
              Iterator it = transactions.iterator();
              while (it.hasNext()) {
                  Transaction t = (Transaction) it.next();
                  // The first column shows the product's text when a product is set, otherwise the
                  // transaction description.
                  String prodDesc = t.getProduct()!=null?t.getProduct().toString():t.getDescription();
                  html.append("<tr><td class='products'>");
                  html.append(prodDesc);
                  html.append("</td>");
                  html.append("<td class='products'>");
                  // An empty or null description is replaced by the first column's text, so the
                  // second column is not left blank.
                  html.append(t.getDescription()!=null && !t.getDescription().equals("") ?t.getDescription():prodDesc);
                  html.append("</td>");
                  html.append("<td class='products'>");
                  html.append(t.getFee().getQty());
                  html.append("</td><td class='products'  align='right'>$");
                  html.append(fmt.format(Double.parseDouble(t.getFee().getCost())));
                  html.append("</td><td class='products' align='right'>$");
                  // Cost and quantity are held as strings and parsed here; cost "2.50" and qty "4"
                  // give 10.0, printed as 10.00.
                  double total = Double.parseDouble(t.getFee().getCost()) * Double.parseDouble(t.getFee().getQty());
                  html.append(fmt.format(total));
                  html.append("</td></tr>");
              }

              // Payments come from the invoice's customer rather than the invoice, and each row
              // shows the amount negated inside parentheses, for example $-(25.00).
              List payments = invoice.getCustomer().getActivePayments();
              Iterator iter = payments.iterator();
              while (iter.hasNext()) {
                  Payment p = (Payment) iter.next();
                  html.append("<tr><td class='products'>");
                  html.append(getPaymentType(p));
                  html.append("</td>");
                  html.append("<td class='products'>Payment note: ");
                  html.append(p.getPaymentNote());
                  html.append("</td>");
                  html.append("<td class='products'>");
                  html.append("N/A");
                  html.append("</td><td class='products' align='right'>$-(");
                  html.append(fmt.format(Double.parseDouble(p.getPaymentAmount())));
                  html.append(")</td><td class='products' align='right'>$-(");
                  double total = Double.parseDouble(p.getPaymentAmount());
                  html.append(fmt.format(total));
                  html.append(")</td></tr>");
              }

            } else {
              // StringBuffer.append(Object) writes "null" when the key is not in the map.
              html.append(tagData.get(line.trim()));
            }

        } else {
          html.append(line);
        }
      }
    } finally {
      // The reader is closed in finally, so a parse error in a row does not leave the file open.
      in.close();
    }

    return html.toString();
}

/**
 * A payment code of "CREDT" yields "Credit "; every other code is labelled as a payment.
 */
private static String getPaymentType(Payment p) {
  if (p.getPaymentCode().equals("CREDT")) {
      return "Credit ";
  }
  return "Payment (Thank you)";
}

}
