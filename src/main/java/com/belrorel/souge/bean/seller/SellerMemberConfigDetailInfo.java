/*
 * Describes a seller package as three parts: a head with one content string, a list of titled
 * sections each holding content entries, and a list of FAQ title and content pairs. Jackson builds
 * the whole tree from JSON through the nested static classes and skips unknown keys at each level.
 * Any part missing from the JSON stays null.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 卖家套餐的详细说明和常见问题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerMemberConfigDetailInfo implements Serializable {

    /**
     * Null when the JSON has no head object.
     */
    public Head head;
    public List<ListBean> list;
    /**
     * The JSON key is faq, taken from the field name; the element type is the nested faqList
     * class.
     */
    public List<faqList> faq;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<faqList> getFaq() {
        return faq;
    }

    public void setFaq(List<faqList> faq) {
        this.faq = faq;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Head implements Serializable {
        public String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Shares its simple name with MoneyFlowBean.ListBean in this package, so qualify it as
     * SellerMemberConfigDetailInfo.ListBean wherever both are in scope.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ListBean implements Serializable {
        public String title;
        /**
         * Null when a section has no contents key, even if its title is set.
         */
        public List<ContentsBean> contents;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ContentsBean> getContents() {
            return contents;
        }

        public void setContents(List<ContentsBean> contents) {
            this.contents = contents;
        }

        /**
         * Has two strings, content and delContent, and either one may be null on its own.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ContentsBean implements Serializable {
            public String content;
            public String delContent;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDelContent() {
                return delContent;
            }

            public void setDelContent(String delContent) {
                this.delContent = delContent;
            }
        }
    }

    /**
     * The lowercase name is part of the type, so write it as SellerMemberConfigDetailInfo.faqList
     * exactly.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class faqList implements Serializable {
        public String title;
        public String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
