package dordenia;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Hlaseni {

    public Hlaseni() {
    }

    /**
     * Shows a modal dialog over comp, or centred on screen when comp is null.
     */
    public void showErrorMessage(Component comp, String inZprava) {
        JOptionPane.showMessageDialog(comp, inZprava, "Chyba: ", JOptionPane.ERROR_MESSAGE);
    }

    public void showInfoMessage(Component comp, String inZprava) {
        JOptionPane.showMessageDialog(comp, inZprava, "Hlášení: ", JOptionPane.INFORMATION_MESSAGE);
    }
}
