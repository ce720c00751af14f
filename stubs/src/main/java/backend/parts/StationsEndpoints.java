package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * EV charging stations and their charge orders, gas stations and fuel orders.
 *
 * Tables (seed stations.json): charge_stations (stationId, stationName, ..., distance in km as text,
 * directlist / alternatelist price periods), charge_orders (user_id, code, stationId, createtime:
 * a charge started by scanning a charger), oil_types (name, list [{id, name}]), oil_brands (id,
 * name), gas_stations (Gas_Bean.DataBean fields; brand: the oil_brands position; oil [{name,
 * list [{oilNo, oilname, prices, gunNos [{gunNo}]}]}]), oil_orders (user_id, id, gasName, oilNo,
 * gunNo, amountPay, orderTime). Gas stations are for holders of the member card: card_status 1 in
 * WalletOrdersEndpoints' wallet (card/arecharge with a "qy" card sets it). Pay and order pages are addresses on the payment partner's site.
 */
public class StationsEndpoints implements Endpoints {
    static final String PAY_SITE = "https://pay.partner.example/";
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("stations");
        backend.on("phone-charge/list", this::chargeStations);
        backend.on("phone-charge/detail", this::chargeStation);
        backend.on("phone-charge/qrcode", this::scanCharger);
        backend.on("oil/typelist", this::oilTypes);
        backend.on("oil/stationlist", this::gasStations);
        backend.on("oil/h5", this::fuelPayPage);
        backend.on("oil/order", this::fuelOrders);
        backend.on("sys/usecard", this::memberCard);
        backend.on("phone-charge/order", this::chargeOrders);
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(Store.text(value).replaceAll("[^0-9.]", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Stations within distance ("30km") of lat/lng (the seeded distance when they are 0), with a fast (chargeType 1) or slow (2) charger, nearest first. */
    private Object chargeStations(Request r) {
        double within = number(r.param("distance", "0"));
        String kind = "2".equals(r.param("chargeType", "1")) ? "alternateCount" : "directCount";
        double lat = number(r.param("lat", "0")), lng = number(r.param("lng", "0"));
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> seeded : store.table("charge_stations")) {
                Map<String, Object> row = new LinkedHashMap<>(seeded);
                if (lat > 0 && lng > 0) {
                    row.put("distance", String.format(java.util.Locale.US, "%.1f",
                            km(lat, lng, number(row.get("stationLat")), number(row.get("stationLng")))));
                }
                if (within > 0 && number(row.get("distance")) > within) continue;
                if (number(row.get(kind)) <= 0) continue;
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingDouble(row -> number(row.get("distance"))));
        return r.page(rows, "pageSize", 10);
    }

    private Object chargeStation(Request r) {
        Map<String, Object> row = store.find("charge_stations", "stationId", r.param("id", ""));
        if (row == null) throw new ApiException(400, "充电站不存在");
        Map<String, Object> data = new LinkedHashMap<>(row);
        data.put("currentTime", new SimpleDateFormat("HH:mm").format(new Date()));
        return data;
    }

    /** A charger's code starts a charge for the user and answers the page where it is paid. */
    private Object scanCharger(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        String code = r.param("code", "");
        if (code.isEmpty()) throw new ApiException(400, "无效的充电桩二维码");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("user_id", uid);
        order.put("code", code);
        order.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.insert("charge_orders", order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", PAY_SITE + "charge?code=" + code);
        return data;
    }

    private Object oilTypes(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", store.table("oil_types"));
        data.put("brand", store.table("oil_brands"));
        return data;
    }

    /**
     * Stations selling the type ("92#"), of brand position directly, whose name holds name, each with
     * its distance in km from lat/lng (none when they are 0); order 0 nearest first, 1 cheapest
     * first, 2 (overall) as listed.
     */
    private Object gasStations(Request r) {
        String type = r.param("type", "");
        String brand = r.param("directly", "");
        String name = r.param("name", "");
        double lat = number(r.param("lat", "0")), lng = number(r.param("lng", "0"));
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> seeded : store.table("gas_stations")) {
                if (!type.isEmpty() && !sells(seeded, type)) continue;
                if (!brand.isEmpty() && !brand.equals(Store.text(seeded.get("brand")))) continue;
                if (!name.isEmpty() && !Store.text(seeded.get("gasname")).contains(name)) continue;
                Map<String, Object> row = new LinkedHashMap<>(seeded);
                if (lat > 0 && lng > 0) {
                    row.put("distance", String.format(java.util.Locale.US, "%.1f",
                            km(lat, lng, number(row.get("gaslat")), number(row.get("gaslng")))));
                }
                rows.add(row);
            }
        }
        String order = r.param("order", "2");
        if ("0".equals(order)) rows.sort(Comparator.comparingDouble(row -> number(row.get("distance"))));
        if ("1".equals(order)) rows.sort(Comparator.comparingDouble(row -> number(row.get("oilvipprice"))));
        return r.page(rows, "each", 10);
    }

    @SuppressWarnings("unchecked")
    private static boolean sells(Map<String, Object> station, String type) {
        for (Map<String, Object> kind : (List<Map<String, Object>>) station.get("oil")) {
            for (Map<String, Object> oil : (List<Map<String, Object>>) kind.get("list")) {
                if (type.equals(Store.text(oil.get("oilname")))) return true;
            }
        }
        return false;
    }

    private Object fuelPayPage(Request r) {
        r.requireUser();
        String gasId = r.param("gasId", "");
        if (store.find("gas_stations", "gasid", gasId) == null) throw new ApiException(400, "油站不存在");
        if (r.param("gunNo", "").isEmpty()) throw new ApiException(400, "请选择油枪");
        return PAY_SITE + "oil?gasId=" + gasId + "&gunNo=" + r.param("gunNo", "");
    }

    private Object fuelOrders(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        List<Map<String, Object>> rows;
        synchronized (store) {
            rows = new ArrayList<>(store.where("oil_orders", "user_id", uid));
        }
        Collections.sort(rows, (a, b) -> Store.text(b.get("orderTime")).compareTo(Store.text(a.get("orderTime"))));
        return r.page(rows, "pagesize", 10);
    }

    private Object memberCard(Request r) {
        if ("1".equals(PhoneEndpoints.wallet(store, r.requireUser(), "card_status"))) return new Reply(200, "会员卡可用", null);
        return new Reply(400, "会员卡未开通", null);
    }

    /** The page of the user's charge orders on the partner's site, or a message while there are none. */
    private Object chargeOrders(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        if (store.where("charge_orders", "user_id", uid).isEmpty()) throw new ApiException(400, "暂无充电订单");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", PAY_SITE + "charge/orders?user=" + uid);
        return data;
    }
}
