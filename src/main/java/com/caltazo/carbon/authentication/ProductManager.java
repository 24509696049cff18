/*
 * Keeps the device's product list as a name-keyed map in memory and stores it as a properties file
 * under external storage, one Product's toJsonString per entry. productSet is filled by
 * getProductList when the class initializes, which is why products and productFile are declared
 * above it. add, update and remove change only productSet. save2Local writes whatever map it is
 * given.
 */
package com.caltazo.carbon.authentication;

import android.os.Environment;
import android.util.Log;

import com.caltazo.log.LogHelper;
import com.caltazo.system.DeviceID;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ProductManager {
    /**
     * Shared between getProductList, which loads into it, and save2Local, which replaces it with
     * the entries it just wrote; load adds to any entries already present.
     */
    private static Properties products = new Properties();
    private static final File productFile = new File(Environment.getExternalStorageDirectory()
            + "/CARBON/User/product.list");
    private static Map<String, Product> productSet = getProductList();

    /**
     * 新增一個產品到產品清單中
     * 
     * @param p 要新增的產品
     * @return true表示新增成功，false表示該產品已存在無須新增
     */
    public static boolean addProduct2List(Product p) {
        boolean ret = false;
        // Names are the keys, so two items with the same name count as the same product whatever
        // their other fields hold.
        Product pp = productSet.get(p.getName());
        if (pp != null) {
            // 產品已存在
            ret = false;
        } else {
            productSet.put(p.getName(), p);
            ret = true;
        }
        return ret;
    }

    /**
     * 修改產品清單中的某個項目，通常是要更新某個項目，若指定的產品存在於清單中，會取代它，若指定的產品不存在，則新增它
     * 
     * @param p 要更新的產品
     */
    public static void updateProduct2List(Product p) {
        // Removing first makes the add always succeed, so p replaces any entry of the same name
        // and moves to the end of the map's insertion order.
        removeProductFromList(p);
        addProduct2List(p);
    }

    /**
     * 從產品清單中移除指定的產品
     * 
     * @param p 要移除的產品
     * @return true 表示該產品原本就不在清單中，false表示移除成功
     */
    public static boolean removeProductFromList(Product p) {
        boolean ret = false;
        Product pp = productSet.remove(p.getName());
        if (pp == null) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 從本機產品資料庫中取得產品清單
     * 
     * @return 產品清單
     */
    public static Map<String, Product> getProductList() {
        Map<String, Product> ret = new LinkedHashMap<String, Product>();
        // A missing file yields a list holding only the default map item, and the method tries to
        // create the file with it; if writing fails the error is logged and the one-item list is
        // still returned.
        if (!productFile.exists()) {
            final Product defProduct = Product.newDefaultMapProduct();
            ret.put(defProduct.getName(), defProduct);
            try {
                save2Local(ret);
            } catch (Exception e) {
                Log.e(LogHelper.getTag(ProductManager.class), "寫出商品備份檔時發生錯誤,", e);
            }
        } else {
            FileReader reader = null;
            try {
                reader = new FileReader(productFile);
                products.load(reader);

                // Entries that fail to parse are logged and skipped. When two entries share a
                // name, the one Properties iterates last wins, and as a hash table it does not
                // iterate in the numeric key order save2Local wrote.
                for (Object key : products.keySet().toArray()) {
                    String value = (String) products.get(key);
                    try {
                        Product p = new Product(value);
                        ret.put(p.getName(), p);
                    } catch (Exception e) {
                        Log.e(LogHelper.getTag(ProductManager.class), "產品資料轉換時發生錯誤,", e);
                    }
                }

                int i = 0;
                String product = null;
                while ((product = (String) products.get(String.valueOf(i))) != null) {
                    i++;
                }
            } catch (IOException e) {
                // On a read failure the entries parsed before it are still returned, so the result
                // may be empty.
                Log.e(LogHelper.getTag(ProductManager.class), "load product file fail,", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 與伺服器上的商品資料比對，目前直接回傳傳入的清單
     * 
     * @param deviceID 機器識別碼
     * @param productList 本機商品資料庫的產品清單
     * @return 傳入的產品清單
     * @throws Exception
     */
    public static List<Product> syncWithServer(DeviceID deviceID, List<Product> productList)
            throws Exception {
        return productList;
    }

    /**
     * 把新的商品清單寫入到SD Card上
     * 
     * @param productList 要寫出的商品清單
     * @return 目前一律回傳false
     * @throws Exception
     */
    public static boolean save2Local(Map<String, Product> productList) throws Exception {
        // Sorts with Product.compareTo, so keys "0", "1", ... follow category order; a map item
        // (category 1) is stored before a TTS item (3). A failed file write is logged, not thrown.
        // Only a serialization error from toJsonString reaches the caller, and it is thrown before
        // the file is opened.
        boolean ret = false;
        Product[] list = new Product[productList.size()];
        productList.values().toArray(list);
        Arrays.sort(list);
        products = new Properties();
        for (int i = 0; i < list.length; i++) {
            products.put(String.valueOf(i), list[i].toJsonString());
        }

        FileWriter writer = null;
        try {
            writer = new FileWriter(productFile);
            products.store(writer, "");
            writer.flush();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(ProductManager.class), "store product.bin fail,", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }

        return ret;
    }

    /**
     * 把產品清單與Key同步，尚未實作，一律回傳false
     * 
     * @param productList 產品清單
     * @return false
     */
    public static boolean syncStateWithPolnavKey(List<Product> productList) {
        return false;
    }

}
