/*
 * Checks that ValueWrapper.toString gives the string form of getValue, and that a null value
 * becomes the text "null".
 */
package wrapper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueWrapperTest {
    @Test
    public void toStringIsTheWrappedValues() {
        assertEquals("42", new ValueWrapper() {
            public Object getValue() {
                return 42;
            }
        }.toString());
        assertEquals("null", new ValueWrapper() {
            public Object getValue() {
                return null;
            }
        }.toString());
    }
}
