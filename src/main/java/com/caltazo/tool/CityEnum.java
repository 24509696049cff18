/*
 * Holds a fixed two-level table of Taiwan's cities and counties and the districts and townships
 * under them, with ways to look them up by name or number. HIGHCITY lists 21 top-level entries
 * with ids 0 to 20. Each LOWCITY entry stores its parent's id, read from a HIGHCITY constant while
 * LOWCITY initializes, plus a local id that starts again at 0 under each parent. Every lookup
 * scans values() in a straight loop and returns null when nothing matches. getLowCityCount
 * connects the two levels by counting children that point back to a given parent.
 */
package com.caltazo.tool;

public class CityEnum {
    /**
     * The ids are given explicitly and here happen to match declaration order. ById compares the
     * id field, not ordinal(), so moving a constant does not change the number it is looked up by.
     */
    public enum HIGHCITY {
        台北市(0),
        新北市(1),
        桃園市(2),
        新竹縣(3),
        新竹市(4),
        苗栗縣(5),
        台中市(6),
        彰化縣(7),
        雲林縣(8),
        嘉義縣(9),
        嘉義市(10),
        台南市(11),
        高雄市(12),
        屏東縣(13),
        台東縣(14),
        花蓮縣(15),
        宜蘭縣(16),
        基隆市(17),
        南投縣(18),
        澎湖縣(19),
        金門縣(20),
        ;

        /**
         * The -1 default never shows, because every constant passes an id to the constructor,
         * which overwrites it.
         */
        private int id = -1;

        HIGHCITY(int value) {
            this.id = value;
        }

        /**
         * This is the number each LOWCITY entry stores as its parent link. Changing a value here
         * changes the highCityId of every child that names this constant.
         */
        public int GetId() {
            return this.id;
        }

        /**
         * Returns the first constant whose name matches, ignoring case. These names are CJK
         * ideographs, which have no case, so in practice the match is exact. A null str never
         * equals a name, so it falls through to null.
         */
        public static HIGHCITY ByName(String str) {
            for (HIGHCITY e : HIGHCITY.values()) {
                if (e.name().equalsIgnoreCase(str)) {
                    return e;
                }
            }
            // Returned when nothing matches, so callers must check for null before calling GetId
            // or getLowCityCount.
            return null;
        }

        /**
         * Linear scan over the 21 constants. For example, ById(12) returns 高雄市, and any num
         * outside 0 to 20 returns null.
         */
        public static HIGHCITY ById(int num) {
            for (HIGHCITY e : HIGHCITY.values()) {
                if (e.id == num) {
                    return e;
                }
            }
            return null;
        }

