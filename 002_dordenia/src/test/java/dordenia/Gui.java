package dordenia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Drives the program's windows the way a user does: menus, buttons, dialogs. */
class Gui {

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks without waiting, since the action may open a modal dialog. */
    static void click(AbstractButton b) {
        SwingUtilities.invokeLater(() -> b.doClick(0));
    }

    /** Waits until the event thread has finished what was clicked (or shows a modal dialog). */
    static void idle() throws Exception {
        edt(() -> { });
    }

    /** Looks on the event thread, so that what it finds is fully built. */
    static Window waitWindow(Predicate<Window> p) throws Exception {
        Window[] found = new Window[1];
        for (int i = 0; i < 500; i++) {
            edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && p.test(w)) {
                        found[0] = w;
                    }
                }
            });
            if (found[0] != null) {
                return found[0];
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no such window is shown");
    }

    /** Starts the program as its main() does and returns its window. */
    static DordeNia start() throws Exception {
        DordeNia.main(new String[0]);
        return (DordeNia) waitWindow(w -> w instanceof DordeNia);
    }

    static <T extends Component> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                found.addAll(all(c, type));
            }
        }
        return found;
    }

    /** A menu, or an item of a menu, by its text. */
    static JMenuItem item(DordeNia f, String text) {
        JMenuBar bar = f.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            if (m.getText().equals(text)) {
                return m;
            }
            for (Component c : m.getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static JButton button(DordeNia f, String text) {
        for (JButton b : all(f.getContentPane(), JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Fills the text fields of the shown dialog of that class in order and presses its button. */
    static List<String> fill(Class<?> dialog, String... values) throws Exception {
        Window d = waitWindow(dialog::isInstance);
        List<String> before = new ArrayList<>();
        edt(() -> {
            List<JTextField> fields = all(d, JTextField.class);
            for (int i = 0; i < fields.size(); i++) {
                before.add(fields.get(i).getText());
                if (i < values.length) {
                    fields.get(i).setText(values[i]);
                }
            }
            all(d, JButton.class).get(0).doClick(0);
        });
        return before;
    }

    /** Closes the shown dialog of that class with its window button, as a user cancels it. */
    static void close(Class<?> dialog) throws Exception {
        Window d = waitWindow(dialog::isInstance);
        edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        idle();
    }

    /** Answers the shown option pane and returns its message. */
    static String answer(int option) throws Exception {
        Window d = waitWindow(w -> !all(w, JOptionPane.class).isEmpty());
        JOptionPane pane = all(d, JOptionPane.class).get(0);
        edt(() -> pane.setValue(option));
        return String.valueOf(pane.getMessage());
    }

    static String log(DordeNia f) {
        return all(f, JTextArea.class).get(0).getText();
    }

    static JTable table(DordeNia f) {
        return all(f, JTable.class).get(0);
    }

    /** The table's column as text, row by row. */
    static List<String> column(DordeNia f, int c) throws Exception {
        List<String> values = new ArrayList<>();
        edt(() -> {
            for (int r = 0; r < table(f).getRowCount(); r++) {
                values.add(String.valueOf(table(f).getValueAt(r, c)));
            }
        });
        return values;
    }

    static void select(DordeNia f, int row) throws Exception {
        edt(() -> table(f).setRowSelectionInterval(row, row));
    }

    static DordeNia registered() throws Exception {
        DordeNia f = start();
        click(item(f, "Registrovat..."));
        fill(dlgLoginDialog.class, "jan", "tajne");
        idle();
        return f;
    }

    static void login(DordeNia f, String login, String heslo) throws Exception {
        click(item(f, "Přihlásit..."));
        fill(dlgLoginDialog.class, login, heslo);
        idle();
    }

    static void add(DordeNia f, String nazev, String login, String heslo) throws Exception {
        click(item(f, "Přidat..."));
        fill(dlgInsEdDialog.class, nazev, login, heslo);
        idle();
    }

    static void search(DordeNia f, String text) throws Exception {
        click(item(f, "Hledat..."));
        fill(dlgSearchDialog.class, text);
        idle();
    }

    /** Clicks, then answers the option pane that the click shows. */
    static void confirm(AbstractButton b, int option) throws Exception {
        click(b);
        answer(option);
        idle();
    }

    static void run(DordeNia f, String menuItem) throws Exception {
        click(item(f, menuItem));
        idle();
    }
}
