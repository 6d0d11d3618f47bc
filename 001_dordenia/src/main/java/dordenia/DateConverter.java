/*
 * Turns epoch milliseconds into d.M.yyyy HH:mm:ss text in the default time zone and parses such
 * text back, making a new SimpleDateFormat on each call.
 */
package dordenia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Převádí datum v milisekundách na text a zpět.
 */
public class DateConverter {

    public static String timeDateToString(long inDatum) {
        return new SimpleDateFormat("d.M.yyyy HH:mm:ss").format(new Date(inDatum));
    }

    public static long stringToTimeDate(String inDatum) throws ParseException {
        return new SimpleDateFormat("d.M.yyyy HH:mm:ss").parse(inDatum).getTime();
    }
}
