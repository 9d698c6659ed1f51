/*
 * Stand-in for the app store's in-app billing service (not rebuilt): no store is reached, every
 * purchase answers unpaid and nothing is owned. Only test code may switch it to paid (the flag is
 * package-private); then a purchase is recorded as owned and a restore returns it.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

public final class StoreBilling {

	public interface PurchaseListener {
		void onPurchaseFinished(String sku, boolean paid);
	}

	static boolean paid = false;
	private static final List<String> owned = new ArrayList<String>();

	private StoreBilling() {
	}

	public static void purchase(String sku, PurchaseListener listener) {
		if (paid && !owned.contains(sku)) {
			owned.add(sku);
		}
		listener.onPurchaseFinished(sku, paid);
	}

	public static List<String> restore() {
		return new ArrayList<String>(owned);
	}
}
