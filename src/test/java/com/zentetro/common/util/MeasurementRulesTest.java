package com.zentetro.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentetro.cloud.model.PileCoordinate;

import org.junit.Test;

/**
 * The rules the measurement, account and request-signing jobs rest on: the level and pile
 * arithmetic of AddElevationActivity and PileCoordinate, the e-mail check of ModifyEmailActivity
 * and the MD5 that MParam signs requests with.
 */
public class MeasurementRulesTest {

    @Test
    public void levellingGivesExactAltitudes() {
        // Normal entry: altitude − (forward − rear). In plain doubles 1.2 − 1.1 is 0.0999…87.
        double actual = Arith.round(3, Arith.sub(NumberParser.parseDouble("10.300"),
                Arith.sub(NumberParser.parseDouble("1.200"), NumberParser.parseDouble("1.100"))));
        assertEquals("10.200", String.format("%.3f", actual));

        // Turn point: previous altitude − (turn forward − turn rear) − point forward.
        double turn = Arith.sub(Arith.sub(100.000, Arith.sub(1.200, 1.000)), 0.500);
        assertEquals(99.3, Arith.round(3, turn), 0);
    }

    @Test
    public void deviationIsStoredInWholeThousandths() {
        // The screen stores (int) (deviation * 1000); 10.1 − 10.3 in plain doubles would give -199.
        assertEquals(-200, (int) (Arith.round(3, Arith.sub(10.1, 10.3)) * 1000));
        assertEquals(250, (int) (Arith.round(3, Arith.sub(10.250, 10.000)) * 1000));
    }

    @Test
    public void crossSlopeIsRoundedThenShownInPercent() {
        double slope = Math.abs(Arith.div(Arith.sub(99.800, 100.000), Arith.sub(10, 0)));
        assertEquals("2.00", String.format("%.2f", Arith.round(2, slope) * 100));
        assertEquals("2.00", String.format("%.2f", Arith.round(2, 0.0234) * 100));
    }

    @Test(expected = ArithmeticException.class)
    public void divisionByZeroDistanceIsRefused() {
        Arith.div(0.2, 0);
    }

    @Test
    public void pileDeviationIsTheDistanceToTheDesignPoint() {
        PileCoordinate pile = new PileCoordinate();
        pile.setPileX("100");
        pile.setPileY("200");
        pile.setPileTrueX("103");
        pile.setPileTrueY("204");
        assertEquals("5.0", pile.getDeviation());
    }

    @Test
    public void unreadableNumbersCountAsZero() {
        assertEquals(0, NumberParser.parseDouble(""), 0);
        assertEquals(0, NumberParser.parseDouble(null), 0);
        assertEquals(0, NumberParser.parseDouble("1.2.3"), 0);
        assertEquals(1100, NumberParser.parseInt("1" + "100")); // pile number K1+100
        assertEquals(0, NumberParser.parseInt(""));
    }

    @Test
    public void emailCheck() {
        assertTrue(RegularExpressionUtil.isEmail("zhang.gong@example.com.cn"));
        assertFalse(RegularExpressionUtil.isEmail("zhang.gong@example"));
        assertFalse(RegularExpressionUtil.isEmail("zhang gong@example.com"));
    }

    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtil.md5(""));
    }
}
