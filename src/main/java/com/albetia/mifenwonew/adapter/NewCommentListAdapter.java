/*
 * Binds each comment to a list row showing the avatar, nickname, rating, time, content and service
 * name. When a comment has gallery images, it nests a NewCommPhotoListAdapter grid. Tapping a grid
 * image collects that comment's big and source image URLs and opens ImageBrowerActivity at the
 * tapped index. The row's position is captured in an ItemClickListener at bind time, and the
 * listener reads the shared list again when the click happens.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewCommentImgListModel;
import com.albetia.mifenwonew.model.NewCommentListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewCommentListAdapter extends SimpleBaseAdapter<NewCommentListModel> {

	public NewCommentListAdapter(Context context, List<NewCommentListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.item_new_comment_list, null);
			
			holder = new ViewHolder();
			//评论人头像
			holder.circleImageView = (CircleImageView) getViewByID(convertView, R.id.img_comm);
			//名称
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_comm_name);
			//评价
			holder.ratingBar = (RatingBar) getViewByID(convertView, R.id.rt_comment);
			//评论时间
			holder.timeTextView  = (TextView) getViewByID(convertView, R.id.tv_comm_time);
			//评论内容
			holder.contentTextView = (TextView) getViewByID(convertView,R.id.tv_comm_content);
			//图片
			holder.gridView =  (AtMostGridView) getViewByID(convertView, R.id.gv_comm);
			//服务名称
			holder.serviceNameTextView = (TextView) getViewByID(convertView, R.id.tv_service_name);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NewCommentListModel listModel = list.get(position);
		
		//加载图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.loadImage(R.drawable.default_image,listModel.getUser_image(), holder.circleImageView, true);
		
		//显示名称
		holder.nameTextView.setText(listModel.getNick_name());
		
		String score = listModel.getScore();
		
		// Null or empty scores become "0" so Float.valueOf can parse them, and the rating shows
		// zero stars.
		if (TextUtils.isEmpty(score)) {
			score = "0";
		}
		
		//设置评分
		holder.ratingBar.setRating(Float.valueOf(score));

		holder.timeTextView.setText(listModel.getAdd_time());
		holder.contentTextView.setText(listModel.getComment_content());
		//得到图片列表
		List<NewCommentImgListModel> imgListModels = listModel.getComment_gallery_list();
		//判断是否有图片
		if (imgListModels == null || imgListModels.size() == 0) {
			holder.gridView.setVisibility(View.GONE);
		}else {
			holder.gridView.setVisibility(View.VISIBLE);
			//设置数据
			NewCommPhotoListAdapter adapter = new NewCommPhotoListAdapter(context, imgListModels);
			holder.gridView.setAdapter(adapter);
		}
		//服务名称
		holder.serviceNameTextView.setText(listModel.getService_name());
		
		// A new listener is set on every bind, replacing the one left by the row's previous
		// position. Without this, a recycled row would open the wrong comment's images.
		holder.gridView.setOnItemClickListener(new ItemClickListener(position));
		
		return convertView;
	}

	/**
	 * Holds the comment's row position (posi). The position parameter of onItemClick is instead
	 * the index of the tapped image inside that comment's gallery.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener{

		private int posi;
		
		
		public ItemClickListener(int position) {
			this.posi = position;
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			List<String> bigList = new ArrayList<String>();
			List<String> smallList = new ArrayList<String>();
			// Looks up the comment again at click time, so it uses the list's current entry at
			// posi rather than the model seen during binding.
			List<NewCommentImgListModel> imageModels =  list.get(posi).getComment_gallery_list();
			// Both lists are filled in gallery order, so index i refers to the same image in each.
			// This lets the tapped grid position select the matching entry in the browser.
			for (int i = 0; i < imageModels.size(); i++) {
				bigList.add(imageModels.get(i).getBig_img());
				smallList.add(imageModels.get(i).getSource_img());
			}
			//跳转到详情页面
			Intent intent = new Intent(context,ImageBrowerActivity.class);
			// ArrayList implements Serializable, so these casts select the putExtra(String,
			// Serializable) overload. The receiving activity reads the lists back under the keys
			// "small", "big" and "posi".
			intent.putExtra("small", (Serializable) smallList); 
			intent.putExtra("big",(Serializable) bigList); 
			intent.putExtra("posi", position);
			context.startActivity(intent);
		}
	}
	
	private class ViewHolder{
		//评论人头像
		CircleImageView circleImageView;
		//名称
		TextView nameTextView;
		//评价
		RatingBar ratingBar;
		//评论时间
		TextView timeTextView;
		//评论内容
		TextView contentTextView;
		//图片
		AtMostGridView gridView;
		//服务名称
		TextView serviceNameTextView;
	}
}
