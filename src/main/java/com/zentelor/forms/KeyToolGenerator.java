package com.zentelor.forms;

import com.welravel.util.Base64;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

/**
 * Key Tool generator that generates a license key encoding the
 * duration and customer level, and promotion codes for a discount.
 */
@SuppressWarnings("unchecked")
public class KeyToolGenerator extends JFrame {
    /**
     * Shared by the class; main uses it to record any exception thrown while the frame is built or
     * shown, logged with an empty message and the stack trace rather than passed to the caller.
     */
    protected static Logger log = Logger.getLogger(KeyToolGenerator.class);

    /**
     * Builds the whole window through the constructor, which creates both tabs, and then makes it
     * visible.
     */
    public static void main(String[] args) {
        try {
            KeyToolGenerator frame = new KeyToolGenerator();

            frame.setVisible(true);


        } catch (Exception e) {
            log.error("", e);
        }
    }


    /**
     * The tabbedPane field is created by its initializer before this body runs, so it can be
     * styled and filled here. The tabs appear in call order, with key creation first.
     * EXIT_ON_CLOSE ends the JVM when the window closes.
     */
    public KeyToolGenerator() {
        setTitle("RPM Invoicing License Key Generator");
        getContentPane().setFocusCycleRoot(true);
        setBounds(100, 50, 500, 550);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        tabbedPane.setFont(new Font("Tahoma Narrow", Font.BOLD, 16));
        tabbedPane.setBackground(Color.WHITE);
        getContentPane().add(tabbedPane);
        createLicenseKeyGeneratorTab();
        createPromotionCodeTab();
    }

    /**
     * Hold the ten level buttons. KeyMaker reads the chosen level through the group's selected
     * model and its action command, not through these fields.
     */
    JRadioButton radio1 = null;
    JRadioButton radio2 = null;
    JRadioButton radio3 = null;
    JRadioButton radio4 = null;
    JRadioButton radio5 = null;
    JRadioButton radio6 = null;
    JRadioButton radio7 = null;
    JRadioButton radio8 = null;
    JRadioButton radio9 = null;
    JRadioButton radio10 = null;
    /**
     * Allows at most one level to be selected at a time. No button is preselected, so
     * getSelection() returns null until the user clicks one, and KeyMaker checks for that.
     */
    ButtonGroup group = null;

