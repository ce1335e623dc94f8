/*
 * Shows the user's current score, fund value and a list of score tasks, with a header that links
 * to the score store and to a fund info web page. onCreate calls initHeaderView, which adds the
 * header, attaches mListAdapter and starts getData, and then initView sets the title and the
 * refresh listener. getData posts the token, and gotoNext fills the header and the list from the
 * parsed ActivityScoreBean and keeps the score as an int for the store screen. A task's claim
 * button calls getInsertData with that task's id, and a successful claim calls getData to reload
 * the header and the task list.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.scoreActivityBean.ActivityScoreBean;
import com.solrolia.zhaopai.bean.scoreActivityBean.list;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_score)
public class ScoreActivity extends ZhaoPaiActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout mSrl;
    @ViewInject(R.id.cativity_score_list)
    private ListView mList;

    Context mContext;
    mListAdapter listAdapter;
    /**
     * Reassigned to each response's task list in gotoNext; the adapter keeps the list it was built
     * with and gets its items by addAll.
     */
    ArrayList<list> task_list;
    /**
     * Parsed from the store text in gotoNext and passed to ScoreStoreActivity; it stays 0 until a
     * response arrives or when the text is not a number.
     */
    private int score;

    HeaderView mHeaderView;
    /**
     * The inflated header layout, whose child views are injected into mHeaderView.
     */
    View mView;

    @OnClick(R.id.back_iv)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ViewUtils.inject(this);
        // Runs before initView because it creates the adapter and starts the first load; initView
        // only sets the title and the refresh control.
        initHeaderView();
        initView();

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.score_store_rel:
                intent.setClass(mContext, ScoreStoreActivity.class);
                // Passes the last parsed score, for example "120" gives 120, or 0 if no valid
                // value has been loaded.
                intent.putExtra("score",score);
                startActivity(intent);
                break;
            case R.id.ji_jin_info:
                intent.setClass(mContext, AboutRenZheActivity.class);
                intent.putExtra("webUrl","http://api.service.example/Index/Index/index");
                intent.putExtra("title","忍者理财");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Empties the adapter before reloading; gotoNext also clears it, so rows are never
        // duplicated. The spinner is hidden right away and the loading dialog marks the request
        // instead.
        listAdapter.clear();
        getData();
        mSrl.setRefreshing(false);
    }

    /**
     * Adapter for score tasks. Each row shows progress, reward and a claim button whose colour and
     * label depend on is_end and the row position.
     */
    class mListAdapter extends ArrayAdapter<list> {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private ArrayList<list> task_list = new ArrayList<>();

        public mListAdapter(Context context, int resource, ArrayList<list> objects) {
            super(context, resource, objects);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            // Replaces the initial empty list with the list passed in; getCount and getView read
            // only this field.
            task_list = objects;
        }

        @Override
        public int getCount() {
            return task_list == null ? 0 : task_list.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_score_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Shows the title with its progress, for example a task with end_number "3" and num
            // "5" reads "title  3/5".
            holder.mNameTv.setText(task_list.get(i).getTitle()+"  "+ task_list.get(i).getEnd_number()+"/"+
                                            task_list.get(i).getNum() );
            holder.score.setText(task_list.get(i).getIntegral());
            // A claimable task (is_end "1") gets a blue button in the first row and an orange one
            // in every other row, with the same label in both.
            if (task_list.get(i).getIs_end().equals("1") && i == 0) {
                holder.mGetScoreBtn.setBackgroundColor(getResources().getColor(R.color.color_28A2FE));
                holder.mGetScoreBtn.setText(" 领  取 ");
            } else if (task_list.get(i).getIs_end().equals("1") && i != 0) {
                holder.mGetScoreBtn.setBackgroundColor(getResources().getColor(R.color.color_FF7F50));
                holder.mGetScoreBtn.setText(" 领  取 ");
            } else  if(task_list.get(i).getIs_end().equals("2")){
                holder.mGetScoreBtn.setBackgroundColor(getResources().getColor(R.color.color_E8E1D9));
                if (task_list.get(i).getEnd_number().equals(task_list.get(i).getNum())){
                    holder.mGetScoreBtn.setText("已 领 取");
                }else {
                    holder.mGetScoreBtn.setText(" 领 取 ");
                }
            }else {
                holder.mGetScoreBtn.setBackgroundColor(getResources().getColor(R.color.color_E8E1D9));
                holder.mGetScoreBtn.setText("不可领取");
            }
            holder.content.setText(task_list.get(i).getInfo());
            // A final copy is needed so the anonymous listener can pass this row's holder to
            // getInsertData.
            final ViewHolder finalHolder = holder;
            holder.mGetScoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only is_end "1" sends a claim; "2" shows the already-claimed toast and any
                    // other value shows the task-not-done toast.
                    if (task_list.get(i).getIs_end().equals("1")) {
                        getInsertData(finalHolder,task_list.get(i).getId());
                    }else {
                        ToastUtil.showToastShort(mContext,task_list.get(i).getIs_end().equals("2") ? "已经领取过了哦！" : "还没有完成该任务哦！");
                    }
                }
            });
            // Open the screen where the tapped task can be done
            holder.rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Task ids choose the screen: "9" opens IdeaActivity, "3" to "6" and "8" open
                    // HomeActivity, "1" opens BoundActivity and "7" opens SearchFriendsActivity
                    // with isAdd set to true. Any other id, for example "2", opens nothing.
                    if (task_list.get(i).getId().equals("9")) {
                        intent.setClass(mContext,IdeaActivity.class);
                        startActivity(intent);
                    }else if (task_list.get(i).getId().equals("8") ||task_list.get(i).getId().equals("6")
                            ||task_list.get(i).getId().equals("5") ||task_list.get(i).getId().equals("4")
                            ||task_list.get(i).getId().equals("3")) {
                        intent.setClass(mContext,HomeActivity.class);
                        startActivity(intent);
                    }else if (task_list.get(i).getId().equals("1")) {
                        intent.setClass(mContext,BoundActivity.class);
                        startActivity(intent);
                    }else if (task_list.get(i).getId().equals("7")) {
                        intent.setClass(mContext,SearchFriendsActivity.class);
                        intent.putExtra("isAdd",true);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        /**
         * Public so that getInsertData can take it as a parameter and change the tapped row's
         * button after a claim.
         */
        public class ViewHolder {
            @ViewInject(R.id.name_tv)
            private TextView mNameTv;
            @ViewInject(R.id.score)
            private TextView score;
            @ViewInject(R.id.get_score_btn)
            private TextView mGetScoreBtn;
            @ViewInject(R.id.content)
            private TextView content;
            @ViewInject(R.id.rel)
            private RelativeLayout rel;
        }
    }

    /**
     * Holds the views of the list header, which are injected from mView in initHeaderView.
     */
    class HeaderView {
        @ViewInject(R.id.score_now_rel)
        private RelativeLayout mScoreNowRel;
        @ViewInject(R.id.ji_jin_info)
        private TextView mJiJinInfo;
        @ViewInject(R.id.score_store_rel)
        private RelativeLayout mScoreStoreRel;
        @ViewInject(R.id.score_count)
        private TextView mScoreCount;
        @ViewInject(R.id.ji_jin_score)
        private TextView mJiJinScore;
    }

    private void initHeaderView() {
        // Created here so the adapter has a list before the first response arrives.
        task_list=new ArrayList<>();
        mHeaderView = new HeaderView();
        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_score_header_view, null);
        ViewUtils.inject(mHeaderView, mView);
        // The header is added before setAdapter, which ListView on older Android versions
        // requires. Row positions given to getView still start at 0 for the first task, so the
        // header does not shift the first-row colour rule.
        mList.addHeaderView(mView);
        mHeaderView.mScoreNowRel.setOnClickListener(this);
        mHeaderView.mScoreStoreRel.setOnClickListener(this);
        mHeaderView.mJiJinInfo.setOnClickListener(this);
        // The header click listeners point to this activity's onClick, which sends each tap by
        // view id.
        listAdapter = new mListAdapter(mContext, R.layout.activity_score_list_contenter, task_list);
        mList.setAdapter(listAdapter);
        getData();
    }

    private void initView() {
        mTitleTv.setText("积分");
        mBackIv.setVisibility(View.VISIBLE);
        mSrl.setOnRefreshListener(this);
        mSrl.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }



    private LoadingDialog mLoadingDialog;

    /**
     * Loads the score summary, posting the saved token, or an empty string if none is saved, as a
     * form body.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN,""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/Api/Personal/personal_score",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mLoadingDialog = new LoadingDialog(mContext, R.style.main_agreement_dialog_style).setText("Loading");
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("-------------------" + responseInfo.result);
                        // The header and list are filled before the dialog is dismissed.
                        gotoNext(responseInfo);
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();
                        ToastUtil.showToastShort(mContext, "网络连接失败！");
                    }
                });
    }

    /**
     * Converts the data object into an ActivityScoreBean using a TypeToken for the target type.
     */
    private ActivityScoreBean parser(String data) {
        Type type = new TypeToken<ActivityScoreBean>() {}.getType();
        Gson gson = new Gson();
        ActivityScoreBean mActivityScoreBean = gson.fromJson(data, type);
        return mActivityScoreBean;
    }

    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            // Only status "0" updates the screen; any other status is ignored here without a
            // toast.
            if (object.getString("status").equals("0")) {
                ActivityScoreBean mActivityScoreBean = parser(object.getString("data"));
                mHeaderView.mScoreCount.setText(mActivityScoreBean.getStore());
                try {
                    // Any parse failure, such as a non-numeric or null store value, sets the score
                    // to 0 while the header still shows the raw text.
                    score = Integer.parseInt(mActivityScoreBean.getStore());
                } catch (Exception e) {
                    score = 0;
                }
                mHeaderView.mJiJinScore.setText(mActivityScoreBean.getFund());
                task_list = mActivityScoreBean.getTask_list().getList();
                // Clears and refills the adapter's own list from the new task list, then notifies
                // the ListView to redraw.
                listAdapter.clear();
                listAdapter.addAll(task_list);
                listAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Claims the reward for one task id and, on success, changes the tapped row's button at once
     * before the full reload.
     */
    private void getInsertData(final mListAdapter.ViewHolder holder,String id) {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN,""));
        // score_id is the task's id, the same value used for screen routing in getView.
        params.addBodyParameter("score_id", id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/Api/Personal/personal_score_insert",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mLoadingDialog = new LoadingDialog(mContext, R.style.main_agreement_dialog_style).setText("Loading");
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("-------------------" + responseInfo.result);
                        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                        try {
                            if (object.getString("status").equals("0")) {
                                ToastUtil.showToastShort(mContext,"领取成功！");
                                // Greys the button, sets its label and stops it taking clicks; the
                                // getData that follows rebuilds the rows from the server state.
                                holder.mGetScoreBtn.setBackgroundColor(getResources().getColor(R.color.color_E8E1D9));
                                holder.mGetScoreBtn.setText("已领取");
                                holder.mGetScoreBtn.setClickable(false);
                                getData();
                            }else {
                                // On a failed claim the server's msg is shown and the row is left
                                // as it was.
                                ToastUtil.showToastShort(mContext,object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();
                        ToastUtil.showToastShort(mContext, "网络连接失败");
                    }
                });
    }
}
