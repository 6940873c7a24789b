/*
 * Turns a list of chat messages into list rows of nine kinds plus a fallback: received and sent
 * text, voice, image and file rows, and one system row for joins, leaves and system notices.
 * getItemViewType classifies each message by its type string, its upload's file type and whether
 * it came in, and getView passes that code to one builder per kind. Each builder reuses a recycled
 * row through the holder kept in its tag and fills it from the message; every builder except the
 * fallback also resets listeners from earlier use, and every media builder decides on a date
 * header by comparing creation times with the previous item. Failed sent text, voice and image
 * rows offer a resend that posts an EventBus event. Image rows go through dealImage, which caches
 * downloads on disk and records their paths, and voice rows size themselves by clip length and
 * play through a shared player listener.
 */
package com.kf5.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kf5.api.VoicePlayListener;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.Upload;
import com.kf5.chat.eventmodel.ChatEventModel;
import com.kf5.db.KF5SQLManager;
import com.kf5.emojicon.EmojiconTextView;
import com.kf5.internet.NetCloud;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.ByteArrayUtil;
import com.kf5.utils.ImageUtils;
import com.kf5.utils.MD5Utils;
import com.kf5.utils.Utils;
import com.kf5.view.CircleImageView;
import com.kf5.view.MaskImage;
import com.kf5.view.MessageBox;
import com.norrelin.ui.ChatActivity;
import com.norrelin.ui.ImageBrowerActivity;
import com.norrelin.ui.R;
import com.cyvelix.model.MessageStatus;
import com.cyvelix.utils.DataLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The inflater, context and getItem used below are not declared in this class and are inherited
 * from CommonAdapter, which also receives the message list.
 */
public class MessageAdapter extends CommonAdapter<IMMessage>{
	/**
	 * 接收到的 文本
	 */
	private static final int MESSAGE_WITH_TEXT_RECEIVE = 0;
	/**
	 * 发出去的 文本
	 */
	private static final int MESSAGE_WITH_TEXT_SEND = 1;
	/**
	 * 接收到的语音
	 */
	private static final int MESSAGE_WITH_VOICE_RECEIVE = 2;
	/**
	 * 发送的语音
	 */
	private static final int MESSAGE_WITH_VOICE_SEND = 3;
	/**
	 * 接收到的图片
	 */
	private static final int MESSAGE_WITH_IMAGE_RECEIVE = 4;
	/**
	 * 发出去的图片
	 */
	private static final int MESSAGE_WITH_IMAGE_SEND = 5;
	/**
	 * 系统消息
	 */
	private static final int MESSAGE_WITH_SYSTEM = 6;
	/**
	 * 接收到的文件
	 */
	private static final int MESSAGE_WITH_FILE_RECEICE = 7;
	/**
	 * 发送的文件
	 */
	private static final int MESSAGE_WITH_FILE_SEND = 8;

	/**
	 * Taken once in the constructor; every voice row's tap handler starts playback through this
	 * one object, and onDestory passes destruction on to it.
	 */
	private VoicePlayListener voicePlayListener;
	
	/**
	 * Read only while failed sent text, voice and image rows are built. When it is false the
	 * resend listener is still attached, but the row's progress layout is disabled, so taps do not
	 * reach it.
	 */
	private boolean isResendAble  = true;
	
	/**
	 * Only stores the flag, with no redraw; rows already on screen keep their enabled state until
	 * getView builds them again.
	 */
	public void setIsResendAble(boolean b) {
		this.isResendAble = b;
	}
	
	/**
	 * Hands the list to the base adapter and fetches the shared voice player once for all rows.
	 */
	public MessageAdapter(Context context, List<IMMessage> datas) {
		super(context, datas);
		voicePlayListener = VoicePlayListener.getInstance();
	}
	
	/**
	 * The null check covers a constructor in which getInstance returned null.
	 */
	public void onDestory(){
		if(voicePlayListener != null){
			voicePlayListener.onDestroy();
		}
	}
	
