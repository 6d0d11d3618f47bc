package dordenia;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Vlastní dialog tvořený kompletně v kódu
 */
    public class dlgLoginDialog extends JDialog implements ActionListener {

        String itsUsername = "";
        String itsPassword = "";
        JTextField itsUserField = new JTextField(20);
        JPasswordField itsPassField = new JPasswordField(20);

        public dlgLoginDialog()
        {
            setModal(true);
            getContentPane().setLayout(new GridLayout(3,2, 1, 1));
            getContentPane().add(new JLabel("Uživatelské jméno:"));
            getContentPane().add(itsUserField);
            getContentPane().add(new JLabel("Heslo:"));
            getContentPane().add(itsPassField);
            String textLogBtn="Potvrdit";
            JButton submit = new JButton(textLogBtn);
            getContentPane().add(submit);
            
            // Register this for the click event.
            submit.addActionListener(this);

            // Couldn't do this earlier because we hadn't added
            // anything yet.
            pack();
        }

        /**
         * Returns the username at index 0 and the password at index 1, then clears both. Repeated
         * calls return empty strings.
         */
        public String[] getLogin()
        {
            String[] res=new String[2];
            res[0]=itsUsername;
            res[1]=itsPassword;
            //promysleno aby po přiřazení bylo toto čerstvě smazáno
            itsUsername = "";
            itsPassword = "";
            return res;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The dialog has only one button.  The current
            // text in the two fields will be read as the username
            // and password, and the dialog will then disappear.
            itsUsername = itsUserField.getText();
            // getPassword returns char[], which becomes a String here.
            itsPassword = new String(itsPassField.getPassword());
            setVisible(false);
        }
    }
