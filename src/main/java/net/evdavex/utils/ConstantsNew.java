package net.evdavex.utils;

import android.content.Context;

import com.appsolutions.dalilapp.R;

/**
 * Shared flags and the texts of the contacts dialog.
 */
public class ConstantsNew {

    /**
     * Raised when a result screen is left with Back, so the search screen can react once.
     */
    public static boolean showBack = false;

    /**
     * Titles of the contacts dialog rows; getDescription holds the text for the same index.
     */
    public static String[] getTitles(Context context) {
        return context.getResources().getStringArray(R.array.contacts_dialog_titles);
    }

    public static String[] getDescription(Context context) {
        return context.getResources().getStringArray(R.array.contacts_dialog_descriptions);
    }
}
