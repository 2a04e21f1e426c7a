/*
 * Builds the post-login ad dialog from an AdPopBean: an icon loaded through the image loader, a
 * title, a subtitle and a close button. Clicking the icon or the title dismisses the dialog and
 * opens the ad's url in the SDK web page with url type 5. canShow and show share a per-day record
 * kept in AdDao, so a caller checks canShow before building and showing the dialog.
 */
package com.ch.sys.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.sys.sdk.ChSDK;
import com.ch.sys.sdk.bean.AdPopBean;
import com.ch.sys.sdk.utils.AdDao;
import com.ch.sys.sdk.utils.ImageLoaderFactory;
import com.ch.sys.sdk.utils.ResourceUtils;

/**
 * 登录后的广告弹窗, shown at most once a day; a click opens the ad's page.
 */
public class ADPopwindowDialog extends BaseDialog {
	private AdPopBean mAdBean;

	public ADPopwindowDialog(Context context, AdPopBean adBean) {
		super(context);
		mAdBean = adBean;
		setContentView(ResourceUtils.getLayoutId(mContext, "ch_dialog_ad"));
		ImageView icon = (ImageView) findViewById(ResourceUtils.getId(mContext, "iv_ch_ad_icon"));
		ImageLoaderFactory.getImageLoader(mContext).displayImage(adBean.getTitleIcon(), icon);
		((TextView) findViewById(ResourceUtils.getId(mContext, "tv_ch_ad_title"))).setText(adBean.getTitle());
		((TextView) findViewById(ResourceUtils.getId(mContext, "tv_ch_ad_subtitle"))).setText(adBean.getSubTitle());
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The "?" params makes the page carry the SDK's public params and their sign.
				ChSDK.startHWebViewActivity(mAdBean.getUrl(), "?", 5, mAdBean.getTitle());
			}
		};
		icon.setOnClickListener(open);
		findViewById(ResourceUtils.getId(mContext, "tv_ch_ad_title")).setOnClickListener(open);
		findViewById(ResourceUtils.getId(mContext, "but_ch_ad_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** False when the ad was already shown today. */
	public static boolean canShow(Context context) {
		return !new AdDao(context).isShownToday();
	}

	@Override
	public void show() {
		super.show();
		// The day is recorded on every show, and show itself never checks it. A second show on the
		// same day still appears, so only canShow prevents repeats.
		new AdDao(mContext).markShown();
	}
}
