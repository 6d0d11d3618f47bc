package dordenia;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Převádí datum v milisekundách na text.
 */
public class DateConverter {

    public static String timeDateToString(long inDatum) {
        return new SimpleDateFormat("d.M.yyyy HH:mm:ss").format(new Date(inDatum));
    }
}
