/*
 * Checks the order models built from server JSON. An OrderObj has to come back whole after being
 * written to a Parcel and read through CREATOR, a ProductObj whose description is an empty string
 * has none, and PriceInfo looks up unit prices by the id sent. ORDER is a full order with an
 * address and one product holding one item, and the product's description is itself a JSON string
 * inside a string.
 */
package com.callarel.vimi.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderModelsTest {

    private static final String ORDER = "{\"id\":7,\"state\":\"NOT_PAY\",\"price\":58.5,\"is_gift\":false,"
            + "\"address\":{\"id\":3,\"recipient\":\"Li\",\"state\":\"Zhejiang\",\"city\":\"Hangzhou\"},"
            + "\"coupons\":[],\"products\":[{\"id\":11,\"count\":2,\"product_category\":\"PhotoCard\","
            + "\"items\":[{\"id\":21,\"item_category\":\"PhotoCard\"}],"
            + "\"description\":\"{\\\"title\\\":\\\"Cards\\\",\\\"thumbnail\\\":{\\\"bucket\\\":\\\"vimi-android\\\",\\\"cover_key\\\":\\\"c1\\\"}}\","
            + "\"unit_price\":19}],\"state_history\":[]}";

    @Test
    public void orderFromServerJsonSurvivesTheParcelToPayment() throws Exception {
        OrderObj order = new OrderObj(new JSONObject(ORDER));
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // The parcel's read position is put back to 0 after writing, otherwise CREATOR would start
        // reading from the end of the data.
        parcel.setDataPosition(0);
        OrderObj copy = OrderObj.CREATOR.createFromParcel(parcel);

        assertEquals(7, copy.orderId);
        // The price is a float: 58.5 from the JSON, compared within 0.001.
        assertEquals(58.5f, copy.price, 0.001);
        assertEquals("Hangzhou", copy.address.city);
        ProductObj product = copy.products.get(0);
        assertEquals(21, product.items.get(0).itemId);
        // getFirstProductCategory gives "PhotoCard", the product_category of the only product.
        assertEquals("PhotoCard", copy.getFirstProductCategory());
        // the description arrives as a string that holds JSON
        assertEquals("Cards", product.description.title);
        assertEquals("c1", product.description.coverKey);
    }

    @Test
    public void productWithoutDescriptionKeepsNone() throws Exception {
        ProductObj product = new ProductObj(new JSONObject("{\"id\":1,\"description\":\"\"}"));
        assertNull(product.description);
    }

    @Test
    public void quotedPricesAreFoundByTheIdSent() throws Exception {
        PriceInfo info = new PriceInfo(new JSONObject("{\"total_price\":48,\"express_price\":10,"
                + "\"prices\":[{\"id\":\"cart-1\",\"unit_price\":19},{\"id\":\"cart-2\",\"unit_price\":29}]}"));
        // The lookup goes by the id string: "cart-2" finds the second entry's 29, not by its
        // position.
        assertEquals(29f, info.pricesById.get("cart-2").unitPrice, 0.001);
        assertEquals(10f, info.expressPrice, 0.001);
    }
}
