/*
 * Shows the account name and password after a quick registration and offers three actions: close,
 * save a screenshot of the dialog to the camera folder, or send the credentials to a phone number.
 * The constructor inflates the layout, fills the two text views and wires the buttons, keeping the
 * name and password in fields for the send request. The screenshot path draws the window's decor
 * view into a bitmap, writes it as a PNG and asks the media scanner to index it. The send path
 * validates the number, posts the three values to the server and closes the dialog.
 */
package com.ch.sys.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.http.HttpListener;
import com.ch.sys.sdk.http.HttpUtils;
import com.ch.sys.sdk.utils.FormVerifyUtils;
import com.ch.sys.sdk.utils.Logger;
import com.ch.sys.sdk.utils.ResourceUtils;
import com.ch.sys.sdk.utils.UtilTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuickRegisterSuccessDialog extends BaseDialog {

    private EditText mPhoneEt;
    private TextView mUserNameTv, mPasswordTv;
    private Button mSendTv, mClose, mButtonPrintscreenSave;
    private String userName, password, mobile;
    private Context context;

    public QuickRegisterSuccessDialog(Context context, String name,String pwd) {
        super(context);
        this.setContentView(ResourceUtils.getLayoutId(context, "ch_register_win_page"));
        this.context = context;
        this.getWindow().getDecorView().setDrawingCacheEnabled(true);
        this.getWindow().getDecorView().buildDrawingCache();
        this.userName = name;
        this.password = pwd;
        mUserNameTv = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_ch_win_account"));
        mPasswordTv = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_ch_win_pass"));
        mPhoneEt = (EditText) findViewById(ResourceUtils.getId(mContext, "et_ch_quick_regist_phone"));
        mSendTv = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_send"));
        mClose = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_reg_win_get_back"));
        mButtonPrintscreenSave = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_printscreen_save"));
        mUserNameTv.setText(name);
        mPasswordTv.setText(pwd);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The capture runs before dismiss, while the dialog window still holds the content being
        // drawn.
        mButtonPrintscreenSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImageToGallery();
                dismiss();

            }
        });
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed number is stored in the mobile field because sendUserInfo reads it
                // from there, so this assignment must come first.
                mobile = mPhoneEt.getText().toString().trim();
                if (FormVerifyUtils.checkMobile(mobile)) {
                    sendUserInfo();
                    // The dialog closes as soon as sendUserInfo returns; the result toast comes
                    // from UtilTools, not from this dialog.
                    dismiss();
                } else {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void saveImageToGallery() {

        View view = this.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. Bitmap.createBitmap throws for a zero
        // width or height, so the view must be laid out, as it is while the dialog is showing.
        int width = view.getWidth();
        int height =view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        Logger.d("saveImageToGallery==" + path);
        File appDir = new File(path);
        if (!appDir.exists()) {
            Logger.d("appDir=1=");
            // mkdir creates only the last folder level, so it relies on the DCIM folder already
            // existing.
            appDir.mkdir();
        }
        Logger.d("appDir=2=");

        // The millisecond prefix keeps names distinct; for example, 12345 gives
        // 12345view_screen.png.
        String fileName = System.currentTimeMillis() + "view_screen.png";

        File file = new File(appDir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 最后通知图库更新
        Uri uri = Uri.fromFile(file);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(context,"截屏成功,请在相册目录下查看",Toast.LENGTH_LONG).show();
    }

    /**
     * 截屏
     */
    private void screenShotView() {
        // Draws the decor view the same way as saveImageToGallery but writes to one fixed file
        // name, so each capture replaces the last. Failures are only logged at info level.
        View view = this.getWindow().getDecorView();
        int width = view.getWidth();
        int height =view.getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File sd = new File("CAMERA_DIR");
        if (!sd.exists()) {
            sd.mkdirs();
        }
        String filename = "/sdcard" + "/view_screen.png";
        try {
            FileOutputStream out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Toast.makeText(context, "截屏成功,请在相册目录下(" + filename + ")查看", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Logger.i("Show======" + e.toString());
        }
    }

    private void sendUserInfo() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("userName", userName);
            map.put("password", password);
            map.put("mobile", mobile);
            // Only onSuccess is handled here, so a failed request shows nothing to the user.
            // Exceptions thrown while building or sending the request are printed.
            HttpUtils.post(Api.SEND_ACCOUNT_INFO, map, new HttpListener() {
                @Override
                public void onSuccess(JSONObject js, String msg) {
                    UtilTools.showToast("账号信息已发送您的手机，请注意查收并保管！");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
