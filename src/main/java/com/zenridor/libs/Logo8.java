package com.zenridor.libs;

import java.util.HashMap;
import java.util.Map;

/**
 * The controller's block types, access modes and block numbering: I1-I24, Q1-Q20, M1-M64,
 * AI1-AI8, AQ1-AQ8, AM1-AM64, shift register bits S1.1-S4.8 and the variable memory bytes 0-850.
 */
public class Logo8 {

    public static final String BLOCKTYPE_DIGITAL_INPUT = "I";
    public static final String BLOCKTYPE_DIGITAL_OUTPUT = "Q";
    public static final String BLOCKTYPE_DIGITAL_MARKER = "M";
    public static final String BLOCKTYPE_ANALOG_INPUT = "AI";
    public static final String BLOCKTYPE_ANALOG_OUTPUT = "AQ";
    public static final String BLOCKTYPE_ANALOG_MARKER = "AM";
    public static final String BLOCKTYPE_VARIABLE = "V";
    public static final String BLOCKTYPE_VARIABLE_BYTE = "VB";
    public static final String BLOCKTYPE_VARIABLE_WORD = "VW";
    public static final String BLOCKTYPE_VARIABLE_DWORD = "VD";
    public static final String BLOCKTYPE_SHIFT_REGISTER = "Shift Register";

    public static final String[] BLOCKTYPES = {BLOCKTYPE_DIGITAL_INPUT, BLOCKTYPE_DIGITAL_OUTPUT,
        BLOCKTYPE_DIGITAL_MARKER, BLOCKTYPE_ANALOG_INPUT, BLOCKTYPE_ANALOG_OUTPUT, BLOCKTYPE_ANALOG_MARKER,
        BLOCKTYPE_VARIABLE, BLOCKTYPE_VARIABLE_BYTE, BLOCKTYPE_VARIABLE_WORD, BLOCKTYPE_VARIABLE_DWORD,
        BLOCKTYPE_SHIFT_REGISTER};

    /**
     * The block types whose blocks are single bits.
     */
    public static final String[] DIGITAL_BLOCKTYPES = {BLOCKTYPE_DIGITAL_INPUT, BLOCKTYPE_DIGITAL_OUTPUT,
        BLOCKTYPE_DIGITAL_MARKER, BLOCKTYPE_SHIFT_REGISTER, BLOCKTYPE_VARIABLE};

    public static final String ACCESSMODE_BIT = "Bit";
    public static final String ACCESSMODE_BYTE = "Byte";
    public static final String ACCESSMODE_WORD = "Word";
    public static final String ACCESSMODE_DWORD = "DWord";

    public static final String[] ACCESSMODES = {ACCESSMODE_BIT, ACCESSMODE_BYTE, ACCESSMODE_WORD, ACCESSMODE_DWORD};

    private static final String SHIFT_REGISTER_PREFIX = "S";

    private static final int VARIABLE_MEMORY_BYTES = 851;

    private static final Map<String, Integer> BLOCK_COUNTS = new HashMap<>();

    static {
        BLOCK_COUNTS.put(BLOCKTYPE_DIGITAL_INPUT, 24);
        BLOCK_COUNTS.put(BLOCKTYPE_DIGITAL_OUTPUT, 20);
        BLOCK_COUNTS.put(BLOCKTYPE_DIGITAL_MARKER, 64);
        BLOCK_COUNTS.put(BLOCKTYPE_ANALOG_INPUT, 8);
        BLOCK_COUNTS.put(BLOCKTYPE_ANALOG_OUTPUT, 8);
        BLOCK_COUNTS.put(BLOCKTYPE_ANALOG_MARKER, 64);
        BLOCK_COUNTS.put(BLOCKTYPE_SHIFT_REGISTER, 4);
        BLOCK_COUNTS.put(BLOCKTYPE_VARIABLE, VARIABLE_MEMORY_BYTES);
        BLOCK_COUNTS.put(BLOCKTYPE_VARIABLE_BYTE, VARIABLE_MEMORY_BYTES);
        BLOCK_COUNTS.put(BLOCKTYPE_VARIABLE_WORD, VARIABLE_MEMORY_BYTES);
        BLOCK_COUNTS.put(BLOCKTYPE_VARIABLE_DWORD, VARIABLE_MEMORY_BYTES);
    }

    /**
     * The text before the number in a block number: the block type itself, or "S" for the shift
     * register.
     */
    public static String getBlockNumberByType(String blockType) {
        if (BLOCKTYPE_SHIFT_REGISTER.equals(blockType)) {
            return SHIFT_REGISTER_PREFIX;
        }
        return blockType;
    }

    /**
     * How many blocks the type has: the shift registers count whole registers of 8 bits, and the
     * variable types count the bytes of variable memory. An unknown type has none.
     */
    public static int getBlockMumberCountByType(String blockType) {
        Integer count = BLOCK_COUNTS.get(blockType);
        return count == null ? 0 : count;
    }

    /**
     * The highest block number: for variable memory the highest byte at which a value of the
     * type's size still fits.
     */
    public static int getBlockNumberMaxByBlockType(String blockType) {
        if (BLOCKTYPE_VARIABLE.equals(blockType) || BLOCKTYPE_VARIABLE_BYTE.equals(blockType)) {
            return VARIABLE_MEMORY_BYTES - 1;
        } else if (BLOCKTYPE_VARIABLE_WORD.equals(blockType)) {
            return VARIABLE_MEMORY_BYTES - 2;
        } else if (BLOCKTYPE_VARIABLE_DWORD.equals(blockType)) {
            return VARIABLE_MEMORY_BYTES - 4;
        }
        return getBlockMumberCountByType(blockType);
    }
}
