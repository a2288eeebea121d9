/*
 * Checks Utils.isMarketClosed(long) on both sides of a UTC weekend: the first and last second of
 * Saturday and Sunday count as closed, the seconds just outside as open.
 */
package com.galroto.IndicesHeatwave;

import com.galroto.IndicesHeatwave.AppUtils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void marketIsClosedOnWeekendsInUtcAndOpenOnWeekdays() {
        assertTrue(Utils.isMarketClosed(1797638400000L));  // Saturday 2026-12-19 00:00 UTC
        assertTrue(Utils.isMarketClosed(1797811199000L));  // Sunday 2026-12-20 23:59:59 UTC
        assertFalse(Utils.isMarketClosed(1797811200000L)); // Monday 2026-12-21 00:00 UTC
        assertFalse(Utils.isMarketClosed(1797638399000L)); // Friday 2026-12-18 23:59:59 UTC
    }
}
