package com.zenridor.common;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.openide.util.NbBundle;

/**
 * The program's user interface texts, read through NbBundle from the bundle
 * com/zenridor/common/i18n.properties and its locale variants. A key that no bundle holds gives
 * the caller's default text.
 */
public class LWEI18N {

    private static final LWEI18N INSTANCE = new LWEI18N();

    private ResourceBundle texts;

    private LWEI18N() {
        try {
            texts = NbBundle.getBundle("com.zenridor.common.i18n", Locale.getDefault(), LWEI18N.class.getClassLoader());
        } catch (MissingResourceException ex) {
            texts = null;
        }
    }

    public static LWEI18N getInstance() {
        return INSTANCE;
    }

    public String getProperty(String key, String defaultValue) {
        if (texts != null && texts.containsKey(key)) {
            return texts.getString(key);
        }
        return defaultValue;
    }

}
