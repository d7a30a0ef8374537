package app.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;
import java.text.ParseException;

import org.junit.Test;

public class NumberFormatsTest {

    @Test
    public void amountsAreShownInUsDollarsAndParsedBackExactly() throws ParseException {
        assertEquals("$1,234.50", NumberFormats.formatCurrency(new BigDecimal("1234.5")));
        assertEquals("1234.50", NumberFormats.formatDecimalTwoPlaces(new BigDecimal("1234.5")));
        assertEquals(new BigDecimal("1234.56"), NumberFormats.parseBigDecimal("1,234.56"));
        assertThrows(ParseException.class, () -> NumberFormats.parseBigDecimal("abc"));
    }

    @Test
    public void percentsAndIntegers() throws ParseException {
        assertEquals("100%", NumberFormats.formatPercent(100));
        assertEquals("12345", NumberFormats.formatIntegerUngrouped(12345));
        assertEquals("12,345", NumberFormats.formatInteger(12345));
        assertEquals(12345, NumberFormats.parseInt("12,345"));
    }
}
