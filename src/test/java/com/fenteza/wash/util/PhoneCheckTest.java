/*
 * Checks PhoneCheck.check, which accepts only eleven-digit numbers whose second digit is 3 to 9.
 */
package com.fenteza.wash.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneCheckTest {

    @Test
    public void acceptsElevenDigitsStarting13To19Only() {
        for (String ok : new String[]{"13800138000", "19912345678"}) {
            assertTrue(ok, PhoneCheck.check(ok));
        }
        // Rejected inputs: ten or twelve digits, a letter, second digit 2, first digit 2, leading
        // space, empty, and null.
        for (String bad : new String[]{"1380013800", "138001380001", "1380013800a", "12800138000", "23800138000", " 13800138000", "", null}) {
            assertFalse(bad, PhoneCheck.check(bad));
        }
    }
}
