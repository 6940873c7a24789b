/*
 * Runs a screen for composing a reply to an order: free text, emoji names picked from a three-page
 * grid, a location string delivered by broadcast, and up to five attachments from a file picker or
 * the camera. The launching intent supplies a draft ReplyContent, a ReplyData whose map seeds
 * formData, and a Token whose map links file names to tokens from earlier uploads. Leaving with
 * back stores the draft in the result and finishes. Submitting first resolves every attachment to
 * a token, either from that cache or through the presenter's upload callbacks. The callbacks feed
 * the handler, which counts finished files; message 0 then writes upload_i keys and dealContent
 * sends formData with updateTicket.
 */
package com.norrelin.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.kf5.app.UserApplication;
import com.kf5.entity.ImageToken;
import com.kf5.entity.ReplyContent;
import com.kf5.entity.ReplyData;
import com.kf5.entity.Token;
import com.kf5.entity.UserControl;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.model.service.GlobalVariable;
import com.kf5.mvp.api.response.OrderResponseAPI;
import com.kf5.mvp.controller.presenter.OrderResponsePresenter;
import com.kf5.smile.Expressions;
import com.kf5.utils.FilePathUtils;
import com.kf5.utils.FileSizeUtil;
import com.kf5.utils.LogUtils;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.PhotoUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;
import com.kf5.utils.image.ImageCompressManagerWithAsyncTask;
import com.kf5.utils.image.OnCompressListener;
import com.kf5.view.MessageBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The presenter reports results through the OrderResponseAPI callbacks, and those callbacks pass
 * their outcome on as handler messages rather than changing the views directly.
 */
public class OrderResponseActivity extends BaseActivity implements View.OnClickListener, OrderResponseAPI {
    // 返回按钮
    private ImageView backImage;
    // 回复状态
    private TextView replyStateTextView, submiTextView;
    // 回复发送的图片、表情、定位
    private ImageView imageImageView, smileImageView, positionImageView;
    // 回复内容编辑框
    private EditText contentEdittext;
    // 定位信息
    private TextView positionTextView;
    // 表情图片数组
    private int[] expressionImages;
    /**
     * Runs parallel to expressionImages: tapping icon i on the first page appends the name at
     * index i to the editor. The two later pairs do the same for pages two and three.
     */
    private String[] expressionImageNames;
    private int[] expressionImages1;
    private String[] expressionImageNames1;
    private int[] expressionImages2;
    private String[] expressionImageNames2;
    // viewPager及其相关页
    private ViewPager viewPager;
    private ImageView page0;
    private ImageView page1;
    private ImageView page2;
    // 表情底部布局
    private RelativeLayout bottomLayout;
    // context
    private Context mCon;
    // 表格
    private GridView gView1;
    private GridView gView2;
    private GridView gView3;
    public int index;
    // 表格列表
    private ArrayList<GridView> grids;
    // 广播
    private BroadcastReceiver broadcastReceiver;
    /**
     * Action the location receiver listens for; a matching broadcast must carry the text in its
     * "address" extra.
     */
    public static String LOCATION_BCR = "location_bcr";
    // 回复内容
    private ReplyContent replyContent;
    /**
     * Read from Preferences. When null, replies default to public and the public/private toggle
     * does nothing.
     */
    private UserControl userControl;
    // 已选附件
    private List<File> files = new ArrayList<File>();
    // 附件列表布局、附件方式布局
    private LinearLayout itemLayout, attachLayout;
    // 父布局的LayoutParams
    private LinearLayout.LayoutParams params = null;
    // 图片按钮 文件按钮
    private TextView photoButton, fileButton;
    /**
     * Read from the intent; getDataMap is called on it without a null check, so the extra must be
     * present.
     */
    private ReplyData replyData;
    private Token token;
    /**
     * Maps an attachment file name to the token returned when it was uploaded, so a file submitted
     * again is not uploaded again.
     */
    private Map<String, String> tokenMap;
    // 已上传附件的token
    private List<String> tokens = new ArrayList<>();

    /**
     * Counts the files finished in the current upload pass. Each increment point compares it with
     * files.size() and posts message 0 when they are equal.
     */
    private int fileNum;