	/**
	 * Nine recycle pools, one for each code 0 to 8 that getItemViewType returns. ListView indexes
	 * its pools by these codes, so adding a kind needs either a free code below 9 or a larger
	 * count.
	 */
	@Override
	public int getViewTypeCount() {
		return 9;
	}
	/**
	 * 处理消息类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Examples: chat.msg sent from this side gives 1; chat.upload whose upload type is amr and
		// whose isComeMsg is true gives 2; an empty type, a null upload, an upload without a type,
		// or any other type string gives -1. Utils.isImage is checked before the amr test, so an
		// upload type it accepts is always treated as an image.
		IMMessage message = getItem(position);
		String msgType = message.getType();
		if(!TextUtils.isEmpty(msgType)){
			// Joins and leaves share the system code with chat.system; messageWithSystem checks
			// the type again to choose the text.
			if(TextUtils.equals("chat.memberjoin", msgType) || TextUtils.equals("chat.memberleave", msgType)){
				return MESSAGE_WITH_SYSTEM;
			}else if(TextUtils.equals("chat.msg", msgType) || TextUtils.equals("chat.transfer", msgType)){
				return (message.isComeMsg() ? MESSAGE_WITH_TEXT_RECEIVE : MESSAGE_WITH_TEXT_SEND);
			}else if(TextUtils.equals("chat.system", msgType)){
				return MESSAGE_WITH_SYSTEM;
			}else if(TextUtils.equals("chat.upload", msgType)){
				Upload upload = message.getUpload();
				if(upload != null){
					String fileType = upload.getType();
					if(!TextUtils.isEmpty(fileType)){
						// Any upload type that is neither an image nor amr falls through to the
						// file codes, so an unfamiliar media type appears as a downloadable file
						// link.
						if(Utils.isImage(fileType)){
							return (message.isComeMsg() ? MESSAGE_WITH_IMAGE_RECEIVE : MESSAGE_WITH_IMAGE_SEND);
						}else if(TextUtils.equals("amr", fileType)){
							return (message.isComeMsg() ? MESSAGE_WITH_VOICE_RECEIVE : MESSAGE_WITH_VOICE_SEND);
						}else{
							return (message.isComeMsg() ? MESSAGE_WITH_FILE_RECEICE : MESSAGE_WITH_FILE_SEND);
						}
					}
				}
			}
		}
		// -1 is AdapterView's ignore type: getView sends these rows to messageWithDefault, and
		// ListView does not put them in a recycle pool.
		return -1;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each code has its own recycle pool, so a recycled convertView always carries the holder
		// class that the chosen builder casts its tag to. Codes 0 and 7 both use
		// TextReceiveHolder, and codes 1 and 8 both use TextSendHolder, but each code still has a
		// separate pool.
		int type = getItemViewType(position);
		switch (type) {
		case MESSAGE_WITH_TEXT_RECEIVE:
			return messageReceiveWithText(position, convertView, parent);
		case MESSAGE_WITH_TEXT_SEND:
			return messageSendWithText(position, convertView, parent);
		case MESSAGE_WITH_VOICE_RECEIVE:
			return messageReceiveWithVoice(position, convertView, parent);
		case MESSAGE_WITH_VOICE_SEND:
			return messageSendWithVoice(position, convertView, parent);
		case MESSAGE_WITH_IMAGE_RECEIVE:
			return messageReceiveWithImage(position, convertView, parent);
		case MESSAGE_WITH_IMAGE_SEND:
			return messageSendWithImage(position, convertView, parent);
		case MESSAGE_WITH_SYSTEM:
			return messageWithSystem(position, convertView, parent);
		case MESSAGE_WITH_FILE_RECEICE:
			return messageReceiveWithFile(position, convertView, parent);
		case MESSAGE_WITH_FILE_SEND:
			return messageSendWithFile(position, convertView, parent);
		default:
			return messageWithDefault(position, convertView, parent);
		}
	}
	
	/**
	 * Shows the same placeholder row for every message that could not be classified; no message
	 * data is read and the holder is not used after lookup.
	 */
	private View messageWithDefault(int position, View convertView,ViewGroup parent){
		DefaultHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_with_default, null, false);
			holder = new DefaultHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (DefaultHolder) convertView.getTag();
		}
		return convertView;
	}
	
	/**
	 * Holds the placeholder row's layout, filled by its generated binder when the constructor
	 * calls ButterKnife.bind.
	 */
	static class DefaultHolder {
		@Bind(R.id.default_layout)
		LinearLayout defaultLayout;

		DefaultHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	
	/**
	 * Builds the notice row. A join shows the sender name, a fixed phrase and the full creation
	 * time; a leave shows the name and a different phrase; chat.system shows the message body
	 * unchanged.
	 */
	private View messageWithSystem(int position, View convertView,ViewGroup parent){
		SystemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.immessage_with_system, parent, false);
			holder = new SystemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (SystemHolder) convertView.getTag();
		}
		// Any exception while filling is printed and swallowed, and the view is returned as far as
		// it was filled; each builder below follows the same pattern.
		try {
			IMMessage message = getItem(position);
			if(message != null){
				if(TextUtils.equals("chat.memberjoin", message.getType())){
					holder.messageItemSystem.setText(message.getName() + " \u52a0\u5165\u5bf9\u8bdd "
							+ Utils.getAllTime(message.getCreated()));
				}else if(TextUtils.equals("chat.memberleave", message.getType())){
					holder.messageItemSystem.setText(message.getName() + " \u79bb\u5f00\u4f1a\u8bdd");
				}else if(TextUtils.equals("chat.system", message.getType())){
					holder.messageItemSystem.setText(message.getMessage());
				}
				// When a message is present, the date header is always hidden on system rows,
				// whatever the gap to the previous item.
				holder.tvDate.setVisibility(View.GONE);
			}
			// Clears any click listener on the date label, as the other builders also do for their
			// reused rows.
			holder.tvDate.setOnClickListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Holds the notice text and the date label; its generated binder requires both ids in the
	 * system layout.
	 */
	static class SystemHolder{
		@Bind(R.id.tvDate)
		TextView tvDate;
		@Bind(R.id.message_item_system)
		TextView messageItemSystem;
		
		SystemHolder(View view){
			ButterKnife.bind(this, view);
		}
	}
	/**
	 * 接收到的文件
	 */
	private View messageReceiveWithFile(final int position, View convertView,ViewGroup parent){
		// Received files reuse the received-text layout and holder; a long press, not a normal
		// tap, offers the download.
		TextReceiveHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.immessage_with_text_receive, parent,false);
			holder = new TextReceiveHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (TextReceiveHolder) convertView.getTag();
		}
		try {
			final IMMessage message = getItem(position);
			if(message != null){
				// The upload name is wrapped in an anchor with an empty href so it renders as link
				// text. A null upload throws here, and the catch ends the fill for this row.
				holder.contentTv.setText(Html.fromHtml("<a href=\"\">" + message.getUpload().getName() +"</a>"));
				// Received rows load one fixed drawable URI into the head image, and sent rows
				// load another.
				ImageLoader.getInstance().displayImage("drawable://2130903168", holder.headImg);
				// Date header rule used by every media row: the first row always shows it, and
				// later rows show it only when getCreated is more than 120 above the previous
				// item's. For example, 1000 after 879 gives a gap of 121 and shows the header,
				// while 1000 after 880 gives 120 and hides it. Hiding is explicit because a
				// recycled row may still be VISIBLE.
				if(position == 0){
					holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				}else{
					IMMessage preMessage = getItem(position - 1);
					if(preMessage != null && message.getCreated() - preMessage.getCreated() > 120){
						holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					}else{
						holder.tvDate.setVisibility(View.GONE);
					}
				}
			}
			// Recycled rows can carry listeners from their previous message, so these are reset
			// before new ones are attached.
			holder.tvDate.setOnClickListener(null);
			holder.headImg.setOnClickListener(null);	
			// Returning true consumes the long press, so no normal click follows it.
			holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new MessageBox(context)
					.setTitle("\u6e29\u99a8\u63d0\u793a")
					.setMessage("\u662f\u5426\u4e0b\u8f7d\u9644\u4ef6?")
					.setButton1("\u53d6\u6d88", null)
					.setButton2("\u786e\u5b9a", new MessageBox.onClickListener() {
						@Override
						public void onClick(MessageBox msgbox) {
							msgbox.dismiss();
							if(message != null){
								Upload upload = message.getUpload();
								// localFileName keeps only the last name element, so docs/a.pdf
								// becomes a.pdf, and the result is joined to
								// GlobalVariable.ZIP_FILE by plain string concatenation.
								String fileName = localFileName(upload.getName());
								File file = new File(GlobalVariable.ZIP_FILE + fileName);
								// If a file with that name already exists, its path is shown
								// instead of downloading again.
								if(file.exists()){
									Toast.makeText(context, "\u6587\u4ef6\u5df2\u5b58\u5728\n" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
								}else{
									// The listener shows the save directory whenever the request
									// reports back, whatever the status it receives.
									NetCloud.sendGetFileRequest(context, upload.getUrl(), fileName, new DataLoadListener() {
										@Override
										public void onLoadData(MessageStatus status) {
											Toast.makeText(context, "\u6587\u4ef6\u4fdd\u5b58\u5728\n" + GlobalVariable.ZIP_FILE, Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}
					}).show();
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * 发送的文件
	 */
	private View messageSendWithFile(final int position, View convertView,ViewGroup parent){
		// Sent files reuse the sent-text layout and holder. Status 0 hides the progress bar, 1
		// shows it, and any other value shows the failed background. This builder sets no click
		// handler on the progress layout.
		TextSendHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.immessage_with_text_send, parent,false);
			holder = new TextSendHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (TextSendHolder) convertView.getTag();
		}
		try {
			final IMMessage message = getItem(position);
			if(message != null){
				holder.contentTv.setText(Html.fromHtml("<a href=\"\">" + message.getUpload().getName() +"</a>"));
				if (message.getSendStatus() == 0) {
					holder.progressbar.setVisibility(View.GONE);
					// A color of 0 is fully transparent, which clears a failed background that a
					// recycled row may still carry.
					holder.progressLayout.setBackgroundColor(0);
				} else if (1 == message.getSendStatus()) {
					holder.progressbar.setVisibility(View.VISIBLE);
					holder.progressLayout.setBackgroundColor(0);
				}else{
					holder.progressbar.setVisibility(View.GONE);
					holder.progressLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.message_send_failed_img_drawable));
				}
				if(position == 0){
					holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				}else{
					IMMessage preMessage = getItem(position - 1);
					if(preMessage != null && message.getCreated() - preMessage.getCreated() > 120){
						holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					}else{
						holder.tvDate.setVisibility(View.GONE);
					}
				}
				ImageLoader.getInstance().displayImage("drawable://2130903043", holder.headImg);
				holder.headImg.setOnClickListener(null);
				holder.tvDate.setOnClickListener(null);
				holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						new MessageBox(context)
						.setTitle("\u6e29\u99a8\u63d0\u793a")
						.setMessage("\u662f\u5426\u4e0b\u8f7d\u9644\u4ef6?")
						.setButton1("\u53d6\u6d88", null)
						.setButton2("\u786e\u5b9a", new MessageBox.onClickListener() {
							@Override
							public void onClick(MessageBox msgbox) {
								msgbox.dismiss();
								Upload upload = message.getUpload();
								String fileName = localFileName(upload.getName());
								File file = new File(GlobalVariable.ZIP_FILE + fileName);
								if(file.exists()){
									Toast.makeText(context, "\u6587\u4ef6\u5df2\u5b58\u5728\n" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
								}else{
									NetCloud.sendGetFileRequest(context, upload.getUrl(), fileName, new DataLoadListener() {
										@Override
										public void onLoadData(MessageStatus status) {
											Toast.makeText(context, "\u6587\u4ef6\u4fdd\u5b58\u5728\n" + GlobalVariable.ZIP_FILE, Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}).show();
						return true;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * 接收到的文字
	 */
	private View messageReceiveWithText(final int position, View convertView,ViewGroup parent){
		// Shows the message body in the emoji-capable view; a long press asks for confirmation and
		// then copies the body to the clipboard through Utils.copyText.
		TextReceiveHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.immessage_with_text_receive, parent,false);
			holder = new TextReceiveHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (TextReceiveHolder) convertView.getTag();
		}
		try {
			final IMMessage message = getItem(position);
			if(message != null){
				holder.contentTv.setText(message.getMessage());
				ImageLoader.getInstance().displayImage("drawable://2130903168", holder.headImg);
				if(position == 0){
					holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				}else{
					IMMessage preMessage = getItem(position - 1);
					if(preMessage != null && message.getCreated() - preMessage.getCreated() > 120){
						holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					}else{
						holder.tvDate.setVisibility(View.GONE);
					}
				}
			}
			holder.tvDate.setOnClickListener(null);
			holder.headImg.setOnClickListener(null);	
			holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					new MessageBox(context)
					.setTitle("\u6e29\u99a8\u63d0\u793a")
					.setMessage("\u662f\u5426\u590d\u5236\u6587\u672c\u5185\u5bb9?")
					.setButton1("\u53d6\u6d88", null)
					.setButton2("\u786e\u5b9a", new MessageBox.onClickListener() {
						@Override
						public void onClick(MessageBox msgbox) {
							msgbox.dismiss();
							Utils.copyText(message.getMessage(), context);
							Toast.makeText(context, "\u5df2\u590d\u5236\u5230\u526a\u5207\u677f", Toast.LENGTH_SHORT).show();
						}
					}).show();
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * 发送出去的文字
	 */
	private View messageSendWithText(final int position, View convertView,ViewGroup parent){
		// Send status 0 means sent and 1 means sending; any other value marks the row as failed,
		// shows the failed background and attaches the resend handler.
		TextSendHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.immessage_with_text_send, parent,false);
			holder = new TextSendHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (TextSendHolder) convertView.getTag();
		}
		try {
			final IMMessage message = getItem(position);
			if(message != null){
				holder.contentTv.setText(message.getMessage());
				if (message.getSendStatus() == 0) {
					holder.progressbar.setVisibility(View.GONE);
					holder.progressLayout.setBackgroundColor(0);
				} else if (1 == message.getSendStatus()) {
					holder.progressbar.setVisibility(View.VISIBLE);
					holder.progressLayout.setBackgroundColor(0);
				}else{
					holder.progressbar.setVisibility(View.GONE);
					holder.progressLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.message_send_failed_img_drawable));
					// After confirmation, posts a ChatEventModel with code 7 and the position
					// captured when the row was built. The post happens only when the adapter's
					// context is a ChatActivity.
					holder.progressLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new MessageBox(context).setTitle("\u6e29\u99a8\u63d0\u793a")
							.setMessage("\u662f\u5426\u91cd\u53d1\u6d88\u606f?")
							.setButton1("\u53d6\u6d88", null)
							.setButton2("\u91cd\u53d1", new MessageBox.onClickListener() {
								
								@Override
								public void onClick(MessageBox msgbox) {
									msgbox.dismiss();
									if(context instanceof ChatActivity){
										EventBus.getDefault().post(new ChatEventModel(7, position));
									}
								}
							}).show();
						}
					});
					// The listener is attached in both cases; a disabled layout does not call its
					// click listener, so isResendAble alone decides whether resend can be reached.
					if(isResendAble){
						holder.progressLayout.setEnabled(true);
					}else{
						holder.progressLayout.setEnabled(false);
					}
					
				}
				if(position == 0){
					holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				}else{
					IMMessage preMessage = getItem(position - 1);
					if(preMessage != null && message.getCreated() - preMessage.getCreated() > 120){
						holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					}else{
						holder.tvDate.setVisibility(View.GONE);
					}
				}
				ImageLoader.getInstance().displayImage("drawable://2130903043", holder.headImg);
				holder.headImg.setOnClickListener(null);
				holder.tvDate.setOnClickListener(null);
				holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						new MessageBox(context)
						.setTitle("\u6e29\u99a8\u63d0\u793a")
						.setMessage("\u662f\u5426\u590d\u5236\u6587\u672c\u5185\u5bb9?")
						.setButton1("\u53d6\u6d88", null)
						.setButton2("\u786e\u5b9a", new MessageBox.onClickListener() {
							@Override
							public void onClick(MessageBox msgbox) {
								msgbox.dismiss();
								Utils.copyText(message.getMessage(), context);
								Toast.makeText(context, "\u5df2\u590d\u5236\u5230\u526a\u5207\u677f" , Toast.LENGTH_SHORT).show();
							}
						}).show();
						return true;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 *  发送给对方的语音
	 */
	private View messageSendWithVoice(final int position, View convertView,ViewGroup parent){
		// Sent voice rows show the clip length, sized by duration, once the clip is found on disk,
		// a spinner while sending, and a resend option on failure.
		VoiceSendHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.immessage_with_voice_send, parent,false);
			holder = new VoiceSendHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (VoiceSendHolder) convertView.getTag();
		}
		try {
			final IMMessage message = getItem(position);
			// Needs both a message and an upload; without them only the listener resets and the
			// tap handler below run.
			if(message != null && message.getUpload() != null){
				ImageLoader.getInstance().displayImage("drawable://2130903043", holder.headImg);
				// The body text goes in first, and it is the width of this text that is measured
				// below as the base width when a clip is found.
				holder.voiceTv.setText(message.getMessage());
				// For status 0 the clip is looked for first in RECORDER under the MD5 of its URL
				// plus .amr, then under the upload name. If neither file exists, the text, width
				// and progress views keep what they already had.
				if (message.getSendStatus() == 0) {
					Upload upload = message.getUpload();
					String url = upload.getUrl();
					File downLoadFile = new File(GlobalVariable.RECORDER + MD5Utils.GetMD5Code(url) + ".amr");
					if(downLoadFile.exists()){
						// Measuring with UNSPECIFIED specs gives the view's natural width for its
						// current text, which serves as the minimum width.
						int w = View.MeasureSpec.makeMeasureSpec(0,  
								    View.MeasureSpec.UNSPECIFIED);  
						int h = View.MeasureSpec.makeMeasureSpec(0,  
								    View.MeasureSpec.UNSPECIFIED);
						holder.voiceTv.measure(w, h);  
						int width = holder.voiceTv.getMeasuredWidth();
						// MediaPlayer.create returns null when the file cannot be prepared; in
						// that case the text stays as the body and only the progress views are
						// reset.
						MediaPlayer mediaPlayer = MediaPlayer.create(context,
								Uri.parse(downLoadFile.getAbsolutePath()));
						if (mediaPlayer != null) {
							int lenth = mediaPlayer.getDuration() / 1000 + 1;
							// The player exists only to read the duration and is released at once.
							// The length rounds up, so 4000 ms gives 5 and 0 ms gives 1.
							mediaPlayer.release();
							holder.voiceTv.setText(lenth + "''");
							// Width example: a display width of 1080 gives maxWidth (1080/3)*2 =
							// 720. A base width of 100 gives perWidth (720-100)/60 ≈ 10.33, so a
							// length of 5 sets 100 + 51.67, truncated to 151. A length of 60
							// reaches 720, and longer clips go past it.
							double maxWidth = (Utils.getDisplayWidth(context) / 3) * 2;
							double perWidth = (maxWidth - width) / 60.0;
							ViewGroup.LayoutParams params = holder.voiceTv.getLayoutParams();
							params.width = (int) (width + lenth * perWidth);
							params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							holder.voiceTv.setLayoutParams(params);
						}
						holder.progressbar.setVisibility(View.GONE);
						holder.progressLayout.setBackgroundColor(0);
					}else{
						// The fallback name is the upload's name as stored, which differs from the
						// received-voice fallback that derives a name from the URL.
						File cacheFile = new File(GlobalVariable.RECORDER + upload.getName());
						if(cacheFile.exists()){
							int w = View.MeasureSpec.makeMeasureSpec(0,  
								    View.MeasureSpec.UNSPECIFIED);  
									int h = View.MeasureSpec.makeMeasureSpec(0,  
								    View.MeasureSpec.UNSPECIFIED);
									holder.voiceTv.measure(w, h);  
									int width = holder.voiceTv.getMeasuredWidth();
									MediaPlayer mediaPlayer = MediaPlayer.create(context,
											Uri.parse(cacheFile.getAbsolutePath()));
									if (mediaPlayer != null) {
										int lenth = mediaPlayer.getDuration() / 1000 + 1;
										mediaPlayer.release();
										holder.voiceTv.setText(lenth + "''");
										double maxWidth = (Utils.getDisplayWidth(context) / 3) * 2;
										double perWidth = (maxWidth - width) / 60.0;
										ViewGroup.LayoutParams params = holder.voiceTv.getLayoutParams();
										params.width = (int) (width + lenth * perWidth);
										params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
										holder.voiceTv.setLayoutParams(params);
									}
									holder.progressbar.setVisibility(View.GONE);
									holder.progressLayout.setBackgroundColor(0);
									
						}
					}
				} else if (1 == message.getSendStatus()) {
					// While the message is sending, the duration text is cleared.
					holder.progressbar.setVisibility(View.VISIBLE);
					holder.progressLayout.setBackgroundColor(0);
					holder.voiceTv.setText("");
				}else{
					// The failed branch mirrors sent text, but its resend event uses code 8.
					holder.voiceTv.setText("");
					holder.progressbar.setVisibility(View.GONE);
					holder.progressLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.message_send_failed_img_drawable));
					holder.progressLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new MessageBox(context).setTitle("\u6e29\u99a8\u63d0\u793a")
							.setMessage("\u662f\u5426\u91cd\u53d1\u6d88\u606f?")
							.setButton1("\u53d6\u6d88", null)
							.setButton2("\u91cd\u53d1", new MessageBox.onClickListener() {
								
								@Override
								public void onClick(MessageBox msgbox) {
									msgbox.dismiss();
									if(context instanceof ChatActivity){
										EventBus.getDefault().post(new ChatEventModel(8, position));
									}
								}
							}).show();
						}
					});
					if(isResendAble){
						holder.progressLayout.setEnabled(true);
					}else{
						holder.progressLayout.setEnabled(false);
					}
				}
				if(position == 0){
					holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				}else{
					IMMessage preMessage = getItem(position - 1);
					if(preMessage != null && message.getCreated() - preMessage.getCreated() > 120){
						holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					}else{
						holder.tvDate.setVisibility(View.GONE);
					}
				}
			}
			holder.headImg.setOnClickListener(null);
			holder.tvDate.setOnClickListener(null);
			// A tap tries the same two files in the same order as above; nothing plays if neither
			// exists.
			holder.voiceTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(message != null){
							Upload upload = message.getUpload();
							if(upload != null){
								File downLoadFile = new File(GlobalVariable.RECORDER + MD5Utils.GetMD5Code(upload.getUrl()) + ".amr");
								if(downLoadFile.exists()){
									voicePlayListener.startPlay(downLoadFile.getAbsolutePath());
								}else{
									File cacheFile = new File(GlobalVariable.RECORDER + upload.getName());
									if(cacheFile.exists()){
										voicePlayListener.startPlay(cacheFile.getAbsolutePath());
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * 接收到的语音
	 */
	private View messageReceiveWithVoice(final int position, View convertView,ViewGroup parent){
		// Received voice rows show the clip length once the file is found on disk, and otherwise
		// leave the progress bar visible.
		VoiceReceiveHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.immessage_with_voice_receive, parent,false);
			holder = new VoiceReceiveHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (VoiceReceiveHolder) convertView.getTag();
		}
		try {
			// The head image is loaded before the message is read, so it is set even when getItem
			// returns null.
			ImageLoader.getInstance().displayImage("drawable://2130903168", holder.headImg);
			final IMMessage message = getItem(position);
			if(message != null){
				Upload upload = message.getUpload();
				if(upload != null){
					String url = upload.getUrl();
					// The lookup order is the MD5-named .amr file first, then the name cut from
					// the URL; the tap handler below uses the same order.
					File downLoadFile = new File(GlobalVariable.RECORDER + MD5Utils.GetMD5Code(url) + ".amr");
					if(downLoadFile.exists()){
						int h = View.MeasureSpec.makeMeasureSpec(0,  
								    View.MeasureSpec.UNSPECIFIED);
						int w = View.MeasureSpec.makeMeasureSpec(0,  
							    View.MeasureSpec.UNSPECIFIED);  
						holder.voiceTv.measure(w, h);  
						int width = holder.voiceTv.getMeasuredWidth();
						MediaPlayer mediaPlayer = MediaPlayer.create(context,
								Uri.parse(downLoadFile.getAbsolutePath()));
						if (mediaPlayer != null) {
							int lenth = mediaPlayer.getDuration() / 1000 + 1;
							mediaPlayer.release();
							holder.voiceTv.setText(lenth + "''");
							double maxWidth = (Utils.getDisplayWidth(context) / 3) * 2;
							double perWidth = (maxWidth - width) / 60.0;
							ViewGroup.LayoutParams params = holder.voiceTv.getLayoutParams();
							params.width = (int) (width + lenth * perWidth);
							params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							holder.voiceTv.setLayoutParams(params);
						}
						holder.progressBar.setVisibility(View.GONE);
					}else{
						// For received voice, the cache name is everything after the last "=" in
						// the URL, and the tap handler below uses the same name. A URL with no
						// "=" gives the whole URL as the name.
						String fileName = url.substring(url.lastIndexOf("=") + 1, url.length());
						File cacheFile = new File(GlobalVariable.RECORDER + fileName);
						if(cacheFile.exists()){
							int h = View.MeasureSpec.makeMeasureSpec(0,  
									    View.MeasureSpec.UNSPECIFIED);
							int w = View.MeasureSpec.makeMeasureSpec(0,  
								    View.MeasureSpec.UNSPECIFIED);  
							holder.voiceTv.measure(w, h);  
							int width = holder.voiceTv.getMeasuredWidth();
							MediaPlayer mediaPlayer = MediaPlayer.create(context,
									Uri.parse(cacheFile.getAbsolutePath()));
							if (mediaPlayer != null) {
								int lenth = mediaPlayer.getDuration() / 1000 + 1;
								mediaPlayer.release();
								holder.voiceTv.setText(lenth + "''");
								double maxWidth = (Utils.getDisplayWidth(context) / 3) * 2;
								double perWidth = (maxWidth - width) / 60.0;
								ViewGroup.LayoutParams params = holder.voiceTv.getLayoutParams();
								params.width = (int) (width + lenth * perWidth);
								params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
								holder.voiceTv.setLayoutParams(params);
							}
							holder.progressBar.setVisibility(View.GONE);
						}else{
							// With no local clip, the spinner stays visible and the text and width
							// are left as they were.
							holder.progressBar.setVisibility(View.VISIBLE);
						}
					}
				}
				if(position == 0){
					holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				}else{
					IMMessage preMessage = getItem(position - 1);
					if(preMessage != null && message.getCreated() - preMessage.getCreated() > 120){
						holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					}else{
						holder.tvDate.setVisibility(View.GONE);
					}
				}
			}
			holder.headImg.setOnClickListener(null);
			holder.tvDate.setOnClickListener(null);
			holder.voiceTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(message != null){
							Upload upload = message.getUpload();
							if(upload != null){
								File downLoadFile = new File(GlobalVariable.RECORDER + MD5Utils.GetMD5Code(upload.getUrl()) + ".amr");
								if(downLoadFile.exists()){
									voicePlayListener.startPlay(downLoadFile.getAbsolutePath());
								}else{
									String url = upload.getUrl();
									File cacheFile = new File(GlobalVariable.RECORDER + url.substring(url.lastIndexOf("=") + 1, url.length()));
									if(cacheFile.exists()){
										voicePlayListener.startPlay(cacheFile.getAbsolutePath());
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * 发送给对方的图片
	 */
	private View messageSendWithImage(final int position, View convertView,ViewGroup parent){
		// Sent image rows show the picture through dealImage and use the same three-way status
		// display as sent text, with resend code 13.
		ImageSendHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.immessage_with_image_send, parent,false);
			holder = new ImageSendHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ImageSendHolder) convertView.getTag();
		}
		try {
			// The head image is set before the message is read, as on received voice rows.
			ImageLoader.getInstance().displayImage("drawable://2130903043", holder.headImg);
			final IMMessage message = getItem(position);
			if(message != null){
				final Upload upload = message.getUpload();
				// dealImage does nothing when the upload is null, so a recycled row then keeps its
				// previous picture.
				dealImage(holder.maskImage, upload,message.getMessageId());
				if (message.getSendStatus() == 0) {
					holder.progressbar.setVisibility(View.GONE);
					holder.progressLayout.setBackgroundColor(0);
				} else if (1 == message.getSendStatus()) {
					holder.progressbar.setVisibility(View.VISIBLE);
					holder.progressLayout.setBackgroundColor(0);
				}else{
					holder.progressbar.setVisibility(View.GONE);
					holder.progressLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.message_send_failed_img_drawable));
					holder.progressLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new MessageBox(context).setTitle("\u6e29\u99a8\u63d0\u793a")
							.setMessage("\u662f\u5426\u91cd\u53d1\u6d88\u606f?")
							.setButton1("\u53d6\u6d88", null)
							.setButton2("\u91cd\u53d1", new MessageBox.onClickListener() {
								
								@Override
								public void onClick(MessageBox msgbox) {
									msgbox.dismiss();
									if(context instanceof ChatActivity){
										EventBus.getDefault().post(new ChatEventModel(13, position));
									}
								}
							}).show();
						}
					});
					if(isResendAble){
						holder.progressLayout.setEnabled(true);
					}else{
						holder.progressLayout.setEnabled(false);
					}
				}
				if(position == 0){
					holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				}else{
					IMMessage preMessage = getItem(position - 1);
					if(preMessage != null && message.getCreated() - preMessage.getCreated() > 120){
						holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					}else{
						holder.tvDate.setVisibility(View.GONE);
					}
				}
			}
			holder.headImg.setOnClickListener(null);
			holder.tvDate.setOnClickListener(null);
			// A final copy of the holder lets the click handler read the picture's on-screen
			// rectangle for the browser's opening animation.
			final ImageSendHolder imageHolder = holder;
			holder.maskImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(message!= null){
							Upload upload = message.getUpload();
							if(upload != null){
								Intent intent = new Intent(context,ImageBrowerActivity.class);
								ArrayList<String> images = new ArrayList<String>();
								String path = upload.getUrl();
								// The browser gets the first source found: the cached download
								// under the MD5 of the URL, then the upload's local file, then the
								// URL itself. When the local path is empty, no entry is added and
								// the browser opens with an empty list.
								File file = new File(GlobalVariable.CHAT_IMG + MD5Utils.GetMD5Code(path) + ".jpg");
								if(file.exists()){
									images.add("file://" + file.getAbsolutePath());
								}else{
									if(!TextUtils.isEmpty(upload.getLocalPath())){
										File localFile = new File(upload.getLocalPath());
										if(localFile.exists()){
											images.add("file://" + localFile.getAbsolutePath());
										}else{
											images.add(path);
										}
									}
								}
								// The browser receives the single-entry path list, start index 0,
								// the picture's visible rectangle and an animation flag.
								intent.putStringArrayListExtra("image_urls", images);
								intent.putExtra("image_index", 0);
								Rect frame = new Rect();
								imageHolder.maskImage.getGlobalVisibleRect(frame);
								intent.putExtra("rect", frame);
								intent.putExtra("show_anim", true);
								context.startActivity(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * 接收到的图片
	 */
	private View messageReceiveWithImage(final int position, View convertView,ViewGroup parent){
		// Received image rows fill the picture through dealImage and open the same image browser
		// on tap, without any status or resend views.
		ImageReceiveHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.immessage_with_image_receive, parent,false);
			holder = new ImageReceiveHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ImageReceiveHolder) convertView.getTag();
		}
		try {
			final IMMessage message = getItem(position);
			if(message != null){
				ImageLoader.getInstance().displayImage("drawable://2130903168", holder.headImg);
				final Upload upload = message.getUpload();
				dealImage(holder.maskImage, upload,message.getMessageId());
				if(position == 0){
					holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				}else{
					IMMessage preMessage = getItem(position - 1);
					if(preMessage != null && message.getCreated() - preMessage.getCreated() > 120){
						holder.tvDate.setText(Utils.getDetailTime(message.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					}else{
						holder.tvDate.setVisibility(View.GONE);
					}
				}
			}
			holder.headImg.setOnClickListener(null);
			holder.tvDate.setOnClickListener(null);
			final ImageReceiveHolder imageHolder = holder;
			holder.maskImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(message != null){
							Upload upload = message.getUpload();
							if(upload != null){
								Intent intent = new Intent(context,ImageBrowerActivity.class);
								ArrayList<String> images = new ArrayList<String>();
								String path = upload.getUrl();
								File file = new File(GlobalVariable.CHAT_IMG + MD5Utils.GetMD5Code(path) + ".jpg");
								if(file.exists()){
									images.add("file://" + file.getAbsolutePath());
								}else{
									// Unlike the send side, the local path is not checked for
									// emptiness. An empty path makes a File that does not exist,
									// so the URL is used; a null path throws, and the catch stops
									// the browser from opening.
									File localFile = new File(upload.getLocalPath());
									if(localFile.exists()){
										images.add("file://" + localFile.getAbsolutePath());
									}else{
										images.add(path);
									}
								}
								intent.putStringArrayListExtra("image_urls", images);
								intent.putExtra("image_index", 0);
								Rect frame = new Rect();
								imageHolder.maskImage.getGlobalVisibleRect(frame);
								intent.putExtra("rect", frame);
								intent.putExtra("show_anim", true);
								context.startActivity(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Prefers an existing local file: it sizes the view from that file, using the max and min
	 * edges from Utils, and displays it as a file URI. Otherwise an http URL is displayed, and the
	 * view is sized up front only when the upload has a positive width and height. Any other URL
	 * shows a fixed placeholder drawable URI.
	 */
	private void dealImage(final ImageView imageView,final Upload upload,final int msgId){
		if(upload != null){
			String localPath = upload.getLocalPath();
			final String url = upload.getUrl();
			if(!TextUtils.isEmpty(localPath) && new File(localPath).exists()){
				File file = new File(localPath);
				ImageUtils.setImageSize(file.getAbsolutePath(), imageView, Utils.getImageMaxEdge(context), Utils.getImageMinEdge(context));
				ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), imageView);
			}else{
				// The prefix test also accepts https URLs.
				if(!TextUtils.isEmpty(url) && url.startsWith("http")){
					if(upload.getWidth() > 0 && upload.getHeight() > 0){
						ImageUtils.setImageSize(upload.getWidth(), upload.getHeight(), imageView, Utils.getImageMaxEdge(context), Utils.getImageMinEdge(context));
					}
					// The start, failure and cancel callbacks are empty, so a failed or cancelled
					// load leaves the view unchanged.
					ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// 缓存下载的图片并记录本地路径
							File file = new File(GlobalVariable.CHAT_IMG+MD5Utils.GetMD5Code(url) + ".jpg");
							ByteArrayUtil.cacheBitmapToSDCard(loadedImage, upload.getType(), file);
							// With the path stored on the upload, the next build of this row takes
							// the local-file branch and does not download again; the database row
							// for msgId is given the same path.
							upload.setLocalPath(file.getAbsolutePath());
							KF5SQLManager.updateLocalPathByMessageID(context,file.getAbsolutePath(),msgId);
							ImageUtils.setImageSize(file.getAbsolutePath(), imageView, Utils.getImageMaxEdge(context),Utils.getImageMinEdge(context));
							// The media-scan broadcast lets the system media store index the newly
							// written file.
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri uri = Uri.fromFile(file);
							intent.setData(uri);
							context.sendBroadcast(intent);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
				}else{
					ImageLoader.getInstance().displayImage("drawable://2130903167", imageView);
				}
			}
		}
	}
	
	/**
	 * Keeps only the last name element of a path, for example docs/report.pdf becomes report.pdf;
	 * a null name is returned as null.
	 */
	private static String localFileName(String name) {
		return name == null ? null : new File(name).getName();
	}
	
	/**
	 * Used by received text rows and received file rows; here the head image is a plain ImageView,
	 * not a CircleImageView.
	 */
	static class TextReceiveHolder {
		@Bind(R.id.tvDate)
		TextView tvDate;
		@Bind(R.id.message_item_with_text_head_img)
		ImageView headImg;
		@Bind(R.id.message_item_with_text)
		EmojiconTextView contentTv;

		TextReceiveHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Used by sent text rows and sent file rows; the progress layout carries the failed background
	 * and, for text only, the resend handler.
	 */
	static class TextSendHolder {
		@Bind(R.id.tvDate)
		TextView tvDate;
		@Bind(R.id.message_item_with_text_head_img)
		CircleImageView headImg;
		@Bind(R.id.message_item_with_text)
		EmojiconTextView contentTv;
		@Bind(R.id.progressbar)
		ProgressBar progressbar;
		@Bind(R.id.progress_layout)
		RelativeLayout progressLayout;

		TextSendHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	/**
	 * The progress bar stays visible while no local clip exists; this holder has no progress
	 * layout, because received rows have no resend.
	 */
	static class VoiceReceiveHolder {
		@Bind(R.id.tvDate) 
		TextView tvDate;
		@Bind(R.id.message_item_with_voice_head_img)
		CircleImageView headImg;
		@Bind(R.id.message_item_with_voice)
		TextView voiceTv;
		@Bind(R.id.progressbar)
		ProgressBar progressBar;

		VoiceReceiveHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	
	/**
	 * The voice view's text and width change with send status and clip length, so each build sets
	 * them again.
	 */
	static class VoiceSendHolder {
		@Bind(R.id.tvDate)
		TextView tvDate;
		@Bind(R.id.message_item_with_voice_head_img)
		CircleImageView headImg;
		@Bind(R.id.message_item_with_voice)
		TextView voiceTv;
		@Bind(R.id.progressbar)
		ProgressBar progressbar;
		@Bind(R.id.progress_layout)
		RelativeLayout progressLayout;
		
		VoiceSendHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	
	/**
	 * The masked picture is filled by dealImage and also serves as the source rectangle for the
	 * browser animation.
	 */
	static class ImageReceiveHolder {
		@Bind(R.id.tvDate)
		TextView tvDate;
		@Bind(R.id.message_item_with_image_head_img)
		CircleImageView headImg;
		@Bind(R.id.message_item_with_image_content_img)
		MaskImage maskImage;

		ImageReceiveHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Combines the received-image views with the progress bar and layout that show sending and
	 * failed states.
	 */
	static class ImageSendHolder {
		@Bind(R.id.tvDate)
		TextView tvDate;
		@Bind(R.id.message_item_with_image_head_img)
		CircleImageView headImg;
		@Bind(R.id.progressbar)
		ProgressBar progressbar;
		@Bind(R.id.progress_layout)
		RelativeLayout progressLayout;
		@Bind(R.id.message_item_with_image_content_img)
		MaskImage maskImage;

		ImageSendHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
