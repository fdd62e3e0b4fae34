// Stand-in for com.hjq.language (not served by any registry here): only the members this app calls.
package com.hjq.language;

import java.util.Locale;

public final class LocaleContract {

    private LocaleContract() {
    }

    public static Locale getEnglishLocale() {
        return Locale.ENGLISH;
    }
}
