package com.zenridor.core.filetype.vm.model;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts tags between table rows, in VMTable's column order [tag id, ID, name, block type,
 * block number, access mode, length], and between beans and their XML text.
 */
public class ConverterUtil {

    public static Object[][] listToArray(List<TVariable> variables) {
        Object[][] rows = new Object[variables.size()][];
        for (int i = 0; i < rows.length; i++) {
            TVariable variable = variables.get(i);
            rows[i] = new Object[]{variable.getTagId(), variable.getId(), variable.getName(),
                variable.getBlockType().getValue(), variable.getBlockNum().getValue(),
                variable.getType().getValue(), variable.getLength().getValue()};
        }
        return rows;
    }

    /**
     * Each row is a list of the seven column values, as the rows of a table model's data vector.
     */
    public static List<TVariable> arrayToList(Object[] rows) {
        List<TVariable> variables = new ArrayList<>();
        for (Object row : rows) {
            List<?> values = (List<?>) row;
            TVariable variable = new TVariable();
            variable.setTagId((String) values.get(0));
            variable.setId((String) values.get(1));
            variable.setName((String) values.get(2));
            variable.getBlockType().setValue((String) values.get(3));
            variable.getBlockNum().setValue((String) values.get(4));
            variable.getType().setValue((String) values.get(5));
            variable.getLength().setValue((String) values.get(6));
            variables.add(variable);
        }
        return variables;
    }

    public static String convertToXml(Object bean) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XMLEncoder encoder = new XMLEncoder(out, StandardCharsets.UTF_8.name(), true, 0)) {
            encoder.writeObject(bean);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Returns null when the text is not the XML of a bean of the given class. The decoder loads
     * the bean classes through this module's class loader.
     */
    public static Object converyToJavaBean(String xml, Class<?> beanClass) {
        ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        try (XMLDecoder decoder = new XMLDecoder(in, null, ex -> { }, ConverterUtil.class.getClassLoader())) {
            Object bean = decoder.readObject();
            return beanClass.isInstance(bean) ? bean : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
