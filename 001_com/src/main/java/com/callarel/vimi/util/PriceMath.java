package com.callarel.vimi.util;

import java.math.BigDecimal;

/**
 * Price arithmetic in decimal, so that sums of prices do not pick up binary rounding errors.
 */
public class PriceMath {

	public static double multiply(double value, int times) {
		return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(times)).doubleValue();
	}

	public static double round(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
