/*
 * Checks the response envelope BaseBean: a Jackson parse into a typed page of blogs, and the rules
 * getResultDescribe uses to choose an error text. Parsing goes through a TypeReference so the
 * nested generic types survive erasure.
 */
package com.belrorel.souge.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class BaseBeanTest {

    /**
     * The services read the envelope with Retrofit's Jackson converter: unknown keys are skipped
     * and the value takes the declared type, here a page of blogs.
     */
    @Test
    public void envelopeWithPageOfBlogsParses() throws Exception {
        // Includes an unrecognized key and a null errorTip to show that both parse without error.
        String json = "{\"status\":\"success\",\"errorTip\":null,\"serverTime\":1,"
                + "\"value\":{\"currentPage\":2,\"hasNextPage\":true,\"total\":40,"
                + "\"list\":[{\"id\":7,\"eUserId\":\"u-9\",\"nickName\":\"飞翔\",\"layout\":5,"
                + "\"imgs\":\"\",\"videoImg\":\"v.jpg\",\"priseTimes\":3,\"currentUserIsPrised\":true,"
                + "\"createDate\":1700000000000,\"unknownKey\":\"x\"}]}}";

        // The anonymous TypeReference subclass keeps BaseBean<NewPage<Blog>> at runtime; with a
        // plain class the value would come back as a map.
        BaseBean<NewPage<Blog>> bean = new ObjectMapper()
                .readValue(json, new TypeReference<BaseBean<NewPage<Blog>>>() {});

        assertEquals("success", bean.status);
        assertTrue(bean.value.hasNextPage);
        assertEquals(2, bean.value.currentPage);
        Blog blog = bean.getValue().getList().get(0);
        // The id is compared as a long, so 7L selects the long overload of assertEquals.
        assertEquals(7L, blog.id);
        assertEquals("u-9", blog.geteUserId());
        assertTrue(blog.currentUserIsPrised);
        assertEquals(1700000000000L, blog.createDate);
        // a blog's row type is its layout (5: vertical video)
        assertEquals(5, blog.getItemType());
    }

    @Test
    public void failureTextPrefersErrorTip() {
        BaseBean<Object> bean = new BaseBean<>();
        bean.status = "error";
        bean.errorTip = "余额不足";
        bean.value = "订单已关闭";
        // When both are set, errorTip wins over a text value.
        assertEquals("余额不足", bean.getResultDescribe());
    }

    @Test
    public void failureTextFallsBackToTextValueElseEmpty() {
        BaseBean<Object> bean = new BaseBean<>();
        bean.status = "error";
        // An empty errorTip counts as missing, so the string value is used.
        bean.errorTip = "";
        bean.value = "订单已关闭";
        assertEquals("订单已关闭", bean.getResultDescribe());

        Map<String, Object> map = new HashMap<>();
        map.put("id", 1);
        bean.value = map;
        bean.errorTip = null;
        // A non-string value with no errorTip yields an empty string, not null.
        assertEquals("", bean.getResultDescribe());
    }
}
