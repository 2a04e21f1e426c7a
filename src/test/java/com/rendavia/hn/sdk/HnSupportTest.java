/*
 * Covers the SDK's helper classes with a game started and user u77 logged in through
 * onLoginResult. The areas are HTTP encoding and reply checks against the stub server, crash and
 * trace reports uploaded to the report host, asset ini parsing, digests, and play-time markers.
 * lastLog() returns the infoTx parameter of the newest reportLog request, or null if there is
 * none, and the upload tests poll it.
 */
package com.rendavia.hn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rendavia.hn.sdk.facilitators.CHObSDKHelper;
import com.rendavia.hn.sdk.httpenc.CHSYSHttp;
import com.rendavia.hn.sdk.utils.EncryptUtils;
import com.rendavia.hn.sdk.utils.WriterLogUp;
import com.rendavia.hn.sdk.utils.record.RecordGameTime;
import com.rendavia.hn.sdk.verify.ErrorLogHandler;
import com.torvotra.banma.Await;
import com.torvotra.banma.GameActivity;
import com.torvotra.banma.stub.HnmgServer;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HnSupportTest extends HnTestBase {
    private GameActivity activity;

    @Before
    public void loggedInGame() {
        activity = startGame();
        // Logging in u77 before each test is why report uploads carry uid u77.
        HNMGSDK.getInstance().onLoginResult("{\"userid\":\"u77\",\"token\":\"t77\"}");
    }

    private String lastLog() {
        java.util.List<com.torvotra.banma.stub.SdkServer.Request> logs = server.requests(HnmgServer.REPORT_HOST, "/reportLog");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).params.get("infoTx");
    }

    @Test
    public void httpHelpersEncodeAndReadReplies() throws Exception {
        // map2Url gives null for a null or empty map, form-encodes values so a space becomes +,
        // and keeps an empty value as b=.
        assertNull(CHSYSHttp.map2Url(null));
        assertNull(CHSYSHttp.map2Url(Collections.<String, String>emptyMap()));
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "x y");
        map.put("b", "");
        assertEquals("a=x+y&b=", CHSYSHttp.map2Url(map));
        // getState is true only when code is 1; a null reply or a missing code gives false, and
        // non-JSON text throws JSONException.
        assertFalse(CHSYSHttp.getState(null));
        assertFalse(CHSYSHttp.getState("{\"code\":0}"));
        assertFalse(CHSYSHttp.getState("{}"));
        assertTrue(CHSYSHttp.getState("{\"code\":1}"));
        try {
            CHSYSHttp.getState("not json");
            throw new AssertionError("parsed");
        } catch (JSONException expected) {
            // a reply that is no JSON object
        }
        // The stub report host answers code 1 when gameid is sent and code 0 otherwise, and an
        // empty form gets back its error message verbatim.
        assertTrue(CHSYSHttp.getState(CHSYSHttp.httpPost("https://report.gamesdk.example/reportLog", Collections.singletonMap("gameid", "2001"))));
        assertFalse(CHSYSHttp.getState(CHSYSHttp.httpPost("https://report.gamesdk.example/reportLog", Collections.singletonMap("x", "1"))));
        assertEquals("{\"code\":0,\"msg\":\"缺少appID\"}", CHSYSHttp.httpPost("https://report.gamesdk.example/reportLog", Collections.<String, String>emptyMap()));
        // An unknown path gives null, while the stub pay-status path answers the plain text 0.
        assertNull(CHSYSHttp.httpGet("https://sdk.example/missing", null));
        assertEquals("0", CHSYSHttp.httpGet("https://sdk.paystatus.example//pay/status.html", Collections.singletonMap("orderId", "HN1")));
    }

    @Test
    public void crashReportIsWrittenToAFileAndUploaded() throws Exception {
        Exception crash = new IllegalStateException("boom", new IllegalArgumentException("root cause"));
        // The report contains the exception type and message under fixed labels, plus the cause's
        // message.
        String report = ErrorLogHandler.getInstance().saveCrashInfo2File(crash);
        assertTrue(report.contains("异常类型：\njava.lang.IllegalStateException"));
        assertTrue(report.contains("异常信息：\nboom"));
        assertTrue(report.contains("root cause"));
        File dir = new File(activity.getCacheDir(), "chsyseor/log");
        // Writing the file also uploads the report; the upload arrives asynchronously with a label
        // prefixed to the report.
        ErrorLogHandler.getInstance().writeFileSdcardFile(dir + "/", "crash.txt", report, crash.getMessage());
        assertEquals(report, new String(Files.readAllBytes(new File(dir, "crash.txt").toPath()), "UTF-8"));
        Await.until("crash upload", () -> lastLog() != null);
        assertEquals("崩溃信息:\n" + report, lastLog());
        assertEquals("u77", server.requests(HnmgServer.REPORT_HOST, "/reportLog").get(0).params.get("uid"));
    }

    @Test
    public void traceRecordsStepsAndUploadsThem() {
        // Restarts the trace buffer so the upload holds only the three records below.
        WriterLogUp.restartSBulder();
        WriterLogUp.getInstall().recordData(WriterLogUp.LOGIN);
        WriterLogUp.getInstall().recordData(WriterLogUp.PAY, "6元");
        WriterLogUp.getInstall().recordData(1);
        WriterLogUp.getInstall().uploadLog("");
        Await.until("trace upload", () -> lastLog() != null);
        // Parts are split on newline-tab, and three records give four parts: one before LOGIN,
        // then LOGIN, PAY with its note, and the int record 1 showing only a timestamp.
        String[] lines = lastLog().split("\n\t");
        assertEquals(4, lines.length);
        assertTrue(lines[1].startsWith("LOGIN+"));
        assertTrue(lines[2].startsWith("PAY+6元+"));
        assertTrue(lines[3].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void iniHelperReadsAssetConfigs() {
        CHObSDKHelper helper = new CHObSDKHelper();
        // init returns the parsed key-value map of the asset and also fills the static _reYunMap;
        // the no-argument init empties that map.
        assertEquals("2001", helper.init(activity, "DEVELOPER_CHSYS_CONFIGS.ini").get("APP_ID"));
        assertEquals("12", CHObSDKHelper._reYunMap.get("CHANNEL"));
        assertEquals("", helper.getAssetsConfigByID(activity));
        helper.init();
        assertTrue(CHObSDKHelper._reYunMap.isEmpty());
    }

    @Test
    public void digestsAreLowerCaseHex() {
        // The expected values are the MD5 and SHA-1 of "abc" in lowercase hex, and blank input
        // gives null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtils.sha("abc"));
        assertNull(EncryptUtils.md5("  "));
    }

    @Test
    public void playTimeMarkersGiveWholeMinutes() {
        // With both markers removed, the difference reads 1 rather than 0.
        RecordGameTime.removeSaveTimeByNow();
        RecordGameTime.removeSaveTimeByEnd();
        assertEquals(1, RecordGameTime.getDiffTimeForEnd());
        RecordGameTime.applySaveTimeByKeyValues("ddb5246f07c56kjy", "2024-01-01 10:00:00");
        RecordGameTime.applySaveTimeByKeyValues("d0dc5cedfbss75d4", "2024-01-01 10:42:30");
        // Markers 42 minutes 30 seconds apart give 42, so partial minutes are dropped.
        assertEquals(42, RecordGameTime.getDiffTimeForEnd());
        RecordGameTime.applySaveTimeByUserID("u77");
        assertEquals("u77", RecordGameTime.getSaveTimeByID());
        RecordGameTime.removeSaveTimeByID();
        // After removal, the stored id reads back as the string NULL.
        assertEquals("NULL", RecordGameTime.getSaveTimeByID());
    }
}
