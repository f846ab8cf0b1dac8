/*
 * Numeric request, response and result codes, plus string parameter keys, shared by the game side
 * and the SDK layer. SDKRequest ids key the delegates in SDKHandler, and SDKResponse ids identify
 * the reply sent back. A request and a response with the same meaning share a value. Event and
 * UserCenter have request ids but no matching response id.
 */
package xd.sdk;

/**
 * The ids and keys that the game and the SDKs share.
 */
public class MapConst {
    public static class SDKRequest {
        public static final int Init = 1;
        public static final int Login = 2;
        public static final int Logout = 3;
        public static final int SwitchAccount = 4;
        public static final int CreateProduct = 5;
        public static final int Purchase = 6;
        public static final int Exit = 7;
        public static final int Event = 8;
        public static final int UserCenter = 9;
        public static final int Features = 10;
        public static final int BindAccount = 11;
    }

    public static class SDKResponse {
        public static final int Init = 1;
        public static final int Login = 2;
        public static final int Logout = 3;
        public static final int SwitchAccount = 4;
        public static final int CreateProduct = 5;
        public static final int Purchase = 6;
        public static final int Exit = 7;
        public static final int Features = 10;
        public static final int BindAccount = 11;
    }

    /**
     * Codes sent in a reply's result field; 0 means success.
     */
    public static class SDKResult {
        public static final int Success = 0;
        public static final int Fail = 1;
        public static final int Cancel = 2;
        public static final int Error = 3;
    }

    /**
     * Key names in a request's JSON parameters, which are read as map keys after SDKHandler copies
     * the JSON fields into a map.
     */
    public static class InputKey {
        public static final String Purchase_Item_ID = "purchase_item_id";
        public static final String Product_ID = "product_id";
        public static final String Product_Name = "product_name";
        public static final String Product_Price = "product_price";
        public static final String Currency = "currency";
        public static final String Purchase_Count = "purchase_count";
        public static final String Purchase_Info = "purchase_info";
        public static final String Purchase_URL = "purchase_url";
        public static final String Event_ID = "event_id";
    }
}
