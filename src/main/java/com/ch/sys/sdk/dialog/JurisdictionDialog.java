/*
 * Shows a non-cancelable prompt asking the user to grant the draw-over-other-apps permission,
 * built from layout resources looked up by name. initView inflates the layout, creates and shows
 * the dialog and wires both buttons. dismiss acts on the dialog that initView created, so initView
 * must run first. The open button sends the user to the system overlay settings page for this
 * package through the host activity. Both buttons report back through the optional listener.
 */
package com.ch.sys.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.sys.sdk.utils.ResourceUtils;

/**
 * 权限申请提示框
 */
public class JurisdictionDialog {
    private ImageView mImageViewDelete;
    private TextView mTextViewOpen;
    private Dialog mDialog;
    private Activity mContext;
    private JurisdHintListener mJurisdHintListener;
    /**
     * Request code passed to startActivityForResult, so the host activity receives the settings
     * result in onActivityResult under this value.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1;

    public JurisdictionDialog(Activity context) {
        this.mContext = context;
    }

    public JurisdictionDialog(Activity context,JurisdHintListener jurisdHintListener) {
        this.mContext = context;
        this.mJurisdHintListener=jurisdHintListener;
    }

    /**
     * Clears mDialog after dismissing, so another dismiss needs a fresh initView first.
     */
    public void dismiss() {
        mDialog.dismiss();
        mDialog = null;
    }

    //申请权限说明
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(ResourceUtils.getLayoutId(mContext, "ch_dialog_jurisdiction_hint"), null);
        mTextViewOpen = (TextView) layout.findViewById(ResourceUtils.getId(mContext, "tv_open"));
        mImageViewDelete = (ImageView) layout.findViewById(ResourceUtils.getId(mContext, "iv_delete"));
        mDialog = new Dialog(mContext, ResourceUtils.getStyleId(mContext, "Dialog"));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.show();
        // The dialog ignores the back key and outside touches, so this close icon and the open
        // button are the only ways the user can leave it.
        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mJurisdHintListener != null) {
                    mJurisdHintListener.over();
                }
            }
        });
        mTextViewOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // A failure to start the settings screen is only printed, and open() below is
                // still reported.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + mContext.getPackageName()));
                    mContext.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mJurisdHintListener != null) {
                    mJurisdHintListener.open();
                }
            }
        });
    }

    public void setmJurisdHintListener(JurisdHintListener jurisdHintListener) {
        this.mJurisdHintListener = jurisdHintListener;
    }

    public interface JurisdHintListener {
        void open();

        void over();
    }


}
