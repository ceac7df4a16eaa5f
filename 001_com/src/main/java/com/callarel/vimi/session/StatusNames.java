/*
 * Maps the status codes 0 to 7 to fixed names, filled once when the class loads.
 */
package com.callarel.vimi.session;

import android.util.SparseArray;

public class StatusNames {
	public static SparseArray<String> statusNames=new SparseArray<String>();
	static{
		statusNames.put(0, "draft");
		statusNames.put(1, "cart");
		statusNames.put(2, "paying");
		statusNames.put(3, "paid");
		statusNames.put(4, "home");
		statusNames.put(5, "main");
		statusNames.put(6, "coupon");
        statusNames.put(7, "coustmer_service");
	}
}
