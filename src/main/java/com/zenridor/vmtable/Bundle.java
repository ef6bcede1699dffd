/*
 * Looks up three localized strings by fixed key through NetBeans NbBundle, relative to this class;
 * the private constructor keeps the class from being instantiated.
 */
package com.zenridor.vmtable;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_VariableTableAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_VariableTableAction");
    }

    static String CTL_VariableTableTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_VariableTableTopComponent");
    }

    static String HINT_VariableTableTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_VariableTableTopComponent");
    }

    private Bundle() {
    }

}
