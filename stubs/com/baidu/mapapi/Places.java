/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the small place list that
 * MKSearch answers from (central Beijing around Tiananmen, the app's default centre). Names and
 * addresses are real-world-style, not survey data. Not the real SDK. */
package com.baidu.mapapi;

final class Places {
    /** type: 0 ordinary, 1 bus stop, 3 subway station; category: the word a nearby search uses. */
    record Place(String name, int type, String category, int latE6, int lonE6,
                 String district, String street, String streetNumber) {
        String address() {
            return "北京市" + district + street + streetNumber;
        }
    }

    private Places() {
    }

    static final Place[] ALL = {
        // Subway stations
        new Place("天安门东", 3, "地铁", 39908800, 116397900, "东城区", "东长安街", ""),
        new Place("天安门西", 3, "地铁", 39907500, 116391300, "西城区", "西长安街", ""),
        new Place("王府井", 3, "地铁", 39908000, 116411000, "东城区", "东长安街", ""),
        new Place("前门", 3, "地铁", 39899600, 116397900, "东城区", "前门大街", ""),
        new Place("和平门", 3, "地铁", 39899800, 116384000, "西城区", "前门西大街", ""),
        new Place("西单", 3, "地铁", 39907800, 116374300, "西城区", "西单北大街", ""),
        new Place("东单", 3, "地铁", 39908100, 116420000, "东城区", "东单北大街", ""),
        // Bus stops
        new Place("天安门东", 1, "公交站", 39909000, 116398300, "东城区", "东长安街", ""),
        new Place("天安门西", 1, "公交站", 39907700, 116392000, "西城区", "西长安街", ""),
        new Place("南池子", 1, "公交站", 39909500, 116403000, "东城区", "南池子大街", ""),
        new Place("王府井", 1, "公交站", 39908300, 116410200, "东城区", "东长安街", ""),
        new Place("前门", 1, "公交站", 39898800, 116398500, "东城区", "前门大街", ""),
        // Office buildings
        new Place("长安大厦", 0, "大厦", 39908400, 116405800, "东城区", "东长安街", "10号"),
        new Place("新东安大厦", 0, "大厦", 39913500, 116410800, "东城区", "王府井大街", "138号"),
        new Place("西单商业大厦", 0, "大厦", 39910500, 116373600, "西城区", "西单北大街", "120号"),
        new Place("前门大厦", 0, "大厦", 39898200, 116400800, "东城区", "前门东大街", "2号"),
        // Housing estates
        new Place("南池子小区", 0, "小区", 39912000, 116402800, "东城区", "南池子大街", "33号"),
        new Place("草厂小区", 0, "小区", 39896500, 116402000, "东城区", "草厂头条", "8号"),
        new Place("西交民巷小区", 0, "小区", 39903000, 116386500, "西城区", "西交民巷", "52号"),
        new Place("东交民巷小区", 0, "小区", 39903400, 116404500, "东城区", "东交民巷", "27号"),
        // Banks
        new Place("中国工商银行王府井支行", 0, "银行", 39912200, 116410500, "东城区", "王府井大街", "201号"),
        new Place("中国银行前门支行", 0, "银行", 39898000, 116396500, "东城区", "前门大街", "17号"),
        new Place("中国建设银行西单支行", 0, "银行", 39909500, 116374800, "西城区", "西单北大街", "88号"),
        new Place("中国人民银行", 0, "银行", 39903800, 116385300, "西城区", "成方街", "32号"),
        // Supermarkets
        new Place("物美超市(前门店)", 0, "超市", 39896800, 116399800, "东城区", "前门大街", "45号"),
        new Place("华联超市(王府井店)", 0, "超市", 39914200, 116411500, "东城区", "王府井大街", "255号"),
        new Place("京客隆超市(西单店)", 0, "超市", 39906800, 116376200, "西城区", "西单北大街", "31号"),
        // Universities
        new Place("北京大学红楼", 0, "大学", 39924100, 116402500, "东城区", "五四大街", "29号"),
        new Place("首都医科大学(前门校区)", 0, "大学", 39893500, 116395800, "西城区", "前门西大街", "9号"),
        // Hospitals
        new Place("北京协和医院", 0, "医院", 39913000, 116417300, "东城区", "帅府园", "1号"),
        new Place("北京同仁医院", 0, "医院", 39900500, 116418200, "东城区", "东交民巷", "1号"),
        new Place("北京市二龙路医院", 0, "医院", 39904000, 116366000, "西城区", "西交民巷", "100号"),
        // Filling stations
        new Place("中国石化加油站(前门东)", 0, "加油站", 39898300, 116404000, "东城区", "前门东大街", "6号"),
        new Place("中国石油加油站(西长安街)", 0, "加油站", 39906900, 116367000, "西城区", "西长安街", "50号"),
        // KFC
        new Place("肯德基(王府井店)", 0, "肯德基", 39911500, 116410800, "东城区", "王府井大街", "176号"),
        new Place("肯德基(前门店)", 0, "肯德基", 39898000, 116399300, "东城区", "前门大街", "2号"),
        new Place("肯德基(西单店)", 0, "肯德基", 39908700, 116375400, "西城区", "西单北大街", "133号"),
        // Landmarks
        new Place("天安门", 0, "景点", 39909000, 116397400, "东城区", "东长安街", ""),
        new Place("天安门广场", 0, "景点", 39905500, 116397500, "东城区", "东长安街", ""),
        new Place("人民大会堂", 0, "景点", 39903900, 116393000, "西城区", "西长安街", ""),
        new Place("中国国家博物馆", 0, "景点", 39905200, 116401700, "东城区", "东长安街", "16号"),
        new Place("故宫博物院", 0, "景点", 39916300, 116397100, "东城区", "景山前街", "4号"),
    };

    /** Great-circle distance in metres. */
    static double distance(int lat1E6, int lon1E6, int lat2E6, int lon2E6) {
        double lat1 = Math.toRadians(lat1E6 / 1e6);
        double lat2 = Math.toRadians(lat2E6 / 1e6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((lon2E6 - lon1E6) / 1e6);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double distance(Place place, GeoPoint point) {
        return distance(place.latE6(), place.lonE6(), point.getLatitudeE6(), point.getLongitudeE6());
    }

    static MKPoiInfo toPoiInfo(Place place) {
        MKPoiInfo info = new MKPoiInfo();
        info.name = place.name();
        info.address = place.address();
        info.pt = new GeoPoint(place.latE6(), place.lonE6());
        info.ePoiType = place.type();
        return info;
    }
}
