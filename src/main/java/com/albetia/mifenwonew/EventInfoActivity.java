/*
 * Shows one event's details above a paged list of its comments, and lets the user sign up, cancel,
 * comment, reply, share, report and open images or participants. Each network call runs on a new
 * background thread that writes its result into fields or a Message, and the single handler
 * applies the outcome on the main thread by msg.what and the response code in arg1. getEventInfo
 * fills infoModels and tempList; on page 1 the handler calls setValueByModel to build the header,
 * then setEventReplyDate merges the comments into list. Reaching the end of a full 30-item page
 * raises pageIndex and fetches again, while pull-to-refresh resets it to 1.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.ShareUtils;
import com.albetia.mifenwonew.adapter.EventBaseCommListAdapter;
import com.albetia.mifenwonew.adapter.EventInfoPhotoListAdapter;
import com.albetia.mifenwonew.adapter.TopicInfoPhotoListAdapter;
import com.albetia.mifenwonew.data.EventDataManager;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.EventInfoActivityModel;
import com.albetia.mifenwonew.model.EventInfoImageModel;
import com.albetia.mifenwonew.model.EventInfoJoinModel;
import com.albetia.mifenwonew.model.EventInfoModel;
import com.albetia.mifenwonew.model.EventInfoReplyModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.calderio.app.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 报名详情界面
 */
public class EventInfoActivity extends BaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {

	/**
	 * Values for msg.what that tell the handler which background request produced a message; arg1
	 * of each message carries the parsed response code.
	 */
	private final int GET_DATA = 0, APPLY_EVENT = 1, ADD_COMM = 2, APPLY_CANCEL = 3;
	// Views
	private RefreshListView listView;
	/**
	 * Event details are inflated as a list header so they scroll together with the comments;
	 * setValueByModel removes and re-adds it on every first-page load.
	 */
	private View headerView;
	private CustomTextView titleTextView, costTextView, nameTextView, distimeTextView, detailsTextView, timeTextView,
			addressTextView, numTextView, join_numTextView, applyTextView,commTextView;
	private AtMostGridView photoGridView;
	private AtMostListView imageGridView;
	private LinearLayout shareLayout, applyLayout, replyLayout;
    private ImageView moreImageView;
	/**
	 * Footer kept under the comments only while the last fetched page held exactly 30 items,
	 * meaning another page may follow.
	 */
	private View footerView;
	/**
	 * bottomLayout holds the share, apply and reply actions and commLayout the comment input; each
	 * place that shows one of them hides the other.
	 */
	private LinearLayout bottomLayout, commLayout;
	private EditText contentEditText;

	// Models
	private EventInfoActivityModel infoModel;
	private List<EventInfoActivityModel> infoModels;
	private EventInfoModel model;
	/**
	 * tempList holds the comments of the page just fetched; list backs the comment adapter,
	 * rebuilt on page 1, extended on later pages, and given a newly posted comment at index 0.
	 */
	private List<EventInfoReplyModel> tempList, list;
	/**
	 * Participants bound to the grid: either the full list or copies of the first 8, switched by
	 * moreImageView.
	 */
	private List<EventInfoJoinModel> joinModels;

	// Adapters
	private EventInfoPhotoListAdapter joinAdapter;
	private EventBaseCommListAdapter adapter;
	private TopicInfoPhotoListAdapter eventAdapter;
	// Datas
	private String puser_id = "0", puser_name = "", puser_comm = "", post_id = "0";
	/**
	 * Prefix placed before the replied-to user's name in the input hint.
	 */
	private String base_name = "";
	/**
	 * pageIndex is the 1-based page to request; pageCount is the size of the last fetched page,
	 * compared with 30 to decide whether more may exist; visibleCount is the number of comment
	 * rows up to the bottom of the screen, computed in onScroll.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	/**
	 * True from the start of getEventInfo until the handler processes GET_DATA, so onRefresh and
	 * onScrollStateChanged do not start a second fetch while one is running.
	 */
	private boolean loading = false;

