/*
 * Keeps the app's products keyed by category in insertion order, so adding a product whose
 * category is already present replaces it in its original position. from returns the instance the
 * application object gives through getDataHelper.
 */
package in.alvonix.c;

import android.content.Context;

import com.callarel.vimi.model.AbsProduct;

import in.alvonix.international.VimiAppImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AppCache {
    private static final Object LOCK = new Object();

    private VimiAppImpl application;
    private HashMap<String, AbsProduct> products;

    public static AppCache from(Context context) {
        // The cast requires the application context to be a VimiAppImpl.
        VimiAppImpl app = (VimiAppImpl) context.getApplicationContext();
        return app.getDataHelper();
    }

    public AppCache(VimiAppImpl application) {
        this.application = application;
        this.products = new LinkedHashMap<String, AbsProduct>();
    }

    public AbsProduct removeProduct(String category) {
        synchronized (LOCK) {
            return products.remove(category);
        }
    }

    public void addProduct(AbsProduct product) {
        // A null product is ignored.
        if (product != null) {
            synchronized (LOCK) {
                products.put(product.getCategory(), product);
            }
        }
    }
}
