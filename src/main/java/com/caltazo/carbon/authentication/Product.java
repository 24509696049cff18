/*
 * Holds one purchasable item's catalogue and ownership data, and converts it to and from a flat
 * JSON object whose keys are the TAG_ constants. The JSON constructor reads back what toJsonString
 * writes, one field at a time. Each missing, null or unreadable value gets a default. compareTo
 * orders items by category, so a sorted list groups them. Instances come either from JSON or from
 * newDefaultMapProduct, since the no-argument constructor is private.
 */
package com.caltazo.carbon.authentication;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Comparable<Product> {

    /**
     * Builds the fallback map item that ProductManager stores when no list file exists. It is
     * unowned, priced 9999 and has zero dates, and its fixed name becomes its key in that list.
     */
    public static Product newDefaultMapProduct() {
        Product defaultProduct = new Product();
        defaultProduct.setCategory(PRODUCT_CAT_MAP);
        defaultProduct.setDescription("預設圖資產品");
        defaultProduct.setShortDescription("預設產品");
        defaultProduct.setName("HiNavi.map");
        defaultProduct.setOwned(false);
        defaultProduct.setOwnedType(NOT_OWNED_YET);
        defaultProduct.setPrice(9999);
        defaultProduct.setPurchaseDate(0);
        defaultProduct.setPurchaseID(null);
        defaultProduct.setRegDate(0);
        defaultProduct.setVersion("0");
        defaultProduct.setVersionCode(0);
        defaultProduct.setCanQRcode(false);
        defaultProduct.setProductId(null);
        return defaultProduct;
    }

    /**
     * Ownership states kept in ownedType; an item built here or parsed without OWNED_TYPE gets
     * NOT_OWNED_YET.
     */
    public static final int NOT_OWNED_YET = 16;
    public static final int PAID_FROM_GOOGLE_PLAY = 17;
    public static final int PAID_BY_QRCODE = 18;

    /**
     * Category codes; compareTo orders by these numbers, so a lower code sorts first.
     */
    public static final int PRODUCT_CAT_UNKNOWN = 0;
    public static final int PRODUCT_CAT_MAP = 1;
    public static final int PRODUCT_CAT_SPEED_CAM = 2;
    public static final int PRODUCT_CAT_TTS = 3;
    public static final int PRODUCT_CAT_JUNCTION_VIEW = 4;
    public static final int PRODUCT_CAT_ALLINONE = 5;

    private static final String TAG_CAT = "CATEGORY";
    private static final String TAG_DESCRIPTION = "DESCRIPTION";
    private static final String TAG_NAME = "NAME";
    private static final String TAG_OWNED = "OWNED";
    private static final String TAG_OWNED_TYPE = "OWNED_TYPE";
    private static final String TAG_PRICE = "PRICE";
    private static final String TAG_PURCHASE_DATE = "PURCHASE_DATE";
    private static final String TAG_PURCHASE_ID = "PURCHASE_ID";
    private static final String TAG_REG_DATE = "REG_DATE";
    private static final String TAG_VERSION = "VERSION";
    private static final String TAG_VERSION_CODE = "VERSION_CODE";
    private static final String TAG_PRODUCT_ID = "PRODUCT_ID";
    /**
     * The field initializers are the values kept when a JSON field has the wrong type, and they
     * differ from the null-case defaults in the constructor: a non-numeric PRICE leaves 99 while a
     * missing one gives 9999, and a non-numeric VERSION_CODE leaves -1 while a missing one gives
     * 0.
     */
    private int category = PRODUCT_CAT_UNKNOWN;
    private String description = null;
    private String shortDescription = null;
    private String name = null;
    private boolean owned = false;
    private boolean canQRcode = false;
    private int ownedType = NOT_OWNED_YET;
    private int price = 99;
    private long purchaseDate = 0;
    private String purchaseID = null;
    private long regDate = 0;
    private String productId = null;
    private String version = null;
    private int versionCode = -1;

    private Product() {
    }

    /**
     * Only a string that is not a JSON object makes this throw. Each field is then read in its own
     * try, so one bad value leaves just that field at its initializer and the rest are still read.
     * isNull is true both for an absent key and for JSON null, so either case takes the value
     * before the colon. shortDescription and canQRcode are never read here and stay null and
     * false.
     */
    public Product(String jsonData) throws JSONException, Exception {
        JSONObject json = new JSONObject(jsonData);
        try {
            category = (json.isNull(TAG_CAT)) ? 0 : json.getInt(TAG_CAT);
        } catch (Exception e) {
        }
        try {
            description = (json.isNull(TAG_DESCRIPTION)) ? null : json.getString(TAG_DESCRIPTION);
        } catch (Exception e) {
        }
        try {
            name = (json.isNull(TAG_NAME)) ? null : json.getString(TAG_NAME);
        } catch (Exception e) {
        }
        try {
            owned = (json.isNull(TAG_OWNED)) ? false : json.getBoolean(TAG_OWNED);
        } catch (Exception e) {
        }
        try {
            ownedType = (json.isNull(TAG_OWNED_TYPE)) ? NOT_OWNED_YET : json
                    .getInt(TAG_OWNED_TYPE);
        } catch (Exception e) {
        }
        try {
            price = (json.isNull(TAG_PRICE)) ? 9999 : json.getInt(TAG_PRICE);
        } catch (Exception e) {
        }
        try {
            purchaseDate = (json.isNull(TAG_PURCHASE_DATE)) ? 0 : json.getLong(TAG_PURCHASE_DATE);
        } catch (Exception e) {
        }
        try {
            purchaseID = (json.isNull(TAG_PURCHASE_ID)) ? null : json.getString(TAG_PURCHASE_ID);
        } catch (Exception e) {
        }
        try {
            regDate = (json.isNull(TAG_REG_DATE)) ? 0 : json.getLong(TAG_REG_DATE);
        } catch (Exception e) {
        }
        try {
            version = (json.isNull(TAG_VERSION)) ? null : json.getString(TAG_VERSION);
        } catch (Exception e) {
        }
        try {
            versionCode = (json.isNull(TAG_VERSION_CODE)) ? 0 : json.getInt(TAG_VERSION_CODE);
        } catch (Exception e) {
        }
        try {
            productId = (json.isNull(TAG_PRODUCT_ID)) ? null : json.getString(TAG_PRODUCT_ID);
        } catch (Exception e) {
        }
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Different categories return their difference, for example MAP (1) against TTS (3) gives -2,
     * so lower codes sort first. Within one category the result is 1 when this item has a zero
     * regDate while the other's is non-zero, or a zero purchaseDate while the other's is non-zero,
     * and 0 otherwise. It never returns a negative value within a category.
     */
    @Override
    public int compareTo(Product another) {
        int ret = 0;
        if (getCategory() != another.getCategory()) {
            ret = getCategory() - another.getCategory();
        } else {
            if (((regDate != 0) || (another.regDate == 0))
                    && ((purchaseDate != 0) || (another.purchaseDate == 0))) {
                ret = 0;
            } else {
                ret = 1;
            }
        }
        return ret;
    }

    public int getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getOwnedType() {
        return ownedType;
    }

    public int getPrice() {
        return price;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public String getPurchaseID() {
        return purchaseID;
    }

    public long getRegDate() {
        return regDate;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isCanQRcode() {
        return canQRcode;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setCanQRcode(boolean canQRcode) {
        this.canQRcode = canQRcode;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public void setOwnedType(int ownedType) {
        this.ownedType = ownedType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setPurchaseID(String purchaseID) {
        this.purchaseID = purchaseID;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Writes the same keys the JSON constructor reads, so the output parses back into the same
     * fields, except shortDescription and canQRcode, which are not written. org.json drops a key
     * whose value is null, and the reader turns the absent key back into null.
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(TAG_CAT, getCategory());
        json.put(TAG_NAME, getName());
        json.put(TAG_DESCRIPTION, getDescription());
        json.put(TAG_OWNED, isOwned());
        json.put(TAG_OWNED_TYPE, getOwnedType());
        json.put(TAG_PRICE, getPrice());
        json.put(TAG_PURCHASE_DATE, purchaseDate);
        json.put(TAG_PURCHASE_ID, getPurchaseID());
        json.put(TAG_REG_DATE, getRegDate());
        json.put(TAG_VERSION, getVersion());
        json.put(TAG_VERSION_CODE, getVersionCode());
        json.put(TAG_PRODUCT_ID, getProductId());
        return json.toString();
    }

}
