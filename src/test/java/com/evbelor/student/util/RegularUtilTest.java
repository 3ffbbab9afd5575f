/*
 * Checks RegularUtil.isMobile: eleven digits starting with 1 pass, while ten digits, a leading 2
 * or spaces between the digit groups fail.
 */
package com.evbelor.student.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegularUtilTest {

    @Test
    public void phoneLoginAcceptsElevenDigitsStartingWithOneOnly() {
        assertTrue(RegularUtil.isMobile("13812345678"));
        assertFalse(RegularUtil.isMobile("1381234567"));
        assertFalse(RegularUtil.isMobile("23812345678"));
        assertFalse(RegularUtil.isMobile("138 1234 5678"));
    }
}
