/*
 * Keeps a BooleanSelector's two words, upper-cased once at creation, and uses them to parse one
 * boolean argument case-insensitively and to print its usage as the two words joined by a bar.
 */
package kd.bos.xcache.server.cmd.parser;

import javax.annotation.Nullable;

import kd.bos.xcache.server.cmd.model.anntation.BooleanSelector;

public class BoolParamMetadata {

    private final String trueValue;
    private final String falseValue;

    public static BoolParamMetadata create(BooleanSelector booleanSelector) {
        return new BoolParamMetadata(booleanSelector.trueValue().toUpperCase(),
            booleanSelector.falseValue().toUpperCase());
    }

    private BoolParamMetadata(String trueValue, String falseValue) {
        this.trueValue = trueValue;
        this.falseValue = falseValue;
    }

    /**
     * A null input, or a word matching neither, gives null. The true word is checked first, so it
     * wins if both are equal; e.g. with words on and off, "On" gives true.
     */
    @Nullable
    public Boolean parseValue(String value) {
        if (value == null) {
            return null;
        }
        String upperValue = value.toUpperCase();
        if (upperValue.equals(trueValue)) {
            return true;
        } else if (upperValue.equals(falseValue)) {
            return false;
        } else {
            return null;
        }
    }

    public String usage() {
        return String.format("%s|%s", trueValue, falseValue);
    }
}
