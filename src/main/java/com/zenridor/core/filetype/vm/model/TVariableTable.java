package com.zenridor.core.filetype.vm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a .vm file: its tags, in table order.
 */
public class TVariableTable {

    private List<TVariable> variables = new ArrayList<>();

    public List<TVariable> getVariables() {
        return variables;
    }

    public void setVariables(List<TVariable> variables) {
        this.variables = variables;
    }
}
