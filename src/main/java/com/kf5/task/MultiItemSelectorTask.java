/*
 * Builds, off the UI thread, the options for one level of a cascading selector from a JSON string
 * whose "list" array holds items with id, parent and key fields. doInBackground uses position and
 * parentId to decide whose children to collect. onPostExecute then passes the beans, a parallel
 * list of display strings and the position to the callback on the UI thread. Each instance fills
 * its own lists, and an AsyncTask can only be executed once.
 */
package com.kf5.task;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.MultiBean;
import com.kf5.task.api.MultiItemSelectorCallBack;

import java.util.ArrayList;

public class MultiItemSelectorTask extends AsyncTask<String, Void, ArrayList<MultiBean>> {
    /**
     * list and selectorList stay parallel: selectorList.get(i) is the value of list.get(i).
     */
    private ArrayList<MultiBean> list;
    private ArrayList<String> selectorList;
    private MultiItemSelectorCallBack callBack;
    private String jsonString;
    private int parentId;
    private int position;
    public MultiItemSelectorTask(String s, int parentId, int position, MultiItemSelectorCallBack callBacki){
        jsonString=s;
        this.parentId=parentId;
        this.position=position;
        callBack=callBacki;
        list=new ArrayList<MultiBean>();
        selectorList= new ArrayList<String>();
    }
    @Override
    protected ArrayList<MultiBean> doInBackground(String... voids) {
        // Position 0 is the top level, whose items have parent 0. At a deeper position, a parentId
        // of 0 means nothing is chosen above, so both lists stay empty; e.g. position 2 with
        // parentId 0 gives an empty result.
        if(position==0){
            dealMultiData(0);
        }else if(parentId!=0){
            dealMultiData(parentId);
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<MultiBean> result) {
        super.onPostExecute(result);
        if(callBack!=null){
            callBack.onItemSelectorResult(result,selectorList,position);
        }
    }
    private void dealMultiData(int id){
            try {
                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                if (jsonObject.containsKey("list")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    int jsonSize = jsonArray.size();
                        // Whenever "list" is present, a placeholder with id 0 and value "-" heads
                        // both lists, even if no item matches, so the selector can offer a
                        // no-choice entry.
                        MultiBean multiBean1 = new MultiBean();
                        multiBean1.setId(0);
                        multiBean1.setValue("-");
                        list.add(multiBean1);
                        selectorList.add("-");
                        for (int jsonNumber = 0; jsonNumber < jsonSize; jsonNumber++) {
                            JSONObject object = jsonArray.getJSONObject(jsonNumber);
                            MultiBean multiBean = new MultiBean();
                            // Only direct children of id are taken, in array order; e.g. items {id
                            // 5, parent 0} and {id 9, parent 5} with id 5 yield "-" and then the
                            // key of item 9.
                            if (id == object.getIntValue("parent")) {
                                multiBean.setId(object.getIntValue("id"));
                                multiBean.setValue(object.getString("key"));
                                selectorList.add(multiBean.getValue());
                                list.add(multiBean);
                            }
                        }
                }
            }catch (Exception e){
                // On a parse failure the error is logged, and the lists keep whatever was added
                // before it.
                e.printStackTrace();
            }
    }

}
