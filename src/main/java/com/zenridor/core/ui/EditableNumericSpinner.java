package com.zenridor.core.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.ParseException;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A whole-number spinner whose text can also be typed. A typed number within the minimum and
 * maximum is taken when the value is read; any other text leaves the last valid value.
 */
public class EditableNumericSpinner extends JPanel {

    private final SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 0, 1);

    private final JSpinner spinner = new JSpinner(model);

    public EditableNumericSpinner() {
        super(new BorderLayout());
        add(spinner, BorderLayout.CENTER);
    }

    public void setMinMax(int min, int max) {
        model.setMinimum(min);
        model.setMaximum(max);
    }

    public void setSpinnerWidth(int width) {
        spinner.setPreferredSize(new Dimension(width, spinner.getPreferredSize().height));
    }

    public void setInitialValue(int value) {
        model.setValue(value);
    }

    public int getValue() {
        try {
            spinner.commitEdit();
        } catch (ParseException ex) {
            // the typed text is not a number within range: the last valid value stays
        }
        return (Integer) model.getValue();
    }
}