        /**
         * Counts the LOWCITY entries whose stored parent id equals this constant's id, by scanning
         * the whole LOWCITY list on every call. For example, 新竹市 (id 4) has three children with
         * local ids 0 to 2, so it returns 3, and 台北市 returns 12. In the table as shown, each
         * group's local ids run from 0 without gaps, so count - 1 is the largest local id that
         * LOWCITY.ById will find for this parent.
         */
        public int getLowCityCount()
        {
            int count = 0;
            // The first use of LOWCITY initializes that enum. HIGHCITY is already fully
            // initialized by the time an instance method runs, so the HIGHCITY.xxx.GetId() calls
            // in LOWCITY's constants read final ids.
            for (LOWCITY e : LOWCITY.values()) {
                if (e.GetHiID() == this.GetId()) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Each constant is named parent name, underscore, local name. Its first argument comes from
     * the parent HIGHCITY constant rather than a literal, so parent links follow any renumbering
     * in HIGHCITY. Local ids repeat across groups, so an entry is identified only by the pair of
     * highCityId and id. The declaration order within a group is not alphabetical, and the local
     * ids follow that order.
     */
    public enum LOWCITY {
        // 台北市
        台北市_士林區(HIGHCITY.台北市.GetId(), 0),
        台北市_南港區(HIGHCITY.台北市.GetId(), 1),
        台北市_中山區(HIGHCITY.台北市.GetId(), 2),
        台北市_中正區(HIGHCITY.台北市.GetId(), 3),
        台北市_北投區(HIGHCITY.台北市.GetId(), 4),
        台北市_文山區(HIGHCITY.台北市.GetId(), 5),
        台北市_大安區(HIGHCITY.台北市.GetId(), 6),
        台北市_大同區(HIGHCITY.台北市.GetId(), 7),
        台北市_萬華區(HIGHCITY.台北市.GetId(), 8),
        台北市_松山區(HIGHCITY.台北市.GetId(), 9),
        台北市_信義區(HIGHCITY.台北市.GetId(), 10),
        台北市_內湖區(HIGHCITY.台北市.GetId(), 11),


        // 新北市
        新北市_板橋區(HIGHCITY.新北市.GetId(), 0),
        /**
         * The numbering starts again at 0 here. 新北市_板橋區 and 台北市_士林區 both have id 0 and differ only
         * in highCityId.
         */
        新北市_萬里區(HIGHCITY.新北市.GetId(), 1),
        新北市_土城區(HIGHCITY.新北市.GetId(), 2),
        新北市_貢寮區(HIGHCITY.新北市.GetId(), 3),
        新北市_三重區(HIGHCITY.新北市.GetId(), 4),
        新北市_中和區(HIGHCITY.新北市.GetId(), 5),
        新北市_樹林區(HIGHCITY.新北市.GetId(), 6),
        新北市_三芝區(HIGHCITY.新北市.GetId(), 7),
        新北市_瑞芳區(HIGHCITY.新北市.GetId(), 8),
        新北市_蘆洲區(HIGHCITY.新北市.GetId(), 9),
        新北市_平溪區(HIGHCITY.新北市.GetId(), 10),
        新北市_三峽區(HIGHCITY.新北市.GetId(), 11),
        新北市_鶯歌區(HIGHCITY.新北市.GetId(), 12),
        新北市_林口區(HIGHCITY.新北市.GetId(), 13),
        新北市_石門區(HIGHCITY.新北市.GetId(), 14),
        新北市_雙溪區(HIGHCITY.新北市.GetId(), 15),
        新北市_深坑區(HIGHCITY.新北市.GetId(), 16),
        新北市_泰山區(HIGHCITY.新北市.GetId(), 17),
        新北市_新莊區(HIGHCITY.新北市.GetId(), 18),
        新北市_烏來區(HIGHCITY.新北市.GetId(), 19),
        新北市_坪林區(HIGHCITY.新北市.GetId(), 20),
        新北市_永和區(HIGHCITY.新北市.GetId(), 21),
        新北市_八里區(HIGHCITY.新北市.GetId(), 22),
        新北市_五股區(HIGHCITY.新北市.GetId(), 23),
        新北市_淡水區(HIGHCITY.新北市.GetId(), 24),
        新北市_新店區(HIGHCITY.新北市.GetId(), 25),
        新北市_石碇區(HIGHCITY.新北市.GetId(), 26),
        新北市_汐止區(HIGHCITY.新北市.GetId(), 27),
        新北市_金山區(HIGHCITY.新北市.GetId(), 28),

        // 桃園市
        桃園市_觀音區(HIGHCITY.桃園市.GetId(), 0),
        桃園市_大園區(HIGHCITY.桃園市.GetId(), 1),
        桃園市_中壢區(HIGHCITY.桃園市.GetId(), 2),
        桃園市_大溪區(HIGHCITY.桃園市.GetId(), 3),
        桃園市_龍潭區(HIGHCITY.桃園市.GetId(), 4),
        桃園市_桃園區(HIGHCITY.桃園市.GetId(), 5),
        桃園市_平鎮區(HIGHCITY.桃園市.GetId(), 6),
        桃園市_復興區(HIGHCITY.桃園市.GetId(), 7),
        桃園市_蘆竹區(HIGHCITY.桃園市.GetId(), 8),
        桃園市_新屋區(HIGHCITY.桃園市.GetId(), 9),
        桃園市_楊梅區(HIGHCITY.桃園市.GetId(), 10),
        桃園市_龜山區(HIGHCITY.桃園市.GetId(), 11),
        桃園市_八德區(HIGHCITY.桃園市.GetId(), 12),

        // 新竹縣
        新竹縣_五峰鄉(HIGHCITY.新竹縣.GetId(), 0),
        新竹縣_峨眉鄉(HIGHCITY.新竹縣.GetId(), 1),
        新竹縣_尖石鄉(HIGHCITY.新竹縣.GetId(), 2),
        新竹縣_寶山鄉(HIGHCITY.新竹縣.GetId(), 3),
        新竹縣_新豐鄉(HIGHCITY.新竹縣.GetId(), 4),
        新竹縣_北埔鄉(HIGHCITY.新竹縣.GetId(), 5),
        新竹縣_橫山鄉(HIGHCITY.新竹縣.GetId(), 6),
        新竹縣_關西鎮(HIGHCITY.新竹縣.GetId(), 7),
        新竹縣_竹東鎮(HIGHCITY.新竹縣.GetId(), 8),
        新竹縣_湖口鄉(HIGHCITY.新竹縣.GetId(), 9),
        新竹縣_芎林鄉(HIGHCITY.新竹縣.GetId(), 10),
        新竹縣_竹北市(HIGHCITY.新竹縣.GetId(), 11),
        新竹縣_新埔鎮(HIGHCITY.新竹縣.GetId(), 12),

        // 新竹市
        新竹市_北區(HIGHCITY.新竹市.GetId(), 0),
        新竹市_香山區(HIGHCITY.新竹市.GetId(), 1),
        新竹市_東區(HIGHCITY.新竹市.GetId(), 2),

        // 苗栗縣
        苗栗縣_苑裡鎮(HIGHCITY.苗栗縣.GetId(), 0),
        苗栗縣_通霄鎮(HIGHCITY.苗栗縣.GetId(), 1),
        苗栗縣_銅鑼鄉(HIGHCITY.苗栗縣.GetId(), 2),
        苗栗縣_造橋鄉(HIGHCITY.苗栗縣.GetId(), 3),
        苗栗縣_三義鄉(HIGHCITY.苗栗縣.GetId(), 4),
        苗栗縣_後龍鎮(HIGHCITY.苗栗縣.GetId(), 5),
        苗栗縣_頭屋鄉(HIGHCITY.苗栗縣.GetId(), 6),
        苗栗縣_西湖鄉(HIGHCITY.苗栗縣.GetId(), 7),
        苗栗縣_泰安鄉(HIGHCITY.苗栗縣.GetId(), 8),
        苗栗縣_頭份鎮(HIGHCITY.苗栗縣.GetId(), 9),
        苗栗縣_獅潭鄉(HIGHCITY.苗栗縣.GetId(), 10),
        苗栗縣_大湖鄉(HIGHCITY.苗栗縣.GetId(), 11),
        苗栗縣_竹南鎮(HIGHCITY.苗栗縣.GetId(), 12),
        苗栗縣_公館鄉(HIGHCITY.苗栗縣.GetId(), 13),
        苗栗縣_三灣鄉(HIGHCITY.苗栗縣.GetId(), 14),
        苗栗縣_卓蘭鎮(HIGHCITY.苗栗縣.GetId(), 15),
        苗栗縣_南庄鄉(HIGHCITY.苗栗縣.GetId(), 16),
        苗栗縣_苗栗市(HIGHCITY.苗栗縣.GetId(), 17),

        // 台中市
        台中市_大肚區(HIGHCITY.台中市.GetId(), 0),
        台中市_中區(HIGHCITY.台中市.GetId(), 1),
        台中市_東區(HIGHCITY.台中市.GetId(), 2),
        台中市_烏日區(HIGHCITY.台中市.GetId(), 3),
        台中市_豐原區(HIGHCITY.台中市.GetId(), 4),
        台中市_潭子區(HIGHCITY.台中市.GetId(), 5),
        台中市_神岡區(HIGHCITY.台中市.GetId(), 6),
        台中市_西屯區(HIGHCITY.台中市.GetId(), 7),
        台中市_大甲區(HIGHCITY.台中市.GetId(), 8),
        台中市_后里區(HIGHCITY.台中市.GetId(), 9),
        台中市_梧棲區(HIGHCITY.台中市.GetId(), 10),
        台中市_南屯區(HIGHCITY.台中市.GetId(), 11),
        台中市_外埔區(HIGHCITY.台中市.GetId(), 12),
        台中市_大雅區(HIGHCITY.台中市.GetId(), 13),
        台中市_大里區(HIGHCITY.台中市.GetId(), 14),
        台中市_清水區(HIGHCITY.台中市.GetId(), 15),
        台中市_霧峰區(HIGHCITY.台中市.GetId(), 16),
        台中市_龍井區(HIGHCITY.台中市.GetId(), 17),
        台中市_和平區(HIGHCITY.台中市.GetId(), 18),
        台中市_石岡區(HIGHCITY.台中市.GetId(), 19),
        /**
         * The same local name appears under 台北市 (台北市_大安區). The parent prefix keeps the constant
         * names distinct, which LOWCITY.ByName relies on.
         */
        台中市_大安區(HIGHCITY.台中市.GetId(), 20),
        台中市_西區(HIGHCITY.台中市.GetId(), 21),
        台中市_東勢區(HIGHCITY.台中市.GetId(), 22),
        台中市_北屯區(HIGHCITY.台中市.GetId(), 23),
        台中市_南區(HIGHCITY.台中市.GetId(), 24),
        台中市_沙鹿區(HIGHCITY.台中市.GetId(), 25),
        台中市_新社區(HIGHCITY.台中市.GetId(), 26),
        台中市_太平區(HIGHCITY.台中市.GetId(), 27),
        台中市_北區(HIGHCITY.台中市.GetId(), 28),

        // 彰化縣
        彰化縣_秀水鄉(HIGHCITY.彰化縣.GetId(), 0),
        彰化縣_福興鄉(HIGHCITY.彰化縣.GetId(), 1),
        彰化縣_社頭鄉(HIGHCITY.彰化縣.GetId(), 2),
        彰化縣_大村鄉(HIGHCITY.彰化縣.GetId(), 3),
        彰化縣_二林鎮(HIGHCITY.彰化縣.GetId(), 4),
        彰化縣_彰化市(HIGHCITY.彰化縣.GetId(), 5),
        彰化縣_二水鄉(HIGHCITY.彰化縣.GetId(), 6),
        彰化縣_芬園鄉(HIGHCITY.彰化縣.GetId(), 7),
        彰化縣_北斗鎮(HIGHCITY.彰化縣.GetId(), 8),
        彰化縣_田中鎮(HIGHCITY.彰化縣.GetId(), 9),
        彰化縣_埔鹽鄉(HIGHCITY.彰化縣.GetId(), 10),
        彰化縣_線西鄉(HIGHCITY.彰化縣.GetId(), 11),
        彰化縣_伸港鄉(HIGHCITY.彰化縣.GetId(), 12),
        彰化縣_溪湖鎮(HIGHCITY.彰化縣.GetId(), 13),
        彰化縣_永靖鄉(HIGHCITY.彰化縣.GetId(), 14),
        彰化縣_鹿港鎮(HIGHCITY.彰化縣.GetId(), 15),
        彰化縣_員林鎮(HIGHCITY.彰化縣.GetId(), 16),
        彰化縣_溪州鄉(HIGHCITY.彰化縣.GetId(), 17),
        彰化縣_花壇鄉(HIGHCITY.彰化縣.GetId(), 18),
        彰化縣_埤頭鄉(HIGHCITY.彰化縣.GetId(), 19),
        彰化縣_和美鎮(HIGHCITY.彰化縣.GetId(), 20),
        彰化縣_竹塘鄉(HIGHCITY.彰化縣.GetId(), 21),
        彰化縣_埔心鄉(HIGHCITY.彰化縣.GetId(), 22),
        彰化縣_田尾鄉(HIGHCITY.彰化縣.GetId(), 23),
        彰化縣_芳苑鄉(HIGHCITY.彰化縣.GetId(), 24),
        彰化縣_大城鄉(HIGHCITY.彰化縣.GetId(), 25),

        // 雲林縣
        雲林縣_土庫鎮(HIGHCITY.雲林縣.GetId(), 0),
        雲林縣_褒忠鄉(HIGHCITY.雲林縣.GetId(), 1),
        雲林縣_虎尾鎮(HIGHCITY.雲林縣.GetId(), 2),
        雲林縣_斗六市(HIGHCITY.雲林縣.GetId(), 3),
        雲林縣_元長鄉(HIGHCITY.雲林縣.GetId(), 4),
        雲林縣_四湖鄉(HIGHCITY.雲林縣.GetId(), 5),
        雲林縣_麥寮鄉(HIGHCITY.雲林縣.GetId(), 6),
        雲林縣_崙背鄉(HIGHCITY.雲林縣.GetId(), 7),
        雲林縣_大埤鄉(HIGHCITY.雲林縣.GetId(), 8),
        雲林縣_西螺鎮(HIGHCITY.雲林縣.GetId(), 9),
        雲林縣_莿桐鄉(HIGHCITY.雲林縣.GetId(), 10),
        雲林縣_古坑鄉(HIGHCITY.雲林縣.GetId(), 11),
        雲林縣_北港鎮(HIGHCITY.雲林縣.GetId(), 12),
        雲林縣_二崙鄉(HIGHCITY.雲林縣.GetId(), 13),
        雲林縣_水林鄉(HIGHCITY.雲林縣.GetId(), 14),
        雲林縣_口湖鄉(HIGHCITY.雲林縣.GetId(), 15),
        雲林縣_林內鄉(HIGHCITY.雲林縣.GetId(), 16),
        雲林縣_東勢鄉(HIGHCITY.雲林縣.GetId(), 17),
        雲林縣_斗南鎮(HIGHCITY.雲林縣.GetId(), 18),
        雲林縣_台西鄉(HIGHCITY.雲林縣.GetId(), 19),

        // 嘉義縣
        嘉義縣_竹崎鄉(HIGHCITY.嘉義縣.GetId(), 0),
        嘉義縣_阿里山鄉(HIGHCITY.嘉義縣.GetId(), 1),
        嘉義縣_鹿草鄉(HIGHCITY.嘉義縣.GetId(), 2),
        嘉義縣_民雄鄉(HIGHCITY.嘉義縣.GetId(), 3),
        嘉義縣_大埔鄉(HIGHCITY.嘉義縣.GetId(), 4),
        嘉義縣_溪口鄉(HIGHCITY.嘉義縣.GetId(), 5),
        嘉義縣_梅山鄉(HIGHCITY.嘉義縣.GetId(), 6),
        嘉義縣_朴子市(HIGHCITY.嘉義縣.GetId(), 7),
        嘉義縣_番路鄉(HIGHCITY.嘉義縣.GetId(), 8),
        嘉義縣_中埔鄉(HIGHCITY.嘉義縣.GetId(), 9),
        嘉義縣_太保市(HIGHCITY.嘉義縣.GetId(), 10),
        嘉義縣_東石鄉(HIGHCITY.嘉義縣.GetId(), 11),
        嘉義縣_新港鄉(HIGHCITY.嘉義縣.GetId(), 12),
        嘉義縣_布袋鎮(HIGHCITY.嘉義縣.GetId(), 13),
        嘉義縣_大林鎮(HIGHCITY.嘉義縣.GetId(), 14),
        嘉義縣_義竹鄉(HIGHCITY.嘉義縣.GetId(), 15),
        嘉義縣_水上鄉(HIGHCITY.嘉義縣.GetId(), 16),
        嘉義縣_六腳鄉(HIGHCITY.嘉義縣.GetId(), 17),

        // 嘉義市
        嘉義市_西區(HIGHCITY.嘉義市.GetId(), 0),
        /**
         * 嘉義市 has only these two children, so getLowCityCount gives 2 and LOWCITY.ById(10, 2)
         * returns null.
         */
        嘉義市_東區(HIGHCITY.嘉義市.GetId(), 1),

        // 台南市
        台南市_龍崎區(HIGHCITY.台南市.GetId(), 0),
        台南市_山上區(HIGHCITY.台南市.GetId(), 1),
        台南市_仁德區(HIGHCITY.台南市.GetId(), 2),
        台南市_新市區(HIGHCITY.台南市.GetId(), 3),
        台南市_佳里區(HIGHCITY.台南市.GetId(), 4),
        台南市_善化區(HIGHCITY.台南市.GetId(), 5),
        台南市_東山區(HIGHCITY.台南市.GetId(), 6),
        台南市_左鎮區(HIGHCITY.台南市.GetId(), 7),
        台南市_東區(HIGHCITY.台南市.GetId(), 8),
        台南市_南化區(HIGHCITY.台南市.GetId(), 9),
        台南市_關廟區(HIGHCITY.台南市.GetId(), 10),
        台南市_北區(HIGHCITY.台南市.GetId(), 11),
        台南市_官田區(HIGHCITY.台南市.GetId(), 12),
        台南市_玉井區(HIGHCITY.台南市.GetId(), 13),
        台南市_下營區(HIGHCITY.台南市.GetId(), 14),
        台南市_鹽水區(HIGHCITY.台南市.GetId(), 15),
        台南市_楠西區(HIGHCITY.台南市.GetId(), 16),
        台南市_學甲區(HIGHCITY.台南市.GetId(), 17),
        台南市_麻豆區(HIGHCITY.台南市.GetId(), 18),
        台南市_六甲區(HIGHCITY.台南市.GetId(), 19),
        台南市_安南區(HIGHCITY.台南市.GetId(), 20),
        台南市_白河區(HIGHCITY.台南市.GetId(), 21),
        台南市_永康區(HIGHCITY.台南市.GetId(), 22),
        台南市_中西區(HIGHCITY.台南市.GetId(), 23),
        台南市_後壁區(HIGHCITY.台南市.GetId(), 24),
        台南市_新化區(HIGHCITY.台南市.GetId(), 25),
        台南市_大內區(HIGHCITY.台南市.GetId(), 26),
        台南市_歸仁區(HIGHCITY.台南市.GetId(), 27),
        台南市_柳營區(HIGHCITY.台南市.GetId(), 28),
        台南市_西港區(HIGHCITY.台南市.GetId(), 29),
        台南市_七股區(HIGHCITY.台南市.GetId(), 30),
        台南市_新營區(HIGHCITY.台南市.GetId(), 31),
        台南市_北門區(HIGHCITY.台南市.GetId(), 32),
        台南市_安平區(HIGHCITY.台南市.GetId(), 33),
        台南市_南區(HIGHCITY.台南市.GetId(), 34),
        台南市_安定區(HIGHCITY.台南市.GetId(), 35),
        台南市_將軍區(HIGHCITY.台南市.GetId(), 36),

        // 高雄市
        高雄市_楠梓區(HIGHCITY.高雄市.GetId(), 0),
        高雄市_美濃區(HIGHCITY.高雄市.GetId(), 1),
        高雄市_六龜區(HIGHCITY.高雄市.GetId(), 2),
        高雄市_那瑪夏區(HIGHCITY.高雄市.GetId(), 3),
        高雄市_鼓山區(HIGHCITY.高雄市.GetId(), 4),
        高雄市_茄萣區(HIGHCITY.高雄市.GetId(), 5),
        高雄市_彌陀區(HIGHCITY.高雄市.GetId(), 6),
        高雄市_路竹區(HIGHCITY.高雄市.GetId(), 7),
        高雄市_前金區(HIGHCITY.高雄市.GetId(), 8),
        高雄市_鳥松區(HIGHCITY.高雄市.GetId(), 9),
        高雄市_仁武區(HIGHCITY.高雄市.GetId(), 10),
        高雄市_林園區(HIGHCITY.高雄市.GetId(), 11),
        高雄市_鹽埕區(HIGHCITY.高雄市.GetId(), 12),
        高雄市_甲仙區(HIGHCITY.高雄市.GetId(), 13),
        高雄市_新興區(HIGHCITY.高雄市.GetId(), 14),
        高雄市_大樹區(HIGHCITY.高雄市.GetId(), 15),
        高雄市_永安區(HIGHCITY.高雄市.GetId(), 16),
        高雄市_左營區(HIGHCITY.高雄市.GetId(), 17),
        高雄市_桃源區(HIGHCITY.高雄市.GetId(), 18),
        高雄市_杉林區(HIGHCITY.高雄市.GetId(), 19),
        高雄市_小港區(HIGHCITY.高雄市.GetId(), 20),
        高雄市_旗津區(HIGHCITY.高雄市.GetId(), 21),
        高雄市_茂林區(HIGHCITY.高雄市.GetId(), 22),
        高雄市_田寮區(HIGHCITY.高雄市.GetId(), 23),
        高雄市_鳳山區(HIGHCITY.高雄市.GetId(), 24),
        高雄市_橋頭區(HIGHCITY.高雄市.GetId(), 25),
        高雄市_三民區(HIGHCITY.高雄市.GetId(), 26),
        高雄市_內門區(HIGHCITY.高雄市.GetId(), 27),
        高雄市_燕巢區(HIGHCITY.高雄市.GetId(), 28),
        高雄市_大寮區(HIGHCITY.高雄市.GetId(), 29),
        高雄市_梓官區(HIGHCITY.高雄市.GetId(), 30),
        高雄市_阿蓮區(HIGHCITY.高雄市.GetId(), 31),
        高雄市_大社區(HIGHCITY.高雄市.GetId(), 32),
        高雄市_旗山區(HIGHCITY.高雄市.GetId(), 33),
        高雄市_苓雅區(HIGHCITY.高雄市.GetId(), 34),
        高雄市_湖內區(HIGHCITY.高雄市.GetId(), 35),
        高雄市_前鎮區(HIGHCITY.高雄市.GetId(), 36),
        高雄市_岡山區(HIGHCITY.高雄市.GetId(), 37),

        // 屏東縣
        屏東縣_崁頂鄉(HIGHCITY.屏東縣.GetId(), 0),
        屏東縣_竹田鄉(HIGHCITY.屏東縣.GetId(), 1),
        屏東縣_佳冬鄉(HIGHCITY.屏東縣.GetId(), 2),
        屏東縣_里港鄉(HIGHCITY.屏東縣.GetId(), 3),
        屏東縣_枋山鄉(HIGHCITY.屏東縣.GetId(), 4),
        屏東縣_枋寮鄉(HIGHCITY.屏東縣.GetId(), 5),
        屏東縣_東港鎮(HIGHCITY.屏東縣.GetId(), 6),
        屏東縣_三地門鄉(HIGHCITY.屏東縣.GetId(), 7),
        屏東縣_霧台鄉(HIGHCITY.屏東縣.GetId(), 8),
        屏東縣_鹽埔鄉(HIGHCITY.屏東縣.GetId(), 9),
        屏東縣_南州鄉(HIGHCITY.屏東縣.GetId(), 10),
        屏東縣_九如鄉(HIGHCITY.屏東縣.GetId(), 11),
        屏東縣_林邊鄉(HIGHCITY.屏東縣.GetId(), 12),
        屏東縣_獅子鄉(HIGHCITY.屏東縣.GetId(), 13),
        屏東縣_萬巒鄉(HIGHCITY.屏東縣.GetId(), 14),
        屏東縣_新埤鄉(HIGHCITY.屏東縣.GetId(), 15),
        屏東縣_滿州鄉(HIGHCITY.屏東縣.GetId(), 16),
        屏東縣_來義鄉(HIGHCITY.屏東縣.GetId(), 17),
        屏東縣_車城鄉(HIGHCITY.屏東縣.GetId(), 18),
        屏東縣_泰武鄉(HIGHCITY.屏東縣.GetId(), 19),
        屏東縣_恆春鎮(HIGHCITY.屏東縣.GetId(), 20),
        屏東縣_瑪家鄉(HIGHCITY.屏東縣.GetId(), 21),
        屏東縣_高樹鄉(HIGHCITY.屏東縣.GetId(), 22),
        屏東縣_春日鄉(HIGHCITY.屏東縣.GetId(), 23),
        屏東縣_萬丹鄉(HIGHCITY.屏東縣.GetId(), 24),
        屏東縣_內埔鄉(HIGHCITY.屏東縣.GetId(), 25),
        屏東縣_新園鄉(HIGHCITY.屏東縣.GetId(), 26),
        屏東縣_潮州鎮(HIGHCITY.屏東縣.GetId(), 27),
        屏東縣_屏東市(HIGHCITY.屏東縣.GetId(), 28),
        屏東縣_琉球鄉(HIGHCITY.屏東縣.GetId(), 29),
        屏東縣_麟洛鄉(HIGHCITY.屏東縣.GetId(), 30),
        屏東縣_牡丹鄉(HIGHCITY.屏東縣.GetId(), 31),
        屏東縣_長治鄉(HIGHCITY.屏東縣.GetId(), 32),


        // 台東縣
        台東縣_金峰鄉(HIGHCITY.台東縣.GetId(), 0),
        台東縣_台東市(HIGHCITY.台東縣.GetId(), 1),
        台東縣_鹿野鄉(HIGHCITY.台東縣.GetId(), 2),
        台東縣_海端鄉(HIGHCITY.台東縣.GetId(), 3),
        台東縣_綠島鄉(HIGHCITY.台東縣.GetId(), 4),
        台東縣_池上鄉(HIGHCITY.台東縣.GetId(), 5),
        台東縣_卑南鄉(HIGHCITY.台東縣.GetId(), 6),
        台東縣_長濱鄉(HIGHCITY.台東縣.GetId(), 7),
        台東縣_太麻里鄉(HIGHCITY.台東縣.GetId(), 8),
        台東縣_蘭嶼鄉(HIGHCITY.台東縣.GetId(), 9),
        台東縣_東河鄉(HIGHCITY.台東縣.GetId(), 10),
        台東縣_關山鎮(HIGHCITY.台東縣.GetId(), 11),
        台東縣_成功鎮(HIGHCITY.台東縣.GetId(), 12),
        台東縣_達仁鄉(HIGHCITY.台東縣.GetId(), 13),
        台東縣_延平鄉(HIGHCITY.台東縣.GetId(), 14),
        台東縣_大武鄉(HIGHCITY.台東縣.GetId(), 15),


        // 花蓮縣
        花蓮縣_壽豐鄉(HIGHCITY.花蓮縣.GetId(), 0),
        花蓮縣_新城鄉(HIGHCITY.花蓮縣.GetId(), 1),
        花蓮縣_秀林鄉(HIGHCITY.花蓮縣.GetId(), 2),
        花蓮縣_吉安鄉(HIGHCITY.花蓮縣.GetId(), 3),
        花蓮縣_花蓮市(HIGHCITY.花蓮縣.GetId(), 4),
        花蓮縣_富里鄉(HIGHCITY.花蓮縣.GetId(), 5),
        花蓮縣_豐濱鄉(HIGHCITY.花蓮縣.GetId(), 6),
        花蓮縣_瑞穗鄉(HIGHCITY.花蓮縣.GetId(), 7),
        花蓮縣_光復鄉(HIGHCITY.花蓮縣.GetId(), 8),
        花蓮縣_萬榮鄉(HIGHCITY.花蓮縣.GetId(), 9),
        花蓮縣_玉里鎮(HIGHCITY.花蓮縣.GetId(), 10),
        花蓮縣_鳳林鎮(HIGHCITY.花蓮縣.GetId(), 11),
        花蓮縣_卓溪鄉(HIGHCITY.花蓮縣.GetId(), 12),

        // 宜蘭
        宜蘭縣_蘇澳鎮(HIGHCITY.宜蘭縣.GetId(), 0),
        宜蘭縣_礁溪鄉(HIGHCITY.宜蘭縣.GetId(), 1),
        宜蘭縣_壯圍鄉(HIGHCITY.宜蘭縣.GetId(), 2),
        宜蘭縣_三星鄉(HIGHCITY.宜蘭縣.GetId(), 3),
        宜蘭縣_冬山鄉(HIGHCITY.宜蘭縣.GetId(), 4),
        宜蘭縣_頭城鎮(HIGHCITY.宜蘭縣.GetId(), 5),
        宜蘭縣_羅東鎮(HIGHCITY.宜蘭縣.GetId(), 6),
        宜蘭縣_宜蘭市(HIGHCITY.宜蘭縣.GetId(), 7),
        宜蘭縣_南澳鄉(HIGHCITY.宜蘭縣.GetId(), 8),
        宜蘭縣_五結鄉(HIGHCITY.宜蘭縣.GetId(), 9),
        宜蘭縣_員山鄉(HIGHCITY.宜蘭縣.GetId(), 10),
        宜蘭縣_大同鄉(HIGHCITY.宜蘭縣.GetId(), 11),

        // 基隆市
        基隆市_中山區(HIGHCITY.基隆市.GetId(), 0),
        基隆市_仁愛區(HIGHCITY.基隆市.GetId(), 1),
        基隆市_信義區(HIGHCITY.基隆市.GetId(), 2),
        基隆市_中正區(HIGHCITY.基隆市.GetId(), 3),
        基隆市_暖暖區(HIGHCITY.基隆市.GetId(), 4),
        基隆市_安樂區(HIGHCITY.基隆市.GetId(), 5),
        基隆市_七堵區(HIGHCITY.基隆市.GetId(), 6),

        // 南投縣
        南投縣_竹山鎮(HIGHCITY.南投縣.GetId(), 0),
        南投縣_水里鄉(HIGHCITY.南投縣.GetId(), 1),
        南投縣_國姓鄉(HIGHCITY.南投縣.GetId(), 2),
        南投縣_鹿谷鄉(HIGHCITY.南投縣.GetId(), 3),
        南投縣_埔里鎮(HIGHCITY.南投縣.GetId(), 4),
        南投縣_名間鄉(HIGHCITY.南投縣.GetId(), 5),
        南投縣_草屯鎮(HIGHCITY.南投縣.GetId(), 6),
        南投縣_仁愛鄉(HIGHCITY.南投縣.GetId(), 7),
        南投縣_魚池鄉(HIGHCITY.南投縣.GetId(), 8),
        南投縣_信義鄉(HIGHCITY.南投縣.GetId(), 9),
        南投縣_中寮鄉(HIGHCITY.南投縣.GetId(), 10),
        南投縣_集集鎮(HIGHCITY.南投縣.GetId(), 11),
        南投縣_南投市(HIGHCITY.南投縣.GetId(), 12),

        // 澎湖縣
        澎湖縣_望安鄉(HIGHCITY.澎湖縣.GetId(), 0),
        澎湖縣_湖西鄉(HIGHCITY.澎湖縣.GetId(), 1),
        澎湖縣_馬公市(HIGHCITY.澎湖縣.GetId(), 2),
        澎湖縣_西嶼鄉(HIGHCITY.澎湖縣.GetId(), 3),
        澎湖縣_白沙鄉(HIGHCITY.澎湖縣.GetId(), 4),
        澎湖縣_七美鄉(HIGHCITY.澎湖縣.GetId(), 5),

        // 金門縣
        金門縣_烈嶼鄉(HIGHCITY.金門縣.GetId(), 0),
        金門縣_金城鎮(HIGHCITY.金門縣.GetId(), 1),
        金門縣_金湖鎮(HIGHCITY.金門縣.GetId(), 2),
        金門縣_金沙鎮(HIGHCITY.金門縣.GetId(), 3),
        金門縣_金寧鄉(HIGHCITY.金門縣.GetId(), 4),
        金門縣_烏坵鄉(HIGHCITY.金門縣.GetId(), 5),
        /**
         * This semicolon ends the constant list. The fields and methods below apply to every entry
         * above.
         */
        ;

        /**
         * The local id within the parent group. It is unique only together with highCityId.
         */
        private int id = -1;
        /**
         * The parent's HIGHCITY id, which is the value getLowCityCount and ById match against.
         * Because every constant passes one, the -1 default never remains.
         */
        private int highCityId = -1;

        /**
         * The parent id comes first and the local id second, which is the reverse of the order in
         * which the fields are assigned below. Swapping the arguments in a new entry would attach
         * it to the wrong parent.
         */
        LOWCITY(int hiCity, int id) {
            this.id = id;
            this.highCityId = hiCity;
        }

        /**
         * Local id only. Pair it with GetHiID to look the entry up again through ById.
         */
        public int GetId() {
            return this.id;
        }

        /**
         * Pass this to HIGHCITY.ById to get back the parent constant. For example, 高雄市_岡山區 gives
         * 12, which maps to 高雄市.
         */
        public int GetHiID() {
            return this.highCityId;
        }

        /**
         * Matches the parent id and the local id together in one scan. For example, ById(4, 1)
         * returns 新竹市_香山區, while ById(1, 1) returns 新北市_萬里區. A parent id can be obtained from
         * HIGHCITY.ByName(...).GetId().
         */
        public static LOWCITY ById(int hiCityID, int id) {
            for (LOWCITY e : LOWCITY.values()) {
                if (e.highCityId == hiCityID && e.id == id) {
                    return e;
                }
            }
            // Also reached when the local id is past the end of its group, for example ById(17, 7)
            // for 基隆市, whose ids stop at 6.
            return null;
        }

        /**
         * Needs the full prefixed constant name, such as "台北市_大安區". The bare "大安區" returns null.
         * Unlike HIGHCITY.ByName, this uses case-sensitive equals. A null name matches nothing, so
         * it returns null.
         */
        public static LOWCITY ByName(String name) {
            for (LOWCITY e : LOWCITY.values()) {
                if (e.name().equals(name)) {
                    return e;
                }
            }
            return null;
        }
    }
}