    /****
     * building the license key panel
     */
    private void createLicenseKeyGeneratorTab() {

        JPanel panel = new JPanel();
        panel.setBackground(new Color(235, 236, 232));
        panel.setLayout(null);
        tabbedPane.addTab("Create Key", null, panel, null);

        JLabel title = new JLabel();
        title.setText("RPM Invoicing Key Generator");
        title.setFont(new Font("Tahoma", Font.BOLD, 18));
        title.setBounds(10, 10, 350, 30);
        title.setBackground(new Color(235, 236, 232));
        panel.add(title);


        JLabel selectLabel = new JLabel();
        selectLabel.setText("Select duration of license: ");
        selectLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        selectLabel.setBounds(10, 40, 350, 20);
        selectLabel.setBackground(new Color(235, 236, 232));
        panel.add(selectLabel);

        // The first entry is a prompt, and KeyMaker rejects any item that starts with "Select".
        // The other strings must match KeyMaker's equals() checks exactly. A duration added here
        // but not there would produce a key holding only the bracketed level.
        durationList = new JComboBox<String>();
        durationList.setModel(new DefaultComboBoxModel<String>(new String[]{
                "Select License Duration", "Demo", "30 Days", "60 Days", "90 Days", "365 Days"}));
        durationList.setBounds(10, 65, 200, 20);
        durationList.setBackground(new Color(235, 236, 232));
        panel.add(durationList);



        features = new JLabel();
        features.setText("Select the number of customers");
        features.setFont(new Font("Tahoma", Font.BOLD, 12));
        features.setBounds(10, 105, 200, 20);
        features.setBackground(new Color(235, 236, 232));
        panel.add(features);

        // Must exist before the buildRadioButton calls below, because each call adds its button to
        // this group.
        group = new ButtonGroup();

        // The last argument becomes the action command that is written into the key. It is the
        // upper bound of the level's range, not the label text: for example, "Level 2 (250 to
        // 499)" encodes "500", and level 10 encodes "NOLIMIT".
        radio1 = buildRadioButton("Level 1 (100 to 249)", 10, 125, 300, 20, panel, group, "250");
        radio2 = buildRadioButton("Level 2 (250 to 499)", 10, 145, 300, 20, panel, group, "500");
        radio3 = buildRadioButton("Level 3 (500 to 699)", 10, 165, 300, 20, panel, group, "700");
        radio4 = buildRadioButton("Level 4 (700 to 999)", 10, 185, 300, 20, panel, group, "1000");

        radio5 = buildRadioButton("Level 5 (1000 to 1499)", 10, 205, 300, 20, panel, group, "1500");
        radio6 = buildRadioButton("Level 6 (1500 to 1999)", 10, 225, 300, 20, panel, group, "2000");
        radio7 = buildRadioButton("Level 7 (2000 to 3999)", 10, 245, 300, 20, panel, group, "4000");
        radio8 = buildRadioButton("Level 8 (4000 to 5999)", 10, 265, 300, 20, panel, group, "6000");
        radio9 = buildRadioButton("Level 9 (6000 to 7000)", 10, 285, 300, 20, panel, group, "7000");
        radio10 = buildRadioButton("Level 10 (Unlimited)", 10, 305, 300, 20, panel, group, "NOLIMIT");

        title.setBackground(new Color(235, 236, 232));
        button = new JButton();

        button.setText("Generate Key");
        button.setBounds(10, 335, 150, 30);
        // The listener is an inner class that reads durationList, group and key at click time. All
        // three are assigned in this method before the user can press the button.
        button.addActionListener(new KeyMaker());
        button.setFont(new Font("Tahoma", Font.BOLD, 14));
        panel.add(button);

        keyLabel = new JLabel();
        keyLabel.setText("License Key: ");
        keyLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
        title.setBackground(new Color(235, 236, 232));
        keyLabel.setBounds(10, 375, 200, 30);
        panel.add(keyLabel);


        // KeyMaker places the encoded key here and selects it. The field stays editable.
        key = new JTextField();
        key.setFont(new Font("Tahoma", Font.BOLD, 24));
        key.setBounds(10, 405, 440, 30);
        panel.add(key);


    }

    JTextField discount = null;

    private void createPromotionCodeTab() {

        JPanel panel = new JPanel();
        panel.setBackground(new Color(235, 236, 232));
        panel.setLayout(null);
        tabbedPane.addTab("Promotion Codes", null, panel, null);

        JLabel title = new JLabel();
        title.setText("RPM Invoicing Promotion Codes");
        title.setFont(new Font("Tahoma", Font.BOLD, 18));
        title.setBounds(10, 10, 350, 30);
        title.setBackground(new Color(235, 236, 232));
        panel.add(title);


        JLabel selectLabel = new JLabel();
        selectLabel.setText("Enter discount in Dollars and Cents: ");
        selectLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        selectLabel.setBounds(10, 40, 350, 20);
        selectLabel.setBackground(new Color(235, 236, 232));
        panel.add(selectLabel);

        // Read as raw text by CodeMaker. Nothing here parses or checks that the entry is a number.
        discount= new JTextField();
        discount.setBounds(10, 65, 100, 20);
        panel.add(discount);

        JButton button2 = new JButton();

        button2.setText("Generate Key");
        button2.setBounds(10, 135, 150, 30);
        button2.addActionListener(new CodeMaker());
        button2.setFont(new Font("Tahoma", Font.BOLD, 14));
        panel.add(button2);

        JLabel keyLabel2 = new JLabel();
        keyLabel2.setText("Promotion Code: ");
        keyLabel2.setFont(new Font("Tahoma", Font.BOLD, 16));
    
        keyLabel2.setBounds(10, 175, 200, 30);
        panel.add(keyLabel2);


        code = new JTextField();
        code.setFont(new Font("Tahoma", Font.BOLD, 24));
        code.setBounds(10, 205, 440, 30);
        panel.add(code);


    }
    JTextField code = null;

