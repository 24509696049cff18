/*
 * Splits a Chinese-language postal address string into administrative and street parts, then joins
 * them back. getAddressByString takes the parts off the front of the text in a fixed order, from
 * province down to floor. For each part, findColumn returns the leading prefix that ends at the
 * first matching suffix token found within a position limit. trimColumn then removes that prefix,
 * so the next search starts on the rest of the text. A part that is not found stays null;
 * getAddressString, getRoadName and toString join the non-null parts in the same order.
 */
package tw.com.caltazo.beans;

import com.caltazo.navicore.common.Point;

public class Address extends Point {

    /**
     * 巷
     */
    private static final String[] TOKEN_ALLEY = {"巷"};

    /**
     * 都會區
     */
    private static final String[] TOKEN_CITY = {"市", "縣"};

    /**
     * 鄉鎮市區
     */
    private static final String[] TOKEN_DISTRICT = {"鄉", "區", "鎮", "市"};

    /**
     * 樓
     */
    private static final String[] TOKEN_FLOOR = {"樓"};

    /**
     * 弄
     */
    private static final String[] TOKEN_LANE = {"弄", "衖"};

    /**
     * 號
     */
    private static final String[] TOKEN_NUMBER = {"號"};

    /**
     * 省級行政區
     */
    private static final String[] TOKEN_PROVINCE = {"省", "行政區", "自治區"};

    /**
     * 道路
     */
    public static final String[] TOKEN_STREET = {"段", "街", "路", "道", "村", "里"};

    /**
     * 巷
     */
    private String alley;

    /**
     * 都會區
     */
    private String city;

    /**
     * 鎮鄉市區
     */
    private String district;

    /**
     * 樓
     */
    private String floor;

    /**
     * 弄
     */
    private String lane;

    /**
     * 號
     */
    private String number;

    /**
     * 省
     */
    private String province;

    /**
     * 道路
     */
    private String street;

    /**
     * @param maxLength 最大長度判斷，避免因特殊順序導致出錯
     * @return 從開頭到第一個符合的 token 為止的字串（村、里則取到第一個數字前），找不到時為 null
     */
    private static String findColumn(String addr, String[] tokens, int maxLength) {
        String result = null;
        if (addr != null && addr.length() >= 1) {
            // Tokens are tried in array order and the first one found wins, even when a later
            // token appears earlier in the text; maxLength limits the token's start index, so only
            // a token near the front of the text counts.
            for (int i = 0; i < tokens.length; i++) {
                int tokenIndex = addr.indexOf(tokens[i]);
                if (tokenIndex > -1 && tokenIndex < maxLength) {
                    // For 村 and 里 the part runs from the start up to just before the first digit
                    // instead of ending at the token, e.g. "戊己里庚辛12號之3" gives "戊己里庚辛"; with no
                    // digit the whole text is taken.
                    if (tokens[i].equals("村") || tokens[i].equals("里")) {
                        StringBuilder sb = new StringBuilder();
                        for (char c : addr.toCharArray()) {
                            try {
                                // parseInt on one character succeeds only for a digit, which ends
                                // the copy; any other character throws, and the loop falls through
                                // to append it.
                                Integer.parseInt(String.valueOf(c));
                                break;
                            } catch (NumberFormatException e) {
                            }
                            sb.append(c);
                        }
                        result = sb.toString();
                    } else {
                        // Any other token ends the part just after the token, e.g. 縣 at index 2 in
                        // "甲乙縣丙丁鄉" gives "甲乙縣".
                        result = addr.substring(0, tokenIndex + tokens[i].length());
                    }
                    break;
                }
            }
        }
        return result;
    }

    public static void main(String... strings) {

        // Traced through getAddressByString this gives city 甲乙縣, district 丙丁鄉, street 戊己里庚辛 by the
        // 里 rule and number 12號; province and floor stay null, and the trailing 之3 goes to no
        // field.
        String addr = "甲乙縣丙丁鄉戊己里庚辛12號之3";
        Address add = getAddressByString(addr);
        System.out.println(add.toString());
    }

