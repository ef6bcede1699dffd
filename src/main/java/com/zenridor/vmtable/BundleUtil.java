/*
 * Resolves a localized string by key through NbBundle and returns the key itself when the resource
 * is missing or the lookup gives null.
 */
package com.zenridor.vmtable;

import java.util.MissingResourceException;

import org.openide.util.NbBundle;

public class BundleUtil {

    public static String getString(String key) {
        String value = null;
        try {
            value = NbBundle.getMessage(BundleUtil.class, key);
        } catch (MissingResourceException ex) {
        }

        if (value == null) {
            return key;
        } else {
            return value;
        }
    }

}
