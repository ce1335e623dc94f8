/*
 * Tests the discover, topic-tag, user-page, like-list, vote and detail parsers with JSON built
 * from small string helpers. photo assembles one photo object from a given tag list, a like list
 * and extra fields; likes builds the supporter and non-supporter pair; feed wraps items with an
 * all_count of 12; and j joins values with pipes so that one assert compares many getters. The
 * cases fix where an empty-string field becomes null, and where a single bad item drops the whole
 * list instead.
 */
package com.solrolia.zhaopai.bean;

import static org.junit.Assert.*;

import com.solrolia.zhaopai.bean.CommentUserActivityBean.ParserVoteBean;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.*;
import com.solrolia.zhaopai.bean.MainFragmentBean.FragmentMainBean;
import com.solrolia.zhaopai.bean.MainFragmentBean.MainUserInfo;
import com.solrolia.zhaopai.bean.MainFragmentBean.ParserFragmentMainBean;
import com.solrolia.zhaopai.bean.TopicDetialsActivityBean.DetialInfo;
import com.solrolia.zhaopai.bean.TopicDetialsActivityBean.ParserDetialBean;

import org.junit.Test;

/** Discover, topic-tag, user-page, like and detail parsers. */
public class FeedParsersTest {
    /**
     * Shared with DevelopParsersTest; its title holds a city name.
     */
    static final String USER = "{'id':'u1','head_img':'h.png','nickname':'Ann','title':'杭州'}";
    /**
     * A one-entry voter list. Tests look for its head image, v.png, to tell which side was parsed.
     */
    static final String VOTERS = "[{'id':'v1','head_img':'v.png'}]";

    /**
     * Joins values with "|", so an expected string such as "a|b" lists the getters in call order.
     */
    static String j(String... s) {
        return String.join("|", s);
    }

    /**
     * Passing "''" for a side gives an empty-string value, which the parsers turn into null.
     */
    static String likes(String sup, String non) {
        return "{'support_info':" + sup + ",'nonsupport_info':" + non + "}";
    }

    /**
     * The like list goes in twice, inside like_info and at top level, so parsers reading either
     * place find it. extra must begin with a comma, because it is appended after the last field.
     */
    static String photo(String tags, String likeList, String extra) {
        return "{'id':'p1','user_id':'u1','content':'c','city_id':'3','article_img':'a.jpg','create_time':'ct',"
                + "'time':'tm','support':'4','nonsupport':'5','recommend':'0','longitude':'1','latitude':'2',"
                + "'comment_num':'6','photo_time':'pt','distance':'9','address':'ad','article_vedio':'v.mp4',"
                + "'like_num':'8','tag_info':" + tags + ",'like_info':{'like_num':'8','like_list':" + likeList + "}"
                + ",'like_list':" + likeList + extra + "}";
    }

    /**
     * all_count is fixed at 12, and the tests check that it survives even when the list does not.
     */
    static String feed(String info) {
        return "{'all_count':'12','info':" + info + "}";
    }

    /**
     * A complete discover item with one tag, one supporter and no non-supporters.
     */
    static final String ITEM = "{'user_info':" + USER + ",'photo_info':"
            + photo("[{'id':'t1','label_name':'海'}]", likes(VOTERS, "''"), "") + "}";

    @Test
    public void discoverCarriesUserPhotoTagsAndVotes() {
        FragmentDiscoverBean b = ParserFragmentDiscoverBean.setFragmentDiscover(feed("[" + ITEM + "]"));
        assertEquals("12", b.getAll_count());
        DiscoverInfo d = b.getInfoList().get(0);
        assertEquals("Ann", d.getUser_info().getNickname());
        assertEquals("h.png", d.getUser_info().getHead_img());
        DiscoverPhotoInfo p = d.getPhoto_info();
        assertEquals("p1|pt|9|ad|c|6|4|5|v.mp4|a.jpg", j(p.getId(), p.getPhoto_time(), p.getDistance(), p.getAddress(),
                p.getContent(), p.getComment_num(), p.getSupport(), p.getNonsupport(), p.getArticle_vedio(), p.getArticle_img()));
        assertEquals("t1", p.getTag_info().get(0).getId());
        assertEquals("海", p.getTag_info().get(0).getLabel_name());
        assertEquals("8", p.getLike_info().getLike_num());
        assertEquals("v.png", p.getLike_info().getLike_list().getSupportInfoList().get(0).getHead_img());
        // The empty non-supporter side gives null, not an empty list.
        assertNull(p.getLike_info().getLike_list().getNonsupportInfoList());
    }

    @Test
    public void discoverDropsTheWholeListWhenOneItemFails() {
        // The second item has user_info but no photo_info. The discover parser then returns a null
        // list for the whole feed, while all_count is still read.
        FragmentDiscoverBean b = ParserFragmentDiscoverBean.setFragmentDiscover(feed("[" + ITEM + ",{'user_info':" + USER + "}]"));
        assertEquals("12", b.getAll_count());
        assertNull(b.getInfoList());
    }

    @Test
    public void anItemWithoutItsUserKeepsItsPhoto() {
        // For both parsers, an empty user_info yields a user with empty name and image rather than
        // null. "||p1" reads as empty, empty, then the photo id.
        String item = "{'user_info':'','photo_info':" + photo("''", likes("''", "''"), "") + "}";
        for (FragmentDiscoverBean b : new FragmentDiscoverBean[]{ParserFragmentDiscoverBean.setFragmentDiscover(feed("[" + item + "]")),
                ParserActivityTopicTagBean.setFragmentDiscover(feed("[" + item + "]"))}) {
            DiscoverInfo d = b.getInfoList().get(0);
            assertEquals("||p1", j(d.getUser_info().getNickname(), d.getUser_info().getHead_img(), d.getPhoto_info().getId()));
        }
    }

