/*
 * Tests the parsers for cities, friends, new friends, registration, vote users, topic search,
 * friend search and another user's page, reusing the j joiner and the photo builders from
 * FeedParsersTest. Each case checks a full object field by field, then the empty-input case. That
 * case mostly gives a null list or a null part, while neighbouring scalar fields such as
 * no_friends or token are still read.
 */
package com.solrolia.zhaopai.bean;

import static com.solrolia.zhaopai.bean.FeedParsersTest.j;
import static org.junit.Assert.*;

import com.solrolia.zhaopai.bean.CommentUserActivityBean.CommentUserInfo;
import com.solrolia.zhaopai.bean.CommentUserActivityBean.ParserCommentUserActivityBean;
import com.solrolia.zhaopai.bean.CommentUserActivityBean.Support;
import com.solrolia.zhaopai.bean.CompleteUserInfoBean.Data;
import com.solrolia.zhaopai.bean.CompleteUserInfoBean.ParserRegisterUserInfoBean;
import com.solrolia.zhaopai.bean.CompleteUserInfoBean.RegisterUserInfo;
import com.solrolia.zhaopai.bean.SearchTopicActivityBean.*;
import com.solrolia.zhaopai.bean.UserInfoActivityBean.ParserUserInfoActivityBean;
import com.solrolia.zhaopai.bean.UserInfoActivityBean.UserInfoActovityBean;
import com.solrolia.zhaopai.bean.UserInfoActivityBean.UserInfoBean;

import java.util.ArrayList;

import org.junit.Test;

/** Cities, friends, register, vote users, search and other user's page. */
public class OtherParsersTest {
    /**
     * A friend-shaped object shared by the friends, new-friends, vote-user and search cases.
     * Checks expect f1, Bo, h.png and its title.
     */
    static final String FRIEND = "{'id':'f1','head_img':'h.png','nickname':'Bo','city_id':'3','title':'杭州'}";

    @Test
    public void cityListOrNullForEmptyData() {
        // The city list comes from data; an empty data string gives null rather than an empty
        // list.
        ArrayList<CityInfo> l = ParserCityBean.setCityInfo("{'data':[{'city_id':'3','city_name':'浙江'}]}");
        assertEquals("3|浙江", j(l.get(0).getCity_id(), l.get(0).getCity_name()));
        assertNull(ParserCityBean.setCityInfo("{'data':''}"));
    }

    @Test
    public void friendsPageKeepsNoFriendsAndNullsAnEmptyInfo() {
        // no_friends is read even when info is empty, and the empty info gives a null list.
        FragmentFriendsData d = ParserFragmentFriendsBean.setFragmentFriendsBean("{'data':{'no_friends':'2','info':[" + FRIEND + "]}}");
        assertEquals("2", d.getNo_friends());
        FriendsInfo f = d.getInfo().get(0);
        assertEquals("f1|Bo|h.png|杭州", j(f.getId(), f.getNickname(), f.getHead_img(), f.getTitle()));
        d = ParserFragmentFriendsBean.setFragmentFriendsBean("{'data':{'no_friends':'0','info':''}}");
        assertEquals("0", d.getNo_friends());
        assertNull(d.getInfo());
    }

    @Test
    public void newFriendsListOrNullForEmptyInfo() {
        // Reads the info array and returns the list itself, or null when info is an empty string.
        assertEquals("Bo", ParserNewFriendsBean.setUserInfoActovityBean("{'info':[" + FRIEND + "]}").get(0).getNickname());
        assertNull(ParserNewFriendsBean.setUserInfoActovityBean("{'info':''}"));
    }

    @Test
    public void registerCarriesTokenAndUser() {
        // Many user fields are sent, but only the token and eight user fields are asserted.
        Data d = ParserRegisterUserInfoBean.setData("{'status':'0','data':{'token':'tk','user_info':{'id':'9','account':'138',"
                + "'nickname':'Ann','password':'p','phone':'138','city_id':'3','head_img':'h','sex':'1','background_img':'bg',"
                + "'integral':'5','last_login_time':'','last_login_ip':'','login_count':'1','create_time':'','update_time':'',"
                + "'type':'3','status':'0','is_del':'0','title':'浙江'}}}");
        RegisterUserInfo u = d.getUser_info();
        assertEquals("tk|9|138|Ann|h|1|bg|5|浙江", j(d.getToken(), u.getId(), u.getAccount(), u.getNickname(), u.getHead_img(),
                u.getSex(), u.getBackground_img(), u.getIntegral(), u.getTitle()));
    }

