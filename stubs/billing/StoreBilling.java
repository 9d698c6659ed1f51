/*
 * Stand-in for the app store's in-app billing service (not rebuilt): no store is reached, every
 * purchase answers unpaid and nothing is owned. Only test code may switch it to paid (the flag is
 * package-private); then a purchase is recorded as owned and a restore returns it. Prices come
 * from the store's price list stubs/billing/prices.txt (read from the working directory), one
 * line a SKU, e.g. "sys_0 ¥240"; SKUs not listed get no price.
 */
package billing;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	/** The listed price of each of the given SKUs, by SKU. */
	public static Map<String, String> prices(List<String> skus) {
		Map<String, String> prices = new HashMap<String, String>();
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/billing/prices.txt"), StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\s+", 2);
				if (f.length == 2 && skus.contains(f[0])) {
					prices.put(f[0], f[1]);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return prices;
	}

	public static List<String> restore() {
		return new ArrayList<String>(owned);
	}
}
