/*
 * Holds a page of Blog items alongside a list of Live entries; Jackson skips unknown keys, and
 * liveFamousList is read and written only through its public field.
 */
package com.belrorel.souge.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.live.Live;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPageAndLive implements Serializable {

    public NewPage<Blog> blogPage;
    public ArrayList<Live> liveFamousList;


    public NewPage<Blog> getBlogPage() {
        return blogPage;
    }

    public void setBlogPage(NewPage<Blog> blogPage) {
        this.blogPage = blogPage;
    }
}
