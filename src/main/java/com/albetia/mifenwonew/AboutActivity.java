/*
 * Shows the about screen for the app. initView inflates the layout and keeps its text views,
 * initValues sets the title and shows the app name followed by the installed version name, and
 * initListeners sends every click to onClick. onClick dispatches on the view id. Rating opens a
 * market details link for this package, feedback opens FeedbackActivity, and four entries open
 * SystemMessageDetailActivity with a url and title extra. The version entry runs an update check
 * through an anonymous VersionUtils subclass that turns the server's version response into a
 * VersionModel.
 */
package com.albetia.mifenwonew;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.CheckVersionModel;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

/**
 * 关于米分我界面
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Filled once in initView and then used by initValues and initListeners; every field except
	 * versionTextView gets a click listener, while versionTextView only displays text.
	 */
	private TextView versionTextView, scoreTextView, feedTextView,
			updateTextView, businesTextView, joinTextView, weiboTextView,
			statementTextView;

	@Override
	protected void initView()
	{
		View view = View.inflate(context, R.layout.activity_about, null);
		versionTextView = getView(view, R.id.tv_about_version_code);
		scoreTextView = getView(view, R.id.tv_about_score);
		feedTextView = getView(view, R.id.tv_set_feed_back);

		updateTextView = getView(view, R.id.tv_about_version);
		businesTextView = getView(view, R.id.tv_about_business);
		joinTextView = getView(view, R.id.tv_about_join);
		weiboTextView = getView(view, R.id.tv_about_webo);
		statementTextView = getView(view, R.id.tv_about_clause);
		addViewToContainer(view);
	}

	@Override
	protected void initValues()
	{
		backBaseTextView.setText(R.string.about_mifen);

		PackageManager manager = getPackageManager();
		try
		{
			// Looks up this app's own package; if NameNotFoundException is thrown, the exception
			// is only logged and the version label keeps its text from the layout.
			PackageInfo info = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_UNINSTALLED_PACKAGES);
			// The version name is appended to the app name with no separator, so an app name "X"
			// and version "2.1" show as "X2.1".
			versionTextView.setText(getString(R.string.app_name)
					+ info.versionName);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void initListeners()
	{
		scoreTextView.setOnClickListener(this);
		updateTextView.setOnClickListener(this);
		businesTextView.setOnClickListener(this);
		joinTextView.setOnClickListener(this);
		weiboTextView.setOnClickListener(this);
		statementTextView.setOnClickListener(this);
		feedTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 立即评分
		case R.id.tv_about_score:
			// Builds a market: scheme link to this package's store page; if no installed app
			// handles it, ActivityNotFoundException is caught and logged, so the tap has no
			// visible effect.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
			break;
		// 意见反馈
		case R.id.tv_set_feed_back:
			intent = new Intent(context, FeedbackActivity.class);
			startActivity(intent);
			break;
		// 检查版本更新
		case R.id.tv_about_version:
			getVersion();
			break;
		// 合作商务
		case R.id.tv_about_business:
			intent = new Intent(context, SystemMessageDetailActivity.class);
			// Only this entry also sets is_new to true; the other three entries pass a short
			// string in the url extra and leave is_new unset.
			intent.putExtra("url",
					"http://admin.app.example/share/m_download.html");
			intent.putExtra("is_new", true);
			intent.putExtra("title", getString(R.string.business));
			startActivity(intent);
			break;
		// 人才加盟
		case R.id.tv_about_join:
			intent = new Intent(context, SystemMessageDetailActivity.class);
			intent.putExtra("url", "3");
			intent.putExtra("title", getString(R.string.join_in));
			startActivity(intent);
			break;
		// 官方微博
		case R.id.tv_about_webo:
			intent = new Intent(context, SystemMessageDetailActivity.class);
			intent.putExtra("url", "4");
			intent.putExtra("title", getString(R.string.weibo));
			startActivity(intent);
			break;
		// 米粉协议
		case R.id.tv_about_clause:
			intent = new Intent(context, SystemMessageDetailActivity.class);
			intent.putExtra("url", "6");
			intent.putExtra("title", getString(R.string.clause));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取版本信息
	 */
	private void getVersion()
	{
		// The update helper is given a target file path under ConstantParam.BASE_CACHR_DIR plus a
		// boolean flag, and getNewVersionInfo is overridden to supply the version data.
		VersionUtils versionUtils = new VersionUtils(context,
				ConstantParam.BASE_CACHR_DIR + "mifenwo.apk", true)
		{

			@Override
			public VersionModel getNewVersionInfo()
			{
				// Fetches the raw version response through UserDataManager and parses it with the
				// "code"/"result" keys into a CheckVersionModel.
				String result = UserDataManager.getVersion();
				CheckVersionModel versionModel = ModelUtils.getModel("code",
						"result", CheckVersionModel.class, result, true);
				VersionModel model = new VersionModel();
				// When parsing yields null, an empty VersionModel is still returned, so the caller
				// never receives null from this method.
				if (versionModel != null)
				{
					model.setAddress(versionModel.getItunes_url());
					model.setEditionName(versionModel.getVersion_name());
					model.setUpdateContent(versionModel.getUpdate_content());
					model.setUpdateTime(versionModel.getUpdate_time());
					model.setEditionNum(versionModel.getVersion_num());
				}
				return model;
			}
		};
		// installDirect is set before getNewVersion starts the check, so the setting is already in
		// place when the check runs.
		versionUtils.installDirect(true);
		versionUtils.getNewVersion();
	}
}