    // 表单
    private Map<String, String> formData = new TreeMap<String, String>();
    /**
     * Request codes that onActivityResult uses to tell a picked file apart from a camera capture.
     */
    private static final int CHOICE_FROM_FILE = 100;
    private static final int TAKE_PHOTO = 200;

    /**
     * Destination file handed to the camera. It is deleted if the capture does not return
     * RESULT_OK.
     */
    private File picFile;
    private OrderResponsePresenter orderResponsePresenter;
    /**
     * Sent as "public" = "1" or "0" by dealContent and kept in step with the label on
     * replyStateTextView.
     */
    private boolean isPublic = true;
    /**
     * When equal to "weibo", the state labels read as sync-to-weibo instead of public/private; the
     * stored flag means the same either way.
     */
    private String source;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_response;
    }


    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Every intent extra is read before initWidgets and initContent run, because initContent
        // fills the new views from replyContent and reads userControl.
        userControl = Preferences.getUserControl(this);
        replyContent = (ReplyContent) getIntent().getSerializableExtra("reply_content");
        if (replyContent == null) {
            replyContent = new ReplyContent();
        }
        replyData = (ReplyData) getIntent().getSerializableExtra("data");
        token = (Token) getIntent().getSerializableExtra("token");
        if (token == null) {
            token = new Token();
        }
        tokenMap = token.getTokenMap();
        // The form keeps the launching data as its base; reply fields, upload keys and the address
        // are added or replaced on top of it later.
        formData.putAll(replyData.getDataMap());
        source = getIntent().getStringExtra("source");
        // Views must exist before initContent writes the draft text, location and attachment rows
        // into them.
        initWidgets();
        initContent();
    }

    /**
     * 初始化view
     */
    private void initWidgets() {
        //返回按钮
        backImage = (ImageView) findViewById(R.id.response_backimg);
        backImage.setOnClickListener(this);
        // 提交按钮
        submiTextView = (TextView) findViewById(R.id.response_submit);
        submiTextView.setOnClickListener(this);
        // 回复内容编辑框
        contentEdittext = (EditText) findViewById(R.id.response_edittext);
        // Opens the keyboard as soon as the screen is built, so the editor is ready for typing.
        Utils.showSoftInput(activity, contentEdittext);
        // Touching the editor brings the keyboard back and hides both the emoji and attachment
        // panels. Returning false lets the EditText still handle the touch, for example to place
        // the cursor.
        contentEdittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                Utils.showSoftInput(activity, contentEdittext);
                bottomLayout.setVisibility(View.GONE);
                attachLayout.setVisibility(View.GONE);
                return false;
            }
        });
        // 回复状态
        replyStateTextView = (TextView) findViewById(R.id.response_btn);
        replyStateTextView.setOnClickListener(this);
        // 分享的图片
        imageImageView = (ImageView) findViewById(R.id.response_from_image);
        imageImageView.setOnClickListener(this);
        // 分享的表情
        smileImageView = (ImageView) findViewById(R.id.response_from_smile);
        smileImageView.setOnClickListener(this);
        // 分享的位置
        positionImageView = (ImageView) findViewById(R.id.response_from_position);
        positionImageView.setOnClickListener(this);
        // 位置显示
        positionTextView = (TextView) findViewById(R.id.response_position_tv);
        // Routed to the same onClick as the other buttons, where response_position_tv opens the
        // delete-location dialog.
        positionTextView.setOnClickListener(this::onClick);
        // viewPager加载的图片
        expressionImages = Expressions.expressionImgs3;
        expressionImageNames = Expressions.expressionImgNames3;

        expressionImages1 = Expressions.expressionImgs4;
        expressionImageNames1 = Expressions.expressionImgNames4;

        expressionImages2 = Expressions.expressionImgs5;
        expressionImageNames2 = Expressions.expressionImgNames5;

        // 上下文
        mCon = this;
        // page相关
        page0 = (ImageView) findViewById(R.id.page0_select);
        page1 = (ImageView) findViewById(R.id.page1_select);
        page2 = (ImageView) findViewById(R.id.page2_select);
        // viewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // initViewPager reads expressionImages, so it must run after the arrays above are
        // assigned.
        initViewPager();
        // 底部布局
        bottomLayout = (RelativeLayout) findViewById(R.id.layout);
        // 注册广播接收者
        registerBroadCastReceiver();
        //附件方式布局
        attachLayout=(LinearLayout)findViewById(R.id.attach_way_layout);
        //拍照
        photoButton=(TextView)findViewById(R.id.take_photo);
        photoButton.setOnClickListener(this);
        //选择文件
        fileButton=(TextView)findViewById(R.id.choice_file);
        fileButton.setOnClickListener(this);
        //附件父布局
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
        // One LayoutParams object is reused for every attachment row, giving each row a 1-pixel
        // bottom margin.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
    }

    /**
     * Restores the draft, then chooses isPublic. With no userControl, the reply is public. With
     * ticketComment 0, it is forced private. Otherwise the draft's own flag is kept. The label
     * text set here is later read back by the toggle in onClick.
     */
    private void initContent() {
        if (replyContent != null) {
            String content = replyContent.getContent();
            if (!TextUtils.isEmpty(content)) {
                contentEdittext.setText(content);
                contentEdittext.setSelection(content.length());
            }
            String location = replyContent.getPosition();
            if (!TextUtils.isEmpty(location)) {
                positionTextView.setVisibility(View.VISIBLE);
                positionTextView.setText(location);
            }
            // Each draft attachment gets a removable row; the container becomes visible once it
            // holds at least one row.
            files = replyContent.getFiles();
            if (files != null && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    itemLayout.addView(getView(files.get(i).getAbsoluteFile()), params);
                    itemLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        if (userControl != null) {
            int ticketComment = userControl.getTicketComment();
            // A nonzero ticketComment lets the user choose, so the draft's earlier choice is
            // restored.
            if (ticketComment != 0) {
                isPublic = replyContent.isPublic();
                if (TextUtils.equals(source, "weibo")) {
                    if (isPublic) {
                        replyStateTextView.setText(getString(R.string.synchronous_to_weibo));
                    } else {
                        replyStateTextView.setText(getString(R.string.not_synchronous_to_weibo));
                    }
                } else {
                    if (isPublic) {
                        replyStateTextView.setText(getString(R.string.public_repay));
                    } else {
                        replyStateTextView.setText(getString(R.string.secrete_repay));
                    }
                }
            } else {
                // With commenting at zero, only a private reply is offered.
                isPublic = false;
                if (TextUtils.equals(source, "weibo")) {
                    replyStateTextView.setText(getString(R.string.not_synchronous_to_weibo));
                } else {
                    replyStateTextView.setText(getString(R.string.secrete_repay));
                }
            }
        } else {
            isPublic = true;
            if (TextUtils.equals(source, "weibo")) {
                replyStateTextView.setText(getString(R.string.synchronous_to_weibo));
            } else {
                replyStateTextView.setText(getString(R.string.public_repay));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //公开/保密切换
            case R.id.response_btn: {
                // The current state is worked out from the label text, not from isPublic, so
                // labels must match these string resources exactly. Without the permission, the
                // click changes nothing.
                if (userControl != null && userControl.getTicketComment() != 0) {
                    if (TextUtils.equals(source, "weibo")) {
                        if (TextUtils.equals(replyStateTextView
                                .getText().toString(), getString(R.string.synchronous_to_weibo))) {
                            replyStateTextView.setText(getString(R.string.not_synchronous_to_weibo));
                            isPublic = false;
                        } else {
                            replyStateTextView.setText(getString(R.string.synchronous_to_weibo));
                            isPublic = true;
                        }
                    } else {
                        if (replyStateTextView.getText().toString()
                                .equals(getString(R.string.secrete_repay))) {
                            replyStateTextView.setText(getString(R.string.public_repay));
                            isPublic = true;
                        } else {
                            replyStateTextView.setText(getString(R.string.secrete_repay));
                            isPublic = false;
                        }
                    }
                }
            }
            break;
            //回复内容提交
            case R.id.response_submit:
                //判断网络是否异常
                if (Utils.isNetworkUable(activity)) {
                    // 点击提交先判断files是否为空
                    if (files.size() != 0) {
                        // Clearing tokens stops tokens from an earlier, failed pass from being
                        // sent twice. The dialog stays open until handler message 0, 2 or -1
                        // closes it.
                        tokens.clear();
                        showDialog(getString(R.string.uploading_attachment_now));
                        // Without attachments the reply is sent right away; otherwise dealContent
                        // runs only after the last attachment is counted.
                        uploadAttachment();
                    } else {
                        // 回复内容
                        dealContent();
                    }
                } else {
                    Utils.showNoInternetDialog(activity);
                }
                break;
            //返回按钮
            case R.id.response_backimg:
                Utils.hideSoftInput(activity, contentEdittext);
                // Hardware back does the same through onKeyUp: the draft goes into the result
                // rather than being lost.
                dealData();
                break;
            // 插入图片
            case R.id.response_from_image:
                // The emoji panel and the attachment-way panel never stay open together: opening
                // one hides the other, and the keyboard is hidden too.
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (attachLayout.getVisibility() == View.GONE) {
                    attachLayout.setVisibility(View.VISIBLE);
                } else {
                    attachLayout.setVisibility(View.GONE);
                }
                Utils.hideSoftInput(activity, contentEdittext);
                break;
            //选择文件
            case R.id.choice_file:
                // At most five attachments; a sixth pick or capture is refused with a toast before
                // the picker opens.
                if(files.size()<5){
                    PhotoUtils.startChoseFile(this,"*/*",CHOICE_FROM_FILE);
                }else{
                    showToast(getString(R.string.files_limit_five));
                }
                break;
            //拍照
            case R.id.take_photo:
                if(files.size()<5){
                    // A random UUID name gives each capture its own file under CHAT_IMG, so
                    // earlier photos are not overwritten.
                    picFile = PhotoUtils.startTakePicture(this,GlobalVariable.CHAT_IMG+ UUID.randomUUID()+".jpg",TAKE_PHOTO);
                }else{
                    showToast(getString(R.string.files_limit_five));
                }
                break;
            // 插入表情
            case R.id.response_from_smile:
                if (attachLayout.getVisibility() == View.VISIBLE) {
                    attachLayout.setVisibility(View.GONE);
                }
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                Utils.hideSoftInput(activity, contentEdittext);
                break;
            // 获取定位信息
            case R.id.response_from_position:
                // The placeholder text stays until a LOCATION_BCR broadcast replaces it.
                // dealContent ignores this placeholder and the failure text.
                positionTextView.setVisibility(View.VISIBLE);
                positionTextView.setText(getString(R.string.positioning_now));
                UserApplication.getInstance().requestLocationInfo();
                break;
            // 点击定位信息,删除内容
            case R.id.response_position_tv:
                // Choosing the left button clears the text and hides the view. INVISIBLE keeps its
                // space, and the empty text keeps any new app_address out of the form.
                MessageBoxUtils.showTipDialogWithTwoBtnOperations(this, getString(R.string.bool_delete_position_info), getString(R.string.cancel),getString(R.string.ok), new MessageBox.CallBackWithTwoBtn(){
                    @Override
                    public void onLeftClick(MessageBox msb) {
                        msb.dismiss();
                        positionTextView.setText("");
                        positionTextView.setVisibility(View.INVISIBLE);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result adds nothing; a pending camera file is deleted so no empty
        // capture is left behind.
        if(resultCode!= RESULT_OK){
            if(requestCode==TAKE_PHOTO&&picFile!=null){
                picFile.delete();
            }
            return;
        }
        File file = null;
        try {
            switch(requestCode){
                case CHOICE_FROM_FILE:
                    if(data!=null){
                        try {
                            Uri uri = data.getData();
                            String filePath = FilePathUtils.getPath(activity,uri);
                            UserControl userControl = Preferences.getUserControl(activity);
                            // Without userControl there is no size limit to check, so the picked
                            // file is dropped with no message.
                            if(userControl!=null){
                                int fileSizeLimit = userControl.getFileSizeLimit();
                                if(!TextUtils.isEmpty(filePath)){
                                    File chooseFile = new File(filePath);
                                    String fileName = chooseFile.getName();
                                    // The extension is the text after the last dot, lowercased:
                                    // "Report.PDF" gives "pdf". A name with no dot gives the whole
                                    // name, which then has to match a FILE_TYPES entry.
                                    String endName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
                                    if(Arrays.asList(Utils.FILE_TYPES).contains(endName) ){
                                        // Images skip the size check. Other files must not exceed
                                        // fileSizeLimit*1024*1024; for example, a limit of 2
                                        // allows up to 2097152.
                                        if(Arrays.asList(Utils.IMAGE_TYPES).contains(endName)||FileSizeUtil.getFileOrFilesSize(filePath,1)<=(fileSizeLimit*1024*1024)){
                                            file = chooseFile;
                                        }else{
                                            showToast("文件大小不能超过"+fileSizeLimit+"M");
                                        }
                                    }else {
                                        //不能上传其他格式
                                        showToast("不支持该附件格式上传！");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TAKE_PHOTO:
                    if(picFile!=null){
                        file = picFile;
                        // Asks the media scanner to index the new photo so other apps can see it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                    break;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Only a file that exists on disk is added to the list and given a row.
        if (file != null && file.exists()) {
            files.add(file);
            itemLayout.setVisibility(View.VISIBLE);
            itemLayout.addView(getView(file), params);
        }
    }

    // 为附件布局设置数据
    public View getView(File file) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fileView = inflater.inflate(R.layout.upload_attach_item, null);
        TextView name = (TextView) fileView.findViewById(R.id.value);
        ImageView typeIcon = (ImageView) fileView.findViewById(R.id.type_icon);
        TextView scan = (TextView) fileView.findViewById(R.id.scan);
        name.setText(file.getName());
        // The listener keeps both the file and its row, so a tap removes exactly that pair.
        scan.setOnClickListener(new OnItemListener(file, fileView));
        return fileView;
    }

    // 附件的点击事件，点击让其移除
    public class OnItemListener implements View.OnClickListener {
        private File file;
        private View view;

        public OnItemListener(File file, View view) {
            this.file = file;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            itemLayout.removeView(view);
            files.remove(file);
            // The container is hidden once the last attachment is removed.
            if (files.size() == 0) {
                itemLayout.setVisibility(View.GONE);
            }
        }
    }
    //初始化表情viewPager
    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
        // 绑定数据
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Reads indexes 0 to 23, so expressionImages must hold at least 24 entries; the same holds
        // for the second page.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", expressionImages[i]);
            list.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, list,
                R.layout.singleexpression, new String[] { "image" },
                new int[] { R.id.image });
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                contentEdittext.append(expressionImageNames[position]);
            }
        });
        grids.add(gView1);

        gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
        grids.add(gView2);
        gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
        grids.add(gView3);
        // Every page is a prebuilt GridView from grids. instantiateItem returns the view itself as
        // the page key, so isViewFromObject can compare by identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public void destroyItem(View arg0, int arg1, Object arg2) {
                ((ViewPager) arg0).removeView(grids.get(arg1));
            }

            @Override
            public Object instantiateItem(View arg0, int arg1) {
                ((ViewPager) arg0).addView(grids.get(arg1));
                return grids.get(arg1);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps the page dots in step with the pager and binds the later grids lazily.
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    // 页卡切换监听
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Besides moving the focused dot, pages 1 and 2 rebuild their SimpleAdapter and item
         * listener on every selection.
         */
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    page0.setImageDrawable(getResources().getDrawable(
                            R.mipmap.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(
                            R.mipmap.page_unfocused));
                    break;
                case 1:
                    page1.setImageDrawable(getResources().getDrawable(
                            R.mipmap.page_focused));
                    page0.setImageDrawable(getResources().getDrawable(
                            R.mipmap.page_unfocused));
                    page2.setImageDrawable(getResources().getDrawable(
                            R.mipmap.page_unfocused));

                    List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("image", expressionImages1[i]);
                        listItems1.add(map);
                    }
                    SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon,
                            listItems1, R.layout.singleexpression,
                            new String[] { "image" },
                            new int[] { R.id.image });
                    gView2.setAdapter(simpleAdapter1);
                    gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            contentEdittext.append(expressionImageNames1[position]);
                        }
                    });
                    break;
                case 2:
                    page2.setImageDrawable(getResources().getDrawable(
                            R.mipmap.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(
                            R.mipmap.page_unfocused));
                    page0.setImageDrawable(getResources().getDrawable(
                            R.mipmap.page_unfocused));

                    List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
                    // The third page shows only three icons, so expressionImages2 and
                    // expressionImageNames2 need at least three entries.
                    for (int i = 0; i < 3; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("image", expressionImages2[i]);
                        listItems2.add(map);
                    }
                    SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon,
                            listItems2, R.layout.singleexpression,
                            new String[] { "image" },
                            new int[] { R.id.image });
                    gView3.setAdapter(simpleAdapter2);
                    gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            contentEdittext.append(expressionImageNames2[position]);
                        }
                    });
                    break;
            }
        }
    }

    //广播接收定位子串
    private void registerBroadCastReceiver() {
        // Replaces whatever the location view shows, including the "positioning" placeholder, with
        // the broadcast's "address" extra.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String location = intent.getStringExtra("address");
                positionTextView.setText(location);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOCATION_BCR);
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initWidgets, so the receiver is released with the
        // activity.
        unregisterReceiver(broadcastReceiver);
        System.gc();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here and handled like the back button; all other keys are left
        // unhandled by returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealData();
            return true;
        }
        return false;
    }

    /**
     * Stores the current text, files and location text in the draft and returns it with token, so
     * the caller can reopen with the same draft and cached tokens.
     */
    private void dealData() {
        replyContent.setContent(contentEdittext.getText().toString());
        replyContent.setFiles(files);
        replyContent.setPosition(positionTextView.getText().toString());
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("reply_content", replyContent);
        intent.putExtra("token", token);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Works through each file. A cached token is moved to the end of tokens (removed first, so it
     * is not listed twice) and counted at once. A missing file is counted with no token. Other
     * files are compressed or uploaded, and their callbacks count them. Example: three files, one
     * cached: fileNum is 1 after the loop, and the second successful callback brings it to 3,
     * which posts message 0.
     */
    private void uploadAttachment() {
        fileNum = 0;
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (tokenMap.containsKey(file.getName())) {
                if (tokens.contains(tokenMap.get(file.getName()))) {
                    tokens.remove(tokenMap.get(file.getName()));
                }
                tokens.add(tokenMap.get(file.getName()));
                fileNum++;
                if(fileNum == files.size()){
                    // Only reached when every earlier file was also already resolved; this is the
                    // sole completion point for a pass with no pending uploads.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            } else {
                // The presenter is created on first need and shared with compressWithRx and
                // dealContent.
                if (orderResponsePresenter == null) {
                    orderResponsePresenter = new OrderResponsePresenter(activity, this);
                }
                if (file.exists()) {
                    String fileName = file.getName();
                    String endName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
                    if(Arrays.asList(Utils.FILE_TYPES).contains(endName)){
                        compressWithRx(file);
                    }else {
                        orderResponsePresenter.uploadAttachment(false,"", file);
                    }
                }else{
                    // A file that no longer exists still counts toward completion, so the pass can
                    // finish without it.
                    fileNum++;
                    if(fileNum == files.size()){
                        Message message = Message.obtain(handler);
                        message.what = 0;
                        message.sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * The compressed file is uploaded with the first argument true. onError sends message -1,
     * which closes the dialog and clears tokens, so message 0 is never sent for that batch.
     */
    private void compressWithRx(File file) {
        ImageCompressManagerWithAsyncTask.get().load(file).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    if (orderResponsePresenter == null) {
                        orderResponsePresenter = new OrderResponsePresenter(activity, OrderResponseActivity.this);
                    }
                    orderResponsePresenter.uploadAttachment(true,"", file);
                }
            }

            @Override
            public void onError(Throwable e) {
                Message msg = Message.obtain(handler);
                msg.what = -1;
                msg.sendToTarget();
            }
        }).launch();
    }

    @Override
    public void onLoadUploadAttachmentResult(int returnCode, String message, ImageToken imageToken) {
        try{
            if (returnCode == 0) {
                Message msg = new Message();
                msg.obj = imageToken;
                msg.what = 1;
                fileNum++;
                handler.sendMessage(msg);
                if(fileNum == files.size()){
                    Message message1 = new Message();
                    message1.what = 0;
                    handler.sendMessage(message1);
                }
            } else {
                Message msg = new Message();
                msg.obj = message;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }catch(Exception e){
            e.printStackTrace();
            // An exception while handling the result ends the pass like a compression error: the
            // dialog closes and the gathered tokens are dropped.
            Message msg = Message.obtain(handler);
            msg.what = -1;
            msg.sendToTarget();
        }
    }

    /**
     * Removes every key that contains keyString anywhere. With "upload", this clears upload_0,
     * upload_1 and so on from an earlier submit before new ones are written. Removal goes through
     * the iterator so the loop can keep going safely.
     */
    private void removeFormLike(String keyString) {
        Iterator it = formData.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            if (key.contains(keyString)) {
                it.remove();
                formData.remove(key);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:// 上传附件后有返回值
                    ImageToken token = (ImageToken) msg.obj;
                    try {
                        tokens.add(token.getToken());
                        // Updates the cache under the returned image name, so a later submit of
                        // that name reuses the token instead of uploading again.
                        if (tokenMap.containsKey(token.getImageName())) {
                            tokenMap.remove(token.getImageName());
                        }
                        tokenMap.put(token.getImageName(), token.getToken());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:// 附件上传失败
                    closeDialog();
                    String errorString = (String) msg.obj;
                    OrderResponseActivity.this.showToast(errorString);
                    break;
                case 0:// 附件全部上传完成
                    closeDialog();
                    removeFormLike("upload");
                    // Tokens are numbered in list order: [a, b] gives upload_0=a and upload_1=b.
                    for (int i = 0; i < tokens.size(); i++) {
                        formData.put("upload_" + i, tokens.get(i));
                    }
                    dealContent();
                    break;
                case -1:
                    closeDialog();
                    // Abandons the pass; the next submit clears tokens again and restarts from the
                    // cache.
                    tokens.clear();
                    break;
            }
        }
    };

    /**
     * Always removes the old value first, then stores the new one only if it is non-null, not
     * blank and not "-". For example, "  " or "-" leaves the key absent, so blank content is not
     * sent.
     */
    private void addData(String key, String value) {
        if (formData.containsKey(key)) {
            formData.remove(key);
        }
        if (value != null) {
            if (!TextUtils.equals(value.trim(), "")) {
                if (!TextUtils.equals(value, "-")) {
                    formData.put(key, value);
                }
            }
        }
    }

    /**
     * Adds the reply fields on top of the base data and any upload keys, then sends the whole
     * form. An earlier app_address stays in place when the location is empty or a placeholder.
     */
    private void dealContent() {
        addData("public", isPublic?"1":"0");
        addData("content", contentEdittext.getText().toString());
        String location = positionTextView.getText().toString();
        // Placeholder texts shown while locating or after a failure are not sent as the address.
        if (!TextUtils.equals(location, "") && !TextUtils.equals(location, getString(R.string.positioning_now))
                && !TextUtils.equals(location, getString(R.string.positioning_failure))) {
            addData("app_address", location);
        }
        if (orderResponsePresenter == null) {
            orderResponsePresenter = new OrderResponsePresenter(activity, this);
        }
        for (Map.Entry<String, String> entry : formData.entrySet()) {
            LogUtils.printf(entry.getKey() + "=====" + entry.getValue());
        }
        // The request type shows a progress dialog while the presenter sends formData; the outcome
        // comes back through onLoadUpdateTicketResult.
        orderResponsePresenter.updateTicket(HttpSubscriber.HttpRequestType.requestTypeWithDialog(null), formData);
    }

    @Override
    public void onLoadUpdateTicketResult(int returnCode, String message) {
        try {
            if (returnCode==0) {
                showToast(getString(R.string.update_success));
                formData.clear();
                Intent intent = new Intent(OrderResponseActivity.this,OrderDetailActivity.class);
                ReplyContent replyContent = new ReplyContent();
                intent.putExtra("reply_content",replyContent);
                intent.putExtra("success",true);
                setResult(RESULT_OK,intent);
                finish();
            }else {
                HttpFailedUtils.dealFailureResult(activity,returnCode,message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
