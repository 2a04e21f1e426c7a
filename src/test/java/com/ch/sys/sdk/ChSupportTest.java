/*
 * Covers support code outside the dialogs: NoticeDao's per-user notice store, HttpUtils.download
 * with and without external storage, and AFSDK, which logs events only once initAF has a non-empty
 * key. The download is served from a route added to the running SdkServer. Log output is read back
 * from ShadowLog under the HNMG tag.
 */
package com.ch.sys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ch.sys.sdk.http.DownloadListener;
import com.ch.sys.sdk.http.HttpUtils;
import com.ch.sys.sdk.utils.NoticeDao;
import com.torvotra.banma.Await;
import com.torvotra.banma.stub.AccountServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ChSupportTest extends ChTestBase {

    @Test
    public void noticeDaoKeepsNoticesPerUserAndStatus() {
        NoticeDao dao = new NoticeDao(activity);
        assertTrue(dao.add("player31", "n1", "nav1", "t1"));
        assertTrue(dao.add("player31", "n2", "nav1", "t2"));
        assertTrue(dao.add("player31", "n3", "nav2", "t3"));
        assertTrue(dao.add("player32", "n1", "nav1", "t1"));
        // The one-argument count covers only player31, so the player32 row is left out.
        assertEquals(3, dao.query("player31"));
        assertEquals(2, dao.query("player31", "nav1"));
        // A null nav matches no rows rather than all of them.
        assertEquals(0, dao.query("player31", null));
        assertEquals(1, dao.query("player31", "nav1", "n1", "t1"));
        // After updateStatus marks the nav1 notices, the one-argument count drops to the single
        // nav2 notice, while the four-argument lookup still finds n1 regardless of status.
        dao.updateStatus("player31", "nav1");
        assertEquals(1, dao.query("player31"));
        assertEquals(1, dao.query("player31", "nav1", "n1", "t1"));
        dao.delete("player31", "n1", "nav1", "t1");
        assertEquals(1, dao.query("player31", "nav1", "n1", "t1"));
        // Deleting n3, the only unmarked notice, brings the one-argument count to 0.
        dao.delete("player31", "n3", "nav2", "t3");
        assertEquals(0, dao.query("player31"));
        // delAll returns 3 here, and getCount then finds no rows left.
        assertEquals(3, dao.delAll());
        assertEquals(0, dao.getCount());
    }

    @Test
    public void downloadSavesTheFileOrFailsWithoutStorage() throws Exception {
        server.route(AccountServer.HOST, "/files/notice.txt", p -> "公告内容");
        final List<String> events = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onSuccess(File path) {
                events.add("success:" + path.getName());
            }

            @Override
            public void onFailure(File path) {
                events.add("failure");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
        File dir = new File(activity.getCacheDir(), "downloads");
        // The events list is checked without waiting, so with storage removed both callbacks must
        // run before download returns.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        HttpUtils.download(AccountServer.BASE_URL + "files/notice.txt", dir, listener);
        assertEquals("[failure, finish]", events.toString());
        events.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted the download finishes later; success carries the file named after
        // the URL path, and finish comes last.
        HttpUtils.download(AccountServer.BASE_URL + "files/notice.txt", dir, listener);
        Await.until("download", () -> events.contains("finish"));
        assertEquals("[success:notice.txt, finish]", events.toString());
        // The saved bytes are decoded as UTF-8 to compare with the text the route served.
        assertEquals("公告内容", new String(Files.readAllBytes(new File(dir, "notice.txt").toPath()), "UTF-8"));
    }

    @Test
    public void eventsAreReportedOnlyAfterInitAF() {
        // DEBUG enables the log line this test looks for, and finally resets it so other tests run
        // with it off.
        Consts.DEBUG = true;
        try {
            AFSDK.getInstance().purchase("6", "cp-1", "CH1");
            assertFalse(logged("====purchase=====购买=="));
            // An empty key to initAF still leaves purchase unlogged; only a non-empty key enables
            // it.
            AFSDK.getInstance().initAF(activity.getApplication(), "");
            AFSDK.getInstance().purchase("6", "cp-1", "CH1");
            assertFalse(logged("====purchase=====购买=="));
            AFSDK.getInstance().initAF(activity.getApplication(), "10001");
            AFSDK.getInstance().purchase("6", "cp-1", "CH1");
            assertTrue(logged("====purchase=====购买=="));
        } finally {
            Consts.DEBUG = false;
        }
    }

    private static boolean logged(String message) {
        // Matches whole messages logged under the HNMG tag; messages under other tags are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HNMG")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
