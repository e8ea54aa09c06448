/*
 * Prefixes each message with the current local time in yyyy/MM/dd_HH:mm:ss form and sends it to
 * Trace; print does this only when GlobalParameters.debug is set, while printError always does.
 */
package com.soltedor.shared.utils;

import com.jalsavel.game.common.GlobalParameters;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HorodatedTrace {
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");

    public static void print(String s) {
        if (GlobalParameters.debug) {

            String timeStamp = dateFormatter.format(Calendar.getInstance().getTime());
            Trace.print(timeStamp + " - " + s);
        }
    }

    public static void printError(String s) {

        String timeStamp = dateFormatter.format(Calendar.getInstance().getTime());
        Trace.print(timeStamp + " - " + s);
    }
}
