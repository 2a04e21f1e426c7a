/*
 * Builds the SDK's views on a started GameActivity and checks them through Robolectric shadows. It
 * covers the exit dialog's width per orientation and its two click handlers, the warning alert's
 * message and OK button, and BaseFunction's progress dialog and quit question. Exit-dialog views
 * are looked up by numeric id in the latest alert's window, and the clicks list records which
 * listeners ran, in order.
 */
package com.rendavia.hn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.rendavia.hn.sdk.view.BaseFunction;
import com.rendavia.hn.sdk.view.GameExitDialog;
import com.rendavia.hn.sdk.view.GameToast;
import com.torvotra.banma.GameActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class HnViewsTest extends HnTestBase {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();

    private static View exitButton(int id) {
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id);
    }

    private static int contentWidth() {
        // The width is read from the grandparent of view 920722, the element the dialog sizes.
        return ((View) exitButton(920722).getParent().getParent()).getLayoutParams().width;
    }

    @Test
    public void exitDialogSizesByOrientationAndRunsItsButtons() {
        GameActivity activity = startGame();
        GameExitDialog dialog = new GameExitDialog(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Portrait width is 80% of the screen, rounded: a 721-pixel screen gives (int)(576.8 +
        // 0.5) = 577.
        assertEquals((int) (width * 0.8f + 0.5), contentWidth());
        dialog.setText("退出", "确定退出吗");
        assertEquals("退出", ((TextView) exitButton(0x00001e9)).getText().toString());
        dialog.setPositiveOnClickListener(v -> clicks.add("sure"));
        dialog.setNegativeOnClickListener(v -> clicks.add("cancel"));
        // Per the assertion below, 920722 runs the positive listener and 920723 runs the negative
        // one.
        exitButton(920722).performClick();
        exitButton(920723).performClick();
        assertEquals("[sure, cancel]", clicks.toString());
        dialog.dismiss();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The landscape qualifier only affects activities started afterwards, so a second game is
        // started before the dialog is built; there the dialog takes half the width.
        RuntimeEnvironment.setQualifiers("+land");
        GameActivity landscape = startGame();
        new GameExitDialog(landscape);
        assertEquals((int) (landscape.getResources().getDisplayMetrics().widthPixels * 0.5f + 0.5), contentWidth());
    }

    @Test
    public void warningToastShowsItsTextAndButton() {
        GameActivity activity = startGame();
        new GameToast(activity).setText("警告", "服务器错误").setPositiveButtons((d, w) -> clicks.add("ok")).shows();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("服务器错误", org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        clickAlert(OK);
        assertEquals("[ok]", clicks.toString());
    }

    @Test
    public void baseFunctionShowsAndHidesItsProgressAndAsksBeforeExit() {
        GameActivity activity = startGame();
        BaseFunction function = new BaseFunction();
        // Hiding before anything has been shown must not throw.
        function.hideProgressDialog(activity);
        function.showProgressDialog(activity, "加载中");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        function.hideProgressDialog(activity);
        assertFalse(progress.isShowing());
        game.pause().stop().destroy();
        // Once the first activity is destroyed, showing again must create a new dialog on the new
        // activity rather than reuse the old one.
        GameActivity next = startGame();
        function.showProgressDialog(next, "加载中");
        assertNotSame(progress, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity = next;
        function.showAlertDialog(activity, (d, w) -> clicks.add("quit"));
        // The quit listener is tied only to the neutral button: OK closes the question without
        // calling it.
        clickAlert(OK);
        assertTrue(clicks.isEmpty());
        function.showAlertDialog(activity, (d, w) -> clicks.add("quit"));
        clickAlert(CANCEL);
        assertEquals("[quit]", clicks.toString());
    }
}
