/*
 * Edits the description of a ticket entry: free text with emoticon codes, a list of attached files
 * and an optional location label, all seeded from the ReplyContent passed in the intent. The
 * shared files list and the rows in itemLayout are kept in step by onActivityResult (camera or
 * file picker adds) and OnItemListener (removal). The location icon shows a placeholder and asks
 * the application for a location, and a broadcast receiver registered during initWidgets and
 * unregistered in onDestroy replaces it with the address. On leaving, dealData writes text, files
 * and position back into replyContent and returns it as the activity result together with the
 * echoed name and position extras. The emoticon pager and the attachment chooser are toggled so
 * that a tap on either icon leaves at most one of them visible, and it also hides the keyboard.
 */
package com.norrelin.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.kf5.app.UserApplication;
import com.kf5.create.ticket.AddNewTicketActivity;
import com.kf5.entity.ReplyContent;
import com.kf5.entity.UserControl;
import com.kf5.model.service.GlobalVariable;
import com.kf5.smile.Expressions;
import com.kf5.utils.FilePathUtils;
import com.kf5.utils.FileSizeUtil;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.PhotoUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @desc 工单描述
 */
public class TicketContentActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Broadcast action the location receiver listens for; the sender is expected to put the
     * resolved text under the "address" extra.
     */
    public static String LOCATION_BCR = "location_bcr";

    private ImageView backImage;
    private TextView submiTextView;
    private EditText contentEdittext;

    private ImageView imageImageView;
    private ImageView smileImageView;
    private ImageView positionImageView;
    private TextView positionTextView;

    /**表情选择viewpager*/
    private ViewPager viewPager;
    /**
     * Parallel arrays per emoticon page: tapping image i appends name i to the editor, so each
     * names array must cover every index used from its images array (24, 24 and 3).
     */
    private String[] expressionImageNames,expressionImageNames1,expressionImageNames2;
    private int[] expressionImages,expressionImages1,expressionImages2;
    private Context mCon;
    private ImageView page0,page1,page2;
    /**底部表情布局*/
    private RelativeLayout bottomLayout;
    /**
     * Holds the camera and file buttons; it and bottomLayout are toggled against each other in
     * onClick.
     */
    private LinearLayout attachLayout;
    private ArrayList<GridView> grids;
    private LinearLayout page_select;

    private GridView gView1;
    private GridView gView2;
    private GridView gView3;
    /**
     * Target file of the latest camera request, kept so onActivityResult can add it on success or
     * delete it when the capture is cancelled.
     */
    private File picFile;

    private TextView photoButton;
    private TextView fileButton;

    /**
     * Attachments chosen so far, taken from replyContent at start; itemLayout shows one row per
     * entry and every add or remove updates both together.
     */
    private List<File> files;

    // 照相标识码
    private static final int TAKE_PHOTO = 200;
    /**
     * Request codes that tell the camera result from the file-picker result in onActivityResult.
     */
    private static final int CHOICE_FROM_FILE = 100;

    private LinearLayout itemLayout;
    /**
     * Shared by every attachment row: wrap-content with a 1-pixel bottom margin as spacing between
     * rows.
     */
    private LinearLayout.LayoutParams params = null;

    /**
     * Echoed back unchanged in the result so the caller can tell which of its entries was edited;
     * the position defaults to -1 when the extra is absent.
     */
    private int itemPosition;
    private ReplyContent replyContent;
    private String name;

    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        replyContent = (ReplyContent) getIntent().getSerializableExtra("default_value");
        name = getIntent().getStringExtra("name");
        itemPosition = getIntent().getIntExtra("position",-1);
        // A missing extra yields an empty ReplyContent so the getters and setters used later run
        // on an object.
        if(replyContent==null){
            replyContent = new ReplyContent();
        }
        initWidgets();
    }

    /**
     * 初始化空间
     */
    private void initWidgets() {
        backImage = (ImageView) findViewById(R.id.response_backimg);
        backImage.setOnClickListener(this);
        submiTextView = (TextView) findViewById(R.id.response_submit);
        submiTextView.setOnClickListener(this);
        contentEdittext = (EditText) findViewById(R.id.response_edittext);
        Utils.showSoftInput(activity, contentEdittext);
        // Tapping the editor brings up the keyboard and hides both panels; returning false lets
        // the EditText still handle the touch itself, for example to place the cursor.
        contentEdittext.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                imm.showSoftInput(contentEdittext, 0);
                bottomLayout.setVisibility(View.GONE);
                attachLayout.setVisibility(View.GONE);
                return false;
            }
        });
        imageImageView = (ImageView) findViewById(R.id.response_from_image);
        imageImageView.setOnClickListener(this);
        smileImageView = (ImageView) findViewById(R.id.response_from_smile);
        smileImageView.setOnClickListener(this);
        positionImageView = (ImageView) findViewById(R.id.response_from_position);
        positionImageView.setOnClickListener(this);
        positionTextView = (TextView) findViewById(R.id.response_position_tv);
        positionTextView.setOnClickListener(this);

        page_select = (LinearLayout)findViewById(R.id.page_select);
        expressionImages = Expressions.expressionImgs3;
        expressionImageNames = Expressions.expressionImgNames3;
        expressionImages1 = Expressions.expressionImgs4;
        expressionImageNames1 = Expressions.expressionImgNames4;
        expressionImages2 = Expressions.expressionImgs5;
        expressionImageNames2 = Expressions.expressionImgNames5;
        mCon = this;
        page0 = (ImageView) findViewById(R.id.page0_select);
        page1 = (ImageView) findViewById(R.id.page1_select);
        page2 = (ImageView) findViewById(R.id.page2_select);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPager();
        bottomLayout = (RelativeLayout) findViewById(R.id.layout);
        // Registered here and unregistered in onDestroy, so the label can be updated for the whole
        // life of the screen.
        registerBroadCastReceiver();
        attachLayout = (LinearLayout) findViewById(R.id.attach_way_layout);
        photoButton = (TextView) findViewById(R.id.take_photo);
        photoButton.setOnClickListener(this);
        fileButton = (TextView) findViewById(R.id.choice_file);
        fileButton.setOnClickListener(this);
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        // Rebuild one row for each attachment already present in the incoming ReplyContent.
        files = replyContent.getFiles();
        if(files!=null && files.size() > 0){
            int len = files.size();
            for(int i=0;i<len;i++){
                itemLayout.addView(getView(files.get(i)), params);
                itemLayout.setVisibility(View.VISIBLE);
            }
        }
        String position = replyContent.getPosition();
        // The label stays as laid out unless a stored position is neither empty nor null.
        if(!TextUtils.equals("",position) && !TextUtils.equals(null,position)){
            positionTextView.setVisibility(View.VISIBLE);
            positionTextView.setText(position);
        }
        String content = replyContent.getContent();
        contentEdittext.setText(content);
        // Moves the cursor to the end of the restored text, e.g. content "abc" puts it at index 3.
        if (contentEdittext.getText() != null) {
            contentEdittext.setSelection(contentEdittext.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow returns result code 0 (RESULT_CANCELED) and submit returns -1
            // (RESULT_OK); both still carry the edited data and both hide the keyboard.
            case R.id.response_backimg:
                dealData(1,0);
                break;
            case R.id.response_submit:
                dealData(1,-1);
                break;
            case R.id.response_from_image://点击图片
                // The image icon closes the emoticon panel, toggles the attachment panel and hides
                // the keyboard; the smile icon below does the mirror image.
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (attachLayout.getVisibility() == View.GONE) {
                    attachLayout.setVisibility(View.VISIBLE);
                } else {
                    attachLayout.setVisibility(View.GONE);
                }
                InputMethodManager imm = (InputMethodManager) this.getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        contentEdittext.getWindowToken(), 0);
                break;
            case R.id.response_from_smile:///点击表情
                //隐藏上传附件视图
                if (attachLayout.getVisibility() == View.VISIBLE) {
                    attachLayout.setVisibility(View.GONE);
                }
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                InputMethodManager imm1 = (InputMethodManager) this.getSystemService(
                        INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(
                        contentEdittext.getWindowToken(), 0);
                break;
            case R.id.response_from_position://获取地理位置
                // The placeholder stays until the LOCATION_BCR broadcast replaces it with the
                // address; dealData refuses to store this placeholder as the position.
                positionTextView.setVisibility(View.VISIBLE);
                positionTextView.setText(getString(R.string.positioning_now));
                UserApplication.getInstance().requestLocationInfo();
                break;
            case R.id.response_position_tv:
                // After confirming, the label is cleared and hidden, and since dealData skips empty
                // text, the position stored in replyContent is cleared here as well.
                MessageBoxUtils.showTipDialogWithTwoBtnOperations(this, getString(R.string.bool_delete_position_info), getString(R.string.cancel), getString(R.string.ok), messageBox -> {
                    messageBox.dismiss();
                    replyContent.setPosition("");
                    positionTextView.setText("");
                    positionTextView.setVisibility(View.INVISIBLE);
                });
                break;
            case R.id.take_photo:
                // Checked before adding: with 4 attachments a fifth can still be added, with 5
                // only the toast is shown; the file button uses the same limit.
                if (files.size() < 5) {
                    // A random UUID gives each capture a new name under GlobalVariable.CHAT_IMG;
                    // the returned file is kept for onActivityResult.
                    picFile = PhotoUtils.startTakePicture(this, GlobalVariable.CHAT_IMG + UUID.randomUUID() + ".jpg", TAKE_PHOTO);
                }else{
                    showToast(getString(R.string.files_limit_five));
                }

                break;
            case R.id.choice_file:
                if (files.size() < 5) {
                    PhotoUtils.startChoseFile(this, "*/*", CHOICE_FROM_FILE);
                }else{
                    showToast(getString(R.string.files_limit_five));
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent arg1) {
        // The hardware back key returns result code 0 with the edited data, like the back arrow,
        // but passes code 0 so the keyboard is not explicitly hidden; returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealData(0,0);
            return true;
        }
        return false;
    }

    /**
     * 类型：0 按返回键，1，按向下削铅笔
     * @param code
     */
    private void dealData(int code,int resultCode) {
        // Packs the screen state into replyContent and finishes; code 1 also hides the keyboard,
        // and resultCode goes straight to setResult.
        Intent intent = new Intent(this, AddNewTicketActivity.class);
        replyContent.setFiles(files);

        String text = positionTextView.getText().toString();
        // If the label is empty or still shows one of the placeholder strings, the position
        // already in replyContent is left as it was (the incoming value, or "" after the delete
        // dialog).
        if(!TextUtils.isEmpty(text) && !TextUtils.equals(text,getString(R.string.positioning_now)) && !TextUtils.equals(text,getString(R.string.positioning_failure))){
            replyContent.setPosition(text);
        }

        replyContent.setContent(contentEdittext.getText().toString());
        // Same extra keys as read in setUpInitializationData, so the result mirrors the input.
        intent.putExtra("default_value",replyContent);
        intent.putExtra("name",name);
        intent.putExtra("position",itemPosition);
        setResult(resultCode,intent);
        if(code == 1){
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentEdittext.getWindowToken(), 0);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // On any non-OK result nothing is added; for the camera the prepared file is deleted.
        if (resultCode != RESULT_OK) {
            if (requestCode == TAKE_PHOTO && picFile != null) { //取消上传后，删除图片
                picFile.delete();
            }
            return;
        }

        File file = null;
        try {
            switch (requestCode) {
                case TAKE_PHOTO:
                    if (picFile != null) {
                        file = picFile;
                        // Asks the media scanner to index the new photo so it shows up in other
                        // apps' media listings.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(file));
                        sendBroadcast(intent);
                    }
                    break;
                case CHOICE_FROM_FILE:

                    // The picker may return no intent, in which case nothing is added.
                    if (result == null) {
                        return;
                    }
                    Uri uri = result.getData();
                    String path = FilePathUtils.getPath(this, uri);
                    // Without the user control data the size limit is unknown, so the pick is
                    // dropped.
                    UserControl userControl = Preferences.getUserControl(this);
                    if(userControl == null){
                        return;
                    }
                    int fileSizeLimit = userControl.getFileSizeLimit();
                    if(!TextUtils.isEmpty(path)){
                        file = new File(path);
                        String name = file.getName();
                        // Extension is the text after the last dot, lowercased: "Scan.JPG" gives
                        // "jpg"; with no dot lastIndexOf gives -1, so the whole name is used.
                        String fileType = name.substring(name.lastIndexOf(".")+1,name.length()).toLowerCase();
                        if(Arrays.asList(Utils.FILE_TYPES).contains(fileType)){
                            //判断是否是图片文件，文件类型在限定范围内
                            //如果不是图片文件，判断文件大小，是否超出限定大小
                            if (!Arrays.asList(Utils.IMAGE_TYPES).contains(fileType) && (FileSizeUtil.getFileOrFilesSize(path,1)>fileSizeLimit*1024*1024)) {
                                file = null;
                                showToast("文件大小不能超过" + fileSizeLimit + "M");
                            }
                        }else{
                            file = null;
                            showToast("不支持该附件格式上传！");
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a file that exists on disk is added, and its list entry and row are added together.
        if(file!=null && file.exists()){
            files.add(file);
            itemLayout.setVisibility(View.VISIBLE);
            itemLayout.addView(getView(file), params);
        }
    }

    /**
     * 获取添加文件项展示View
     *
     * @param file 文件名或文件路径
     * @return
     */
    public View getView(final File file) {
        // Inflated without a parent so the params passed by the caller apply when the row is added
        // to itemLayout.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.upload_attach_item, null);
        TextView value = (TextView) view.findViewById(R.id.value);
        ImageView typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        TextView scan = (TextView) view.findViewById(R.id.scan);
        value.setText(file.getName());
        // The row's scan view acts as its remove button.
        scan.setOnClickListener(new OnItemListener(file,view));
        return view;
    }

    /**
     * Removes one attachment's row and list entry, hiding the container once the list is empty;
     * File.equals compares paths, so the first entry with the same path is removed.
     */
    public class OnItemListener implements View.OnClickListener{
        private File file;
        private View view;
        public OnItemListener(File file,View view){
            this.file = file;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            itemLayout.removeView(view);
            files.remove(file);
            if (files.size() == 0) {
                itemLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Three pages are created but only the first is filled here; the other two get their cells
        // in GuidePageChangeListener when selected.
        grids = new ArrayList<>();
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
        List<Map<String, Object>> listItems = new ArrayList<>();
        // 24 cells from the first 24 images; tapping cell i appends expressionImageNames[i] at the
        // end of the editor's text, not at the cursor.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("image", expressionImages[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                contentEdittext.append(expressionImageNames[arg2]);
            }
        });
        grids.add(gView1);

        gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
        grids.add(gView2);

        gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
        grids.add(gView3);

        // The pages are the grid views themselves: instantiateItem adds the grid and returns it as
        // the key, so isViewFromObject can compare by identity, and destroyItem removes it again.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public void destroyItem(View container, int position, Object obj) {
                ((ViewPager) container).removeView(grids.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(grids.get(position));
                return grids.get(position);
            }

            @Override
            public boolean isViewFromObject(View obj, Object obj0) {
                return obj == obj0;
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * 表情页切换监听器
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * 更新页码指示图标，并加载当前页的表情
         */
        @Override
        public void onPageSelected(int arg0) {
            // Updates the page indicator dots; pages 1 and 2 get a fresh adapter and click
            // listener each time they are selected.
            switch (arg0) {
                case 0:
                    page0.setImageDrawable(getResources().getDrawable(R.mipmap.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.mipmap.page_unfocused));
                    break;
                case 1:
                    page1.setImageDrawable(getResources().getDrawable(R.mipmap.page_focused));
                    page0.setImageDrawable(getResources().getDrawable(R.mipmap.page_unfocused));
                    page2.setImageDrawable(getResources().getDrawable(R.mipmap.page_unfocused));
                    List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages1[i]);
                        listItems1.add(listItem);
                    }
                    SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon, listItems1, R.layout.singleexpression, new String[] { "image" },new int[] { R.id.image });
                    gView2.setAdapter(simpleAdapter1);

                    gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

                            contentEdittext.append(expressionImageNames1[arg2]);
                        }

                    });
                    break;

                case 2:
                    page2.setImageDrawable(getResources().getDrawable(R.mipmap.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.mipmap.page_unfocused));
                    page0.setImageDrawable(getResources().getDrawable(R.mipmap.page_unfocused));
                    List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
                    // The last page shows only the first 3 images of its set.
                    for (int i = 0; i < 3; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages2[i]);
                        listItems2.add(listItem);
                    }
                    SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon, listItems2, R.layout.singleexpression, new String[] { "image" },new int[] { R.id.image });
                    gView3.setAdapter(simpleAdapter2);

                    gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                            contentEdittext.append(expressionImageNames2[arg2]);
                        }
                    });
                    break;
            }
        }
    }

    private void registerBroadCastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Replaces the placeholder with the reported address; dealData later stores it
                // unless it is empty or one of the placeholder strings.
                String address = intent.getStringExtra("address");
                positionTextView.setText(address);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOCATION_BCR);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initWidgets.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected int getLayoutId() {
        // Layout resource this activity uses for its views.
        return R.layout.activity_ticket_content;
    }
}
