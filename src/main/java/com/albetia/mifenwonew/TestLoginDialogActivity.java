/*
 * Serves as a test screen with two tappable texts. One opens the shared login dialog. The other
 * opens a reusable comment dialog holding a rating bar, a text box with a hint of how many
 * characters are still needed, and a horizontal strip of picked images. Each time the dialog is
 * shown, the rating goes back to 3 and the image list is reset to one "add" entry. Tapping that
 * entry starts photo selection in the base activity, and onImageSelectFinish compresses the result
 * into the path chosen at tap time and puts it at the front of the strip.
 */
package com.albetia.mifenwonew;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.adapter.NewWriteCommentImageAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.imp.OnFinishClickListener;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.view.HorizontalListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class TestLoginDialogActivity extends BaseImageActivity implements View.OnClickListener {

	private TextView textView, commenTextView, fenshuTextView, contentLengthTextView;
	private Button cancelButton, submitButton;
	private EditText contentEditText;
	private RatingBar ratingBar;
	private Dialog commentDialog;
	private HorizontalListView horizontalListView;
	private NewWriteCommentImageAdapter adapter;
	private List<String> list;
	/**
	 * Destination of the compressed image. It gets a new cache file name each time the "add" entry
	 * is tapped and is read back in onImageSelectFinish.
	 */
	private String path = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_test_login_dialog, null);
		textView = (TextView) getView(view, R.id.tv_test_textview);
		commenTextView = (TextView) getView(view, R.id.tv_test_comments);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		// Marks the first load as done at once, since this screen fetches no data.
		onFirstLoadSuccess();
	}

	@Override
	protected void initListeners() {
		textView.setOnClickListener(this);
		commenTextView.setOnClickListener(this);
	}

	@Override
	protected void onImageSelectFinish(String oldPath, Intent data) {
		// 压缩图片
		boolean isSuccess = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(oldPath, 1200, 1200, path, 70);
		// 压缩失败则直接提示
		if (isSuccess) {
			// The new image goes to index 0, ahead of "add". Example: [add] becomes [p1, add];
			// after the fifth image the list is [p5, p4, p3, p2, p1, add] with 6 entries, so the
			// last entry, "add", is removed and no further image can be picked.
			list.add(0, path);
			if (list.size() == 6) {
				list.remove(list.size() - 1);
			}
			// Builds a new adapter over the same list instead of notifying the old one.
			showListView();
		} else {
			TipUtils.showToast(context, R.string.commpress_img_error);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_test_textview:
			// The callback body is empty, so the login outcome has no effect on this screen.
			LoginDialog.getInstance(context).showLoginDialog(new OnFinishClickListener() {
				@Override
				public void OnFinishClick(boolean isLogin) {

				}
			});
			break;
		case R.id.tv_test_comments:
			showWriteCommentDialog();
			break;

		default:
			break;
		}
	}

	private void showWriteCommentDialog() {
		// The dialog and its child views are created only on the first call; later calls reuse
		// them, so the fields below stay set.
		if (commentDialog == null) {
			commentDialog = new Dialog(context, R.style.albetia_dialog);
			View view = View.inflate(context, R.layout.dialog_new_comment, null);
			ratingBar = (RatingBar) getView(view, R.id.rb_wc_ratingBar);
			fenshuTextView = (TextView) getView(view, R.id.tv_write_comment_fen);
			contentEditText = (EditText) getView(view, R.id.et_write_comment);
			contentLengthTextView = (TextView) getView(view, R.id.tv_write_comment_length);
			horizontalListView = (HorizontalListView) getView(view, R.id.hlv_write_comment_image);
			cancelButton = (Button) getView(view, R.id.bt_write_comment_cancel);
			submitButton = (Button) getView(view, R.id.bt_write_comment_submit);
			commentDialog.setContentView(view);
			commentDialog.setCancelable(false);
			WindowManager.LayoutParams attributes = commentDialog.getWindow().getAttributes();
			// Dialog width is the screen width minus 30dp. Example: a 1080px screen at density 3
			// gives 1080 - 90 = 990px.
			attributes.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
			commentDialog.getWindow().setAttributes(attributes);
		}
		commentDialog.show();
		// Resets the rating and its label on every show, after the dialog is displayed.
		ratingBar.setRating(3);
		fenshuTextView.setText(3 + getString(R.string.fen));
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				fenshuTextView.setText(rating + getString(R.string.fen));
			}
		});
		// A new watcher is attached on each show, in addition to any attached on earlier shows.
		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts trimmed characters against 10. Example: "abc" gives 7 and the hint shows;
				// ten or more non-blank characters hide it.
				int number = 10 - contentEditText.getText().toString().trim().length();
				if (number > 0) {
					contentLengthTextView.setVisibility(View.VISIBLE);
					contentLengthTextView.setText(getString(R.string.write_comment_text_need) + number + getString(R.string.write_comment_text_gezi));
				} else {
					contentLengthTextView.setVisibility(View.GONE);
				}
			}
		});
		// The list object is kept across shows and emptied, so the adapter and the item listener
		// keep reading the same instance.
		if (list != null) {
			list.clear();
		} else {
			list = new ArrayList<String>();
		}
		// "add" is the entry the item listener matches to start photo picking.
		list.add(0, "add");
		showListView();
		//点击事件
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//默认为addImageView
				if (list.get(position).equals("add")) {
					// savePath, a base-class field, and path both get a cache file name from the
					// current time in milliseconds.
					savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
					path = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
					showSelectPhotoDialog(isCrop);
				}
			}
		});
	}

	private void showListView() {
		adapter = new NewWriteCommentImageAdapter(context, list);
		horizontalListView.setAdapter(adapter);
	}


	/**
	 * Only the cancel button is handled; it assumes the dialog has already been created by
	 * showWriteCommentDialog.
	 */
	public void click(View v) {
		switch (v.getId()) {
			case R.id.bt_write_comment_cancel:
				commentDialog.cancel();
				break;
			default:
				break;
		}

	}

}
