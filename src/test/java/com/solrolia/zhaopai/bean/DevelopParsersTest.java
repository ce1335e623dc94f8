/*
 * Feeds hand-written JSON with single quotes to the dynamic, attention and recommend parsers,
 * checking the fields they map and how each treats a user or content given as an empty string. The
 * USER fragment and the j joiner come from FeedParsersTest, so one assert compares many getters as
 * a single pipe-joined string.
 */
package com.solrolia.zhaopai.bean;

import static com.solrolia.zhaopai.bean.FeedParsersTest.USER;
import static com.solrolia.zhaopai.bean.FeedParsersTest.j;
import static org.junit.Assert.*;

import com.solrolia.zhaopai.bean.DevelopFragmentBean.*;
import com.solrolia.zhaopai.bean.DevelopFragmentBean.AttentionFragmentBean.*;
import com.solrolia.zhaopai.bean.DevelopFragmentBean.RecommendFragmentBean.*;

import java.util.ArrayList;

import org.junit.Test;

/** The three lists of the develop tab: dynamic, attention and recommend. */
public class DevelopParsersTest {
    @Test
    public void dynamicCarriesTimeUserAndContentAndEmptyPartsGiveNull() {
        // The second item has empty strings where objects are expected. The parser keeps the item
        // but leaves both of its parts null.
        ArrayList<DevelopInfo> l = ParserDynamicBean.setDevelopInfo("{'info':[{'time':'t1','user_info':" + USER
                + ",'content':{'type':'2','info':{'id':'p1','content':'c','article_img':'a.jpg','like_num':'3'}}},"
                + "{'time':'t2','user_info':'','content':''}]}");
        assertEquals(2, l.size());
        DevelopInfo d = l.get(0);
        DevelopContentInfo i = d.getContent().getInfo();
        // Joined order: time, nickname, head image, user id, content type, photo id, text and
        // image.
        assertEquals("t1|Ann|h.png|u1|2|p1|c|a.jpg", j(d.getTime(), d.getUser_info().getNickname(), d.getUser_info().getHead_img(),
                d.getUser_info().getId(), d.getContent().getType(), i.getId(), i.getContent(), i.getArticle_img()));
        assertNull(l.get(1).getUser_info());
        assertNull(l.get(1).getContent());
    }

    @Test
    public void dynamicKeepsTheItemsBeforeABrokenOne() {
        // The middle item lacks time, and the result ends after the first item: the third, valid
        // item is dropped too.
        ArrayList<DevelopInfo> l = ParserDynamicBean.setDevelopInfo("{'info':[{'time':'t1','user_info':'','content':''},"
                + "{'user_info':'','content':''},{'time':'t3','user_info':'','content':''}]}");
        assertEquals(1, l.size());
        assertEquals("t1", l.get(0).getTime());
    }

    @Test
    public void attentionCarriesUserAndContentAndEmptyPartsGiveNull() {
        // Only part of the content is asserted; create_time and like_num are in the input but go
        // unchecked.
        ArrayList<AttentionBean> l = ParserAttentionBean.setDevelopInfo("{'news_num':'2','info':[{'user_info':" + USER
                + ",'content':{'id':'p1','content':'c','article_img':'a.jpg','user_id':'u1','create_time':'ct','time':'tm',"
                + "'like_num':'1','support':'4','nonsupport':'5'}},{'user_info':'','content':''}]}");
        assertEquals(2, l.size());
        AttentionContent c = l.get(0).getContent();
        assertEquals("p1|c|a.jpg|tm|4|5", j(c.getId(), c.getContent(), c.getArticle_img(), c.getTime(),
                c.getSupport(), c.getNonsupport()));
        AttentionUserInfo u = l.get(0).getUser_info();
        // The title getter returns the city text carried by USER.
        assertEquals("Ann|杭州|h.png|u1", j(u.getNickname(), u.getTitle(), u.getHead_img(), u.getId()));
        assertNull(l.get(1).getUser_info());
        assertNull(l.get(1).getContent());
    }

    @Test
    public void recommendReadsTheTopLevelDataArray() {
        // Unlike the two parsers above, recommend reads its list from the top-level data array,
        // and the content sits under content_info.
        ArrayList<RecommendBean> l = ParserRecommendBean.setDevelopInfo("{'status':'0','data':[{'like_num':'7','user_info':"
                + USER + ",'content_info':{'id':'p1','city_id':'3','content':'c','article_img':'a.jpg','user_id':'u1',"
                + "'create_time':'ct','support':'4','nonsupport':'5','recommend':'1','longitude':'1','latitude':'2',"
                + "'address':'ad'}},{'like_num':'0','user_info':'','content_info':''}]}");
        assertEquals(2, l.size());
        RecommendBean r = l.get(0);
        RecommendContentInfo c = r.getContent_info();
        // getRem_num returns the item's like_num, which is 7 here.
        assertEquals("7|Ann|h.png|u1|p1|c|a.jpg|ad", j(r.getRem_num(), r.getUser_info().getNickname(), r.getUser_info().getHead_img(),
                r.getUser_info().getId(), c.getId(), c.getContent(), c.getArticle_img(), c.getAddress()));
        assertNull(l.get(1).getUser_info());
        assertNull(l.get(1).getContent_info());
    }
}
