package com.bravalio.platform.android;

public class Constant {

	// The package whose resources are looked up by name; XinydUtils.init sets it to the host's.
	public static String resPackageName;

	// Where PurchaseRequest posts the orders; by default the pay server's stand-in (stubs/) on
	// this machine.
	public static String payOrderUrl = "http://localhost:8080/order";

}
