package com.zenridor.core.filetype.vm.model;

/**
 * One tag of the variable table, a bean that ConverterUtil writes to and reads from XML. The
 * block type, block number, access mode and length are each held in a Value.
 */
public class TVariable {

    private String tagId;
    private String id;
    private String name;
    private Value blockType = new Value();
    private Value blockNum = new Value();
    private Value type = new Value();
    private Value length = new Value();

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Value getBlockType() {
        return blockType;
    }

    public void setBlockType(Value blockType) {
        this.blockType = blockType;
    }

    public Value getBlockNum() {
        return blockNum;
    }

    public void setBlockNum(Value blockNum) {
        this.blockNum = blockNum;
    }

    public Value getType() {
        return type;
    }

    public void setType(Value type) {
        this.type = type;
    }

    public Value getLength() {
        return length;
    }

    public void setLength(Value length) {
        this.length = length;
    }

    public static class Value {

        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
