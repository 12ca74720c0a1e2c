/*
 * Stand-in for the charging backend, which commands real charging piles and can't be had here: a
 * plain HTTP server on this machine. It loads stations, piles, guns, vehicles and past orders from
 * data.json beside this file, keeps their state in memory and computes every answer from that
 * state and the request. The tests and the start run it on the port of the app's base_url.
 */
package stubbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubBackend {
    public static final String DATA_FILE = "stubs/stubbackend/data.json";
    private final HttpServer server;
    private final Data data;
    private int nextBillNo = 1;

    static class Data {
        List<Station> stations;
        List<Pile> piles;
        List<Vehicle> vehicles;
        List<Order> orders;
    }

    static class Station {
        int stationId;
        String stationName;
        double singlePrice;
        double servPrice;
        double[] tierPrices;
        double[] tierServPrices;
    }

    static class Pile {
        int pileId;
        int stationId;
        String pileName;
        /**
         * An offline pile never confirms a start.
         */
        boolean offline;
        List<Gun> guns;
    }

    /**
     * status: "01" free, "02" timer set, "03" charging, "06" starting.
     */
    public static class Gun {
        String qrCode;
        String gunName;
        public boolean carPlugged;
        public String status = "01";
        public String timing;
        public String billPayNo;
        transient int polls;
    }

    static class Vehicle {
        String vehicleId;
        String carLicense;
    }

    static class Order {
        String billPayNo;
        int pileId;
        String gunName;
        String vehicleId;
        String consName;
        String groupName;
        String start;
        String end;
        int isDiffPrice;
        /**
         * kWh: one value at one price, four (tiers 1 to 4) at time-of-day prices.
         */
        double[] power;
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubBackend(int port) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(DATA_FILE), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubBackend start(int port) throws IOException {
        return new StubBackend(port);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A gun's state, as the backend holds it.
     */
    public Gun gun(String qrCode) {
        for (Pile pile : data.piles) {
            for (Gun gun : pile.guns) {
                if (gun.qrCode.equals(qrCode)) {
                    return gun;
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, String> params = params(exchange);
            answer.put("data", route(exchange.getRequestURI().getPath(), params));
            answer.put("errorCode", 0);
            answer.put("errorMsg", "");
        } catch (Failure failure) {
            answer.put("errorCode", failure.code);
            answer.put("errorMsg", failure.getMessage());
        } catch (RuntimeException e) {
            answer.put("errorCode", -1);
            answer.put("errorMsg", "请求参数有误");
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            for (String key : body.keySet()) {
                params.put(key, body.get(key).getAsString());
            }
        } else if (exchange.getRequestURI().getRawQuery() != null) {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private Object route(String path, Map<String, String> params) throws Failure {
        switch (path) {
            case "/api/mgr/charge/stationInfo":
                return stationInfo(params.get("qrCode"));
            case "/api/mgr/charge/_check":
                return Collections.singletonMap("gunStatus", knownGun(params.get("qrCode")).carPlugged ? 1 : 0);
            case "/api/mgr/panel/station/gun":
                return gunState(params.get("qrCode"));
            case "/api/mgr/charge/qrCode":
                return startOrTiming(params.get("qrCode"), params.get("fixedTime"));
            case "/api/mgr/charge/fixed/_cancel":
                return cancelTiming(params.get("qrCode"));
            case "/api/mgr/charge/_start":
                Gun gun = knownGun(params.get("qrCode"));
                if ("02".equals(gun.status)) {
                    gun.status = "01";
                    gun.timing = null;
                }
                return startOrTiming(gun.qrCode, null);
            case "/api/mgr/charge/_cancel":
                return cancelStart(params.get("qrCode"), params.get("billPayNo"));
            case "/api/mgr/cons/order_list":
                return orderList(params);
            case "/api/mgr/cons/order_detail":
                return orderDetail(params.get("billPayNo"));
            case "/api/mgr/cons/car_license":
                return carLicense(params.get("carLicense"));
            default:
                throw new Failure(-404, "接口不存在");
        }
    }

    private Pile pileOf(Gun gun) {
        for (Pile pile : data.piles) {
            if (pile.guns.contains(gun)) {
                return pile;
            }
        }
        return null;
    }

    private Gun knownGun(String qrCode) throws Failure {
        Gun gun = qrCode == null ? null : gun(qrCode);
        if (gun == null) {
            throw new Failure(-40001, "未找到该充电枪");
        }
        return gun;
    }

    private Station station(int stationId) {
        for (Station station : data.stations) {
            if (station.stationId == stationId) {
                return station;
            }
        }
        return null;
    }

    /**
     * The code may be the gun's own, or a scanned text that ends with it.
     */
    private Object stationInfo(String qrCode) throws Failure {
        for (Pile pile : data.piles) {
            for (Gun gun : pile.guns) {
                if (qrCode != null && qrCode.endsWith(gun.qrCode)) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("qrCode", gun.qrCode);
                    info.put("stationId", pile.stationId);
                    info.put("stationName", station(pile.stationId).stationName);
                    return info;
                }
            }
        }
        throw new Failure(-40001, "未找到该充电枪");
    }

    /**
     * A starting gun is seen starting by the first query; the second sees it charging with a car
     * plugged in, or free again without one. An offline pile keeps it starting.
     */
    private Object gunState(String qrCode) throws Failure {
        Gun gun = knownGun(qrCode);
        Pile pile = pileOf(gun);
        if ("06".equals(gun.status) && !pile.offline && ++gun.polls >= 2) {
            gun.status = gun.carPlugged ? "03" : "01";
            if (!gun.carPlugged) {
                gun.billPayNo = null;
            }
        }
        Map<String, Object> gunItem = new LinkedHashMap<>();
        gunItem.put("qrCode", gun.qrCode);
        gunItem.put("gunName", gun.gunName);
        gunItem.put("pileName", pile.pileName);
        gunItem.put("gunStatus", gun.status);
        gunItem.put("timing", gun.timing);
        Map<String, Object> pileItem = new LinkedHashMap<>();
        pileItem.put("pileName", pile.pileName);
        pileItem.put("list", Collections.singletonList(gunItem));
        return Collections.singletonList(pileItem);
    }

    /**
     * With fixedTime the gun's timer is set; without it the gun starts and gets a new bill.
     */
    private Object startOrTiming(String qrCode, String fixedTime) throws Failure {
        Gun gun = knownGun(qrCode);
        if ("02".equals(gun.status)) {
            throw new Failure(-40044, "此枪已设置" + gun.timing + "定时充电，需取消定时后启动");
        }
        if (!"01".equals(gun.status)) {
            throw new Failure(-40042, "充电枪正在使用中");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (fixedTime != null) {
            gun.status = "02";
            gun.timing = fixedTime;
        } else {
            gun.status = "06";
            gun.polls = 0;
            gun.billPayNo = String.format(Locale.ROOT, "B%08d", nextBillNo++);
            answer.put("billPayNo", gun.billPayNo);
        }
        answer.put("pileName", pileOf(gun).pileName);
        answer.put("gunName", gun.gunName);
        return answer;
    }

    private Object cancelTiming(String qrCode) throws Failure {
        Gun gun = knownGun(qrCode);
        if (!"02".equals(gun.status)) {
            return Collections.singletonMap("status", 0);
        }
        gun.status = "01";
        gun.timing = null;
        return Collections.singletonMap("status", 3);
    }

    private Object cancelStart(String qrCode, String billPayNo) throws Failure {
        Gun gun = knownGun(qrCode);
        if (billPayNo == null || !billPayNo.equals(gun.billPayNo)) {
            throw new Failure(-40003, "订单不存在");
        }
        gun.status = "01";
        gun.billPayNo = null;
        return null;
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in " + DATA_FILE + ": " + text);
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private Vehicle vehicle(String vehicleId) {
        for (Vehicle vehicle : data.vehicles) {
            if (vehicle.vehicleId.equals(vehicleId)) {
                return vehicle;
            }
        }
        return null;
    }

    private Pile pile(int pileId) {
        for (Pile pile : data.piles) {
            if (pile.pileId == pileId) {
                return pile;
            }
        }
        return null;
    }

    /**
     * The order as the detail screen reads it, its costs computed from its station's prices.
     */
    private Map<String, Object> detail(Order order) {
        Pile pile = pile(order.pileId);
        Station station = station(pile.stationId);
        Vehicle vehicle = vehicle(order.vehicleId);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("billPayNo", order.billPayNo);
        detail.put("stationName", station.stationName);
        detail.put("consName", order.consName);
        detail.put("pileName", pile.pileName);
        detail.put("licensePlate", vehicle == null ? null : vehicle.carLicense);
        detail.put("groupName", order.groupName);
        detail.put("gumPoint", order.gunName);
        detail.put("startTime", time(order.start));
        detail.put("endTime", order.end == null ? null : time(order.end));
        detail.put("isDiffPrice", order.isDiffPrice);
        double amount = 0;
        double chgPower = 0;
        if (order.isDiffPrice == 1) {
            for (int i = 0; i < 4; i++) {
                detail.put("prcZxygz" + (i + 1), station.tierPrices[i]);
                detail.put("servPrice" + (i + 1), station.tierServPrices[i]);
                detail.put("powerZxyg" + (i + 1), order.power[i]);
                amount += (station.tierPrices[i] + station.tierServPrices[i]) * order.power[i];
                chgPower += order.power[i];
            }
        } else {
            chgPower = order.power[0];
            detail.put("singlePrice", station.singlePrice);
            detail.put("servPrice", station.servPrice);
            detail.put("elceFee", round(station.singlePrice * chgPower));
            detail.put("servFee", round(station.servPrice * chgPower));
            amount = station.singlePrice * chgPower + station.servPrice * chgPower;
        }
        detail.put("chgPower", round(chgPower));
        detail.put("amount", round(amount));
        return detail;
    }

    private Object orderDetail(String billPayNo) throws Failure {
        for (Order order : data.orders) {
            if (order.billPayNo.equals(billPayNo)) {
                return detail(order);
            }
        }
        throw new Failure(-40003, "订单不存在");
    }

    /**
     * The orders matching every given filter, newest first: totals over all of them, and page
     * pageNum (from 0) of pageSize.
     */
    private Object orderList(Map<String, String> params) {
        List<Map<String, Object>> matches = new ArrayList<>();
        double sumAmount = 0;
        double sumChgPower = 0;
        for (Order order : data.orders) {
            Map<String, Object> detail = detail(order);
            Pile pile = pile(order.pileId);
            long start = (Long) detail.get("startTime");
            String plate = (String) detail.get("licensePlate");
            if ((params.containsKey("stationId") && pile.stationId != Integer.parseInt(params.get("stationId")))
                    || (params.containsKey("pileId") && pile.pileId != Integer.parseInt(params.get("pileId")))
                    || (params.containsKey("vehicleId") && !params.get("vehicleId").equals(order.vehicleId))
                    || (params.containsKey("carLicense") && (plate == null || !plate.contains(params.get("carLicense"))))
                    || (params.containsKey("startDate") && start < Long.parseLong(params.get("startDate")))
                    || (params.containsKey("endDate") && start > Long.parseLong(params.get("endDate")))) {
                continue;
            }
            sumAmount += (Double) detail.get("amount");
            sumChgPower += (Double) detail.get("chgPower");
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[]{"billPayNo", "stationName", "pileName", "licensePlate", "startTime", "amount"}) {
                item.put(key, detail.get(key));
            }
            matches.add(item);
        }
        matches.sort((a, b) -> Long.compare((Long) b.get("startTime"), (Long) a.get("startTime")));
        int pageSize = Integer.parseInt(params.getOrDefault("pageSize", "10"));
        int from = Integer.parseInt(params.getOrDefault("pageNum", "0")) * pageSize;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sumAmount", String.format(Locale.ROOT, "%.2f", sumAmount));
        answer.put("sumChgPower", String.format(Locale.ROOT, "%.2f", sumChgPower));
        answer.put("list", matches.subList(Math.min(from, matches.size()), Math.min(from + pageSize, matches.size())));
        return answer;
    }

    private Object carLicense(String text) {
        List<Vehicle> found = new ArrayList<>();
        for (Vehicle vehicle : data.vehicles) {
            if (text != null && vehicle.carLicense.contains(text)) {
                found.add(vehicle);
            }
        }
        return found;
    }
}
