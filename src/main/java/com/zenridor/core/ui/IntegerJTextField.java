/*
 * A text field that keeps its whole text either empty or a whole number within min and max, both
 * inclusive. Every change is routed through the document filter's replace, which builds the text
 * the edit would leave and applies the edit only when that text passes isAllowed. Any edit that
 * fails is dropped whole.
 */
package com.zenridor.core.ui;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that holds a whole number between its minimum and maximum, or nothing. An edit
 * that would leave any other text is refused.
 */
public class IntegerJTextField extends JTextField {

    /**
     * Until setMin or setMax is called, the field takes any value an int can hold.
     */
    private int min = Integer.MIN_VALUE;

    private int max = Integer.MAX_VALUE;

    public IntegerJTextField() {
        ((AbstractDocument) getDocument()).setDocumentFilter(new RangeFilter());
    }

    /**
     * Only later edits are checked against the new bound; text already in the field is not checked
     * again.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * With min 0 and max 100, "105" fails the range and "1a" fails to parse, so both edits are
     * refused. Empty text always passes, so the field can be cleared.
     */
    private boolean isAllowed(String text) {
        if (text.isEmpty()) {
            return true;
        }
        try {
            int value = Integer.parseInt(text);
            return value >= min && value <= max;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private class RangeFilter extends DocumentFilter {

        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
            // Inserting and removing go through replace so that all three edits share the same
            // check.
            replace(fb, offset, 0, text, attr);
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            replace(fb, offset, length, "", null);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            // Builds the text the edit would leave, for example "10" with "5" typed at offset 2
            // gives "105". The document itself is not changed until the check passes.
            StringBuilder result = new StringBuilder(fb.getDocument().getText(0, fb.getDocument().getLength()));
            result.replace(offset, offset + length, text == null ? "" : text);
            if (isAllowed(result.toString())) {
                fb.replace(offset, length, text, attrs);
            }
        }
    }
}