    @Test
    public void registerEmptyUserKeepsTokenAndEmptyDataGivesNull() {
        // An empty user_info still keeps the token, but an empty data gives no Data object at all.
        Data d = ParserRegisterUserInfoBean.setData("{'data':{'token':'tk','user_info':''}}");
        assertEquals("tk", d.getToken());
        assertNull(d.getUser_info());
        assertNull(ParserRegisterUserInfoBean.setData("{'data':''}"));
    }

    @Test
    public void voteUsersCarryCountsAndNullForEmptySide() {
        // number carries the two counts and like_info the user lists; the empty nonsupport side
        // gives null.
        CommentUserInfo c = ParserCommentUserActivityBean.setCommentUserInfo("{'number':{'support':'1','nonsupport':'0'},"
                + "'like_info':{'support':[" + FRIEND + "],'nonsupport':''}}");
        assertEquals("1|0", j(c.getNumber().getSupport(), c.getNumber().getNonsupport()));
        Support u = c.getLikeInfo().getSupport().get(0);
        assertEquals("f1|Bo|h.png|杭州", j(u.getId(), u.getNickname(), u.getHead_img(), u.getTitle()));
        assertNull(c.getLikeInfo().getNonsupport());
    }

    @Test
    public void searchTopicsCarryUserAndContentAndAnEmptyArrayGivesNull() {
        // The second item has empty parts and gives a null user and content. An empty data array,
        // not just an empty string, gives a null list.
        ArrayList<SearchTopicBean> l = ParserSearchTopicBean.setDevelopInfo("{'data':[{'user_info':" + FRIEND + ",'content':"
                + "{'city_id':'3','content':'c','id':'p1','time':'tm','support':'1','create_time':'ct','longitude':'1',"
                + "'nonsupport':'0','user_id':'f1','latitude':'2','recommend':'0','article_img':'a.jpg','list_num':'4'}},"
                + "{'user_info':'','content':''}]}");
        SearchTopicContent c = l.get(0).getContent();
        assertEquals("Bo|tm|a.jpg|c|p1", j(l.get(0).getUser_info().getNickname(), c.getTime(), c.getArticle_img(), c.getContent(), c.getId()));
        assertNull(l.get(1).getUser_info());
        assertNull(l.get(1).getContent());
        assertNull(ParserSearchTopicBean.setDevelopInfo("{'data':[]}"));
    }

    @Test
    public void searchFriendsListOrNullForEmptyData() {
        // Friend search reads the data array and maps the same four fields as the friends list.
        SearchTopicFriendsInfo f = ParserSearchTopicFriendsBean.setUserInfoActovityBean("{'data':[" + FRIEND + "]}").get(0);
        assertEquals("f1|Bo|h.png|杭州", j(f.getId(), f.getNickname(), f.getHead_img(), f.getTitle()));
        assertNull(ParserSearchTopicFriendsBean.setUserInfoActovityBean("{'data':''}"));
    }

    @Test
    public void otherUsersPageCarriesUserAndPhotos() {
        // is_friend comes through as the string "1". The photo reuses the FeedParsersTest builder
        // with empty tags and likes.
        UserInfoActovityBean b = ParserUserInfoActivityBean.setUserInfoActovityBean("{'user_info':{'is_friend':'1','nickname':'Ann',"
                + "'title':'杭州','artcile_num':'4','save_num':'2','friend_num_yes':'3','integral':'30','head_img':'h',"
                + "'background_img':'bg'},'photo_info':[" + FeedParsersTest.photo("''", FeedParsersTest.likes("''", "''"), "") + "]}");
        UserInfoBean u = b.getUser_info();
        assertEquals("1|Ann|杭州|4|2|3|30|h|bg", j(u.getIs_friend(), u.getNickname(), u.getTitle(), u.getArtcile_num(),
                u.getSave_num(), u.getFriend_num_yes(), u.getIntegral(), u.getHead_img(), u.getBackground_img()));
        assertEquals("p1", b.getPhoto_info().get(0).getId());
        // A user_info holding only is_friend still parses, and an empty photo_info gives a null
        // photo list.
        assertNull(ParserUserInfoActivityBean.setUserInfoActovityBean("{'user_info':{'is_friend':'0'},'photo_info':''}").getPhoto_info());
    }
}