    private static String trimColumn(String addr, String column) {
        // findColumn only returns prefixes of addr, so cutting off the column's length removes
        // exactly that part; a null column leaves the text as it is.
        return (column != null) ? addr.substring(column.length()) : addr;
    }

    public String getAddressString() {
        // Text that no part captured, such as what follows the number, does not appear in the
        // rebuilt string.
        StringBuilder builder = new StringBuilder();
        if (this.province != null) {
            builder.append(this.province);
        }
        if (this.city != null) {
            builder.append(this.city);
        }
        if (this.district != null) {
            builder.append(this.district);
        }
        if (this.street != null) {
            builder.append(this.street);
        }
        if (this.alley != null) {
            builder.append(this.alley);
        }
        if (this.lane != null) {
            builder.append(this.lane);
        }
        if (this.number != null) {
            builder.append(this.number);
        }
        if (this.floor != null) {
            builder.append(this.floor);
        }
        return builder.toString();
    }

    public String getAlley() {
        return alley;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getFloor() {
        return floor;
    }

    public String getLane() {
        return lane;
    }

    public String getNumber() {
        return number;
    }

    public int getNumberInt() {
        int result = 0;
        if (number != null) {
            try {
                // Drops the last character, the 號 token kept by parsing, so "12號" yields 12; a
                // null or non-numeric number leaves the result at 0.
                result = Integer.parseInt(number.substring(0, number.length() - 1));
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    public String getProvince() {
        return province;
    }

    public String getRoadName() {
        // Joins only street, alley and lane; returns an empty string when all three are null.
        StringBuilder sb = new StringBuilder();
        if (this.street != null) {
            sb.append(this.street);
        }
        if (this.alley != null) {
            sb.append(this.alley);
        }
        if (this.lane != null) {
            sb.append(this.lane);
        }
        return sb.toString();
    }

    public String getStreet() {
        return street;
    }

    public static Address getAddressByString(String addr) {
        Address result = new Address();
        // 處理地址代稱，正名
        if (addr.indexOf("F") > -1) {
            addr = addr.replaceAll("F", "樓");
        }
        // 擷取省分
        result.province = findColumn(addr, TOKEN_PROVINCE, 6);
        addr = trimColumn(addr, result.province);
        // 擷取都會區
        result.city = findColumn(addr, TOKEN_CITY, 4);
        addr = trimColumn(addr, result.city);
        // 擷取市區段
        result.district = findColumn(addr, TOKEN_DISTRICT, 4);
        addr = trimColumn(addr, result.district);
        // 擷取路名
        result.street = findColumn(addr, TOKEN_STREET, 8);
        addr = trimColumn(addr, result.street);
        // 擷取巷
        result.alley = findColumn(addr, TOKEN_ALLEY, 5);
        addr = trimColumn(addr, result.alley);
        // 擷取弄
        result.lane = findColumn(addr, TOKEN_LANE, 5);
        addr = trimColumn(addr, result.lane);
        // 擷取號
        result.number = findColumn(addr, TOKEN_NUMBER, 5);
        addr = trimColumn(addr, result.number);
        // 擷取樓
        result.floor = findColumn(addr, TOKEN_FLOOR, 4);
        return result;
    }

    public void setAlley(String alley) {
        this.alley = alley;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setLane(String lane) {
        this.lane = lane;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Lists only the non-null fields; every entry except floor is followed by a comma.
        builder.append("Address [");
        if (province != null) {
            builder.append("province=").append(province).append(", ");
        }
        if (city != null) {
            builder.append("city=").append(city).append(", ");
        }
        if (district != null) {
            builder.append("district=").append(district).append(", ");
        }
        if (street != null) {
            builder.append("street=").append(street).append(", ");
        }
        if (alley != null) {
            builder.append("alley=").append(alley).append(", ");
        }
        if (lane != null) {
            builder.append("lane=").append(lane).append(", ");
        }
        if (number != null) {
            builder.append("number=").append(number).append(", ");
        }
        if (floor != null) {
            builder.append("floor=").append(floor);
        }
        builder.append("]");
        return builder.toString();
    }

}
