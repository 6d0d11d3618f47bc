package dordenia;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

class MyPanel extends JPanel {

    static {
        if (true) {
            throw new RuntimeException("Uncompilable source code - class MyFrame is public, should be declared in a file named MyFrame.java");
        }
    }

    public MyPanel() {
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbLayout);
        // Even apart from that, the constructor always throws after setting the layout.
        throw new RuntimeException("Uncompilable source code - cannot find symbol\n  symbol:   variable jsp\n  location: class dordenia.MyFrame.MyPanel");
    }
}