    /**
     * Initialized with the instance, before the constructor body adds the two tabs.
     */
    JTabbedPane tabbedPane = new JTabbedPane();
    JComboBox usernameTextField = new JComboBox();

    /**
     * Created as 500 rows of 3 null strings.
     */
    String dataValues[][] = new String[500][3];


    JPanel recoveryPanel = new JPanel();

    JTextField total = new JTextField();
    JTextField totalFiles = new JTextField();




    private JList files = null;

    /**
     * Base64-encodes the discount text exactly as typed, so "12.50" is encoded as those five
     * characters. There is no validation, and the result replaces whatever the code field held
     * before.
     */
    class CodeMaker implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String textin =discount.getText();
            String textout = Base64.encodeString(textin);
            code.setText(textout);
        }
    }

    /**
     * Builds the license key: "DEMO" or the expiry date, followed by the
     * customer level in brackets, all Base64 encoded.
     */
    class KeyMaker implements ActionListener {
        /**
         * Checks that a duration and a level are both chosen, then builds the plain key as either
         * "DEMO" or an expiry date, followed by the level in brackets. It Base64-encodes that
         * string into the key field. For example, "30 Days" with Level 2 gives today plus 30 days,
         * formatted by DateUtil.formatDate, followed by "[500]".
         */
        public void actionPerformed(ActionEvent e) {
            StringBuffer licenseKey = new StringBuffer();
            String duration = (String) durationList.getSelectedItem();

            // The combo box is not editable, so the selected item is always one of the model
            // strings. The prompt entry stops the method here before any key is written.
            if (duration.startsWith("Select")) {
                Popup.error("You must select a duration from the list");
                return;
            }

            // Returns null while no radio button in the group has been chosen.
            ButtonModel selection = group.getSelection();
            if (selection == null) {
                Popup.error("You must select the number of customers");
                return;
            }


            Date test =  new Date();
            DateUtil.formatDate(test);

            // The expiry is counted from the moment of the click. Only the "Demo" branch writes a
            // fixed word instead of a date.
            if (duration.equals("Demo")) {
                licenseKey.append("DEMO");
            } else if (duration.equals("30 Days")) {
                Calendar thirtyDaysFromNow = new GregorianCalendar();
                thirtyDaysFromNow.setTime(new Date());
                // Calendar.add normalizes the larger fields, so adding 30 days on a date late in
                // December rolls over into the next month and year.
                thirtyDaysFromNow.add(Calendar.DAY_OF_YEAR, 30);
                licenseKey.append(DateUtil.formatDate(thirtyDaysFromNow.getTime()));
            } else if (duration.equals("60 Days")) {
                Calendar sixtyDaysFromNow = new GregorianCalendar();
                sixtyDaysFromNow.setTime(new Date());
                // get the end
                sixtyDaysFromNow.add(Calendar.DAY_OF_YEAR, 60);
                licenseKey.append(DateUtil.formatDate(sixtyDaysFromNow.getTime()));
            } else if (duration.equals("90 Days")) {
                Calendar nintyDaysFromNow = new GregorianCalendar();
                nintyDaysFromNow.setTime(new Date());
                nintyDaysFromNow.add(Calendar.DAY_OF_YEAR, 90);
                licenseKey.append(DateUtil.formatDate(nintyDaysFromNow.getTime()));
            } else if (duration.equals("365 Days")) {
                Calendar oneYearFromNow = new GregorianCalendar();
                oneYearFromNow.setTime(new Date());
                // Adds one calendar year, not 365 days. When the result's month is shorter, as for
                // February 29 landing in a non-leap year, GregorianCalendar pins the date to the
                // last valid day.
                oneYearFromNow.add(Calendar.YEAR, 1);
                licenseKey.append(DateUtil.formatDate(oneYearFromNow.getTime()));
            }

            // The same string that buildRadioButton set as the button's action command, for
            // example "1000" or "NOLIMIT".
            String customerSize = selection.getActionCommand();

            licenseKey.append("[");
            licenseKey.append(customerSize);
            licenseKey.append("]");

            // getBytes() uses the platform default charset before encoding.
            String finalKey = Base64.encodeBytes(licenseKey.toString().getBytes());
            key.setText(finalKey);
            // Selects the whole key so the user can copy it in one step.
            key.setSelectionStart(0);
            key.setSelectionEnd(finalKey.length());
        }
    }


    /**
     * Creates a raised-bevel, white, bold button placed at absolute bounds on the panel, which is
     * expected to use a null layout. The constructor text is replaced by the text argument.
     */
    private JButton buildButton(String text, int x, int y, int width,
                                int height, JPanel panel, String actionCommand, ActionListener listener) {

        JButton button = new JButton("Raised Border");
        button.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button.setBackground(Color.WHITE);
        button.setFont(new Font("Tahoma", Font.BOLD, 12));
        button.setText(text);
        button.setBounds(x, y, width, height);
        panel.add(button);
        button.setActionCommand(actionCommand);
        button.addActionListener(listener);
        button.setVisible(true);

        return button;
    }

    /**
     * Adding the button to the group is what makes it mutually exclusive with the others. The
     * command argument is stored as the action command that KeyMaker later reads from the selected
     * model.
     */
    private JRadioButton buildRadioButton(String text, int x, int y, int width,
                                          int height, JPanel panel, ButtonGroup group, String command) {

        JRadioButton radio = new JRadioButton();
        radio.setText(text);
        radio.setBounds(x, y, width, height);
        radio.setFont(new Font("Tahoma", Font.BOLD, 12));
        radio.setBackground(new Color(235, 236, 232));
        radio.setActionCommand(command);
        group.add(radio);
        panel.add(radio);

        return radio;
    }

    /**
     * Same as the full overload with silver set to false, which leaves the default foreground.
     */
    private JLabel buildLabel(String text, boolean bold, int x, int y, int width,
                              int height, JComponent panel, String icon) {

        return buildLabel(text, bold, x, y, width, height, panel, icon, false);
    }

    private JLabel buildLabel(String text, boolean bold, int x, int y, int width,
                              int height, JComponent panel, String icon, boolean silver) {

        JLabel label = new JLabel();

        if (bold) {
            label.setFont(new Font("Tahoma", Font.BOLD, 12));
        } else {
            label.setFont(new Font("Tahoma", Font.PLAIN, 12));
        }

        if (silver) {
            label.setForeground(Color.LIGHT_GRAY);
        }

        // The icon path is looked up on the classpath through this class's class loader. Passing
        // any icon also gives the label a lowered etched border.
        if (icon != null) {
            label.setIcon(new ImageIcon(getClass().getClassLoader().getResource(icon)));
            label.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        }
        label.setText(text);
        label.setVisible(true);
        label.setBounds(x, y, width, height);
        panel.add(label);

        return label;

    }

    /**
     * Holds the duration choices. It is set in createLicenseKeyGeneratorTab and read by KeyMaker.
     */
    private JComboBox durationList;

    private JLabel features;
    private JCheckBox localBackUp;
    private JCheckBox remoteBackUp;
    private JCheckBox lastBackUp;
    private JCheckBox backUpAnyFile;
    private JButton button;
    private JLabel keyLabel;
    private JTextField key;
    JTextArea area = new JTextArea();
    JTextArea jta = new JTextArea();


}
