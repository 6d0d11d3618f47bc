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
    public class dlgSearchDialog extends JDialog implements ActionListener {

        String sHledany = "";
        JTextField tfHledany = new JTextField(20);

        public dlgSearchDialog()
        {
            setModal(true);
            getContentPane().setLayout(new GridLayout(4,2, 1, 1));
            getContentPane().add(new JLabel("Hledaný název:"));
            getContentPane().add(tfHledany);
            String textSearchBtn="Hledat";
            JButton search = new JButton(textSearchBtn);
            getContentPane().add(search);
            
            // Register this for the click event.
            search.addActionListener(this);

            // Couldn't do this earlier because we hadn't added
            // anything yet.
            pack();
        }

        /**
         * getter pro přenesení vstupního pole z dialogu.
         * @return String[] s hledaným názvem na indexu 0
         */
        public String[] getLogin()
        {
            // The array has length 3, but only index 0 is set; indexes 1 and 2 are null. The
            // stored text is cleared after the read.
            String[] res=new String[3];
            res[0]=sHledany;
            //promysleno aby po přiřazení bylo toto čerstvě smazáno
            sHledany = "";
            return res;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The dialog has only one button.  The current
            // text in the field will be read as the searched name,
            // and the dialog will then disappear.
            sHledany = tfHledany.getText();
            setVisible(false);
        }
    }
