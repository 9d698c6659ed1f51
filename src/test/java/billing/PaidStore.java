package billing;

import java.lang.reflect.Field;
import java.util.List;

/** Test-only switch of the billing stand-in: paid or unpaid, and forget what it recorded. */
public final class PaidStore {

	public static void set(boolean paid) throws Exception {
		StoreBilling.paid = paid;
		if (!paid) {
			Field owned = StoreBilling.class.getDeclaredField("owned");
			owned.setAccessible(true);
			((List<?>) owned.get(null)).clear();
		}
	}
}
