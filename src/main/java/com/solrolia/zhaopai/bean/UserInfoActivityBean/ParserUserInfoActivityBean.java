package com.solrolia.zhaopai.bean.UserInfoActivityBean;

import com.google.gson.Gson;
import com.solrolia.zhaopai.bean.MainFragmentBean.ParserFragmentMainBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserUserInfoActivityBean {
    /**
     * user_info as Gson reads it; photo_info has the shape of personal_owner's, so it goes through
     * ParserFragmentMainBean with user_info blanked.
     */
    public static UserInfoActovityBean setUserInfoActovityBean(String dataJson) {
        UserInfoActovityBean bean = new UserInfoActovityBean();
        try {
            JSONObject obj = new JSONObject(dataJson);
            bean.setUser_info(new Gson().fromJson(obj.getString("user_info"), UserInfoBean.class));
            obj.put("user_info", "");
            bean.setPhoto_info(ParserFragmentMainBean.setFragmentMainBean(obj.toString()).getPhoto_info());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
