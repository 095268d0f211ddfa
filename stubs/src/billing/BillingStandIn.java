/*
 * Stand-in for the store's in-app billing (Google Play Billing; not to be had here). It knows a
 * few fixed coin products and answers every purchase UNPAID: nothing is ever charged, so nothing
 * may be credited. Only a test's own call to setPaidForTests(true) makes it answer PAID; the app
 * never calls it.
 */
package billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingStandIn {

    public static final int PAID = 0;
    public static final int UNPAID = 1;

    /**
     * One product of the store: its id, price and the price as the store shows it.
     */
    public static class Product {
        public final String productId;
        public final double priceValue;
        public final String priceText;

        Product(String productId, double priceValue, String priceText) {
            this.productId = productId;
            this.priceValue = priceValue;
            this.priceText = priceText;
        }
    }

    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();

    static {
        add("coins_100", 0.99, "0,99");
        add("coins_500", 3.99, "3,99");
        add("coins_1000", 6.99, "6,99");
    }

    private static boolean paid = false;

    private BillingStandIn() {
    }

    private static void add(String productId, double priceValue, String priceText) {
        PRODUCTS.put(productId, new Product(productId, priceValue, priceText));
    }

    /**
     * Tests only: makes later purchases of a known product answer PAID (true) or UNPAID (false).
     */
    public static void setPaidForTests(boolean paidForTests) {
        paid = paidForTests;
    }

    /**
     * The store's products among the given ids; an id the store lacks is left out.
     */
    public static List<Product> queryProducts(List<String> productIds) {
        List<Product> found = new ArrayList<>();
        for (String productId : productIds) {
            Product product = PRODUCTS.get(productId);
            if (product != null) {
                found.add(product);
            }
        }
        return found;
    }

    /**
     * PAID only for a known product while a test has set it paid; UNPAID otherwise.
     */
    public static int purchase(String productId) {
        return (paid && PRODUCTS.containsKey(productId)) ? PAID : UNPAID;
    }
}