	@Override
	protected void initView() {
		// The root layout is attached by addViewToContainer only after every child view has been
		// looked up.
		View view = View.inflate(context, R.layout.activity_event_info, null);
		headerView = View.inflate(context, R.layout.head_enent_details, null);
		footerView = View.inflate(context, R.layout.footer_view, null);
		// Header View init
		titleTextView = getView(headerView, R.id.tv_event_info_title);
		costTextView = getView(headerView, R.id.tv_event_info_cost);
		nameTextView = getView(headerView, R.id.tv_event_info_nick_name);
		distimeTextView = getView(headerView, R.id.tv_event_info_distime);
		detailsTextView = getView(headerView, R.id.tv_event_info_content);
		imageGridView = getView(headerView, R.id.amlv_event_info_image);
		timeTextView = getView(headerView, R.id.tv_event_info_time);
		addressTextView = getView(headerView, R.id.tv_event_info_address);
		numTextView = getView(headerView, R.id.tv_event_info_num_limit);
		join_numTextView = getView(headerView, R.id.tv_event_info_join);
		photoGridView = getView(headerView, R.id.gv_event_info_join_photo);
		moreImageView = getView(headerView, R.id.iv_event_info_more);
		// Content View init
		listView = getView(view, R.id.rlv_event_reply);
		shareLayout = getView(view, R.id.ll_event_info_share);
		applyLayout = getView(view, R.id.ll_event_info_apply);
		applyTextView = getView(view, R.id.tv_event_info_apply);
		replyLayout = getView(view, R.id.ll_event_info_reply);
		bottomLayout = getView(view, R.id.ll_event_info_bottom);
		commLayout = getView(view, R.id.ll_comment);
		contentEditText = getView(view, R.id.et_comment);
		commTextView = getView(view, R.id.tv_commmet);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.event_info);
		moreBaseTextView.setText(R.string.event_info_report);
		base_name = getString(R.string.comm_reply_other_base);
		// The report button stays hidden until GET_DATA returns code 100, so a report is only
		// offered for a loaded event.
		moreBaseTextView.setVisibility(View.INVISIBLE);
		getEventInfo();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		moreImageView.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		applyLayout.setOnClickListener(this);
		replyLayout.setOnClickListener(this);
		imageGridView.setOnItemClickListener(this);
		photoGridView.setOnItemClickListener(this);
		commTextView.setOnClickListener(this);

		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		// Touching the comment list hides the keyboard and swaps the input bar back to the action
		// bar; returning false lets the list still handle the touch for scrolling and refresh.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SystemUtils.hideSystemKeyBoard(context, contentEditText);
				bottomLayout.setVisibility(View.VISIBLE);
				commLayout.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Requests the event again with whatever pageIndex is current.
		getEventInfo();
	}

	/**
	 * Fetches one page for the event id passed in the intent under "id" and the stored user id.
	 * Event details are kept only from page 1, while every page replaces tempList; pageCount
	 * becomes that page's comment count, or 0 when the list is absent. The response code is sent
	 * to the handler even when parsing gave null.
	 */
	private void getEventInfo() {
		loading = true;
		final String activity_id = getIntent().getStringExtra("id");
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = EventDataManager.getEventInfo(pageIndex, activity_id, user_id);
				model = ModelUtils.getModel("code", "result", EventInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				if (model != null) {
					if (pageIndex == 1) {
						infoModels = model.getActivity_model();
					}
					tempList = model.getComment_list();
					pageCount = tempList == null ? 0 : tempList.size();
				}

				// obtainMessage takes a pooled Message already targeted at handler, so sendMessage
				// delivers it to handleMessage.
				Message msg = handler.obtainMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * apply event
	 */
	private void applyEvent() {
		// Signs the current user up for infoModel's event, so infoModel must be loaded, which
		// onClick checks first. The progress dialog opened here is dismissed at the start of
		// handleMessage.
		showProgressDialog(R.string.apply_wait);
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = EventDataManager.applyEvent(user_id, infoModel.getActivity_id());
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = APPLY_EVENT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Sends the given state to MiFengWoDataManager.cancelJoin; onClick passes "1" when the current
	 * status is "0" and "3" when it is "2".
	 */
	private void cancelJoin(final String state) {
		showProgressDialog(R.string.apply_cancel_wait);
		final String activity_id = getIntent().getStringExtra("id");
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MiFengWoDataManager.cancelJoin(state, activity_id, user_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = APPLY_CANCEL;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Posts the trimmed input as a comment, passing puser_id and post_id so a reply is linked to
	 * its target. All values are read on the main thread before the thread starts, so edits made
	 * while the request runs do not change it.
	 */
	private void addEventComm() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String activity_id = infoModel.getActivity_id();
		final String content = contentEditText.getText().toString().trim();
		showProgressDialog(R.string.comm_add_wait);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = EventDataManager.addEventComm(user_id, activity_id, content, puser_id, post_id);
				String comment_id = "";
				int code = JsonParse.getResponceCode(result);
				// comment_id is read from the response only on code 100; on any other code an
				// empty string travels in msg.obj.
				if (code == 100) {
					comment_id = JsonParse.getResult(result, "result", "comment_id", 2);
				}
				Message msg = handler.obtainMessage();
				msg.what = ADD_COMM;
				msg.arg1 = code;
				msg.obj = comment_id;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views. Every message first dismisses the progress dialog and ends any
	 * pull-to-refresh, whatever its type.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_DATA:
				// Cleared here only, once the fetch has finished with any code.
				loading = false;
				switch (msg.arg1) {
				case 100:
					moreBaseTextView.setVisibility(View.VISIBLE);
					onFirstLoadSuccess();
					// The header is rebuilt only for page 1; later pages only append comments.
					if (pageIndex == 1) {
						setValueByModel();
					}
					setEventReplyDate();
					break;
				// -1 shows the base failure screen; codes not listed in this switch change nothing
				// beyond the loading flag, dialog and refresh state.
				case -1:
					onFirstLoadDataFailed();
					break;
				// 101 on page 1 shows the empty state; on later pages it only reports that no more
				// data exists.
				case 101:
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					break;
				case 103:
					// The first option dismisses the dialog and finishes the activity; the second
					// does nothing.
					DialogUtils.showOptionDialog(context, getString(R.string.activity_sure_cancel),
							new OnOptionDialogClickListener() {
								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
									finish();
								}
							}, new OnOptionDialogClickListener() {

								@Override
								public void onClick(Dialog dialog, View view) {
								}
							}, false);
					break;
				}
				break;
			case APPLY_EVENT:
				switch (msg.arg1) {
				case 100:
                    // Switches the button to the joined look and sets status "0", a value onClick
                    // treats as joined, so the next tap offers cancellation; update_record is
                    // stored as "1" in user info.
                    applyLayout.setBackgroundResource(R.drawable.event_info_apply_yes_bg);
                    applyTextView.setText(R.string.event_info_apply_yes);
                    applyTextView.setTextColor(getResources().getColor(R.color.white));
                    applyTextView
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.event_info_apply_yes, 0, 0, 0);
					infoModel.setParticipation_status("0");
					UserInfoUtils.saveUserInfo(context, "update_record", "1");
					DialogUtils.showOptionDialog(context, getString(R.string.apply_su_hint),
							new OnOptionDialogClickListener() {
								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
								}
							}, new OnOptionDialogClickListener() {

								@Override
								public void onClick(Dialog dialog, View view) {
								}
							}, false);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 104:
					TipUtils.showToast(context, R.string.apply_re);
					break;
				case 106:
					TipUtils.showToast(context, R.string.apply_limit_max);
					break;
				case 107:
					TipUtils.showToast(context, R.string.even_end);
					break;
				// Any code not listed falls through to the generic apply_fa message.
				default:
					TipUtils.showToast(context, R.string.apply_fa);
					break;
				}
				break;
			case ADD_COMM:
				switch (msg.arg1) {
				case 100:
					String comment_id = (String) msg.obj;
					DialogUtils.showOptionDialog(context, getString(R.string.comment_su_point),
							new OnOptionDialogClickListener() {
								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
								}
							}, new OnOptionDialogClickListener() {

								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
								}
							}, false);
					// Builds the new comment locally from stored user info and the current time
					// instead of refetching, then puts it at the top of the list.
					EventInfoReplyModel commModel = new EventInfoReplyModel();
					commModel.setActivity_id(infoModel.getActivity_id());
					commModel.setComment_id(comment_id);
					commModel.setComment_nick_name(UserInfoUtils.getUserInfo(context, "nick_name"));
					commModel.setComment_user_id(UserInfoUtils.getUserInfo(context, "user_id"));
					commModel.setComment_user_image(UserInfoUtils.getUserInfo(context, "user_image"));
					// The input is read here, before it is cleared a few lines below; swapping
					// that order would store an empty comment. Unlike the request text, this copy
					// is not trimmed.
					commModel.setContent(contentEditText.getText().toString());
					long current = System.currentTimeMillis();
					Date date = new Date(current);
					// Formats the current time with the pattern "yyyy-MM-dd HH:mm:ss" as the
					// comment time.
					String time = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", date);
					commModel.setComment_time(time);
					commModel.setPuser_id(puser_id);
					commModel.setPuser_name(puser_name);
					commModel.setPuser_content(puser_comm);
					// list is still null when no comment page has been applied yet, so a fresh
					// list and adapter are created; otherwise the existing adapter is notified.
					if (list == null) {
						list = new ArrayList<EventInfoReplyModel>();
						list.add(0, commModel);
						adapter = new EventBaseCommListAdapter(EventInfoActivity.this, list);
						listView.setAdapter(adapter);
					} else {
						list.add(0, commModel);
						adapter.notifyDataSetChanged();
					}
					// Only puser_id, puser_name and the input are reset here; post_id and
					// puser_comm keep their values until showSoftInputWindow or showSoftInputMode
					// sets them again.
					puser_id = "0";
					puser_name = "";
					contentEditText.setText("");
					bottomLayout.setVisibility(View.VISIBLE);
					commLayout.setVisibility(View.GONE);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				default:
					TipUtils.showToast(context, R.string.comment_fa);
					break;
				}
				break;
			case APPLY_CANCEL:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.cancel_su);
                    // Restores the unjoined look and sets status "-1", one of the values onClick
                    // treats as able to apply.
                    applyLayout.setBackgroundResource(R.drawable.event_info_btn_bg);
                    applyTextView.setText(R.string.event_info_apply);
                    applyTextView.setTextColor(getResources().getColor(R.color.black_text));
                    applyTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.event_info_apply, 0, 0, 0);
					infoModel.setParticipation_status("-1");
					UserInfoUtils.saveUserInfo(context, "update_record", "1");
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 105:
					TipUtils.showToast(context, R.string.cancel_no);
					break;
				default:
					TipUtils.showToast(context, R.string.cancel_fa);
					break;
				}
				break;
			}
		}
	};

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commmet:
			// Commenting is ignored until the event has loaded.
			if (infoModel == null) {
				return;
			}
			if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
				TipUtils.showToast(context, R.string.input_comm_content);
			} else {
				addEventComm();
			}
			break;
		case R.id.tv_event_info_address:
			// Passes the event's coordinates and title to MapActivity.
			Intent intent = new Intent(context, MapActivity.class);
			intent.putExtra("la", infoModel.getLa());
			intent.putExtra("lo", infoModel.getLo());
			intent.putExtra("title", infoModel.getActivity_title());
			startActivity(intent);
			break;
		case R.id.iv_event_info_more:
			// A list of more than 8 means it is expanded, so it is cut back to fresh copies of the
			// first 8; otherwise the full list is shown, and the icon changes with the state. With
			// 12 participants, setValueByModel shows 8, the first tap shows 12, the second 8
			// again. With 8 or fewer the icon is hidden.
			if (joinModels.size() > 8) {
				joinModels.clear();
                List<EventInfoJoinModel> photoModels = infoModel.getParticipation_list();
                for (int i = 0; i < 8; i++) {
                    EventInfoJoinModel joinModel = new EventInfoJoinModel();
                    joinModel.setActivity_id(photoModels.get(i).getActivity_id());
                    joinModel.setParticipation_id(photoModels.get(i).getParticipation_id());
                    joinModel.setParticipation_user_id(photoModels.get(i).getParticipation_user_id());
                    joinModel.setParticipation_user_image(photoModels.get(i).getParticipation_user_image());
                    joinModel.setSign_up_time(photoModels.get(i).getSign_up_time());
                    joinModels.add(joinModel);
                }
                moreImageView.setImageResource(R.drawable.event_info_person_num_limit);
            } else {
                joinModels.clear();
                joinModels.addAll(infoModel.getParticipation_list());
                moreImageView.setImageResource(R.drawable.event_info_person_num_limit_2);
            }
            joinAdapter.notifyDataSetChanged();
            break;
		case R.id.ll_event_info_share:
			if (infoModel == null || infoModel.isEmpty()) {
				return;
			}
			List<EventInfoImageModel> imageModels = infoModel.getActivity_image();
			HHShareModel shareModel = new HHShareModel();// 分享信息
			shareModel.setTitle(infoModel.getActivity_title());
			// The description keeps at most the first 25 characters: a 40-character text becomes
			// characters 0 to 24.
			if (infoModel.getContent().length() > 25) {
				shareModel.setDescription(infoModel.getContent().substring(0, 25));
			} else {
				shareModel.setDescription(infoModel.getContent());
			}
			// Uses the first image's thumbnail when the event has images, otherwise the bundled
			// share_logo bitmap if it decodes.
			if (imageModels != null && imageModels.size() > 0) {
				shareModel.setImageUrl(imageModels.get(0).getThumb_img());
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
				if (bitmap != null) {
					shareModel.setThumpBitmap(bitmap);
				}
			}
			// The shared address carries the event id and the stored user id passed through
			// Base64Utils.encode.
			shareModel.setLinkUrl("http://admin.example/Share/ActivityShare.aspx?id="
					+ infoModel.getActivity_id() + "&uid="
					+ Base64Utils.encode(UserInfoUtils.getUserInfo(context, "user_id"), 1));
			ShareUtils.getInstance().showShareWindow(EventInfoActivity.this, shareModel);
			break;
		case R.id.ll_event_info_apply:
			if (infoModel == null) {
				return;
			}
			final String state = infoModel.getParticipation_status();
			// Statuses "-1", "1" and "3" count as not joined and lead to applying, unless
			// already_count equals person_limit as strings, e.g. "20" and "20", which shows the
			// full toast. Any other status is treated as joined and leads to cancelling.
			if (state.equals("-1") || state.equals("1") || state.equals("3")) {
				if (infoModel.getAlready_count().equals(infoModel.getPerson_limit())) {
					TipUtils.showToast(context, R.string.apply_limit_max);
				} else {
					applyEvent();
				}
			} else {
				// The event's publisher cannot cancel; other users confirm first, and only
				// statuses "0" and "2" send a cancel request.
				if (infoModel.getUser_id().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
					TipUtils.showToast(context, R.string.publish_self_cancel_no);
				} else {
					DialogUtils.showOptionDialog(context, getString(R.string.cancel_if),
							new OnOptionDialogClickListener() {
								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
									if (state.equals("0")) {
										cancelJoin("1");
									} else if (state.equals("2")) {
										cancelJoin("3");
									}
								}
							}, new OnOptionDialogClickListener() {

								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
								}
							}, true);
				}
			}
			break;
		case R.id.ll_event_info_reply:
			showSoftInputWindow();
			break;
		case R.id.tv_base_top_more:
			// Reporting needs loaded, non-empty event data.
			if (infoModel == null || infoModel.isEmpty()) {
				return;
			}
			Intent intent1 = new Intent(context, EventReportActivity.class);
			intent1.putExtra("id", infoModel.getActivity_id());
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For the image list it passes source and big image URLs plus the tapped position to
		// ImageBrowerActivity; for the participant grid it opens the tapped user, whose index
		// matches joinModels because that list backs the grid adapter.
		Intent intent = null;
		if (parent == imageGridView) {
			List<String> bigList = new ArrayList<String>();
			List<String> smallList = new ArrayList<String>();
			List<EventInfoImageModel> imageModels = infoModel.getActivity_image();
			for (int i = 0; i < imageModels.size(); i++) {
				bigList.add(imageModels.get(i).getBig_img());
				// Both lists are filled in the same loop, so index i refers to the same image in
				// each.
				smallList.add(imageModels.get(i).getSource_img());
			}
			intent = new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("small", (Serializable) smallList);
			intent.putExtra("big", (Serializable) bigList);
			intent.putExtra("posi", position);
		} else if (parent == photoGridView) {
			intent = new Intent(context, UserInfoActivity.class);
			intent.putExtra("id", joinModels.get(position).getParticipation_user_id());
		}
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// While a fetch is running, the refresh animation is ended without starting another
		// request.
		if (loading) {
			listView.onRefreshComplete();
			return;
		}
		// Refresh restarts at page 1, which rebuilds the header and replaces the comment list.
		pageIndex = 1;
		getEventInfo();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling stops, no fetch is running, the last page was
		// full and the last visible row is the adapter's last item. Example: page 1 returned 30
		// comments and visibleCount reaches 30, equal to adapter.getCount(), so page 2 is
		// requested; a page of 29 ends paging.
		if (!loading && pageCount == 30 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex += 1;
			getEventInfo();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts rows up to the bottom of the screen minus headers and footers: first 25, 8
		// visible, 2 headers and 1 footer give 30.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	private void showSoftInputWindow() {
		// Resets every reply field to its default, swaps to the input bar with the generic hint,
		// focuses it and opens the keyboard.
		post_id = "0";
		puser_id = "0";
		puser_name = "";
		puser_comm = "";
		bottomLayout.setVisibility(View.GONE);
		commLayout.setVisibility(View.VISIBLE);
		contentEditText.requestFocus();
		contentEditText.setHint(R.string.input_comment_hint);
		SystemUtils.Keyboard(context);
	}

	/**
	 * Sets the reply target so the next addEventComm is linked to comm_id and user id, and shows
	 * base_name followed by the name as the hint. Unlike showSoftInputWindow it does not call
	 * SystemUtils.Keyboard.
	 */
	public void showSoftInputMode(String comm_id, String id, String name, String comm) {
		post_id = comm_id;
		puser_id = id;
		bottomLayout.setVisibility(View.GONE);
		commLayout.setVisibility(View.VISIBLE);
		puser_name = name;
		puser_comm = comm;
		contentEditText.setHint(base_name + puser_name);
		contentEditText.requestFocus();
	}

	private void setValueByModel() {
		// Removing first keeps repeated page-1 loads from adding the header twice; it stays
		// removed when no event data came back.
		listView.removeHeaderView(headerView);
		if (infoModels != null && infoModels.size() > 0) {
			listView.addHeaderView(headerView);
			infoModel = infoModels.get(0);
			titleTextView.setText(infoModel.getActivity_title());
			costTextView.setText(String.format(getString(R.string.format_price), infoModel.getCost()));
			nameTextView.setText(infoModel.getNick_name());
			distimeTextView.setText(infoModel.getAdd_time());
			detailsTextView.setText(infoModel.getContent());
			String state = infoModel.getParticipation_status();
			// Statuses "0" and "2" get the joined look; any other status keeps the button as the
			// layout defines it.
			if (state.equals("0")) {
				applyLayout.setBackgroundResource(R.drawable.event_info_apply_yes_bg);
				applyTextView.setText(R.string.event_info_apply_yes);
				applyTextView.setTextColor(getResources().getColor(R.color.white));
				applyTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.event_info_apply_yes, 0, 0, 0);
			} else if (state.equals("2")) {
				applyLayout.setBackgroundResource(R.drawable.event_info_apply_yes_bg);
				applyTextView.setText(R.string.event_info_apply_yes);
				applyTextView.setTextColor(getResources().getColor(R.color.white));
				applyTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.event_info_apply_yes, 0, 0, 0);
			}
			List<EventInfoImageModel> imageModels = infoModel.getActivity_image();
			// The image list is hidden when the event has no images.
			if (imageModels.size() > 0) {
				List<String> imageList = new ArrayList<String>();
				for (int i = 0; i < imageModels.size(); i++) {
					imageList.add(imageModels.get(i).getBig_img());
				}
				eventAdapter = new TopicInfoPhotoListAdapter(context, imageList);
				imageGridView.setAdapter(eventAdapter);
			} else {
				imageGridView.setVisibility(View.GONE);
			}
			// Start and end times are parsed from the server strings with Date.parse and shown as
			// month, day, hour and minute.
			String formatDate = "MM月dd日 HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
			String start_time = sdf.format(Date.parse(infoModel.getStart_time()));
			String end_time = sdf.format(Date.parse(infoModel.getEnd_time()));
			timeTextView.setText(String.format(getString(R.string.event_info_time), start_time, end_time));
			String address = infoModel.getAddress();
			address = String.format(getString(R.string.event_info_address), address);
			// The address is formatted into event_info_address and rendered as HTML.
			addressTextView.setText(Html.fromHtml(address));
			numTextView.setText(String.format(getString(R.string.event_info_num_limit), infoModel.getPerson_limit()));
			join_numTextView.setText(String.format(getString(R.string.event_info_join), infoModel.getAlready_count()));

			// A new participant list and adapter are created on each page-1 load.
			joinModels=new ArrayList<EventInfoJoinModel>();
			List<EventInfoJoinModel> photoModels = infoModel.getParticipation_list();
			if (photoModels.size() > 0) {

				// Up to 8 participants are all shown and the more icon is hidden; with more than
				// 8, copies of the first 8 are shown and the full list is reached through
				// moreImageView.
				if(photoModels.size() <=8){
					moreImageView.setVisibility(View.GONE);
					joinModels.addAll(photoModels);
				}else{
					for (int i = 0; i < 8; i++) {
						EventInfoJoinModel joinModel = new EventInfoJoinModel();
						joinModel.setActivity_id(photoModels.get(i).getActivity_id());
						joinModel.setParticipation_id(photoModels.get(i).getParticipation_id());
						joinModel.setParticipation_user_id(photoModels.get(i).getParticipation_user_id());
						joinModel.setParticipation_user_image(photoModels.get(i).getParticipation_user_image());
						joinModel.setSign_up_time(photoModels.get(i).getSign_up_time());
						joinModels.add(joinModel);
					}
				}
				joinAdapter = new EventInfoPhotoListAdapter(context, joinModels);
				photoGridView.setAdapter(joinAdapter);
			} else {
				photoGridView.setVisibility(View.GONE);
				moreImageView.setVisibility(View.GONE);
			}
		}
	}

	private void setEventReplyDate() {
		// The footer is dropped whenever the page just loaded is not full.
		if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
		// A missing list on page 1 still installs an empty adapter, so a comment posted later has
		// a list to join; on later pages it only removes the footer.
		if (tempList == null) {
			if (pageIndex == 1) {
				list = new ArrayList<EventInfoReplyModel>();
				adapter = new EventBaseCommListAdapter(EventInfoActivity.this,
						list);
				listView.setAdapter(adapter);
			} else {
				listView.removeFooterView(footerView);
			}
		} else if (tempList.size() == 0) {
			// An empty page 1 also gets an empty adapter; an empty later page only reports that no
			// more data exists.
			if (pageIndex == 1) {
				list = new ArrayList<EventInfoReplyModel>();
				adapter = new EventBaseCommListAdapter(EventInfoActivity.this,
						list);
				listView.setAdapter(adapter);
			} else {
				TipUtils.showToast(context, R.string.no_more_data);
			}
		} else {
			if (pageIndex == 1) {
				// A full first page adds the footer once, since it is added only when none is
				// attached.
				if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
				}
				list = new ArrayList<EventInfoReplyModel>();
				list.addAll(tempList);
				adapter = new EventBaseCommListAdapter(EventInfoActivity.this, list);
				listView.setAdapter(adapter);
			} else {
				// Later pages append to the existing list and refresh the same adapter, keeping
				// the scroll position.
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
