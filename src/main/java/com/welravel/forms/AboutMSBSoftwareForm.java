/*
 * Builds a fixed About panel on top of BasePanel's layout helpers. It places a titled border, a
 * heading that shows the version read from ApplicationProperties, lines of descriptive text, a
 * feature list, a row of logo images and a background image, each at absolute pixel coordinates.
 */
package com.welravel.forms;

import com.welravel.data.props.ApplicationProperties;

public class AboutMSBSoftwareForm extends BasePanel {


    public AboutMSBSoftwareForm(String titleKey, String icon) {
        super(titleKey, icon);
    }


    /**
     * Labels are positioned by hand, and consecutive lines step 15 pixels down. For example, the
     * feature list starts at y 295, so its eighth item lands at y 400.
     */
    public void buildForm() {
        this.buildTitleBorder("About RPM Invoicing", 50, 70, 650, 480, this, true);

        // The version comes from the "version" key. If the key is missing, string concatenation
        // shows the text "null".
        this.buildLabelTitle("RPM Invoicing - Support Fee Management Software - Version " + ApplicationProperties.get("version"), 65, 95, 575, 25, this);
        this.buildLabel("Managing the Power of Information", false, 65, 115, 400, 20);
        this.buildLabel("RPM Invoicing - Support Fee Management Software is the ONLY product designed for a ", false, 65, 140, 550, 20);
        this.buildLabel("software company to manage their Support fees and/or Maintenance fee sytems.", false, 65, 155, 550, 20);

        this.buildLabel("Start with invoicing, and follow the process of tracking, reporting, forecasting ", false, 65, 200, 550, 20);
        this.buildLabel("and evaluating information. RPM Invoicing - Support Fee Management Software will make your old ", false, 65, 215, 550, 20);
        this.buildLabel("method of editing billings or changing invoice numbers obsolete.", false, 65, 230, 550, 20);

        this.buildLabel("Support Fee Management will provide: ", false, 65, 280, 550, 20);
        this.buildLabel("-Invoicing", false, 65, 295, 550, 20);
        this.buildLabel("-Management Reports", false, 65, 310, 550, 20);
        this.buildLabel("-E-mail Billing / Notices", false, 65, 325, 550, 20);
        this.buildLabel("-Web Base Report Sharing", false, 65, 340, 550, 20);
        this.buildLabel("-Manage Fees & Fee Pro-ration", false, 65, 355, 550, 20);
        this.buildLabel("-Financial Reports", false, 65, 370, 550, 20);
        this.buildLabel("-Import/ Export Data", false, 65, 385, 550, 20);
        this.buildLabel("-What If? -Formulas", false, 65, 400, 550, 20);

        // The logos share a row at y 445 to 455, and their x positions run from 75 to 375.
        this.buildImageLabel(75, 445, 100, 50, "logo_java.gif");
        this.buildImageLabel(120, 455, 300, 25, "banner-java.gif");
        this.buildImageLabel(275, 445, 100, 50, "hibernatelogo.png");
        this.buildImageLabel(375, 445, 100, 50, "itext.gif");


        // The credit line sits at y 500, below the logo row.
        this.buildLabel("Created by Acme Works 2007", false, 65, 500, 550, 20);

        // The background covers 645 by 473 pixels from (51, 78), close to the 650 by 480 area of
        // the title border at (50, 70).
        this.buildImageLabel(51, 78, 645, 473, "background.gif");
    }


}
