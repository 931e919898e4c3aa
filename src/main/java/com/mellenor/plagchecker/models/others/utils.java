package com.mellenor.plagchecker.models.others;

import java.text.SimpleDateFormat;
import java.util.Date;

public class utils {

    /**
     * Set once a result has been shown.
     */
    public static boolean displayHomeOrReport = false;

    /**
     * The format reports store their date in; the report list parses it back to show the weekday.
     */
    public static SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Today's date in dateformat, taken when the class is first loaded.
     */
    public static String cDate_string = dateformat.format(new Date());
}
