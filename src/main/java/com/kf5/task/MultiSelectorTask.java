/*
 * Resolves a stored slash-separated path against the JSON option tree and produces one MultiBean
 * per title in "titles". Level 0 matches a top-level item (parent 0) whose key equals the first
 * segment. Each deeper level matches an item whose parent is the id found at the level before and
 * whose key equals that segment. The resulting list goes to the callback on the UI thread.
 */
package com.kf5.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.MultiBean;
import com.kf5.task.api.MultiSelectorCallBack;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectorTask extends AsyncTask<String, Void, List<MultiBean>> {
    private String jsonString;
    private String content;
    private List<MultiBean> list;
    private MultiSelectorCallBack multiSelectorCallBack;
    public MultiSelectorTask(String jsonString,String content,MultiSelectorCallBack multiSelectorCallBack){
        this.jsonString=jsonString;
        this.multiSelectorCallBack=multiSelectorCallBack;
        this.content=content;
        list=new ArrayList<MultiBean>();
    }
    @Override
    protected List<MultiBean> doInBackground(String... voids) {
        try {
        JSONObject jsonObject = JSONObject.parseObject(jsonString);
            if (jsonObject.containsKey("titles") && jsonObject.containsKey("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                JSONArray jsonTitles = jsonObject.getJSONArray("titles");
                int titleSize = jsonTitles.size();
                // One segment per level; e.g. "A/B" gives ["A", "B"].
                String[] strings=content.split("/");
                for (int titleNum = 0; titleNum < titleSize; titleNum++) {
                    // A bean is added for every title even when nothing matches, so unmatched
                    // levels carry only their title key.
                    MultiBean multiBean = new MultiBean();
                    multiBean.setKey(jsonTitles.getString(titleNum));
                    int size = jsonArray.size();
                    if(strings.length>0) {
                        for (int jsonNumber = 0; jsonNumber < size; jsonNumber++) {
                            JSONObject object = jsonArray.getJSONObject(jsonNumber);
                            String keyS = object.getString("key");
                            if (titleNum == 0) {
                                // Levels past the last segment get no value; e.g. three titles and
                                // "A/B" leave the third bean with only its key.
                                if (titleNum < strings.length) {
                                    // If several top-level items share the key, the last one in
                                    // the array wins because later matches overwrite the bean.
                                    if (object.getIntValue("parent") == 0 && TextUtils.equals(keyS, strings[titleNum])) {
                                        multiBean.setValue(keyS);
                                        multiBean.setId(object.getIntValue("id"));
                                    }
                                }

                            } else {
                                if (titleNum < strings.length) {
                                    // Chaining through the previous level's id keeps equal keys
                                    // under different parents apart; e.g. for "A/B", B must be a
                                    // child of the item matched for A.
                                    if (list.get(titleNum - 1).getId() == object.getIntValue("parent") && TextUtils.equals(keyS, strings[titleNum])) {
                                        multiBean.setValue(keyS);
                                        multiBean.setId(object.getIntValue("id"));
                                    }
                                }
                            }

                        }
                    }
                    list.add(multiBean);
                }
            }
    }catch (Exception e){
            // A null content or bad JSON is logged, and the beans built so far are still returned.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<MultiBean> result) {
        super.onPostExecute(result);
        if(multiSelectorCallBack!=null){
            multiSelectorCallBack.onLoadMultiSelectorResult(result);
        }
    }
}
