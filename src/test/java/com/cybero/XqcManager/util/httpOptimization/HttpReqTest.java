/*
 * Checks how HttpReq hands an answer to the callback that matches its code. Data goes to succeed,
 * a backend error message goes to onUnSucceed, code -10004 goes to onUserFrozen, and a refused
 * connection goes to onFailure. The default onFailure handling shows a dialog whose retry button
 * sends the request again. Each lookup adds one line per callback to calls and waits for the first
 * one.
 */
package com.cybero.XqcManager.util.httpOptimization;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.cybero.XqcManager.AppTestBase;
import com.cybero.XqcManager.base.ResBaseBean;
import com.cybero.XqcManager.base.ResBaseNoDataBean;
import com.cybero.XqcManager.main.activity.MainPileListAc_;
import com.cybero.XqcManager.main.bean.ResGetStationInfoByQrCodeBean;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import stubbackend.StubBackend;

public class HttpReqTest extends AppTestBase {
    /**
     * The callbacks are recorded in order and compared as one string.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Looks up a gun's station, and waits for the first callback.
     */
    private void lookUp(String qrCode) {
        // Each lookup gets a new main screen as the request's context. The TypeToken names the
        // full ResBaseBean wrapper, so the answer's data is parsed into the station bean.
        HttpReq.build(launch(MainPileListAc_.class, null).get())
                .setUrl("/api/mgr/charge/stationInfo")
                .setParamMap(Collections.singletonMap("qrCode", qrCode))
                .setHttpReqCallBack(new HttpReqCallBack<ResGetStationInfoByQrCodeBean>(new TypeToken<ResBaseBean<ResGetStationInfoByQrCodeBean>>() {
                }) {
                    @Override
                    public void succeed(ResGetStationInfoByQrCodeBean bean) {
                        calls.add("succeed " + bean.stationId + " " + bean.stationName);
                    }

                    @Override
                    public void onUnSucceed(ResBaseNoDataBean bean) {
                        calls.add("unSucceed " + bean.errorMsg);
                    }

                    @Override
                    public void onUserFrozen() {
                        calls.add("frozen");
                    }

                    @Override
                    public void onFailure(String str) {
                        // Calling super keeps the base handling, which the retry test needs for
                        // the network-error dialog.
                        super.onFailure(str);
                        calls.add("failure");
                    }
                }).startRequest();
        // Only the first callback is awaited; later ones, such as a retry's, are checked by the
        // test itself.
        waitFor(() -> !calls.isEmpty());
    }

    @Test
    public void answerReachesTheCallbackOfItsCode() throws Exception {
        lookUp("1001");
        lookUp("9999");
        assertEquals("[succeed 1 城东充电站, unSucceed 未找到该充电枪]", calls.toString());
        // The StubBackend is replaced by a server that answers every path with code -10004, so the
        // lookup reaches onUserFrozen.
        backend.stop();
        HttpServer frozen = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        frozen.createContext("/", exchange -> {
            byte[] body = "{\"errorCode\":-10004,\"errorMsg\":\"账号已冻结\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        frozen.start();
        calls.clear();
        lookUp("1001");
        frozen.stop(0);
        // A new StubBackend takes the port back so that teardown has a running backend to stop.
        backend = StubBackend.start(port);
        assertEquals("[frozen]", calls.toString());
    }

    @Test
    public void noAnswerReachesOnFailureWhoseRetrySendsAgain() throws Exception {
        backend.stop();
        // With nothing listening on the port, the connection fails and only onFailure runs.
        lookUp("1001");
        assertEquals("[failure]", calls.toString());
        // The backend is started again before the retry, so the repeated request succeeds as the
        // second entry.
        backend = StubBackend.start(port);
        waitForDialog("网络连接失败，请检查网络").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> calls.size() == 2);
        assertEquals("succeed 1 城东充电站", calls.get(1));
    }
}