    @Test
    public void emptyInfoGivesNullList() {
        // An empty-string info gives a null list from both parsers.
        assertNull(ParserFragmentDiscoverBean.setFragmentDiscover(feed("''")).getInfoList());
        FragmentDiscoverBean b = ParserActivityTopicTagBean.setFragmentDiscover(feed("''"));
        assertEquals("12", b.getAll_count());
        assertNull(b.getInfoList());
    }

    @Test
    public void topicTagTurnsEmptyTagsAndSupportersIntoNull() {
        // Supporters are empty and non-supporters set here, the reverse of ITEM.
        String item = "{'user_info':" + USER + ",'photo_info':" + photo("''", likes("''", VOTERS), "") + "}";
        DiscoverPhotoInfo p = ParserActivityTopicTagBean.setFragmentDiscover(feed("[" + item + "]"))
                .getInfoList().get(0).getPhoto_info();
        assertEquals("pt|ct|c|v.mp4|6", j(p.getPhoto_time(), p.getCreate_time(), p.getContent(), p.getArticle_vedio(), p.getComment_num()));
        assertNull(p.getTag_info());
        assertNull(p.getLike_info().getLike_list().getSupportInfoList());
        assertEquals("v.png", p.getLike_info().getLike_list().getNonsupportInfoList().get(0).getHead_img());
    }

    static final String MAIN_USER = "{'nickname':'Ann','head_img':'h','background_img':'bg','integral':'30','title':'杭州',"
            + "'save_num':'2','friend_num_yes':'3','friend_num_no':'1','artcile_num':'4','integral_num':'5','is_noread':'0'}";

    @Test
    public void userPageCarriesUserAndPhotosAndReadsIsNewOnlyWhenSent() {
        // Only the first photo sends is_new, through extra. The second has empty tags and likes,
        // so its is_new and tag list come back null.
        String photos = "[" + photo("[{'id':'t1','label_name':'海'}]", likes(VOTERS, VOTERS), ",'is_new':'1'") + ","
                + photo("''", likes("''", "''"), "") + "]";
        FragmentMainBean b = ParserFragmentMainBean.setFragmentMainBean("{'user_info':" + MAIN_USER + ",'photo_info':" + photos + "}");
        MainUserInfo u = b.getMainUserInfo();
        assertEquals("Ann|h|bg|30|杭州|2|3|1|4|5|0", j(u.getNickname(), u.getHead_img(), u.getBackground_img(), u.getIntegral(),
                u.getTitle(), u.getSave_num(), u.getFriend_num_yes(), u.getFriend_num_no(), u.getArtcile_num(),
                u.getIntegral_num(), u.getIs_noread()));
        DiscoverPhotoInfo p = b.getPhoto_info().get(0);
        assertEquals("p1|ct|c|a.jpg|v.mp4|6|4|5|ad|1", j(p.getId(), p.getCreate_time(), p.getContent(), p.getArticle_img(),
                p.getArticle_vedio(), p.getComment_num(), p.getSupport(), p.getNonsupport(), p.getAddress(), p.getIs_new()));
        assertEquals("海", p.getTag_info().get(0).getLabel_name());
        assertEquals("v.png", p.getLike_info().getLike_list().getNonsupportInfoList().get(0).getHead_img());
        assertNull(b.getPhoto_info().get(1).getIs_new());
        assertNull(b.getPhoto_info().get(1).getTag_info());
    }

    @Test
    public void userPageWithEmptyPartsGivesNulls() {
        FragmentMainBean b = ParserFragmentMainBean.setFragmentMainBean("{'user_info':'','photo_info':''}");
        assertNull(b.getMainUserInfo());
        assertNull(b.getPhoto_info());
    }

    @Test
    public void likeListIsNullOnlyWhenLikeListIsEmpty() {
        // The parser returns null outright for an empty like_list. When the list is present, an
        // empty side only makes that field null.
        assertNull(ParserLikeListBean.setDevelopInfo("{'like_list':''}"));
        DiscoverLikeList l = ParserLikeListBean.setDevelopInfo("{'like_list':" + likes(VOTERS, "''") + "}");
        assertEquals("v.png", l.getSupportInfoList().get(0).getHead_img());
        assertNull(l.getNonsupportInfoList());
    }

    @Test
    public void voteReadsBothLists() {
        // setVoteInfo takes the like pair object itself, with no wrapping key.
        DiscoverLikeList l = ParserVoteBean.setVoteInfo(likes("''", VOTERS));
        assertNull(l.getSupportInfoList());
        assertEquals("v.png", l.getNonsupportInfoList().get(0).getHead_img());
    }

    @Test
    public void detailReadsLikeListBesideThePhotoAndSkipsAllWithoutUser() {
        // The like list is read beside photo_info. With an empty user_info the parser returns
        // neither user nor photo, even though the photo is present.
        String ph = ",'photo_info':" + photo("''", likes(VOTERS, "''"), "") + "}";
        DetialInfo d = ParserDetialBean.setDetialInfo("{'user_info':" + USER + ph);
        assertEquals("u1", d.getUser_info().getId());
        assertNotNull(d.getPhoto_info());
        DetialInfo none = ParserDetialBean.setDetialInfo("{'user_info':''" + ph);
        assertNull(none.getUser_info());
        assertNull(none.getPhoto_info());
    }
}
