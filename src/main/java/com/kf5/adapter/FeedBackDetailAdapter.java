/*
 * Renders Comment items as feedback detail rows showing text, author name, creation time, an
 * attachment grid and a send status indicator. getView reuses a ViewHolder kept in the row's tag,
 * fills it, and attaches listeners. A long press on the text offers to copy it. Tapping an image
 * attachment opens ImageBrowerActivity with every image url of that comment. A long press on an
 * attachment either reports it as already downloaded or asks before downloading it through
 * NetCloud. Every download reports to the shared loadListener, which shows a toast naming
 * GlobalVariable.SAVE when errorStatus is 0.
 */
package com.kf5.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kf5.internet.NetCloud;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.FileUtils;
import com.kf5.utils.Utils;
import com.kf5.view.MessageBox;
import com.kf5.view.NoScrollGridView;
import com.norrelin.ui.ImageBrowerActivity;
import com.norrelin.ui.R;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.MessageStatus;
import com.cyvelix.utils.DataLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailAdapter extends CommonAdapter<Comment> {

	/**
	 * Passed unchanged to each ImageAdapter built for a row's attachment grid.
	 */
	private ImageLoader imageLoader;

	public FeedBackDetailAdapter(Context context, List<Comment> datas,
			ImageLoader imageLoader) {
		super(context, datas);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder finalHolder;
		// A new row is inflated and bound once, and its holder is stored in the tag. A recycled
		// row gets its holder back from the tag, so the views are not looked up again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.feed_back_detail_item, null, false);
			finalHolder = new ViewHolder(convertView);
			convertView.setTag(finalHolder);

		} else {
			finalHolder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = getItem(position);
		finalHolder.feedBackDetailContent.setText(comment.getContent());
		// The listener is replaced on every getView call. At click time it copies whatever text
		// the holder's TextView shows, not a stored string.
		finalHolder.feedBackDetailContent
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						try {
							MessageBox messageBox = new MessageBox(context);
							messageBox.setTitle("温馨提示").setMessage("是否复制文本内容?")
									.setButton1("取消", null)
									.setButton2("复制", new MessageBox.onClickListener() {
										@Override
										public void onClick(
												MessageBox messageBox) {
											messageBox.dismiss();
											Utils.copyText(finalHolder.feedBackDetailContent.getText().toString(), context);
											Toast.makeText(context,"已复制",Toast.LENGTH_SHORT).show();
										}
									}).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Returning true consumes the long press, even when the dialog failed to
						// open.
						return true;
					}
				});
		finalHolder.feedBackDetailDate.setText(comment.getCreated_at());
		finalHolder.feedBackDetailName.setText(comment.getAuthor_name());
		// Rows with a null or empty attachment list only hide the grid. The grid's previous
		// adapter and listeners stay set but are not visible.
		if (comment.getList() != null && comment.getList().size() > 0) {
			ImageAdapter imageAdapter = new ImageAdapter(comment.getList(),
					context, imageLoader);
			finalHolder.feedBackDetaiGridView.setVisibility(View.VISIBLE);
			finalHolder.feedBackDetaiGridView.setAdapter(imageAdapter);
			finalHolder.feedBackDetaiGridView
					.setOnItemClickListener(new ItemCilckListener(comment
							.getList()));
			finalHolder.feedBackDetaiGridView
					.setOnItemLongClickListener(new ItemLongClickListener(
							comment.getList()));
		} else {
			finalHolder.feedBackDetaiGridView.setVisibility(View.GONE);
		}
		// SUCCESS hides both indicators, SENDING shows only the progress bar, and FAILED shows
		// only the failure image.
		switch (comment.getMessageStatu()) {
		case SUCCESS:
			finalHolder.progressBar.setVisibility(View.INVISIBLE);
			finalHolder.feedBackDetailFailedImage.setVisibility(View.INVISIBLE);
			break;
		case SENDING:
			finalHolder.progressBar.setVisibility(View.VISIBLE);
			finalHolder.feedBackDetailFailedImage.setVisibility(View.INVISIBLE);
			break;
		case FAILED:
			finalHolder.progressBar.setVisibility(View.INVISIBLE);
			finalHolder.feedBackDetailFailedImage.setVisibility(View.VISIBLE);
			break;
		}
		return convertView;
	}

	/**
	 * The fields are filled by the generated ViewBinder when ButterKnife.bind runs in the
	 * constructor.
	 */
	static class ViewHolder {
		@Bind(R.id.progressBar)
		ProgressBar progressBar;
		@Bind(R.id.feed_back_detail_failed_image)
		ImageView feedBackDetailFailedImage;
		@Bind(R.id.feed_back_detail_content)
		TextView feedBackDetailContent;
		@Bind(R.id.feed_back_detai_grid_view)
		NoScrollGridView feedBackDetaiGridView;
		@Bind(R.id.feed_back_detail_date)
		TextView feedBackDetailDate;
		@Bind(R.id.feed_back_detail_name)
		TextView feedBackDetailName;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Built per row from the same list that the row's ImageAdapter shows, so a grid position
	 * indexes straight into it.
	 */
	private class ItemCilckListener implements AdapterView.OnItemClickListener {

		private List<Attachment> list;

		public ItemCilckListener(List<Attachment> list) {
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The extension is the text after the last dot ("a.b.png" gives "png").
			boolean isImage = Utils.isImage(extension(list.get(position).getName()));
			// Tapping a non-image attachment does nothing.
			if (!isImage) {
				return;
			}
			// Keeps only image attachments, in list order. Example: for [a.png, b.pdf, c.jpg], a
			// tap on c.jpg (position 2) gives imageUrls [url(a), url(c)] and image_index 1.
			List<String> imageUrls = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				Attachment attachment = list.get(i);
				if (Utils.isImage(extension(attachment.getName()))) {
					imageUrls.add(attachment.getContent_url());
				}
			}
			Intent intent = new Intent(context, ImageBrowerActivity.class);
			// indexOf returns the first equal url, so when two attachments share a url the index
			// points at the first one.
			intent.putExtra("image_index", imageUrls.indexOf(list.get(position)
					.getContent_url()));
			intent.putStringArrayListExtra("image_urls",
					(ArrayList<String>) imageUrls);
			context.startActivity(intent);

		}
	}

	/**
	 * With no dot, lastIndexOf gives -1 and the whole name comes back ("readme" gives "readme"). A
	 * trailing dot gives "". A null name throws NullPointerException.
	 */
	private static String extension(String name) {
		return name.substring(name.lastIndexOf('.') + 1);
	}

	private class ItemLongClickListener implements
			AdapterView.OnItemLongClickListener {
		private List<Attachment> attachments;

		public ItemLongClickListener(List<Attachment> attachments) {
			this.attachments = attachments;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final Attachment attachment = attachments.get(position);
			// Existence is checked by attachment name alone. When FileUtils reports the file as
			// present, only the "downed" toast is shown and no request is made.
			boolean fileExist = FileUtils.isFileExist(attachments.get(position)
					.getName());
			if (fileExist) {
				Toast.makeText(context, R.string.downed, Toast.LENGTH_SHORT)
						.show();
			} else {
				String downString = context.getResources().getString(
						R.string.down_attach, attachment.getName());
				MessageBox messageBox = new MessageBox(context);
				messageBox.setTitle("温馨提示").setMessage("是否下载当前文件？")
						.setButton1("取消", null)
						.setButton2("确定", new MessageBox.onClickListener() {
							@Override
							public void onClick(MessageBox messageBox) {
								messageBox.dismiss();
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.downing),
										Toast.LENGTH_SHORT).show();
								// The result arrives at the adapter-wide loadListener, not at a
								// listener tied to this attachment.
								NetCloud.sendGetFileRequest(context,
										attachment.getContent_url(),
										attachment.getName(), loadListener);
							}
						}).show();
			}
			// Returning true consumes the long press in both branches.
			return true;
		}
	}

	/**
	 * Shared by every download started from this adapter. A non-zero errorStatus produces no
	 * message.
	 */
	private DataLoadListener loadListener = new DataLoadListener() {
		@Override
		public void onLoadData(MessageStatus resultStatu) {
			if (resultStatu.getErrorStatus() == 0) {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.downing_ok,
								GlobalVariable.SAVE), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
