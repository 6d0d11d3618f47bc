package dordenia;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Vlastní dialog tvořený kompletně v kódu
 */
    public class dlgInsEdDialog extends JDialog implements ActionListener {

        String sNazev = "", sLogin = "", sHeslo = "";
        JTextField tfNazev = new JTextField(20);
        JTextField tfLogin = new JTextField(20);
        JTextField tfHeslo = new JTextField(20);

        public dlgInsEdDialog()
        {
            setModal(true);
            getContentPane().setLayout(new GridLayout(4,2, 1, 1));
            getContentPane().add(new JLabel("Název:"));
            getContentPane().add(tfNazev);
            getContentPane().add(new JLabel("Login:"));
            getContentPane().add(tfLogin);
            getContentPane().add(new JLabel("Heslo:"));
            getContentPane().add(tfHeslo);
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
         * Returns name, login and password at indexes 0 to 2. It clears the stored strings, so a
         * second call returns empty strings. The text fields themselves keep their text.
         */
        public String[] getLogin()
        {
            String[] res=new String[3];
            res[0]=sNazev;
            res[1]=sLogin;
            res[2]=sHeslo;
            //promysleno aby po přiřazení bylo toto čerstvě smazáno
            sNazev = "";
            sLogin = "";
            sHeslo = "";
            return res;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The dialog has only one button.  The current
            // text in the three fields will be read as the name, login
            // and password, and the dialog will then disappear.
            sNazev = tfNazev.getText();
            sLogin = tfLogin.getText();
            sHeslo = tfHeslo.getText();
            setVisible(false);
        }
    }
